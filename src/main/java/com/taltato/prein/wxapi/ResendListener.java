/*
 * Resend callback for the WX entry activity: when the flag is true it sends the share statistics
 * again, and otherwise nothing happens.
 */
package com.taltato.prein.wxapi;

import com.obletec.bplusc.login.LoginCallback;

final class ResendListener implements LoginCallback {
	final WXEntryActivity activity;

	ResendListener(WXEntryActivity wxEntryActivity) {
		this.activity = wxEntryActivity;
	}

	/**
	 * 重发事件实现
	 * 
	 * 
	 * @param isInit
	 *            是否允许重发标记
	 */
	public void resendRequest(boolean isInit) {
		if (isInit) {
			activity.sendShareStat();
		}
	}
}
