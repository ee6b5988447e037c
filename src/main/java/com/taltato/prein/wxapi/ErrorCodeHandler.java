/*
 * Passes the error number from arg1, as a string, to the WX entry activity, and ignores it once
 * that activity has started finishing.
 */
package com.taltato.prein.wxapi;

import android.os.Handler;
import android.os.Message;

/**
 * 错误号处理
 */
final class ErrorCodeHandler extends Handler {
	final WXEntryActivity activity;

	ErrorCodeHandler(WXEntryActivity wxEntryActivity) {
		activity = wxEntryActivity;
	}

	/**
	 * 接口请求返回处理
	 * 
	 * @param message
	 *            arg1为错误号
	 */
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (message != null && !activity.finishCalled) {
			final String errorCode = String.valueOf(message.arg1);
			activity.handleErrorCode(errorCode);
		}
	}
}
