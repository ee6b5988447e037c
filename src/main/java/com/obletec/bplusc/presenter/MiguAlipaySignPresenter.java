/*
 * Sends the miguAlipaySign result to the handler as what 135, with the numeric code in arg1 and
 * the getCachePath() value in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 请求支付宝签名
 */
public final class MiguAlipaySignPresenter extends AbsPresenter {

	public MiguAlipaySignPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		if (this.active == false) {
			this.handler = null;
		}
		if (handler == null || resCode == null){
			return;
		}

		// 向Uithread发送消息
		Message msg = Message.obtain();
	
		msg.what = 135;
		try {
			// A code that is not a number throws here, so no message reaches the handler.
			msg.arg1 = Integer.valueOf(resCode);		
			msg.obj = getCachePath();
			this.handler.sendMessage(msg);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	protected String getRequestName() {
		return "miguAlipaySign";
	}

}
