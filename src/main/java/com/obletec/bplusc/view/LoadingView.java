package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.d.a.am;

/**
 * ImageView that draws its content rotated about its centre by the rotation field.
 */
public class LoadingView extends ImageView {
    private am animator;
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
        am parAnimator = am.b(0.0f, 360.0f);
        parAnimator.c(1000L);
        parAnimator.a(-1);
        parAnimator.a(new LinearInterpolator());
        parAnimator.a(new LoadingUpdateListener(this));
        animator = parAnimator;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();


        // The canvas is rotated before super.onDraw so the image itself is drawn rotated. The
        // pivot uses integer division, so a 25 px view pivots at 12.
        canvas.rotate(rotation, width / 2, height / 2);
        super.onDraw(canvas);
    }

    public final void startRotation() {
        if (animator != null) {
            animator.a();
        }
    }

    public final void stopRotation() {
        if (animator != null) {
            animator.b();
        }
    }

    /**
     * Returns false when no animator exists.
     */
    public final boolean isRotating() {
        if (animator != null) {
            return animator.i();
        }
        return false;
    }
}
