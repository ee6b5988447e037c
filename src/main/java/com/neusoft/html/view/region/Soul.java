package com.neusoft.html.view.region;

import android.graphics.Canvas;

/** What a text region stands for and how it is drawn. */
public interface Soul {

	/**
	 * One name per kind, such as BookDigestRegionSoul.NAME, to tell souls apart.
	 */
	String getName();

	void draw(Canvas canvas);
}
