/*
 * Click counterpart of HideAndFinishCancelListener: it hides the exit dialog and then finishes the
 * reader.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class HideAndFinishClickListener implements View.OnClickListener {
	final BookReader reader;

	HideAndFinishClickListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.exitDialog.hide();
		reader.finish();
	}
}
