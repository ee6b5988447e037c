/*
 * A picture page that holds one bitmap and a key. release recycles the bitmap, so callers must not
 * draw it afterwards, and getBitmap then returns null.
 */
package com.obletec.bplusc.reader.page;

import android.graphics.Bitmap;

public class BitmapPage extends PageItem {
	private Bitmap bitmap = null;
	private String key = null;

	public BitmapPage(String key) {
		this.key = key;
		pageType = PageItem.PICTURE_PAGE;
	}

	public final String getKey() {
		return key;
	}

	@Override
	public void release() {
		super.release();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		key = null;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
}
