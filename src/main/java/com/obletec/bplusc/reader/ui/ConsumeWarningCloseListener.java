package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Close button inside the layout; it only dismisses, the same as OK.
 */
final class ConsumeWarningCloseListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		showWarningDialog.dismiss();
	}

	/**
	 * Instantiates a new consume warning close listener.
	 * 
	 * @param showWarningDialog
	 *            the dialog
	 */
	ConsumeWarningCloseListener(final CustomAlertDialog showWarningDialog) {
		this.showWarningDialog = showWarningDialog;
	}

	/** The dialog. */
	private final CustomAlertDialog showWarningDialog;
}
