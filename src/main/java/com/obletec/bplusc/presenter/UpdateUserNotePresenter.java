/*
 * Reports the updateUserNote reply as message 88, with the parsed result code in arg1 and the
 * cached reply document as obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 更新阅读笔记Presenter
 */
public final class UpdateUserNotePresenter extends AbsPresenter {

    public UpdateUserNotePresenter(Handler copyHandler) {
        super(copyHandler);
    }

    @Override
    public void handleResult(String result, Bundle params) {
        // An inactive presenter drops its handler and returns without posting.
        if (!active) {
            this.handler = null;
            return ;
        }
        
        if (this.handler != null && result != null) {
            Message msg = Message.obtain();

            try {
                // parseInt throws on a non-numeric result. The catch prints it, and the document
                // is neither read nor sent.
                int resultStr = Integer.parseInt(result);
                msg.arg1 = resultStr;
                msg.obj = this.readCachedDoc();
                msg.what = 88;
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            
        }

    }

    @Override
    protected String getRequestName() {
        
        return "updateUserNote";
    }

}
