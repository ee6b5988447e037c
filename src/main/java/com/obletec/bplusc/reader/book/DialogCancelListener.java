/*
 * Dialog cancel handler that locks landscape on the reader and then stops speech.
 */
package com.obletec.bplusc.reader.book;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final BookReader reader;

	DialogCancelListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onCancel(DialogInterface v) {
		reader.isLandscapeLocked = true;
		reader.stopSpeaking();
	}
}
