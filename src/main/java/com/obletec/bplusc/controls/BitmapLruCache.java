package com.obletec.bplusc.controls;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.b.c{
    final ImageLoader owner;
    BitmapLruCache (ImageLoader owner,int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }

    
    /**
     * Entry size in bytes; e.g. rowBytes 400 times height 300 gives 120,000.
     */
    @Override
    protected final int b(Object paramBitmap)
    {
        Bitmap bitmap = (Bitmap)paramBitmap;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
