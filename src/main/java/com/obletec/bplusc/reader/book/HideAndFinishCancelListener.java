/*
 * Cancel handler that hides the reader's exit dialog, rather than dismissing it, and then finishes
 * the reader.
 */
package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

final class HideAndFinishCancelListener implements DialogInterface.OnCancelListener {
	final BookReader reader;

	HideAndFinishCancelListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onCancel(DialogInterface v) {
		reader.exitDialog.hide();
		reader.finish();
	}
}
