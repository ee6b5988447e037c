/*
 * When a message arrives on this handler's thread, binds its bitmap to one ImageView through a
 * BlockImageBinder. The message's obj is cast to Bitmap and may be null.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 加载图像用Handler类
 */
final class ImageLoadHandler extends Handler {

    private final ImageView imageView;

    private final BlockImageBinder imageBinder;

    final DiscoveryImageLoader cache;

    ImageLoadHandler(final DiscoveryImageLoader cache, final BlockImageBinder imageBinder, final ImageView imageView) {
        super();
        this.cache = cache;
        this.imageBinder = imageBinder;
        this.imageView = imageView;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // msg.what is ignored, and a message whose obj is not a Bitmap throws ClassCastException
        // here.
        imageBinder.bindImage(imageView, (Bitmap) msg.obj);
    }
}
