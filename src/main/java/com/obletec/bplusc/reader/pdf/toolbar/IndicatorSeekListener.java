package com.obletec.bplusc.reader.pdf.toolbar;

import android.widget.SeekBar;

final class IndicatorSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PdfScrollableIndicatorBar indicatorBar;
	int progress;

	IndicatorSeekListener(PdfScrollableIndicatorBar indicatorBar) {
		this.indicatorBar = indicatorBar;
		this.progress = 0;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Same mapping as the progress bar: pageCount 10, progress 45 gives 45*10/100+1 = 5;
			// progress 100 is pinned to pageCount.
			if (this.indicatorBar.pageCount > 1){
				if (progress == 100){
					this.progress = (this.indicatorBar.pageCount - 1) + 1;
				} else {
					this.progress = (progress * this.indicatorBar.pageCount / 100) + 1;
				}
			} else {
				this.progress = 1;
			}
			// The indicator receives the raw bar position, not the page number.
			this.indicatorBar.updateIndicator(progress);
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Take the bar's current position so a release without moving reports it.
		onProgressChanged(seekBar, seekBar.getProgress(), true);
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Holds the page for the bar's position, even if the user never moved the bar.
		if (this.indicatorBar.listener != null)
			this.indicatorBar.listener.onSeekFinished(this.progress, 0);
	}
}
