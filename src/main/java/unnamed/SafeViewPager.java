package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager that swallows exceptions thrown while intercepting touch events.
 */
public final class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    /**
     * Any exception from the superclass is reported as "not intercepting", so the touch stream
     * goes on to the child views.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
        	// Ignore this exception.
        }
        
        return false;
    }
    
}
