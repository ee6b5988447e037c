/*
 * Reports a register result to the handler as what 104, with the numeric code in arg1. On code "0"
 * it also deletes the file at getCachePath() through HttpUtils.deleteFile.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;

/***
 * 用户注册
 */

public final class RegisterPresenter extends AbsPresenter {

     public RegisterPresenter(Handler handler) {
          super(handler);

     }

@Override
public void handleResult(String resCode, Bundle data) {
	if (this.active == false) {
            this.handler = null;
     }
	
	if ( handler == null || resCode == null) {
        return;
    }

    Message msg = Message.obtain();
    msg.what = 104;
    try {
        msg.arg1 = Integer.valueOf(resCode);
        
        handler.sendMessage(msg);
        
        // Deletion comes after the send and happens only on success. A non-numeric code throws
        // above and skips both steps.
        if(resCode.equals("0")){
            HttpUtils.deleteFile(this.getCachePath());
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
}

@Override
protected String getRequestName() {
	return "register";
}

}
