/*
 * Turns a tap on one of the timer popup's buttons into a duration and hands the button's item and
 * that duration to the running radio service's playTrack. The button's tag says which timer it is.
 * The six durations are read from the timer view this listener was built with.
 */
package com.obletec.bplusc.reader.fm;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * A sleep-timer button of the radio's timer popup: the radio stops after the chosen time, and the
 * same button again cancels it.
 */
final class ButtonClickListener implements View.OnClickListener {
    final ListeningTimerView view;

    ButtonClickListener(ListeningTimerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a ReaderMenuItem. Any item not matched below, including a null tag,
        // falls through to the 120-minute duration.
        ReaderMenuItem item = (ReaderMenuItem) v.getTag();
        long duration;
        if (item == ReaderMenuItem.TIMER10) {
            duration = view.timer10Duration;
        } else if (item == ReaderMenuItem.TIMER20) {
            duration = view.timer20Duration;
        } else if (item == ReaderMenuItem.TIMER30) {
            duration = view.timer30Duration;
        } else if (item == ReaderMenuItem.TIMER60) {
            duration = view.timer60Duration;
        } else if (item == ReaderMenuItem.TIMER90) {
            duration = view.timer90Duration;
        } else {
            duration = view.timer120Duration;
        }
        // When no service instance exists, the tap does nothing.
        if (RadioFMService.getInstance() != null) {
            RadioFMService.getInstance().playTrack(item, duration);
        }
    }
}
