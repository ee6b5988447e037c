/*
 * Closes the owner's timer popup after a delayed outside touch, restoring the timer button's
 * normal background first.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import com.taltato.prein.R;

final class DismissPopupTask implements Runnable {
    final OutsideTouchListener owner;

    DismissPopupTask(OutsideTouchListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        // The popup may already be gone when this runs, so it is checked again.
        if(this.owner.owner.timerPopup != null && this.owner.owner.timerPopup.isShowing()) {
            this.owner.owner.timerButton.setBackgroundDrawable(this.owner.owner.getResources().getDrawable(R.drawable.radio_timer_background));
            this.owner.owner.timerPopup.dismiss();
        }
    }
}
