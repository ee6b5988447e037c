/*
 * Holds one bitmap cut from a page rendered at a given width and draws it scaled to the page's
 * current width. After release recycles the bitmap, draw does nothing.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 放大后当前屏幕区域的清晰分块：从按 scaledWidth 宽绘制、左上角在 (cutLeft, cutTop) 的页面上
 * 截取的 cutWidth x cutHeight 位图。绘制时按页面现在的位置和宽度摆放。
 */
final class PageTile {
	private final float scaledWidth;
	private final int cutLeft;
	private final int cutTop;
	private final int cutWidth;
	private final int cutHeight;
	private Bitmap bitmap;

	PageTile(int pageIndex, float screenX, float screenY, float scaledWidth, float scaledHeight,
			int cutLeft, int cutTop, int cutWidth, int cutHeight, Bitmap bitmap) {
		this.scaledWidth = scaledWidth;
		this.cutLeft = cutLeft;
		this.cutTop = cutTop;
		this.cutWidth = cutWidth;
		this.cutHeight = cutHeight;
		this.bitmap = bitmap;
	}

	/** 页面左上角在 (x, y)，现宽 width */
	final void draw(Canvas canvas, float x, float y, float width) {
		if (bitmap == null || bitmap.isRecycled() || scaledWidth <= 0) {
			return;
		}
		// Ratio of the current width to the render width. A page rendered at 2000 and now 1000
		// wide gives 0.5, so a 600x800 cut is drawn at 300x400.
		float k = width / scaledWidth;
		float left = x - cutLeft * k;
		float top = y - cutTop * k;
		canvas.drawBitmap(bitmap, null, new RectF(left, top, left + cutWidth * k, top + cutHeight * k), null);
	}

	final void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
