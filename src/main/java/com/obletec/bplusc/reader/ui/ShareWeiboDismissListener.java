package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * The Class ShareWeiboDismissListener.
 */

final class ShareWeiboDismissListener implements View.OnClickListener {

	@Override
	public final void onClick(final View v) {
		// Declining the binding prompt still finishes the page; the share is not retried.
		this.dialog.dismiss();
		this.handler.issue.finish();
	}
	
	/**
	 * Instantiates a new share weibo dismiss listener.
	 * 
	 * @param handler
	 *            the handler
	 * @param dialog
	 *            the dialog
	 */
	ShareWeiboDismissListener(final CommentIssueHandler handler, final CustomAlertDialog dialog) {
		this.dialog = dialog;
		this.handler = handler;
	}

	/** The dialog. */
	private final CustomAlertDialog dialog;
	
	final CommentIssueHandler handler;
}
