package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * The Class ShareWeiboCancelListener.
 */
final class ShareWeiboCancelListener implements View.OnClickListener {

	@Override
	public final void onClick(final View v) {
		// Declining still finishes the page, because the comment itself already succeeded.
		this.dialog.dismiss();
		this.handler.issue.finish();
	}
	
	/**
	 * Instantiates a new share weibo cancel listener.
	 * 
	 * @param handler
	 *            the handler
	 * @param dialog
	 *            the dialog
	 */
	ShareWeiboCancelListener(final CommentIssueHandler handler, final CustomAlertDialog dialog) {
		this.dialog = dialog;
		this.handler = handler;
	}

	/** The dialog. */
	private final CustomAlertDialog dialog;
	
	final CommentIssueHandler handler;
}
