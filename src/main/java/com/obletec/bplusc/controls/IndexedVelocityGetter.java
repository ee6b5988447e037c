package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/**
 * Reads the Y velocity of the given pointer id.
 *
 */
final class IndexedVelocityGetter implements VelocityGetter
{

    /**
     * n is used as a pointer id, not a pointer index.
     */
    @Override
    public final float getVelocity(VelocityTracker velocityTracker, int n)
    {
        return velocityTracker.getYVelocity(n);
    }
}
