/*
 * Sends the presentBook result to the handler as what 74, with the parsed code in arg1 and the
 * readCachedDoc() result in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 赠送书籍
 */
public final class PresentBookPresenter extends AbsPresenter {

	protected final String tag = "PresentBookPresenter";

	public PresentBookPresenter(Handler handler) {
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
			// Integer.parseInt throws on a non-numeric code, so the document is never read and
			// nothing is sent.
			msg.arg1 = Integer.parseInt(resCode);
			msg.obj = readCachedDoc();
			msg.what = 74;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected String getRequestName() {
		return "presentBook";
	}

}
