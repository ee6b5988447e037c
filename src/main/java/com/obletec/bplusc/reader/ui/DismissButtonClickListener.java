/*
 * Click handler that only dismisses its dialog; the activity reference is stored, but the activity
 * itself stays open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class DismissButtonClickListener implements View.OnClickListener {
	final ShareWeiboActivity activity;
	private final CustomAlertDialog dialog;

	DismissButtonClickListener(ShareWeiboActivity activity, CustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
