package com.solnorix.mag.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The picture of a 2002 magazine page, decoded from the page's image record (PNG/JPEG, or WebP
 * for 9012 records).
 */
public class ZinePageImage {
    private Bitmap bitmap;

    public void setImg(byte[] data) {
        // The old bitmap is freed first, so replacing a picture does not hold two in memory.
        recycle();
        // Bytes that cannot be decoded leave the bitmap null.
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void setwebpToBitmap(byte[] data) {
        recycle();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps a full alpha channel for WebP pictures that have one.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            // After recycling, getBitmap returns null, so callers never get a recycled bitmap.
            bitmap = null;
        }
    }
}
