package com.neusoft.html.view.region;

import android.graphics.RectF;

import com.neusoft.html.layout.LayoutInfo;

/** A region of a page in page pixels. */
public class Rectangle extends RectF {

	public Rectangle() {
	}

	public Rectangle(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	/** The outer box of a laid-out node. */
	public Rectangle(LayoutInfo info) {
		// posX 10 and width 30 give left 10 and right 40; y and height work the same way.
		super(info.mPosX, info.mPosY, info.mPosX + info.getWidth(), info.mPosY + info.getHeight());
	}

	public void moveTo(int x, int y) {
		// Width and height stay the same; only the corner moves.
		offsetTo(x, y);
	}

	public void moveRelative(int dx, int dy) {
		offset(dx, dy);
	}

	/**
	 * Whether this rectangle is nearer than the other to the point (x, y), the vertical gap
	 * deciding first and the horizontal gap only between equal vertical gaps.
	 */
	public boolean closerThanRectYPriority(Rectangle other, float x, float y) {
		float dy = gap(top, bottom, y);
		float otherDy = gap(other.top, other.bottom, y);
		if (dy != otherDy) {
			return dy < otherDy;
		}
		// When the horizontal gaps are equal too, the result is false.
		return gap(left, right, x) < gap(other.left, other.right, x);
	}

	private static float gap(float from, float to, float at) {
		// Zero inside the span: with top 0 and bottom 10, y 5 gives 0 and y 15 gives 5.
		return at < from ? from - at : at > to ? at - to : 0;
	}
}
