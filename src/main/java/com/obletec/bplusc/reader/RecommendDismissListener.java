/*
 * Dismisses only the alert it was built with. Unlike the dismiss-and-finish handlers in this
 * package, the recommend screen stays open.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class RecommendDismissListener implements OnClickListener {
	final RecommendBook book;

	private final CustomAlertDialog dialog;

	RecommendDismissListener(RecommendBook book, CustomAlertDialog dialog) {
		this.book = book;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		/**
		 * 只关闭对话框
		 */
		dialog.dismiss();
	}
}
