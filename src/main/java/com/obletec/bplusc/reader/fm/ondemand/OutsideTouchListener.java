/*
 * Watches for touches that land outside the timer popup window and schedules DismissPopupTask to
 * close it 200 milliseconds later.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {
    final RadioOnDemandView owner;

    OutsideTouchListener(RadioOnDemandView ondemand) {
        this.owner = ondemand;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // Returning true consumes the outside touch; any other action is left to normal
            // handling.
            new Handler().postDelayed(new DismissPopupTask(this), 200);
            return true;
        }
        return false;
    }
}
