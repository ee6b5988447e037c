/*
 * Reports the bakCloudBookShelf reply as message 102, carrying the cached reply document, the
 * result code and the request's parameter bundle.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 上传云书架
 */
public final class BakCloudBookShelfPresenter extends AbsPresenter {

    public BakCloudBookShelfPresenter(Handler copyHandler) {
		super(copyHandler);
	}

    @Override
    protected String getRequestName() {
        return "bakCloudBookShelf";
    }
    
	@Override
	public void handleResult(String result, Bundle params) {
		if (!active) {
            this.handler = null;
        }
        
        // Result is not checked for null here. Integer.valueOf(null) throws inside the try, so a
        // null result sends nothing.
        if(this.handler!=null){
            Message msg=Message.obtain();
            // The document is read before the code is parsed, so it is read even when parsing then
            // fails.
            msg.obj = this.readCachedDoc();
            msg.what=102;
            try {
                int resultStr = Integer.valueOf(result);
                msg.arg1 = resultStr;
                msg.setData(params);
                this.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
}
