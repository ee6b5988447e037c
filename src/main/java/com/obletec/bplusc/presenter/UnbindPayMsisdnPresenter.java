/*
 * Reports the unbindPayMsisdn reply as message 87, with the parsed result code and the cached
 * reply document.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UnbindPayMsisdnPresenter extends AbsPresenter{

    public UnbindPayMsisdnPresenter(Handler copyHandler) {
        super(copyHandler);
    }
    
    @Override
    protected String getRequestName() {
        return "unbindPayMsisdn";
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns.
        if (!active) {
            this.handler = null;
            return;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();

            // The document is read before the code is parsed, so it is read even when a
            // non-numeric result then stops the send.
            msg.obj = this.readCachedDoc();
            msg.what = 87;
            
            try {
                int res = Integer.valueOf(result);
                msg.arg1 = res;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
