/*
 * Click handler that dismisses the reader's exit dialog first and then passes the exit to
 * BookReader.exitAfterBroadcast for that reader.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class FinishDialogClickListener implements View.OnClickListener {
	final BookReader reader;

	FinishDialogClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.exitDialog.dismiss();
		BookReader.exitAfterBroadcast(reader);
	}
}
