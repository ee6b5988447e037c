/*
 * Forwards a share-button click to ShareToolBar.notifyAction as ShareAction.SHARE,
 * unconditionally.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class ToolBarShareClickListener implements View.OnClickListener {
	final ShareToolBar toolBar;

	ToolBarShareClickListener(ShareToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public final void onClick(View v) {
		ShareToolBar.notifyAction(this.toolBar, ShareAction.SHARE);
	}
}
