/*
 * Sends the modifyUserInfo result to the handler as arg1 of a new message, with what left at 0.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.StringUtils;

/***
 * 修改个人信息
 */
public final class ModifyUserInfoPresenter extends AbsPresenter {

	public ModifyUserInfoPresenter(Handler handler) {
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

		Message msg = new Message();
		// The conversion uses StringUtils.parseInt and has no try block around it, unlike the
		// Integer.valueOf paths in the other presenters.
		msg.arg1 = StringUtils.parseInt(resCode);

		handler.sendMessage(msg);

	}
	
	@Override
	protected String getRequestName() {
		return "modifyUserInfo";
	}

}
