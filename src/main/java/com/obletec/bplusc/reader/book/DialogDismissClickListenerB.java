/*
 * Click handler that dismisses the CustomAlertDialog it was built with; a click changes no reader
 * state.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogDismissClickListenerB implements View.OnClickListener {
	private final CustomAlertDialog dialog;
	final BookReader reader;

	DialogDismissClickListenerB(BookReader reader, CustomAlertDialog dialog) {
		this.reader = reader;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
