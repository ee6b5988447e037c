package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

/**
 * Validates and sends the entered comment.
 */
final class CommentSubmitClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
		// Trimming first makes whitespace-only input count as empty, and the trimmed text is what
		// gets sent.
		this.issue.commentText = this.issue.contentEdit.getText().toString().trim();
		if (this.issue.commentText == null || this.issue.commentText.equals("")) {
			// A null contentId selects the feedback wording, otherwise the comment wording.
			if(this.issue.contentId == null){
				Toast.makeText(this.issue,
						R.string.feedback_not_empty, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this.issue,
						R.string.comment_issue_not_empty, Toast.LENGTH_SHORT).show();
			}
		} else if (!NetState.getInstance().isConnected()) {
			// The network is checked only after validation, so empty input always gets the
			// empty-input message.
			Toast.makeText(this.issue, R.string.network_error_hint, Toast.LENGTH_SHORT)
					.show();
		} else{
			CommentIssue.showLoadingDialog(this.issue);
			CommentIssue.submitContent(this.issue);
			
		}
	}
	
	/**
	 * Instantiates a new comment submit click listener.
	 * 
	 * @param issue
	 *            the issue
	 */
	CommentSubmitClickListener(final CommentIssue issue) {
		this.issue = issue;
	}

	/** The issue. */
	final CommentIssue issue;
}
