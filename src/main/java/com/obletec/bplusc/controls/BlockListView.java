/*
 * ListView that reports how far its first row is scrolled and cancels an unfinished touch when a
 * key is pressed. Padding is captured once at construction and used to probe the top-left content
 * point.
 */
package com.obletec.bplusc.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class BlockListView extends ListView {

	private int paddingLeft;
	private int paddingTop;

	public MotionEvent lastTouchEvent = null;

	public BlockListView(Context context) {
		super(context);
		initPadding();
	}

	public BlockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPadding();
	}

	private void initPadding() {
		paddingLeft = this.getPaddingLeft();
		paddingTop = this.getPaddingTop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Returns how many pixels row 0 sits above the top when it is at the probe point, e.g. a top
	 * of -30 gives 30; returns 1 when another row or none is there, and 0 with no children.
	 */
	public final int getFirstChildOffset() {
		if (getChildCount() > 0) {
			if (pointToPosition(paddingLeft + 1, paddingTop + 1) == 0) {
				return -getChildAt(0).getTop();
			} else
				return 1;
		} else {
			return 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// lastTouchEvent is set outside this class; it is changed in place to ACTION_CANCEL
			// and fed to the list so a key press ends the touch gesture. Exceptions are printed
			// and the key is still handled.
			if (lastTouchEvent != null) {
				lastTouchEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(lastTouchEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		requestLayout();
		super.onAttachedToWindow();
	}
}
