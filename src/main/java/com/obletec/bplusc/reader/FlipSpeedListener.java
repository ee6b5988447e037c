/*
 * Turns drags on a flip-speed SeekBar into a single speed report. The value is tracked while the
 * thumb moves, a tracking event is logged when the touch starts, and the result goes to the
 * panel's bookTtsListener only when the touch ends.
 */
package com.obletec.bplusc.reader;

import android.widget.SeekBar;

final class FlipSpeedListener implements SeekBar.OnSeekBarChangeListener {
    final TtsControlPanel owner;
    int lastProgress;

    FlipSpeedListener(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
        lastProgress = 0;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
     * .widget.SeekBar, int, boolean)
     */
    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (fromUser) {
            // Stores progress one-based, so seek position 0 reports 1; changes made from code are
            // ignored.
            lastProgress = progress + 1;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(
     * android.widget.SeekBar)
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
        owner.trackEvent("book_readA_flipSpeed", "");
        // Seeds the value from the current position so a touch released without moving still
        // reports it.
        lastProgress = seekbar.getProgress() + 1;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
     * .widget.SeekBar)
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        if (null != owner.bookTtsListener) {
            owner.bookTtsListener.onProgressChanged(lastProgress);
        }
    }

}
