/*
 * Confirm action of the share prompt shown after a comment succeeds. It dismisses the prompt,
 * shows loading and cuts the comment to 100 characters. It then replaces issue.secondPresenter
 * with a new ShareContentWiboPresenter bound to the page's handler and sends contentID, content
 * and weiboList. The reply returns to that handler.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.ShareContentWiboPresenter;

/**
 * The Class ShareCommentConfirmListener.
 */

final class ShareCommentConfirmListener implements View.OnClickListener {

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		// For example, a 150-character comment keeps its first 100; one of exactly 100 is
		// unchanged.
		if (this.handler.issue.commentText.length() >= 100) {
			this.handler.issue.commentText = this.handler.issue.commentText.substring(0, 100);
		}
		CommentIssue.showLoadingDialog(this.handler.issue);
		Bundle urlRequest = new Bundle();

		// Any earlier presenter is released before replacement, so at most one share request
		// presenter is held at a time.
		if (this.handler.issue.secondPresenter != null) {
			this.handler.issue.secondPresenter.release();
			this.handler.issue.secondPresenter = null;
		}
		this.handler.issue.secondPresenter = new ShareContentWiboPresenter(this.handler.issue.handler);
		urlRequest.putString("contentID", this.handler.issue.contentId);
		urlRequest.putString("content", this.handler.issue.commentText);
		urlRequest.putString("weiboList", this.handler.issue.pendingText);
		this.handler.issue.secondPresenter.send(urlRequest);
	}
	
	/**
	 * Instantiates a new share comment confirm listener.
	 * 
	 * @param handler
	 *            the handler
	 * @param dialog
	 *            the dialog
	 */
	ShareCommentConfirmListener(final CommentIssueHandler handler, final CustomAlertDialog dialog) {
		this.dialog = dialog;
		this.handler = handler;
	}

	/** The dialog. */
	private final CustomAlertDialog dialog;
	
	final CommentIssueHandler handler;
}
