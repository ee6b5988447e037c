/*
 * Turns drags on the reading progress bar into a percent popup on ReaderProgressView and, on
 * release, into a callback with the final value. It writes the view's currentProgress field
 * directly, so this listener and the view share that state.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

/**
 * 阅读进度条拖动
 */
final class ReaderProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderProgressView progressView;

	ReaderProgressSeekListener(ReaderProgressView view) {
		this.progressView = view;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code is ignored here, so moving the bar programmatically shows no
		// popup.
		if (fromUser) {
			try {
				this.progressView.currentProgress = progress;
				this.progressView.showProgressPopup(String.valueOf(this.progressView.currentProgress) + "%");
			} catch (Exception e) {
				;
			}
		}

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Logs the drag start, then clears the view's selected state before any progress changes
		// arrive.
		ReaderProgressView.logEvent(this.progressView, "book_pro_flipProBar", "");
		this.progressView.setSelected(false);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		try {
			this.progressView.currentProgress = seekBar.getProgress();
			// Negative values are clamped to 0 before the popup and the callback, so -3 is
			// reported as "0%", while 42 passes through as "42%".
			this.progressView.currentProgress = this.progressView.currentProgress <= 0 ? 0 : this.progressView
					.currentProgress;
			this.progressView.showProgressPopup(String.valueOf(this.progressView.currentProgress) + "%");
			if (this.progressView.callback != null) {
				this.progressView.callback.onItemSelected(this.progressView.currentProgress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
