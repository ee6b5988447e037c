/*
 * Touch slop strategy that returns the scaled paging touch slop, in pixels, from the given
 * configuration.
 */
package com.obletec.bplusc.controls;

import android.view.ViewConfiguration;

/**
 * Uses the scaled paging touch slop.
 */
final class PagingTouchSlopImpl implements TouchSlopStrategy
{

    @Override
    public final int getTouchSlop(ViewConfiguration configuration)
    {
        return configuration.getScaledPagingTouchSlop();
    }
}
