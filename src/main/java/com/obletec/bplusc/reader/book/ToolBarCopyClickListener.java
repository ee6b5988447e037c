/*
 * Forwards a copy-button click to ShareToolBar.notifyAction as ShareAction.COPY, with no further
 * checks.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

/**
 * 复制按钮点击事件的处理者
 */
final class ToolBarCopyClickListener implements View.OnClickListener {
	final ShareToolBar toolBar;

	ToolBarCopyClickListener(ShareToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public final void onClick(View v) {
		ShareToolBar.notifyAction(this.toolBar, ShareAction.COPY);
	}
}
