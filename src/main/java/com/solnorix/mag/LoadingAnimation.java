package com.solnorix.mag;

import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The loading circle's turn: one full turn about its centre in duration milliseconds, at an even
 * speed.
 */
public class LoadingAnimation extends RotateAnimation {

    public LoadingAnimation(int duration) {
        // Pivot 0.5, 0.5 relative to the view's own size: it turns about its centre.
        super(0f, 360f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setDuration(duration);
        // Linear keeps the speed even; the default interpolator would ease in and out.
        setInterpolator(new LinearInterpolator());
    }
}
