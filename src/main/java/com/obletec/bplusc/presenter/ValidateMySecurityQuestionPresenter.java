/*
 * Reports the validateMySecurityQuestion reply to the handler, with the result code in arg1 and
 * the cached reply document as obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 校验密保问题和答案是否正确
 */
public final class ValidateMySecurityQuestionPresenter extends AbsPresenter {

    public ValidateMySecurityQuestionPresenter(Handler copyHandler) {
        super(copyHandler);
    }
    
    @Override
    protected String getRequestName() {
        
        return "validateMySecurityQuestion";
    }

    @Override
    public void handleResult(String result, Bundle params) {
        if (!active) {
            this.handler = null;
            return;
        }
        
        // The message is built directly and its what is never set, so it stays 0.
        Message msg = new Message();
        
        try {
            // A null or non-numeric result, or a null handler, throws inside the try and is
            // caught, so nothing is sent.
            int res = Integer.valueOf(result);
            msg.arg1 = res;
            msg.obj = this.readCachedDoc();
            this.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
