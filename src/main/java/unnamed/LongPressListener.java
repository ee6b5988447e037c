/*
 * Forwards a long press detected by a GestureDetector to the host's long-click listener, passing
 * the view held in the host's viewRef, and does nothing when no listener is set.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class LongPressListener extends GestureDetector.SimpleOnGestureListener {

	final GestureHost host;

	LongPressListener(GestureHost layout) {
		host = layout;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		if(host.longClickListener != null) {
			host.longClickListener.onLongClick((View)host.viewRef.get());
		}
	}
}
