/*
 * Binds a later-loaded bitmap into a one-column block, sized with the block's itemWidth and
 * blockMargin; a null bitmap is ignored and the placeholder stays.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class OneColumnImageCallback implements BlockImageBinder {
	
    final OneColumnPicTextBlock block;
    
    OneColumnImageCallback(OneColumnPicTextBlock one) {
        block = one;
    }
    
    public final void bindImage(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            block.fitBitmap(view, bitmap, block.itemWidth, block.blockMargin);
        }
    }
}
