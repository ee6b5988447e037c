/*
 * A RelativeLayout that reveals or hides itself behind a filled shape whose top edge is a circular
 * arc sliding up or down. expand and collapse reset the timers, clear idle and invalidate. Each
 * computeScroll then advances elapsed by a fixed 25, rebuilds clipPath, reports the arc's middle
 * height and progress to the listener, and asks for another frame until elapsed reaches duration.
 * At the end the layout goes idle, is hidden if it was closing, and the listener gets
 * onShowChanged.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RoundAnimLayout extends RelativeLayout {

    private Path clipPath = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean opening = false;
    private long startTime = 0;
    private long elapsed = 0;
    private int duration;
    private float durationFloat;

    private boolean idle = true;

    private int color = Color.LTGRAY;

    // The height of the layout.
    private int height;

    private int width;

    private float radius;
    
    private float offset;

    private float curveHeight;

    private float acceleration;

    private float velocity;

    private ViewStateListener listener;

    public RoundAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }

    public RoundAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public RoundAnimLayout(Context context) {
        super(context);

        initPaint();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs afterwards, so children paint over the fill.
        if (!idle) {
            paint.setColor(color);
            canvas.drawPath(clipPath, paint);
        } else if (opening) {
            canvas.drawColor(color);
        }
        super.draw(canvas);
    }

    private void initPaint() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setHeight(int height) {

        // getLayoutParams returns null until params are assigned, and this line then throws.
        getLayoutParams().height = height;

    }

    public final void expand() {
        startTime = 0;
        elapsed = 0;
        // Progress counts in frames of 25, not clock time: 400 gives 16 frames here, and 300 gives
        // 12 in collapse.
        duration = 400;
        idle = false;
        opening = true;
        this.clearAnimation();

        this.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onEnabledChanged(opening);
        }

        postInvalidate();
    }

    public final void collapse() {
        startTime = 0;
        elapsed = 0;
        duration = 300;
        idle = false;
        opening = false;
        if (listener != null) {
            listener.onEnabledChanged(opening);
        }
        postInvalidate();
    }

    private boolean initialized = false;
    int frameCount =0;

    @Override
    public void computeScroll() {
        if (idle) {
            return;
        }
        // startTime is always 0, so this compares elapsed to duration; the frame where elapsed
        // reaches duration is still drawn, at full delta.
        if (elapsed - startTime < duration) {
            elapsed += 25;
            
            // Geometry is captured at the first frame of each run, from the size at that frame,
            // together with that run's duration. Example: width 1000 gives radius 707.1 and offset
            // 207.1; with height 600, curveHeight is 807.1.
            if (!initialized || elapsed == 25) {
                initialized = true;
                height = getHeight();
                width = getWidth();
                radius = (float) (width * Math.sin(Math.PI / 4));
                offset = (float)(radius - radius * Math.sin(Math.PI / 4));
                curveHeight = height + offset;
                durationFloat = duration;
                // With H = curveHeight and T = duration, these move curveTop from H at delta 0 to
                // 0 at delta T, slowing to a stop; H 807.1 and T 400 give curveTop 201 at delta
                // 200.
                acceleration = -2f * curveHeight / (durationFloat * durationFloat);
                velocity = -acceleration * durationFloat;
            }
            
            // One sample per two pixels; x = width*i/(sampleNum-1) runs from 0 to width, as in 500
            // samples across 1000 px.
            int sampleNum = width / 2;
            float delta = elapsed - startTime;
            if (!opening) {
                // Closing runs the same curve backwards: with duration 300, the first frame uses
                // delta 275.
                delta = duration - delta;
            }
            
            clipPath.reset();
            clipPath.moveTo(0, height);
            float y;
            float edgeX = width / 2;

            // top of the curve, following a decelerating motion
            int curveTop = (int) (curveHeight - (velocity * delta + 0.5 * acceleration * delta * delta));
            // centerY equals curveTop plus width/2, so the fixed circle meets x 0 and x width at
            // curveTop and peaks offset above it; width 1000 peaks 207.1 px higher.
            float centerY = (float) (curveTop + radius * Math.sin(Math.PI / 4));
        
            float edgeY = 0f;
            // Fully open: a flat edge at the top.
            if (curveTop == 0) {
                for (int i = 0; i < sampleNum; i++) {
                    int x = (width * i) / (sampleNum - 1);
                    clipPath.lineTo(x, 0);
                    if (i == sampleNum / 2) {
                        edgeY = 0;
                    }
                }
            } else if (curveTop < offset) {
                // circle through (0, curveTop), (width, curveTop) and (width / 2, 0)
                float y1 = curveTop;
                // Here the fixed arc would peak above the view, so a wider circle is fitted whose
                // peak stays at y 0 as the ends rise; its centre comes from solving the two
                // perpendicular-bisector equations by Cramer's rule.
                float x2 = width;
                float y2 = curveTop;
                float x3 = width / 2;
                float dx12 = 2f * (x2 - 0f);
                float dy12 = 2f * (y2 - y1);
                float sq12 = x2 * x2 + y2 * y2 - 0f - y1 * y1;
                float dx23 = 2f * (x3 - x2);
                float dy23 = 2f * (0f - y2);
                float sq23 = x3 * x3 + 0f - x2 * x2 - y2 * y2;
                float xOffset = (dy12 * sq23 - dy23 * sq12) / (dy12 * dx23 - dy23 * dx12);
                float yOffset = (dx23 * sq12 - sq23 * dx12) / (dy12 * dx23 - dx12 * dy23);
                float radiusNew = (float)Math.sqrt((xOffset - 0f) * (xOffset - 0f) + (yOffset - y1) * (yOffset - y1));

                for (int i = 0; i < sampleNum; i++) {
                    int x = (width * i) / (sampleNum - 1);
                    
                    // The minus sign takes the upper half of the circle, since y grows downward;
                    // results are clamped to 0..height.
                    y = (float) (-Math.sqrt(radiusNew * radiusNew - (x - xOffset) * (x - xOffset)) + yOffset);

                    if (y < 0f) {
                        y = 0f;
                    } else if (y > height) {
                        y = height;
                    }
                    
                    clipPath.lineTo(x, y);
                    if (i == sampleNum / 2) {
                        edgeY = y;
                    }
                }
            } else {
                for (int i = 0; i < sampleNum; i++) {
                    int x = (width * i) / (sampleNum - 1);
                    // While curveTop is far enough below the bottom, every sample clamps to
                    // height; curveTop 807 with height 600 gives a flat edge at the bottom, so
                    // nothing shows.
                    y = (float) (-Math.sqrt(radius * radius - (x - edgeX) * (x - edgeX)) + centerY);

                    if (y < 0f) {
                        y = 0;
                    } else if (y > height) {
                        y = height;
                    }
                    
                    clipPath.lineTo(x, y);
                    if (i == sampleNum / 2) {
                        edgeY = y;
                    }
                }
            }
            // Closing the path along the bottom makes the filled region everything below the arc.
            clipPath.lineTo(width, height);
            clipPath.close();
            if (listener != null) {
                // The second value is percent progress: 100 on the last opening frame and 91.67 on
                // the first closing frame.
                listener.onPositionChanged(edgeY, delta * 100 / duration, opening);
            }
            frameCount++;

            // Request another frame
            postInvalidateOnAnimation();
        } else {
            // Once open and idle, draw fills the whole area; once closed, the layout is invisible.
            idle = true;
            if (!opening) {
                this.clearAnimation();
                this.setVisibility(View.INVISIBLE);
            }
            if (listener != null) {
                listener.onShowChanged(opening);
            }
        }
    }

    public final void setListener(ViewStateListener listener) {
        this.listener = listener;
    }

    /** True while the layout opens or closes. */
    public final boolean isAnimating() {
        return !idle;
    }

    public final boolean isOpening() {
        return opening;
    }

    /**
     * Reports a finished close to the listener at once, with the edge at height and progress 0,
     * without touching idle, elapsed or visibility; when idle, the next draw simply stops filling
     * the background.
     */
    public final void startCollapse() {
        opening = false;
        if (listener != null) {
            listener.onEnabledChanged(opening);
            listener.onPositionChanged(height, 0f, opening);
            listener.onShowChanged(opening);
        }
        postInvalidateOnAnimation();
    }
}
