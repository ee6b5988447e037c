/*
 * Static facade over pointer access that picks one implementation from the platform version when
 * the class is initialized.
 */
package com.obletec.bplusc.controls;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Pointer access that falls back to single touch on old platforms.
 */
public final class MotionEventCompat {

	static PointerAccessor impl;
	static
	{
	    // Versions below 5 get the single-touch accessor, which ignores pointer ids and indexes.
	    if(Build.VERSION.SDK_INT >= 5)
	    {
	        impl = new PointerAccessorLegacy();
	    }else
	    {
	        impl = new SingleTouchMotionEvents();
	    }
	}
	

	
	public static int getActionIndex(MotionEvent event)
	{
		// 65280 is 0xFF00, the pointer index bits of the action; for example, action 0x0105 gives
		// index 1.
		return (event.getAction() & 65280) >> 8;
	}


	
	public static int findPointerIndex(MotionEvent event , int pointerId)
	{
		return impl.findPointerIndex(event, pointerId);
	}

	public static int getPointerId(MotionEvent event, int pointerIndex)
	{
		return impl.getPointerId(event, pointerIndex);
	}


	public static float getX(MotionEvent event, int pointerIndex)
	{
		return impl.getX(event, pointerIndex);
	}
	
	public static float getY(MotionEvent event, int pointerIndex)
	{
		return impl.getY(event, pointerIndex);
	}
}
