/*
 * Gives the back button pressed feedback by swapping the background of backLayout: the pressed
 * drawable shows while a finger is down or moving on the button or its layout, and it is cleared
 * on any other action.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;

final class ToolbarTouchListener implements View.OnTouchListener {
    ToolbarTouchListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (view.equals(reader.backButton) || view.equals(reader.backLayout)) {
                reader.backLayout.setBackgroundDrawable(reader.appContext.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }
        } else if (reader.backLayout != null) {
            reader.backLayout.setBackgroundDrawable(null);
        }

        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }

    final MnPaperReader reader;
}
