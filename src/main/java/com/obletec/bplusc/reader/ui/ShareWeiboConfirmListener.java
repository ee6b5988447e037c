/*
 * Confirm action of the share prompt reached when the success reply carries an XmlDocument. It
 * dismisses the prompt, shows loading and cuts the comment to 100 characters. It then replaces
 * issue.presenter with a new ShareContentWiboPresenter on the page's handler and sends contentID,
 * content and weiboList.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.ShareContentWiboPresenter;

/**
 * The Class ShareWeiboConfirmListener.
 */

final class ShareWeiboConfirmListener implements View.OnClickListener {

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();
		// For example, 130 characters become the first 100.
		if (this.handler.issue.commentText.length() >= 100) {
			this.handler.issue.commentText = this.handler.issue.commentText.substring(0, 100);
		}
		CommentIssue.showLoadingDialog(this.handler.issue);
		Bundle urlRequest = new Bundle();

		// The previous presenter is released before a new one takes its place, so requests are not
		// left attached to the old one.
		if (this.handler.issue.presenter != null) {
			this.handler.issue.presenter.release();
			this.handler.issue.presenter = null;
		}
		this.handler.issue.presenter = new ShareContentWiboPresenter(this.handler.issue.handler);
		urlRequest.putString("contentID", this.handler.issue.contentId);
		urlRequest.putString("content", this.handler.issue.commentText);
		urlRequest.putString("weiboList", this.handler.issue.pendingText);
		this.handler.issue.presenter.send(urlRequest);
	}
	
	/**
	 * Instantiates a new share weibo confirm listener.
	 * 
	 * @param handler
	 *            the handler
	 * @param dialog
	 *            the dialog
	 */
	ShareWeiboConfirmListener(final CommentIssueHandler handler, final CustomAlertDialog dialog) {
		this.dialog = dialog;
		this.handler = handler;
	}

	/** The dialog. */
	private final CustomAlertDialog dialog;
	
	final CommentIssueHandler handler;
}
