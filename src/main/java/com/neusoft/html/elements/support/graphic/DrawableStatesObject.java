/*
 * Draws the drawable resource registered for the current boolean state into a fixed box, shifted
 * by the node's position on the page. The resource is looked up through the running HtmlViewer's
 * application on every paint.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.neusoft.html.HtmlViewer;

/**
 * A drawable resource per state (checked or not) drawn over the box (left, top, width, height)
 * relative to the node; the current state picks which one is drawn.
 */
public class DrawableStatesObject implements GraphicsObject {
	private final int mLeft;
	private final int mTop;
	private final int mWidth;
	private final int mHeight;
	private boolean mState;
	private final SparseIntArray mResIds = new SparseIntArray(2);

	public DrawableStatesObject(int left, int top, int width, int height, boolean state) {
		mLeft = left;
		mTop = top;
		mWidth = width;
		mHeight = height;
		mState = state;
	}

	public void addDrawableStatesResId(boolean state, int resId) {
		// The state maps to key 1 or 0, so registering the same state again replaces the earlier
		// resource id.
		mResIds.put(state ? 1 : 0, resId);
	}

	public void setCurrentState(boolean state) {
		mState = state;
	}

	@Override
	public void paint(float offsetX, float offsetY, Canvas canvas) {
		// SparseIntArray gives 0 for a key never put, so a state with no resource draws nothing.
		int resId = mResIds.get(mState ? 1 : 0);
		HtmlViewer viewer = HtmlViewer.getIntance();
		if (resId == 0 || viewer == null || viewer.getApplication() == null) {
			return;
		}
		Drawable drawable = viewer.getApplication().getResources().getDrawable(resId, null);
		if (drawable != null) {
			// Offsets are cut to int before adding, e.g. offsetX 10.7 with mLeft 5 gives left 15.
			int left = (int) offsetX + mLeft;
			int top = (int) offsetY + mTop;
			drawable.setBounds(left, top, left + mWidth, top + mHeight);
			drawable.draw(canvas);
		}
	}

	@Override
	public void clear() {
		mResIds.clear();
	}
}
