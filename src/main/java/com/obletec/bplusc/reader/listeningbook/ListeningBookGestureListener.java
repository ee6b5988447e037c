/*
 * Scroll gesture handler for the listening screen that only reacts to scrolls starting between 25%
 * and 85% of the screen height. Mostly vertical scrolls seek playback by a fraction taken from the
 * vertical travel; all other scrolls go to the activity's horizontal-swipe handler.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

/**
 * 手势滑动
 * 
 * 
 */
final class ListeningBookGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ListeningBookActivity activity;

    private ListeningBookGestureListener(ListeningBookActivity activityIn) {
        activity = activityIn;
    }

    ListeningBookGestureListener(ListeningBookActivity activityIn, byte marker) {
        this(activityIn);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // With no starting event, the scroll is ignored and not passed to the superclass.
        if (null == e1) {
            return false;
        }

        e1.getX();
        float y = e1.getY();

        e2.getRawX();
        int rawY = (int) e2.getRawY();

        activity.getScreenWidth();
        int screenHeight = activity.getScreenHeight();

        // 只响应屏幕中部区域内的滑动
        if (y >= screenHeight * 2.5 / 10 && y < screenHeight * 8.5 / 10) {
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                // 调节进度
                Logger.error("rjl", "y ================= " + rawY);

                // Start y minus the current raw y, divided by the screen height, so an upward move
                // gives a positive value; for example, start 1000, now 800 and height 2000 give
                // 0.1.
                float addVlue = (y - rawY) / screenHeight;

                activity.seekToScrollPosition(addVlue);
            } else {
                ListeningBookActivity.onHorizontalSwipe(activity);
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
