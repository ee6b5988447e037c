package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * OK button of the warning; it only dismisses the dialog.
 */
final class ConsumeWarningOkListener implements View.OnClickListener{


	@Override
	public void onClick(View v) {
		showWarningDialog.dismiss();
	}

	/**
	 * Instantiates a new consume warning ok listener.
	 * 
	 * @param showWarningDialog
	 *            the dialog
	 */
	ConsumeWarningOkListener(final CustomAlertDialog showWarningDialog) {
		this.showWarningDialog = showWarningDialog;
	}

	/** The dialog. */
	private final CustomAlertDialog showWarningDialog;
}
