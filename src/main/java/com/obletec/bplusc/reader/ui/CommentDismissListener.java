package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Closes the dialog.
 */
final class CommentDismissListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Only closes the dialog; the comment page stays open with its text.
		this.dialog.dismiss();
	}

	/**
	 * Instantiates a new dismiss comment listener.
	 * 
	 * @param issue
	 *            the issue
	 * @param dialog
	 *            the dialog
	 */
	CommentDismissListener(final CommentIssue issue, final CustomAlertDialog dialog) {
		this.dialog = dialog;
		this.issue = issue;
	}

	/** The dialog. */
	private final CustomAlertDialog dialog;
	
	final CommentIssue issue;
}
