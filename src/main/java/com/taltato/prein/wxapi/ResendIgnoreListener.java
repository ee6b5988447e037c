/*
 * Resend callback given to the error dialog that ShareReplyHandler shows; it does nothing, so no
 * request is retried.
 */
package com.taltato.prein.wxapi;

import com.obletec.bplusc.login.LoginCallback;

final class ResendIgnoreListener implements LoginCallback {
	final ShareReplyHandler handler;

	ResendIgnoreListener(ShareReplyHandler handler) {
		this.handler = handler;
	}

	/**
	 * 重发回调函数，此处不做处理
	 * 
	 * @param isInit
	 *            是否允许重发标记
	 */
	public void resendRequest(boolean isInit) {
	}
}
