package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a picture that DiscoveryImageLoader fetched late into its block's image view.
 */
interface BlockImageBinder {
    /**
     * Receives the view the picture was asked for and the bitmap that was fetched.
     */
    void bindImage(ImageView view, Bitmap bitmap);
}
