package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;

/** Something a laid-out node draws: offsets are the node's position on the page. */
public interface GraphicsObject {

	void paint(float offsetX, float offsetY, Canvas canvas);

	/**
	 * After clear, TextObject and DrawableStatesObject draw nothing.
	 */
	void clear();
}
