/*
 * Delete action of BookNoteOperateDialog: reports the dialog's note through onNoteChanged when a
 * callback is set, then always dismisses.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

	DeleteClickListener(BookNoteOperateDialog dialog) {
		owner = dialog;
	}

	public final void onClick(View v) {
		if (owner.callback != null) {
			owner.callback.onNoteChanged(owner.note);
		}
		owner.dismiss();
	}

	/**
	 * 所属对话框
	 **/
	private final BookNoteOperateDialog owner;
}
