/*
 * Click handler that dismisses the CustomAlertDialog it was built with; a click changes no reader
 * state.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogDismissClickListenerA implements View.OnClickListener {
	private final CustomAlertDialog dialog;
	final BookReader reader;

	DialogDismissClickListenerA(BookReader reader, CustomAlertDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
