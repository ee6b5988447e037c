/*
 * Image view that spins its image around its center. A NineOldAndroids ValueAnimator runs from 0
 * to 360 linearly over 1000 ms and repeats forever, and a LoadingUpdateListener for this view is
 * registered on it. onDraw rotates the canvas by the rotation field before the image is drawn.
 * startRotation and stopRotation start and cancel the animator.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

public class LoadingView extends ImageView {
    private ValueAnimator animator;
    /**
     * Degrees applied by onDraw; package-visible and 0 by default, so the image draws unrotated.
     */
    float rotation;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public LoadingView(Context context) {
        super(context);
        initAnimator();
    }

    private void initAnimator() {
        ValueAnimator parAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
        parAnimator.setDuration(1000L);
        parAnimator.setRepeatCount(ValueAnimator.INFINITE);
        parAnimator.setInterpolator(new LinearInterpolator());
        // The listener receives this view and is attached before the animator is stored.
        parAnimator.addUpdateListener(new LoadingUpdateListener(this));
        animator = parAnimator;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();


        // Rotates about the center, for example (50, 30) for a 100 by 60 view; it must happen
        // before super.onDraw so the image is drawn already rotated.
        canvas.rotate(rotation, width / 2, height / 2);
        super.onDraw(canvas);
    }

    public final void startRotation() {
        if (animator != null) {
            animator.start();
        }
    }

    public final void stopRotation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public final boolean isRotating() {
        if (animator != null) {
            // Reports the animator's state; false only if no animator exists.
            return animator.isRunning();
        }
        return false;
    }
}
