/*
 * Reports the vertical-space slider (space type 2) when the user lifts off it; its values come
 * from the vertical-space dimension resources rather than fixed numbers.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class VerticalSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final UserDefinedFormatView panel;

    VerticalSpaceSeekListener(UserDefinedFormatView formatView) {
        this.panel = formatView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        // Progress is rounded to the nearest 10 and set back on the bar before the value is
        // computed, so the listener always sees a multiple of 10.
        if (progress % 10 != 0) {
            progress = UserDefinedFormatView.roundProgress(progress);
            panel.verticalSpaceSeekBar.setProgress(progress);
        }
        float spaceValue = UserDefinedFormatView.getSpaceValue(panel.context,
                2, progress);

        if (panel.formatListener != null) {
            panel.formatListener.onVerticalSpaceChanged(progress, spaceValue);
        }
    }
}
