/*
 * Reports a getVerifications result to the handler as what 123, with the numeric code in arg1.
 * Unlike most replies, obj carries the Bundle passed into handleResult.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 获取验证信息
 */
public final class GetVerificationsPresenter extends AbsPresenter {

	public GetVerificationsPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		if (this.active == false) {
			this.handler = null;
		}

		// A null code or a dropped handler ends the call quietly, so the caller gets no message.
		if (handler == null || resCode == null) {
			return;
		}

		Message msg = Message.obtain();
		try {
			msg.arg1 = Integer.valueOf(resCode);
			msg.what = 123;
			msg.obj = data;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String getRequestName() {
		return "getVerifications";
	}

}
