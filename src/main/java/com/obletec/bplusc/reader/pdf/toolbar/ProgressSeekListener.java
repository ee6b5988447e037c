/*
 * Maps user drags of PDFReaderProgressView's seek bar to a page number and shows a page hint while
 * dragging. It records an event when a drag starts and reports the chosen page to the view's
 * listener on release.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PDFReaderProgressView progressView;

	ProgressSeekListener(PDFReaderProgressView progressView) {
		this.progressView = progressView;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			this.progressView.lastProgress = progress;

			// A pageIndex of 1 or less always maps to page 1.
			if (this.progressView.pageIndex > 1){
				if (progress == 100) {
					this.progressView.currentPage = (this.progressView.pageIndex - 1) + 1;
				} else {
					// With pageIndex 50 and progress 37, integer division gives 37*50/100 = 18, so
					// page 19. Progress 100 is handled above and yields 50 rather than 51.
					this.progressView.currentPage = (progress * this.progressView.pageIndex / 100) + 1;
				}
			} else {
				this.progressView.currentPage = 1;
			}
			this.progressView.showPageHint();
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		PDFReaderProgressView.recordEvent(this.progressView, "book_pro_flipProBar", "");
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		this.progressView.lastProgress = seekBar.getProgress();
		// Clamps a negative position to 0 before the hint is refreshed.
		this.progressView.lastProgress = (this.progressView.lastProgress > 0 ? this.progressView.lastProgress : 0);
		this.progressView.showPageHint();

		if (this.progressView.listener != null)
			this.progressView.listener.onSeekTo(this.progressView.currentPage, 0);
	}
}
