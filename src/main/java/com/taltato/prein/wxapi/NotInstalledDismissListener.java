/*
 * Confirm-button listener for the not-installed dialog: it closes the dialog, then finishes the
 * pay activity, which has already set RESULT_CANCELED.
 */
package com.taltato.prein.wxapi;

import android.view.View;

final class NotInstalledDismissListener implements View.OnClickListener {
	final WXPayEntryActivity activity;

	NotInstalledDismissListener(WXPayEntryActivity wXPayEntryActivity) {
		activity = wXPayEntryActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.dialog.dismiss();
		activity.finish();
	}
}
