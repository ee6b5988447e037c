/*
 * A ViewPager that takes over a gesture once a move is more horizontal than vertical and farther
 * than touchSlop horizontally from the down point. All other cases are left to ViewPager's own
 * interception.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class RadioViewPager extends ViewPager{
	
    private float lastDownX;
    private float lastDownY;
    /**
     * Only the single-argument constructor replaces 15 with the system's scaled touch slop; the
     * attribute-set constructor keeps 15 pixels.
     */
    private int touchSlop = 15;
        
    public RadioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	boolean result = false;
         
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            lastDownX = event.getX();
            lastDownY = event.getY();
        }
         if(event.getAction() == MotionEvent.ACTION_MOVE){
            float currentX = event.getX();
            float currentY = event.getY();
            // With touchSlop 15, a move of dx 20 and dy 5 is intercepted here. A move of dx 20 and
            // dy 25, or dx 10 and dy 2, goes to ViewPager.
            if(Math.abs(currentX - lastDownX) > Math.abs(currentY - lastDownY)) {
            	if (Math.abs(currentX - lastDownX) > touchSlop) {
            		result = true;
            	} 
            }
         }
         if(event.getAction() == MotionEvent.ACTION_UP){
             
        }
         if (result) {
        	return true;
         } else {
        	return super.onInterceptTouchEvent(event);
         }
    }
}
