/*
 * Reports the addPhbComment reply by posting message 6, with the parsed result code in arg1 and no
 * payload object.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 排行增加评论接口
 * 
 */
public final class AddPhbCommentPresenter extends AbsPresenter {

    protected final String logTag = "AddPhbCommentPresenter";

    public AddPhbCommentPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // There is no early return here. Nulling the handler makes the following check false, so
        // an inactive presenter sends nothing.
        if (!active) {
            this.handler = null;
        }


        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            try {
                // A non-numeric result throws NumberFormatException, which the catch prints, and
                // no message is posted.
                int resultStr = Integer.parseInt(result);
                msg.arg1 = resultStr;
                msg.what = 6;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected String getRequestName() {
        return "addPhbComment";
    }
}
