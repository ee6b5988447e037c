/*
 * Sends the resetPassword result to the handler as what 120, with the numeric code in arg1 and no
 * payload.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 重置密码
 */
public final class ResetPasswordPresenter extends AbsPresenter {

	public ResetPasswordPresenter(Handler handler) {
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

		// 向Uithread发送消息
		Message msg = Message.obtain();

		msg.what = 120;

		try {
			// A code that is not a number throws here, and no message is sent.
			msg.arg1 = Integer.valueOf(resCode);
			this.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected String getRequestName() {
		return "resetPassword";
	}

}
