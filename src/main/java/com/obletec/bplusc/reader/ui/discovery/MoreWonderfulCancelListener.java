/*
 * Bridges the Cancellable callback to the activity: cancel() only forwards to cancelLoading().
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.bplusc.view.Cancellable;

/**
 * 
 *取消下载时调用
 */
final class MoreWonderfulCancelListener implements Cancellable {
	
	final MoreWonderfulActivity activity;
	
	MoreWonderfulCancelListener(MoreWonderfulActivity activity) {
		this.activity = activity;
	}
	
	public final void cancel() {
		activity.cancelLoading();
	}
}
