/*
 * Sends the shareContentWibo result to the handler as what 64, with the parsed code in arg1 and no
 * payload.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 微博分享
 */
public final class ShareContentWiboPresenter extends AbsPresenter {

	protected final String tag = "ShareContentWiboPresenter";

	public ShareContentWiboPresenter(Handler handler) {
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
			// Integer.parseInt throws on a non-numeric code, and the catch then skips sendMessage.
			msg.arg1 = Integer.parseInt(resCode);
			msg.what = 64;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String getRequestName() {
		return "shareContentWibo";
	}

}
