/*
 * Sends line spacing (space type 0) to the panel's formatListener only when a touch on the slider
 * ends, so intermediate drag positions are never reported.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class LineSpaceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final UserDefinedFormatView panel;

    LineSpaceSeekListener(UserDefinedFormatView formatView) {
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

        // A position such as 36 is snapped to 40 and pushed back to the bar; getSpaceValue then
        // gives 4 × 0.094 + 1.0 = 1.376.
        if (progress % 10 != 0) {
            progress = UserDefinedFormatView.roundProgress(progress);
            panel.lineSpaceSeekBar.setProgress(progress);
        }
        float spaceValue = UserDefinedFormatView.getSpaceValue(panel.context,
                0, progress);

        if (panel.formatListener != null) {
            panel.formatListener.onLineSpaceChanged(progress, spaceValue);
        }
    }
}
