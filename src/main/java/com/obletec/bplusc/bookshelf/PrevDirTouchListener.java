/*
 * Lets the file list's path bar act as a back control: pressing it marks the bar pressed, and
 * lifting the finger clears that mark and lists the parent folder through LocalFileActivity.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * The path bar shows pressed while touched; releasing it lists the parent folder.
 */
final class PrevDirTouchListener implements View.OnTouchListener {
    final LocalFileActivity activity;

    PrevDirTouchListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.pathLayout.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.pathLayout.setPressed(false);
            LocalFileActivity.goToParentDirectory(this.activity);
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still runs
        // after this listener.
        return false;
    }
}
