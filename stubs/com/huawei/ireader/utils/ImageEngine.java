package com.huawei.ireader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the outside vmag library's ImageEngine: images of the magazine engine's own
 * screens. Only the members that com.solnorix.mag uses.
 */
public final class ImageEngine {

    private ImageEngine() {
    }

    /** Decodes the asset of that name; null when it is missing. */
    public static Bitmap initMap(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
