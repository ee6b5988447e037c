/*
 * Gives MoreView's toolbar buttons a pressed look. While a finger is down or moving, the touched
 * button gets the day or night pressed background. On any other action, every existing button's
 * background is cleared. It changes only visuals and always returns false, so the view's own click
 * handling still runs.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

final class MoreViewTouchListener implements View.OnTouchListener {
    final MoreView host;

    MoreViewTouchListener(MoreView moreView) {
        this.host = moreView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_MOVE keeps the highlight while dragging; other actions, such as up or cancel,
        // fall through to the reset branch.
        if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The night theme flag is read on every event, so a theme change applies from the next
            // touch.
            int resId = (!AppPreferences.isNightTheme() ? R.drawable.tools_bar_icon_bg_pressed :
                    R.drawable.tools_bar_icon_bg_pressed_night);
            // Only the first button equal to the touched view is highlighted. A null button field
            // never matches, because equals(null) is false.
            if(view.equals(this.host.detailButton)) {
                this.host.detailButton.setBackgroundDrawable(this.host.context.getResources().getDrawable(resId));
            } else if(view.equals(this.host.presentBookButton)) {
                this.host.presentBookButton.setBackgroundDrawable(this.host.context.getResources().getDrawable(resId));
            }else if(view.equals(this.host.submitMonthlyTicketButton)) {
                this.host.submitMonthlyTicketButton.setBackgroundDrawable(this.host.context.getResources().getDrawable(resId));
            } else if(view.equals(this.host.downloadButton)) {
                this.host.downloadButton.setBackgroundDrawable(this.host.context.getResources().getDrawable(resId));
            } else if(view.equals(this.host.scoreButton)) {
                this.host.scoreButton.setBackgroundDrawable(this.host.context.getResources().getDrawable(resId));
            } else if(view.equals(this.host.commentButton)) {
                this.host.commentButton.setBackgroundDrawable(this.host.context.getResources().getDrawable(resId));
            } else if(view.equals(this.host.rewardButton)) {
                host.rewardButton.setBackgroundDrawable(this.host.context.getResources().getDrawable(resId));
            }
        } else {
            // Every button is reset, not just the touched one, because the pressed branch does not
            // record which one it highlighted. Each is null-checked since a field may be null.
            if(host.detailButton != null) {
                host.detailButton.setBackgroundDrawable(null);
            }

            if(host.presentBookButton != null) {
                host.presentBookButton.setBackgroundDrawable(null);
            }
            if(host.submitMonthlyTicketButton != null) {
                host.submitMonthlyTicketButton.setBackgroundDrawable(null);
            }
            if(host.downloadButton != null) {
                host.downloadButton.setBackgroundDrawable(null);
            }

            if(host.scoreButton != null) {
                host.scoreButton.setBackgroundDrawable(null);
            }

            if(host.commentButton != null) {
                host.commentButton.setBackgroundDrawable(null);
            }

            if(host.rewardButton != null) {
                host.rewardButton.setBackgroundDrawable(null);
            }
        }

        // Returning false leaves the event unconsumed for click and other listeners.
        return false;
    }
}
