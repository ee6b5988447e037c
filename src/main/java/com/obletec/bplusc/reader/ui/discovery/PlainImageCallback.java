/*
 * Fits a later-loaded bitmap into an AdBannerBlock at bannerWidth, passing 0 as the second size
 * argument; null bitmaps are ignored.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class PlainImageCallback implements BlockImageBinder {
    final AdBannerBlock block;

    PlainImageCallback(AdBannerBlock graphic) {
        block = graphic;
    }

    public final void bindImage(ImageView v, Bitmap b) {
        if (b != null) {
            block.fitBitmap(v, b, block.bannerWidth, 0);
        }
    }
}
