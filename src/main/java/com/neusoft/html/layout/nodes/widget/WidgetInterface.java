package com.neusoft.html.layout.nodes.widget;

import android.view.MotionEvent;

/** The view-like surface of a widget drawn inside a page: touch, click, visibility, redraw. */
public interface WidgetInterface {

	/** Told of a tap on a clickable widget. */
	interface OnClickListener {
		void onClick(CNView view);
	}

	/**
	 * True if the widget consumed the event, as with Android's View.onTouchEvent.
	 */
	boolean onTouchEvent(MotionEvent event);

	void setOnClickListener(OnClickListener listener);

	void setVisibility(int visibility);

	int getVisibility();

	void invalidate();
}
