/*
 * LRU bitmap cache whose capacity is a byte budget, not an entry count.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.graphics.Bitmap;

/**
 * lrucache
 */
final class BitmapLruCache extends android.support.v4.util.LruCache
{
	final ImageLoader loader;
	
	BitmapLruCache(ImageLoader loader, int size) {
		super(size);
		this.loader = loader;
	}
	
	@Override
	protected int sizeOf(Object key, Object obj) {
		Bitmap bitmap = (Bitmap)obj;
		// Weight in bytes is bytes per row times rows, e.g. 100 rows of 400 bytes give 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
}
