/*
 * Pointer accessor for single-touch events. Pointer id and index lookups always return -1, so
 * callers must treat -1 as no pointer. Coordinates come from the event's primary pointer and
 * ignore the index argument.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;

/**
 * For single touch pointer 
 */
final class SingleTouchMotionEvents implements PointerAccessor
{

    @Override
    public final int findPointerIndex(MotionEvent gesturedetector, int pointerId)
    {
        return -1;
    }

    @Override
    public final int getPointerId(MotionEvent gesturedetector, int id)
    {
        return -1;
    }

    @Override
    public final float getX(MotionEvent gesturedetector, int pointerId)
    {
        return gesturedetector.getX();
    }

    @Override
    public final float getY(MotionEvent gesturedetector, int pointerId)
    {
        return gesturedetector.getY();
    }

}
