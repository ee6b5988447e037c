package com.obletec.bplusc.reader.book;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Progress bar painting.
 */
public final class ProgressBarPainter {
    /**
     * The bar is painted as a full-width background with a progress fill from the left edge drawn
     * over it.
     */
    private float progressValue = 0; // progress value
    private float maxValue = 100; // maximum
    private float width; // width
    private float height; // height
    private float left; // margin from left
    private float top; // margin from top

    private int backgroundColor = 0xFFE6E6E3; // background color
    private int progressColor = 0xFF12C1C2; // color of progress

    private Paint paint = new Paint();

    /** Constructor */
    public ProgressBarPainter() {
        paint.setAntiAlias(true);
    }

    /**
     * Sets color scheme for painter.
     * 
     * @param color_scheme
     *            color scheme index
     */
    public final void setColorScheme(int color_scheme) {
        // There are six schemes, 0 to 5. Any other index falls back to scheme 0, whose colors are
        // also the initial ones.
        switch (color_scheme) {
        case 0:
            backgroundColor = 0xFFE6E6E3;
            progressColor = 0xFF12C1C2;
            break;
        case 1:
            backgroundColor = 0xFF6F777A;
            progressColor = 0xFF8B8D92;
            break;
        case 2:
            backgroundColor = 0xFFE4D7CB;
            progressColor = 0xFF846243;
            break;
        case 3:
            backgroundColor = 0xFFFFF7F8;
            progressColor = 0xFFFF8797;
            break;
        case 4:
            backgroundColor = 0xFF2B2A29;
            progressColor = 0xFF575757;
            break;
        case 5:
            backgroundColor = 0xFF2B2A29;
            progressColor = 0xFF4C4C4C;
            break;

        default:
            backgroundColor = 0xFFE6E6E3;
            progressColor = 0xFF12C1C2;
            break;
        }
    }

    /**
     * Set the drawing rectangle for progress view.
     * 
     * @param mTop
     * @param mWidth
     * @param mHeight
     */
    public final void setBounds(float mTop, float mWidth, float mHeight) {
        this.width = mWidth;
        this.height = mHeight;
        // The bar always starts at x = 0. Only its top offset is configurable.
        this.left = 0;
        this.top = mTop;
    }

    /**
     * Draw.
     * 
     * @param canvas
     */
    public final void draw(Canvas canvas) {
        // background
        paint.setColor(backgroundColor);
        canvas.drawRect(left, top, left + width, top + height, paint);

        // progress
        paint.setColor(progressColor);
        // The fill width scales with progress: width 200 at progress 25 of 100 gives a fill 50
        // wide. It must be drawn after the background or the background would cover it.
        canvas.drawRect(left, top, left + width * progressValue / maxValue,
                top + height, paint);

    }

    /** Reset max value. */
    public final void resetMax() {
        // The max is only ever 100 in this class, so this restores the default.
        maxValue = 100;
    }

    /**
     * Set progress.
     * 
     * @param mProgressValue
     */
    public final void setProgress(float mProgressValue) {
        // Only the upper bound is clamped. Lower values are kept as given.
        progressValue = mProgressValue > maxValue ? maxValue : mProgressValue;
    }
}
