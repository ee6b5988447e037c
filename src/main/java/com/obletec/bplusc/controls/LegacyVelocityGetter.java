package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/**
 * Reads the Y velocity without using the pointer id.
 *
 */
final class LegacyVelocityGetter implements VelocityGetter{

    /**
     * pointerId is ignored; returns the tracker's default Y velocity.
     */
    @Override
    public final float getVelocity(VelocityTracker velocityTracker, int pointerId)
    {
        return velocityTracker.getYVelocity();
    }

}
