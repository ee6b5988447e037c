package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 保存AOI Token
 * 
 *
 */
public final class SaveAOITokenPresenter extends AbsPresenter {

    /**
     * 构造方法
     * 
     * @param copyHandler
     */
    public SaveAOITokenPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // There is no active check here. Any handler that is not null gets the reply.
        if (handler != null && result != null ) {
            Message msg = Message.obtain();
            msg.what = 100;
            try {
                int res = Integer.valueOf(result);
                msg.arg1 = res;
                // obj is the presenter's request field, not a cached document.
                msg.obj = request;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "saveAOIToken";
    }

}
