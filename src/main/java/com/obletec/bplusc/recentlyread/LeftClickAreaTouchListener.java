/*
 * Shows the left highlight image while a finger is down on the block's left layout, and hides it
 * again on release or cancel.
 */
package com.obletec.bplusc.recentlyread;

import android.view.MotionEvent;
import android.view.View;

final class LeftClickAreaTouchListener implements View.OnTouchListener {
    final RecentlyReadBlock owner ;

    LeftClickAreaTouchListener(RecentlyReadBlock instance) {
        owner = instance;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.clickAreaLeft.setVisibility(View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.clickAreaLeft.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            owner.clickAreaLeft.setVisibility(View.INVISIBLE);
        }
        // Returning false leaves the event unconsumed, so the layout's click and long-click
        // listeners still fire.
        return false;
    }

}
