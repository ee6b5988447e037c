/*
 * Forwards a user's drag on a brightness SeekBar to the owning light setting view's listener, and
 * asks that view to sync its light state when a drag begins.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	int progress = 0;
	
	BrightnessSeekListener(ReaderLightSettingView lightSettingView) {
		this.lightSettingView = lightSettingView;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser) {
			// The bar value is shifted by 30 before it is stored and sent, so 0 goes out as 30 and
			// 50 as 80; changes not made by the user are ignored.
			this.progress = progress + 30;
			if (null != lightSettingView.settingListener) {
				lightSettingView.settingListener.onSeekTo(0, this.progress);
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		this.lightSettingView.syncLightState();
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/*
	 * Local members.
	 */
	final ReaderLightSettingView lightSettingView;
}
