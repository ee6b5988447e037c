/*
 * Turns seek-bar drags into page choices for a scrollable indicator bar, writing the results into
 * the bar's shared fields. While the user drags, each change maps the progress to a page, moves
 * the tip and popup, and passes on the raw progress. Touch start reports an event chosen by the
 * indicator type, and touch stop commits the chosen page, refreshes the popup and, if built with
 * notifyOnStop, passes on a seek.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.SeekBar;

import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.util.Logger;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ScrollableIndicatorBar bar;
    private final boolean notifyOnStop;

    ProgressSeekListener(ScrollableIndicatorBar bar, boolean notifyOnStop) {
        this.bar = bar;
        this.notifyOnStop = notifyOnStop;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Maps progress to a 1-based page: with currentAction 20 and maxProgress 100, progress
            // 50 gives 20*50/100+1 = 11, and progress 100 gives 21, which the check below clamps
            // to 20.
            this.bar.currentPage = ((this.bar.currentAction * progress) / this.bar.maxProgress) + 1;
            if (this.bar.currentPage > this.bar.currentAction) {
                this.bar.currentPage = this.bar.currentAction;
            }
            this.bar.updateTipPosition(progress);
            this.bar.savedProgress = progress;
            this.bar.updatePopup();
            if (this.bar.scrollListener != null) {
                // Listeners get the raw progress value, not the page computed above.
                this.bar.scrollListener.onPageSelected(progress);
            }
            Logger.error("ComicReader", "page in change is " + this.bar.currentPage);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStartTrackingTouch() ");
        if (this.bar.indicatorType != null && this.bar.indicatorType.equalsIgnoreCase("3")) {
            ScrollableIndicatorBar.reportEvent(this.bar, "magz_pro_flipProBar", "");
        } else if (this.bar.indicatorType != null && this.bar.indicatorType.equalsIgnoreCase("2")) {
            ScrollableIndicatorBar.reportEvent(this.bar, "comi_pro_flipProBar", "");
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStopTrackingTouch() ");
        this.bar.updateProgress(this.bar.currentPage);
        this.bar.updatePopup();
        if (this.notifyOnStop && this.bar.scrollListener != null) {
            // The first argument is always 0; only the final progress is passed on.
            this.bar.scrollListener.onSeekTo(0, seekBar.getProgress());
        }
        // In simple mode, releasing the bar also turns night mode off and saves that choice.
        if (this.bar.simpleMode) {
            this.bar.applyNightMode(false);
            ScreenUtils.saveBrightnessMode(false);
        }
    }
}
