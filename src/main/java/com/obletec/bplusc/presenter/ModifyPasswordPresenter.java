/*
 * Forwards the modifyPassword result code to the handler in arg1 of a pooled message. No what or
 * obj is set, so what stays 0.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 修改密码
 */
public final class ModifyPasswordPresenter extends AbsPresenter {

	public ModifyPasswordPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		if (this.active == false) {
			this.handler = null;
		}

		if (handler == null || resCode == null) {
			return;
		}

		Message msg = Message.obtain();
		try {
			// A non-numeric code throws here, and the catch skips the send.
			msg.arg1 = Integer.valueOf(resCode);
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected String getRequestName() {
		return "modifyPassword";
	}

}
