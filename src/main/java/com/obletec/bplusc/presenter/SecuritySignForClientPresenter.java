/*
 * Sends the securitySignForClient result to the handler as what 139, with the numeric code in arg1
 * and the getCachePath() value in obj.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/***
 * 客户端安全签名接口
 */
public final class SecuritySignForClientPresenter extends AbsPresenter {
	/**
	 * 完整的构造函数
	 */
	public SecuritySignForClientPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		
		if (this.active == false)
			this.handler = null;
		try {
			// The null check sits inside the try, and the message is built only after it passes,
			// so a parse failure or an early return sends nothing.
			if ((this.handler == null) || (resCode == null)) {
				return;
			}
			/** 向UIThread发送消息 */
			Message msg = Message.obtain();		
			msg.what = 139;				
			msg.arg1 = Integer.valueOf(resCode);
			msg.obj = getCachePath();						
			this.handler.sendMessage(msg);	
		} catch (Exception local) {	
			local.printStackTrace();
		}
		
	}
	@Override
	protected String getRequestName() {
		return "securitySignForClient";
	}

}
