/*
 * Sends the submitMonthlyTicket result to the handler as what 15, with the numeric code in arg1
 * and, for some codes, the readCachedDoc() result in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 提交月票
 */
public final class SubmitMonthlyTicketPresenter extends AbsPresenter {

	public SubmitMonthlyTicketPresenter(Handler handler) {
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
			msg.arg1 = Integer.valueOf(resCode);
			// Only "0" and "7107" attach the cached document. Any other numeric code, for example
			// "3", arrives with arg1 3 and a null obj.
			if (resCode.equalsIgnoreCase("0") || resCode.equalsIgnoreCase("7107")) {
				msg.obj = readCachedDoc();
			}
			msg.what = 15;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String getRequestName() {
		return "submitMonthlyTicket";
	}

}
