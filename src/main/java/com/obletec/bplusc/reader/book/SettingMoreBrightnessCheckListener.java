/*
 * Maps the checked screen-timeout radio button to milliseconds, saves the value through the
 * activity and then reports the reader parameters.
 */
package com.obletec.bplusc.reader.book;

import android.widget.RadioGroup;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

/**
 * 屏幕亮屏时长选项的选中事件
 */
final class SettingMoreBrightnessCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ReaderSettingMoreActivity activity;

	SettingMoreBrightnessCheckListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unrecognized id keeps the stored timeout, so the save just rewrites the current
		// value.
		int timeoutMs = AppPreferences.getScreenOffTimeoutMs();
        switch (checkedId) {
            case R.id.reader_setting_bright1_btn:
              // This is Integer.MAX_VALUE milliseconds, about 24.8 days, the largest timeout an
              // int can hold.
              timeoutMs = 2147483647;
              break;
            case R.id.reader_setting_bright2_btn:
              // The remaining buttons map to 1, 3, 5 and 10 minutes.
              timeoutMs = 60000;
              break;
            case R.id.reader_setting_bright3_btn:
              timeoutMs = 180000;
              break;
            case R.id.reader_setting_bright4_btn:
              timeoutMs = 300000;
              break;
            case R.id.reader_setting_bright5_btn:
              timeoutMs = 600000;
              break;
        }

		ReaderSettingMoreActivity.saveScreenOffTimeout(this.activity, timeoutMs);
		BookReader.reportReaderParameters(this.activity.context);
	}
}
