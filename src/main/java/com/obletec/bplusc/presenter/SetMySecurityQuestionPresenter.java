/*
 * While active, it sends the setMySecurityQuestion result to the handler as what 81 with the
 * numeric code in arg1, then deletes the file at getCachePath().
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/***
 * 设置密保问题presenter
 */
public final class SetMySecurityQuestionPresenter extends AbsPresenter {

	public SetMySecurityQuestionPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		// When inactive, the handler is cleared and neither the message nor the deletion happens.
		if (this.active == false) {
			this.handler = null;
		} else {
			Message msg = new Message();
			msg.what = 81;
			
				
         try { 
        	 msg.arg1 = Integer.valueOf(resCode);    	 
        	 handler.sendMessage(msg);
        	 // Deletion follows the send, so a non-numeric code, which throws first, leaves the
        	 // file in place.
        	 HttpUtils.deleteFile(this.getCachePath());     	 
             
         }
         catch (Exception e) {
        	 e.printStackTrace();
         }
		}

	}
	@Override
	protected String getRequestName() {
		return "setMySecurityQuestion";
       }

}
