/*
 * Decodes one whole image from the host into a bitmap and draws it centred and scaled to fit the
 * canvas. Selecting a page fetches the data, decoding replaces the held bitmap, a failed decode is
 * reported to the host, and attaching drops the bitmap.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * The page of a comic that is not a p2f file: the data is one picture, decoded and drawn scaled
 * into the view. The file is asked for whole (offset -1) when the page is opened.
 */
public final class ComicRenderer extends ComicPageView {

    private final int width;
    private final int height;
    private final boolean online;
    private Bitmap bitmap;
    /**
     * While true the picture may be scaled above its natural size; setVisible(true) clears it.
     */
    private boolean fullScreen = true;

    public ComicRenderer(int width, int height, Activity context, ComicPlayerView host, boolean online) {
        super(0, host);
        this.width = width;
        this.height = height;
        this.online = online;
        host.setWillNotDraw(false);
    }

    @Override
    public void onPageSelected(int page) {
        pageIndex = page;
        // A null result leaves the current bitmap as it is.
        byte[] data = host.fetchData(-1, 0);
        if (data != null) {
            onData(data);
        }
    }

    @Override
    public void onData(byte[] bytes) {
        if (bitmap != null) {
            bitmap.recycle();
        }
        // decodeByteArray returns null for undecodable bytes, so the page count falls to 0.
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            host.notifyException(-1);
            return;
        }
        host.enableDrawing();
        host.postInvalidate();
    }

    @Override
    public int getPageCount() {
        return bitmap == null ? 0 : 1;
    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public void setVisible(boolean hide) {
        fullScreen = !hide;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A canvas reporting zero size falls back to the sizes given to the constructor.
        int w = canvas.getWidth() > 0 ? canvas.getWidth() : width;
        int h = canvas.getHeight() > 0 ? canvas.getHeight() : height;
        // A 200x200 bitmap on a 400x800 canvas gives min(2, 4) = 2, drawn 400x400 from (0, 200);
        // with the scale capped at 1 it is 200x200 from (100, 300).
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        if (!fullScreen) {
            scale = Math.min(scale, 1f);
        }
        int dw = (int) (bitmap.getWidth() * scale);
        int dh = (int) (bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, new Rect((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2), paint);
    }

    @Override
    public void onAttach() {
        // Until new data is decoded, getPageCount returns 0 and draw paints nothing.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
