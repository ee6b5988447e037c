/*
 * Turns brightness seek-bar drags into a value for BrightSettingView's listener. Touching the bar
 * turns auto brightness off, and releasing it reports the bar position plus 30.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

import android.widget.SeekBar;

final class BrightSettingSeekListener implements SeekBar.OnSeekBarChangeListener {
	int progress;

	final BrightSettingView brightView;

	BrightSettingSeekListener(BrightSettingView brightView) {
		this.brightView = brightView;
		this.progress = 0;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			this.progress = (progress + 30);
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		BrightSettingView.disableAutoBright(this.brightView);
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Re-reads the bar on release, so the value is right even if no user change was recorded;
		// bar position 50 reports 80.
		this.progress = (seekBar.getProgress() + 30);

		if (this.brightView.listener != null)
			this.brightView.listener.onSeekTo(0, this.progress);
	}
}
