package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the entry pressed while a finger is on it; the click itself goes on to the click listener.
 */
final class MemberEntryTouchListener implements View.OnTouchListener {
    final BookshelfHeaderMemberEntry entry;

    MemberEntryTouchListener(BookshelfHeaderMemberEntry entry) {
        this.entry = entry;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (entry.clickView != null) {
            // Pressed only on down. Move, up and cancel all clear it, so sliding the finger drops
            // the pressed look. Returning false lets the click go on.
            entry.clickView.setPressed(event.getAction() == MotionEvent.ACTION_DOWN);
        }
        return false;
    }
}
