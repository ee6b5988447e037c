package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.LoginCallback;

/**
 * Sends the comment again after the error dialog.
 */
final class CommentResendListener implements LoginCallback {

	/**
	 * Resends the comment when requested.
	 * 
	 * @param needReSend whether to resend
	 */
	@Override
	public final void resendRequest(boolean needReSend) {
		// When needReSend is false, nothing is sent and the loading dialog is not shown again.
		if (needReSend) {
			CommentIssue.showLoadingDialog(this.handler.issue);
			CommentIssue.submitContent(this.handler.issue);
		}
	}
	
	CommentResendListener(final CommentIssueHandler handler) {
		this.handler = handler;
	}
	
	final CommentIssueHandler handler;
}
