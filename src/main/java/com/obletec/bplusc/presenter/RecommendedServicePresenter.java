/*
 * Sends the recommendedService result to the handler as what 63, carrying only the numeric code in
 * arg1. No response data is attached.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 推荐服务
 */
public final class RecommendedServicePresenter extends AbsPresenter {

	protected final String tag = "RecommendedContentPresenter";

	public RecommendedServicePresenter(Handler handler) {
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
			// A non-numeric code throws here, and the catch leaves the handler without a message.
			msg.arg1 = Integer.valueOf(resCode);
			msg.what = 63;
			
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getRequestName() {
		return "recommendedService";
	}

}
