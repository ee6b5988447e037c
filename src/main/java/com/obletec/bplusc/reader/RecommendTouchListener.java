/*
 * Scrolls the message field by hand from touch positions and keeps the scroll between the top of
 * the text and its end.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class RecommendTouchListener implements OnTouchListener {
	final RecommendBook book;
	RecommendTouchListener(RecommendBook book) { this.book = book; }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int lineCount = book.sendInfoInput.getLineCount();
		int lineHeight = book.sendInfoInput.getLineHeight();
		// Full text height. Example: 10 lines of 40 px give 400 px.
		int allHeight = lineCount * lineHeight;
		int singleScreenHeight = book.sendInfoInput.getHeight();
		switch(event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// The y position of the down event is kept in touchX and read below as the start point
			// of the drag.
			book.touchX = event.getY();
			break;

		case MotionEvent.ACTION_CANCEL:

			book.touchY = event.getY();
			// 保存scroll的Y值
			book.selectedCount = book.sendInfoInput.getScrollY();
			// 鼠标移动的值
			int moveValue = (int) (book.touchX - book.touchY);

			// Scrolling applies only when the text is taller than the view minus one line.
			// Example: with a 300 px view, 400 is greater than 260, so the field scrolls.
			if (allHeight > singleScreenHeight - lineHeight) {
				// A negative scroll, or a downward drag that would pass the top, snaps to 0. A
				// drag that would pass the end snaps to 400 - 300 + 40 = 140. Any other drag
				// scrolls by the drag distance.
				if (book.sendInfoInput.getScrollY() < 0
						|| ((book.touchY > book.touchX) && book.sendInfoInput
								.getScrollY() < book.touchY - book.touchX)) {
					book.sendInfoInput.scrollTo(0, 0);
				} else if (book.selectedCount + singleScreenHeight > allHeight
						+ lineHeight
						|| ((book.touchX > book.touchY) && (book.sendInfoInput
								.getScrollY()
								+ singleScreenHeight
								+ moveValue > allHeight))) {
					book.sendInfoInput.scrollTo(0, allHeight - singleScreenHeight + lineHeight);
				} else {
					book.sendInfoInput.scrollBy(0, (int) ((moveValue)));
				}
			}

			break;
		}
		// Returning false lets the field still handle the touch itself.
		return false;
	}
}
