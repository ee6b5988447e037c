package com.obletec.bplusc.controls;

import android.os.Build;
import android.view.ViewConfiguration;

/**
 * Picks the touch slop source according to the platform version.
 */
public final class TouchSlopHelper
{

    static TouchSlopStrategy impl;

    /**
     * Chosen once, at class load. API 11 and later use the paging touch slop; older releases use
     * the plain scaled slop.
     */
    static
    {
    	if( Build.VERSION.SDK_INT >= 11 )
    	{
    		impl = new PagingTouchSlopImpl();
    	}
    	else
    	{
    		impl = new TouchSlopImpl();
    	}
    }

    /**
     * Distance a touch can wander before we think the user is scrolling in
     */
    public static int getTouchSlop( ViewConfiguration configuration )
    {
    	return impl.getTouchSlop(configuration);
    }
    
}
