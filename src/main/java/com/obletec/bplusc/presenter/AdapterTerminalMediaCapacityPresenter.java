/*
 * Reports the adapterTerminalMediaCapacity reply by posting message 106 to the handler, with the
 * parsed result code in arg1 and the cached reply document as obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class AdapterTerminalMediaCapacityPresenter extends AbsPresenter {

    public AdapterTerminalMediaCapacityPresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    protected String getRequestName() {
        return "adapterTerminalMediaCapacity";
    }
    
    @Override
    public void handleResult(String result, Bundle params) {
        // There is no early return here. Nulling the handler is what makes the check below fail,
        // so an inactive presenter posts nothing.
        if (!active) {
            this.handler = null;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();
            
            try {
                // A result that is not an integer string throws here and is caught below, so no
                // message is sent.
                int resultStr = Integer.parseInt(result);
                msg.arg1 = resultStr;
                msg.obj = this.readCachedDoc();
                msg.what = 106;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
