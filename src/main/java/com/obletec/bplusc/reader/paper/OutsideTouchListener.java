/*
 * Consumes touches reported as ACTION_OUTSIDE of the popup by returning true, and returns false
 * for every other action so those events are handled as usual.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

/**
 * PopupWindow外部触摸监听
 */
final class OutsideTouchListener implements View.OnTouchListener {
    final PaperToolsBar toolsBar;

    OutsideTouchListener(PaperToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

            return true;
        }
        return false;
    }
}
