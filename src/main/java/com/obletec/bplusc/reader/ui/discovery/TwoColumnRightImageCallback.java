/*
 * Fits a later-loaded bitmap into the right image of a two-column block at columnWidth by
 * imageHeight; a null bitmap leaves the placeholder.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class TwoColumnRightImageCallback implements BlockImageBinder {

    final TwoColumnPicTextBlock block;

    TwoColumnRightImageCallback(TwoColumnPicTextBlock graphic) {
        block = graphic;
    }

    public final void bindImage(ImageView v, Bitmap b) {
        if (b != null) {
            block.fitBitmap(v, b, block.columnWidth, block.imageHeight);
        }
    }
}
