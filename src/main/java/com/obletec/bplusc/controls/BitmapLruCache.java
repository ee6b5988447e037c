/*
 * Memory cache of decoded bitmaps keyed by url; sizeOf counts each entry's pixel bytes, so maxSize
 * is a byte budget.
 */
package com.obletec.bplusc.controls;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap> {
    final ImageLoader owner;
    BitmapLruCache (ImageLoader owner,int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }

    
    @Override
    protected final int sizeOf(String url, Bitmap bitmap)
    {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
