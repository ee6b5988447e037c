/*
 * Dismisses its alert first and then finishes the recommend screen. This closes the dialog and the
 * screen together in a single click.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class RecommendDismissFinishListener implements OnClickListener {
	final RecommendBook book;

	private final CustomAlertDialog dialog;

	RecommendDismissFinishListener(RecommendBook book, CustomAlertDialog dialog) {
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
