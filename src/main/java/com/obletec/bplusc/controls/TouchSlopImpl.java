/*
 * Touch slop strategy that returns the scaled touch slop, in pixels, from the given configuration.
 */
package com.obletec.bplusc.controls;

import android.view.ViewConfiguration;

/**
 * Uses the scaled touch slop.
 */
final class TouchSlopImpl implements TouchSlopStrategy
{

    @Override
    public final int getTouchSlop( ViewConfiguration configuration )
    {
        return configuration.getScaledTouchSlop();
    }

}
