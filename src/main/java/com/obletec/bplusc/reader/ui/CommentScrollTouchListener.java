/*
 * Scrolls the comment EditText by the finger's vertical travel and keeps the scroll inside the
 * text. The Y where the press started is stored in issue.offsetX. On ACTION_CANCEL the end Y goes
 * to issue.offsetY and the scroll is clamped or shifted. Returning false lets the EditText keep
 * handling every touch itself.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the comment text box scrolled within its content.
 */
final class CommentScrollTouchListener implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final int lineHeight = this.issue.contentEdit.getLineHeight();
		// For example, 12 lines at 40 px give 480 px of content.
		int totalContentHeight = (this.issue.contentEdit.getLineCount())
				* lineHeight;
		int visibleViewHeight = this.issue.contentEdit.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.issue.offsetX = event.getY();
			break;

		case MotionEvent.ACTION_CANCEL: {
			this.issue.offsetY = event.getY();
			this.issue.counter = this.issue.contentEdit.getScrollY();
			// Positive when the finger moved up. For example, down at 300 and end at 200 gives
			// 100, which scrolls the text down by 100.
			int offsetY = (int) (this.issue.offsetX - this.issue.offsetY);

			// Text that fits is never scrolled. For example, 480 <= 600 - 40.
			if (totalContentHeight <= visibleViewHeight - lineHeight) {
				break;
			}

			// Stops at the top when the scroll is negative, or when a downward drag is longer than
			// the current scroll.
			if (this.issue.contentEdit.getScrollY() < 0
					|| (this.issue.offsetY > this.issue.offsetX && this.issue.contentEdit
							.getScrollY() < (this.issue.offsetY - this.issue.offsetX))) {
				this.issue.contentEdit.scrollTo(0, 0);
				break;
			}
			if ((this.issue.counter + visibleViewHeight) > (totalContentHeight + lineHeight)
					|| (this.issue.offsetX > this.issue.offsetY && (this.issue.contentEdit
							.getScrollY() + visibleViewHeight + offsetY) > totalContentHeight)) {
				// Bottom limit is total - visible + one line. For example, 480 - 400 + 40 = 120.
				this.issue.contentEdit.scrollTo(0, ((totalContentHeight - visibleViewHeight) + lineHeight));
				break;
			}
			this.issue.contentEdit.scrollBy(0, offsetY);
			break;
		}
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Instantiates a new comment scroll touch listener.
	 * 
	 * @param issue
	 *            the issue
	 */
	CommentScrollTouchListener(final CommentIssue issue) {
		this.issue = issue;
	}

	/** The issue. */
	final CommentIssue issue;
}
