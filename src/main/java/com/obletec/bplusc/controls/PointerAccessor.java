package com.obletec.bplusc.controls;

import android.view.MotionEvent;

/**
 * Simple accessor methods for querying {@link MotionEvent} for pointer
 * interactions.
 */
/* package */interface PointerAccessor {
   /**
    * @see MotionEvent#findPointerIndex(int)
    */
   public int findPointerIndex(MotionEvent event, int pointerId);

   /**
    * @see MotionEvent#getPointerId(int)
    */
   public int getPointerId(MotionEvent event, int pointerIndex);

   /**
    * @see MotionEvent#getX(int)
    */
   public float getX(MotionEvent event, int pointerIndex);

   /**
    * @see MotionEvent#getY(int)
    */
   public float getY(MotionEvent event, int pointerIndex);

}
