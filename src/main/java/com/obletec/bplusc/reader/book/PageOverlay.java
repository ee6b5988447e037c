/*
 * Contract for an overlay drawn over a reader page. Layout, colours, texts, progress and
 * visibility are set first, and then draw paints onto a canvas.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Canvas;

public interface PageOverlay {
    void draw(Canvas canvas);

    void release();

    void setColor(int styleIndex, int color);

    void setLayout(int viewWidth, int viewHeight, float textOffset, float edgeMargin);

    void setPageText(String str);

    void setPercent(String str);

    void setProgress(int progress);

    void setShowBattery(boolean show);

    void setTimeText(String str);

    void setVisible(boolean visible);
}
