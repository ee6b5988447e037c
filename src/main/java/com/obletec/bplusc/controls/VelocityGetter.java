package com.obletec.bplusc.controls;

import android.view.VelocityTracker;

/**
 * Get viewing velocity
 * 
 */
interface VelocityGetter
{
    /**
     * Gets the Y velocity of the specified pointer id in pixels per second
     * 
     * @param velocityTracker
     * @param pointerId
     *            the id of the pointer to query
     * @return
     */
    float getVelocity(VelocityTracker velocityTracker,int pointerId);
}
