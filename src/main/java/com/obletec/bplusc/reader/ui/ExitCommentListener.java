package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * Closes the dialog and leaves the comment page.
 */
final class ExitCommentListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		// Switches to the bookstore tab only when LocalMainActivity exists and its bookstore view
		// is showing. The page is always finished afterwards.
		if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().isBookStoreMode()) {
			LocalMainActivity.getInstance().showBookStoreTab();
		}
		this.issue.finish();
	}

	/**
	 * Instantiates a new exit comment listener.
	 * 
	 * @param issue
	 *            the issue
	 * @param dialog
	 *            the dialog
	 */
	ExitCommentListener(final CommentIssue issue, final CustomAlertDialog dialog) {
		this.dialog = dialog;
		this.issue = issue;
	}

	/** The dialog. */
	private final CustomAlertDialog dialog;
	
	/** The issue. */
	final CommentIssue issue;
}
