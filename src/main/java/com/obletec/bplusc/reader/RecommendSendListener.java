/*
 * On click, dismisses the dialog, trims the message and loads the share content. It then sends the
 * content id, message and share list through a microblog presenter that reports back to the
 * recommend screen's handler.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.presenter.ShareContentWiboPresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class RecommendSendListener implements OnClickListener {
	final RecommendBook book;

	private final CustomAlertDialog dialog;

	RecommendSendListener(RecommendBook book, CustomAlertDialog dialog) {
		this.book = book;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// Example: a 130-character message is cut to its first 100 characters. A message of
		// exactly 100 stays the same.
		if (100 <= book.message.length()) {
			book.message = book.message.substring(0, 100);
		}
		book.loadShareContent();

		Bundle bundle = new Bundle();
		RecommendBook current = RecommendBook.instance;

		ShareContentWiboPresenter wiboPresenter = new ShareContentWiboPresenter (book.handler);
		bundle.putString("contentID", book.contentId);
		bundle.putString("content", book.message);
		bundle.putString("weiboList", book.shareContent);
		wiboPresenter.send(bundle);
	}
}
