/*
 * Handles the blue-filter slider of the eye-protection settings. Each change goes into the
 * activity's fields and percent label, and releasing the slider persists the eye-protection flag,
 * blue filter and paper color to AppPreferences. The paper color is recomputed from this value
 * together with the activity's current brightness.
 */
package com.obletec.bplusc.reader.book;

import android.widget.SeekBar;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;

/**
 * 处理护眼滑动条的拖动事件
 */
final class ReaderSettingMoreSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderSettingMoreActivity activity;

	ReaderSettingMoreSpacingSeekListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		AppPreferences.setEyeProtectionTheme(this.activity.originalEyeProtect);
		AppPreferences.setEyeBlueFilter(this.activity.originalBlueFilter);
		AppPreferences.setEyeColorColor(this.activity.originalPaperColor);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
		// Storing the value before the branch lets the brightness listener's next color
		// computation use it.
		this.activity.originalBlueFilter = progress;
		this.activity.blueFilterPercent.setText(String.valueOf(progress) + "%");
		// Same split as the brightness slider: only a programmatic change with protection off
		// saves the derived color at once. Otherwise the color pair is recomputed and protection
		// is switched on.
		if (!isFromUser && !AppPreferences.isEyeProtectionTheme()) {
			this.activity.originalPaperColor = EyeProtectionManager.getInstance().percentToColor(progress);
			AppPreferences.setEyeColorColor(this.activity.originalPaperColor);
		} else {
			this.activity.originalPaperColor = EyeProtectionManager.getInstance().applyColorPair(progress,
					this.activity.originalBrightness);
			this.activity.eyeProtectCheckBox.setChecked(true);
			ReaderSettingMoreActivity.markEyeProtectOriginallyOn(this.activity);
		}

	}
}
