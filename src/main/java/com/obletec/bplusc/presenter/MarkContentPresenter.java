/*
 * Sends the markContent result to the handler as what 65, with the numeric code in arg1 and, for
 * some codes, the readCachedDoc() result in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 标记书籍内容
 */
public final class MarkContentPresenter extends AbsPresenter {

	protected final String tag = "MarkContentPresenter";

	public MarkContentPresenter(Handler handler) {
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
			msg.what = 65;

			// Only "0" and "7102" attach the cached document. Any other numeric code, for example
			// "5", arrives with arg1 5 and a null obj.
			if (resCode.equalsIgnoreCase("0") || resCode.equalsIgnoreCase("7102")) {
				msg.obj = readCachedDoc();
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getRequestName() {
		return "markContent";
	}
}
