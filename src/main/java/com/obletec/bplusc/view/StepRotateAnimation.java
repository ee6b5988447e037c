/*
 * Rotates a view one full turn about its centre in visible 30-degree jumps, not smoothly, over the
 * duration given at construction, and holds the final angle afterwards. cancel() stops any further
 * frames from being produced.
 */
package com.obletec.bplusc.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class StepRotateAnimation extends Animation {
    private int halfHeight;
    private int halfWidth;
    private boolean cancelled = false;
    private float pivotX;
    private float pivotY;
    private int duration;

    public StepRotateAnimation(int duration) {
        this.duration = duration;
    }

    /**
     * Clears any earlier cancel so the instance can be reused. The pivot comes from integer
     * halves, so a width of 101 gives pivot 50.
     */
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.cancelled = false;
        this.halfWidth = (width / 2);
        this.halfHeight = (height / 2);
        this.pivotX = this.halfWidth;
        this.pivotY = this.halfHeight;
        this.setDuration(duration);
        this.setFillAfter(true);
        this.setInterpolator(new LinearInterpolator());
    }

    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Progress is quantized to whole 30-degree steps. For example, interpolatedTime=0.1 gives
        // 36/30=1.2, truncated to 1, so 30°; interpolatedTime=1.0 gives 360°.
        float degrees = (int) (360.0F * interpolatedTime / 30F) * 30;
        // Both pivots are zero only when both sides are under 2 px; the rotation then uses the
        // origin.
        if ((this.pivotX == 0.0F) && (this.pivotY == 0.0F)) {
            t.getMatrix().setRotate(degrees);
        } else {
            t.getMatrix().setRotate(degrees, this.pivotX, this.pivotY);
        }
    }

    public final void cancel() {
        // After this, getTransformation returns false without calling super, so the animation
        // produces no further frame.
        this.setStartTime(Long.MIN_VALUE);
        this.cancelled = true;
    }

    public final boolean getTransformation(long currentTime, Transformation t) {
        return this.cancelled ? false : super.getTransformation(currentTime, t);
    }

}
