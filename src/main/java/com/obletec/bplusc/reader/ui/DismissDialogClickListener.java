/*
 * Cancel handler for the bind prompt built in ShareResultHandler: it only closes that dialog,
 * leaving the share activity and its text as they were.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	final ShareResultHandler handler;
	private final CustomAlertDialog dialog;

	DismissDialogClickListener(ShareResultHandler handler, CustomAlertDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
