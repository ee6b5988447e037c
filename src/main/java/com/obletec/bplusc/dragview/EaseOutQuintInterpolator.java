/*
 * Ease-out curve (t − 1)^5 + 1; for example 0.5 maps to 0.96875, so most of the motion happens
 * early.
 */
package com.obletec.bplusc.dragview;

import android.view.animation.Interpolator;

/**
 * 滑动动画用的减速插值器
 *
 */
final class EaseOutQuintInterpolator implements Interpolator {

    EaseOutQuintInterpolator() {
    }

    @Override
    public final float getInterpolation(float f) {
        f -= 1F;
        return f * (f * f * f * f) + 1F;
    }
}
