/*
 * Turns a single tap in the reader's centre area into opening the reading menu or, while the
 * reading guide is active, showing that guide; every other gesture callback declines the event.
 * All state it reads and acts on belongs to the reader it was built with.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

/**
 * 手势监听器对象
 *
 */
final class LocalBookGestureListener implements GestureDetector.OnGestureListener {
	final LocalBookReader reader;

	LocalBookGestureListener(LocalBookReader reader) {
		this.reader = reader;
	}

	public final boolean onDown(MotionEvent pMotionEvent) {
		return true;
	}

	public final boolean onScroll(MotionEvent pMotionEvent1, MotionEvent pMotionEvent2, float pDistanceX, float pDistanceY) {
		return false;
	}

	public final void onLongPress(MotionEvent event) {
	}

	public final void onShowPress(MotionEvent event) {
	}

	public final boolean onSingleTapUp(MotionEvent pMotionEvent) {
		Logger.info("LocalBookReader", "onSingleTapUp()");
		// A tap is ignored unless the flip widget is idle, the tool menu is hidden and the point
		// lies inside centerArea; a null centerArea rejects every tap.
		if (!reader.pageFlipWidget.isIdle() || !reader.readerMenu.isToolsHidden()
				|| reader.centerArea == null
				|| !reader.centerArea.contains((int) pMotionEvent.getX(), (int) pMotionEvent.getY())) {
			return false;
		}

		// When the guide is disabled, closed, blocked or has no view, the menu opens, unless a
		// guide view is still visible, in which case the tap is left unconsumed.
		if (!reader.guideEnabled || reader.guideClosed || reader.guideBlocked || reader.guideView == null) {
			if (reader.guideView == null || !reader.guideView.isShown()) {
				reader.readerMenu.show();
			} else {
				return false;
			}
		} else {
			if (!reader.guideView.isShown()) {
				reader.guideView.showReadingGuide();
				reader.onGuideShown();
			}
		}

		return true;
	}

	public final boolean onFling(MotionEvent pMotionEvent1, MotionEvent pMotionEvent2, float pVelocityX, float pVelocityY) {
		return false;
	}
}
