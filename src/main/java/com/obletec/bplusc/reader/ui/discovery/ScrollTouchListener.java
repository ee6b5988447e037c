/*
 * Handles pull-up-to-load-more on the activity's scroll view, using flags stored on the activity.
 * On the first move of a gesture it records the Y position. Once the content bottom is reached and
 * more items remain, it shows the loading indicator. On release, if the gesture reached the bottom
 * and ended above its starting point, it loads the next 10 items, at most once per second.
 * Otherwise it ends the pull. Each release resets the gesture flags, and the listener always
 * returns false, so the scroll view still handles scrolling itself.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener
{
    final MoreWonderfulActivity activity;

    ScrollTouchListener(MoreWonderfulActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        boolean ret = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE: // 判断是否滚动到底部
                // Once the bottom is reached, pendingLoad stays true and further moves are ignored
                // until ACTION_UP resets it.
                if (!activity.pendingLoad)
                {
                    // dataLoaded marks that the first move of this gesture has been seen, so
                    // renderedCount keeps that first move's Y value.
                    if (!activity.dataLoaded)
                        activity.renderedCount = (int)event.getY();
                    
                    activity.dataLoaded = true;
                    
                    // Bottom test. For example, with a child height of 2000, a view height of 800
                    // and scrollY 1200, 2000 <= 2000 means the bottom is reached.
                    if (activity.scrollView.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY())
                    {
                        activity.pendingLoad = true;
                    }
                    else
                    {
                        activity.pendingLoad = false;
                    }
                    
                    // Requiring the loading layout to be GONE keeps the indicator from being shown
                    // again while it is already visible.
                    if (activity.pendingLoad && activity.hotContentLayout.getVisibility() == View.VISIBLE
                            && activity.loadingMoreLayout.getVisibility() == View.GONE)
                    {
                        if (activity.items != null && activity.loadedCount < activity.items.size())
                        {
                            activity.showLoadingMore();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 手指离开屏幕，松手
                // A positive difference means the finger ended above its first move point, that
                // is, an upward drag. For example, 900 - 700 = 200.
                if (activity.pendingLoad && activity.hotContentLayout.getVisibility() == View.VISIBLE
                        && activity.renderedCount - event.getY() > 0)
                {
                    if (activity.items != null && activity.loadedCount < activity.items.size())
                    {
                        long curr = System.currentTimeMillis();
                        // A release within 1000 ms of the last page load ends the pull without
                        // loading anything.
                        if (curr - activity.lastRefreshTime < 1000L)
                        {
                            activity.endPullLoad();
                            break;
                        }
                        activity.lastRefreshTime = curr;
                        // Requests the next 10 items. For example, with 20 loaded this is
                        // loadPage(20, 30).
                        activity.loadPage(activity.loadedCount, activity.loadedCount + 10);
                    }
                    else
                    {
                        activity.endPullLoad();
                    }
                }
                else
                {
                    activity.endPullLoad();
                }
                // Cleared on every release, so the next gesture records a fresh start point.
                activity.dataLoaded = false;
                activity.pendingLoad = false;
                break;

            default:
                break;
        }
        
        return ret;
    }
}
