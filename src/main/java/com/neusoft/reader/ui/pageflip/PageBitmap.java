/*
 * One page-sized RGB_565 bitmap owned by a PageBitmapManager, created at the manager's current
 * width and height and cleared to white. If allocation fails, the error is printed and bitmap
 * stays null, so readers such as drawCurrentPage check it before drawing. A tag and a locked flag
 * are carried with the bitmap.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public final class PageBitmap {

	final PageBitmapManager owner;
	Bitmap bitmap;
	boolean locked;
	Object tag;

	public PageBitmap(PageBitmapManager manager) {
		this.owner = manager;
		locked = false;
		try {
			this.bitmap = Bitmap.createBitmap(owner.width, owner.height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final Object getTag() {
		return tag;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		System.gc();
	}
}
