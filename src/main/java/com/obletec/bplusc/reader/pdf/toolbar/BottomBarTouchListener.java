/*
 * Watches touch-down and touch-up events on the bottom bar's views but changes no state. It always
 * returns false, so the event is never consumed and the view's own click handling still receives
 * it.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.view.MotionEvent;
import android.view.View;

final class BottomBarTouchListener implements View.OnTouchListener {
	final BottomBar bottomBar;

	BottomBarTouchListener(BottomBar bottomBar) {
		this.bottomBar = bottomBar;
	}

	public final boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (!v.equals(this.bottomBar.progressButton) && !v.equals(this.bottomBar.brightButton)
					&& !v.equals(this.bottomBar.zoomButton)) {
				v.equals(this.bottomBar.dayButton);
			}
		}

		if ((e.getAction() == MotionEvent.ACTION_UP)
				&& !v.equals(this.bottomBar.progressButton) && !v.equals(this.bottomBar.brightButton)
				&& !v.equals(this.bottomBar.zoomButton)) {
			v.equals(this.bottomBar.dayButton);
		}

		return false;
	}
}
