/*
 * Reports the recommendMsgClick reply by posting message 101, with the parsed result code in arg1
 * and no payload attached.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 推荐消息点击上报接口
 */
public final class RecommendMsgClickPresenter extends AbsPresenter {

    public RecommendMsgClickPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns without posting.
        if (!active) {
            this.handler = null;
            return;
        }

        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            msg.what = 101;
            try {
                // A non-numeric result is caught below, and no message is sent.
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "recommendMsgClick";
    }

}
