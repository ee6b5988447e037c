package com.obletec.bplusc.controls;

import android.view.ViewConfiguration;

/**
 * Source of the touch slop value.
 */
interface TouchSlopStrategy
{
    /**
     * Returns a distance in pixels, already scaled for screen density.
     */
    int getTouchSlop( final ViewConfiguration viewConfiguration);

}
