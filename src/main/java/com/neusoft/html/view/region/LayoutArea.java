package com.neusoft.html.view.region;

import android.graphics.RectF;

import com.neusoft.html.elements.support.attributes.PositionType;

/** The area a floating block takes on the page, and to which side it floats. */
public class LayoutArea extends RectF {
	public PositionType mPositionType;

	/**
	 * Edges come in the order RectF takes them: left, top, right, bottom.
	 */
	public LayoutArea(PositionType positionType, float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
		mPositionType = positionType;
	}
}
