/*
 * Runnable executed on the render thread: it locks the surface canvas, lets the view's painter
 * draw the page, and posts the result. It skips the frame when lockCanvas returns null, as it does
 * when no surface exists.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Canvas;

final class SurfaceDrawTask implements Runnable {
	final MySurfaceView view;

	SurfaceDrawTask(MySurfaceView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.painter != null) {
			Canvas canvas = view.holder.lockCanvas();
			if (canvas == null) {
				return;
			}
			view.painter.drawPage(canvas);
			view.holder.unlockCanvasAndPost(canvas);
		}
	}
}
