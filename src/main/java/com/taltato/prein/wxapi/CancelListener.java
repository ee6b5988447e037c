/*
 * Closes the WX entry activity when the user cancels a wait, through the Cancellable callback.
 */
package com.taltato.prein.wxapi;

import com.obletec.bplusc.view.Cancellable;

final class CancelListener implements Cancellable {
	final WXEntryActivity activity;

	CancelListener(WXEntryActivity wxEntryActivity) {
		this.activity = wxEntryActivity;
	}

	/**
	 * 
	 * 取消等待时关闭页面
	 * 
	 */
	public void cancel() {
		activity.finish();
	}
}
