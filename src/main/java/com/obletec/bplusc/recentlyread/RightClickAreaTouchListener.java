/*
 * Shows the right highlight image while a finger is down on the block's entry area, and hides it
 * again on release or cancel.
 */
package com.obletec.bplusc.recentlyread;

import android.view.MotionEvent;
import android.view.View;

final class RightClickAreaTouchListener implements View.OnTouchListener {
    final RecentlyReadBlock owner;

    RightClickAreaTouchListener(RecentlyReadBlock instance) {
        owner = instance;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.clickAreaRight.setVisibility(View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.clickAreaRight.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.clickAreaRight.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the event unconsumed, so the entry area's click listener still
        // opens the full list.
        return false;
    }

}
