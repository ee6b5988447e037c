package com.neusoft.reader.ui.pageflip;

import android.graphics.Canvas;

/** Draws one frame of a page surface. */
public interface PagePainter {

	/**
	 * The canvas may be null; DefaultPainter then draws nothing.
	 */
	void drawPage(Canvas canvas);
}
