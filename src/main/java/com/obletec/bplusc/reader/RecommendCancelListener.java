/*
 * Cancel handler for an alert shown over the recommend screen. It dismisses that dialog first and
 * then finishes the recommend screen itself.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class RecommendCancelListener implements OnClickListener {
	final RecommendBook book;

	private final CustomAlertDialog dialog;

	RecommendCancelListener(RecommendBook book, CustomAlertDialog dialog) {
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
