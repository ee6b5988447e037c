/*
 * Dismisses the alert it was built with and then finishes the recommend screen. One click
 * therefore closes both the dialog and the screen behind it.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class RecommendDismissExitListener implements OnClickListener {
	final RecommendBook book;

	private final CustomAlertDialog dialog;

	RecommendDismissExitListener(RecommendBook book, CustomAlertDialog dialog) {
		this.book = book;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		/**
		 * 关闭对话框和推荐界面
		 */
		dialog.dismiss();
		book.finish();
	}
}
