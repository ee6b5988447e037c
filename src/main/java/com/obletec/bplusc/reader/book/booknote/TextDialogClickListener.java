/*
 * Handles text taps in BookNoteTextDialog: with a note and a callback set, it reports the note
 * through onNoteRemoved and dismisses. Otherwise the dialog stays open.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.view.View;

final class TextDialogClickListener implements View.OnClickListener {

	TextDialogClickListener(BookNoteTextDialog dialog) {
		owner = dialog;
	}

	public final void onClick(View v) {
		if (owner.note == null || owner.callback == null) {
			return;
		}

		// 通知监听器
		owner.callback.onNoteRemoved(owner.note);
		owner.dismiss();
	}

	/**
	 * 所属对话框
	 **/
	private final BookNoteTextDialog owner;
}
