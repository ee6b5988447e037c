/*
 * Share action of BookNoteOperateDialog: passes the dialog's note to onNoteAdded when a callback
 * is set, then always dismisses.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	ShareClickListener(BookNoteOperateDialog dialog) {
		owner = dialog;
	}

	public final void onClick(View v) {
		if (owner.callback != null) {
			owner.callback.onNoteAdded(owner.note);
		}
		owner.dismiss();
	}

	/**
	 * 所属对话框
	 **/
	private final BookNoteOperateDialog owner;
}
