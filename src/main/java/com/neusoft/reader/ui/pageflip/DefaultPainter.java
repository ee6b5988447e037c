package com.neusoft.reader.ui.pageflip;

import android.graphics.Canvas;
import android.graphics.Color;

/** The painter a surface starts with: a blank white page. */
final class DefaultPainter implements PagePainter {
	final MySurfaceView view;

	DefaultPainter(MySurfaceView view) {
		this.view = view;
	}

	@Override
	public void drawPage(Canvas canvas) {
		// With a null canvas no frame is drawn.
		if (canvas != null) {
			canvas.drawColor(Color.WHITE);
		}
	}
}
