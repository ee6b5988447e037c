/*
 * Sends the smsLoginInfoAck result to the handler as what 116, with the numeric code in arg1.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 短信登录信息确认
 */
public final class SmsLoginInfoAckPresenter extends AbsPresenter {

	public SmsLoginInfoAckPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		// Concurrent calls on this instance take this object's lock, so each one runs the active
		// check, the null check and the send as one unit.
		synchronized (this) {
			if (this.active == false) {
				this.handler = null;
			}

			if (handler == null || resCode == null) {
				return;
			}
			// 向Uithread发送消息
			Message msg = Message.obtain();
			try {
				msg.what = 116;
				msg.arg1 = Integer.valueOf(resCode);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getRequestName() {
		return "smsLoginInfoAck";
	}

}
