/*
 * Confirm handler for the bind prompt built by ShareResultHandler. It closes the prompt and opens
 * BSView with extras marking a continued share, carrying the platform id, content id and share
 * text.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.web.BSView;

final class ContinueShareClickListener implements View.OnClickListener {
	final ShareResultHandler handler;
	private final CustomAlertDialog dialog;

	ContinueShareClickListener(ShareResultHandler handler, CustomAlertDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		String currentSubject = this.handler.activity.contentEdit.getText().toString().trim();
		// Blank or whitespace-only input is replaced by the book name followed by the share hint
		// string, so the extra always carries some text.
		if (currentSubject.equals("")) {
			currentSubject = this.handler.activity.bookName + handler.activity.getString(R.string.share_wibo_hint);
		}
		Intent intent = new Intent(this.handler.activity, BSView.class);
		intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
		intent.putExtra("WEIBO_LIST_TAG", this.handler.activity.platformId);
		intent.putExtra("CONTENT_TAG", currentSubject);
		intent.putExtra("CONTENT_ID_TAG", this.handler.activity.contentId);
		intent.putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG");
		this.handler.activity.startActivity(intent);
	}
}
