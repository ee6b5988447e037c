/*
 * Dismisses the custom alert dialog it was built with and leaves the exit-hint screen open.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ExitHintDismissListener implements OnClickListener {
	
	final ReaderExitHint hint;
	
	private final CustomAlertDialog dialog;

	ExitHintDismissListener(ReaderExitHint hint, CustomAlertDialog dialog) {
		this.hint = hint;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
