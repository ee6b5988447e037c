package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/**
 * Reads the Y velocity of the given pointer id.
 *
 */
final class IndexedVelocityGetter implements VelocityGetter
{

    /**
     * pointerId is used as a pointer id, not a pointer index.
     */
    @Override
    public final float getVelocity(VelocityTracker velocityTracker, int pointerId)
    {
        return velocityTracker.getYVelocity(pointerId);
    }
}
