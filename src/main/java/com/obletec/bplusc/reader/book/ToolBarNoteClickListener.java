/*
 * Forwards a note-button click as ShareAction.NOTE to ShareToolBar.notifyAction, only while
 * toolBar.dismissOnTouch is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class ToolBarNoteClickListener implements View.OnClickListener {
	final ShareToolBar toolBar;

	ToolBarNoteClickListener(ShareToolBar toolBar) {
		this.toolBar = toolBar;
	}

	public final void onClick(View v) {
		if (this.toolBar.dismissOnTouch) {
			ShareToolBar.notifyAction(this.toolBar, ShareAction.NOTE);
		}
	}
}
