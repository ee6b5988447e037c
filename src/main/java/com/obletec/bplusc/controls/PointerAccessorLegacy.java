/*
 * Answers each pointer query by calling the MotionEvent method of the same name with the given
 * index or id, adding no checks or translation of its own.
 */
package com.obletec.bplusc.controls;

import android.view.MotionEvent;

/**
 * Implementation of {@link PointerAccessor} that simply wraps the standard
 * {@link MotionEvent} functions.
 */
/* package */final class PointerAccessorLegacy implements PointerAccessor {

    /**
     * {@inheritDoc}
     */
    @Override
   	public final int findPointerIndex(MotionEvent event, int pointerId) {
        // A result of -1 means the id is not present in this event; callers pass a valid index on
        // to the getters below.
        return event.findPointerIndex(pointerId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
   	public final int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
   	public final float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
   	public final float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }

}
