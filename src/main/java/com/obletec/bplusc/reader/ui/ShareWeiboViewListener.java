/*
 * Confirm action of the "bind the platform first" prompt shown for code 9006. It dismisses the
 * prompt, cuts the comment to 100 characters and opens BSView with the pending platform list, text
 * and content id. It then closes the comment page.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;

/**
 * The Class ShareWeiboViewListener.
 */
final class ShareWeiboViewListener implements View.OnClickListener {

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		if (this.handler.issue.commentText.length() >= 100) {
			this.handler.issue.commentText = this.handler.issue.commentText.substring(0, 100);
		}
		Intent intent = new Intent(this.handler.issue, BSView.class);
		// The text is cut before being put into the intent, so BSView receives at most 100
		// characters.
		intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
		intent.putExtra("WEIBO_LIST_TAG", this.handler.issue.pendingText);
		intent.putExtra("CONTENT_TAG", this.handler.issue.commentText);
		intent.putExtra("CONTENT_ID_TAG", this.handler.issue.contentId);
		intent.putExtra("BIND_FROM_TAG", "FROM_COMMENT_TAG");
		this.handler.issue.startActivity(intent);
		// finish comes after startActivity so the comment page does not stay behind the new page.
		this.handler.issue.finish();
	}
	
	/**
	 * Instantiates a new share weibo view listener.
	 * 
	 * @param handler
	 *            the handler
	 * @param dialog
	 *            the dialog
	 */
	ShareWeiboViewListener(final CommentIssueHandler handler, final CustomAlertDialog dialog) {
		this.dialog = dialog;
		this.handler = handler;
	}

	/** The dialog. */
	private final CustomAlertDialog dialog;
	
	final CommentIssueHandler handler;
}
