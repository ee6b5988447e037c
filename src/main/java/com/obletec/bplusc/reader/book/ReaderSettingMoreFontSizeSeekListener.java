/*
 * Handles the eye-protection brightness slider of ReaderSettingMoreActivity. Each change is stored
 * in the activity's fields and percent label, and releasing the slider writes the eye-protection
 * flag, brightness and alpha to AppPreferences. The blue-filter slider listener works the same
 * way, and each listener feeds the other's latest value into its color computation.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;

/**
 * 护眼模式 -- 处理滑动条的拖动事件
 * 
 */
final class ReaderSettingMoreFontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderSettingMoreActivity activity;

	ReaderSettingMoreFontSizeSeekListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Persists whatever the progress callbacks left in the activity fields during the drag.
		AppPreferences.setEyeProtectionTheme(this.activity.originalEyeProtect);
		AppPreferences.setEyeBrightness(this.activity.originalBrightness);
		AppPreferences.setEyeColorAlpha(this.activity.originalPaperTheme);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		this.activity.originalBrightness = progress;
		this.activity.brightnessPercent.setText(String.valueOf(progress) + "%");
		// Only a programmatic change while eye protection is off writes the alpha to preferences
		// immediately. A user drag, or any change with protection on, combines this brightness
		// with the current blue-filter value, marks protection as on and checks the box.
		if (!fromUser && !AppPreferences.isEyeProtectionTheme()) {
			this.activity.originalPaperTheme = EyeProtectionManager.getInstance().percentToAlpha(progress);
			AppPreferences.setEyeColorAlpha(this.activity.originalPaperTheme);
		} else {
			this.activity.originalPaperTheme = EyeProtectionManager.getInstance().applyColorPairReversed(progress,
					this.activity.originalBlueFilter);
			ReaderSettingMoreActivity.markEyeProtectOriginallyOn(this.activity);
			this.activity.eyeProtectCheckBox.setChecked(true);
		}

	}
}
