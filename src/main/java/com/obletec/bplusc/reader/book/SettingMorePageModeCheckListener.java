/*
 * Turns a page-flip mode radio selection into the ReaderMenuItem tagged on the matching button of
 * ReaderSettingMoreActivity, applies it through applyFlipMode and then reports the reader
 * parameters.
 */
package com.obletec.bplusc.reader.book;

import android.widget.RadioGroup;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * 点击设置翻页模式的处理函数
 */
final class SettingMorePageModeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ReaderSettingMoreActivity activity;

	SettingMorePageModeCheckListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// For an id outside the four page-mode buttons, menuItem stays null and is still passed to
		// applyFlipMode.
		ReaderMenuItem menuItem = null;
        switch (checkedId) {
            case R.id.reader_display_setting_pagemode_smooth:
              // Tags are read from the activity's button fields rather than from the group, so
              // each button needs its ReaderMenuItem tag before the group can fire.
              menuItem = (ReaderMenuItem)this.activity.pageModeSmoothButton.getTag();
              break;
            case R.id.reader_display_setting_pagemode_simulate:
              menuItem = (ReaderMenuItem)this.activity.pageModeSimulateButton.getTag();
              break;
            case R.id.reader_display_setting_pagemode_translate:
              menuItem = (ReaderMenuItem)this.activity.pageModeTranslateButton.getTag();
              break;
            case R.id.reader_display_setting_pagemode_none:
              menuItem = (ReaderMenuItem)this.activity.pageModeNoneButton.getTag();
              break;
        }

		ReaderSettingMoreActivity.applyFlipMode(this.activity, menuItem);
		BookReader.reportReaderParameters(this.activity.context);
	}
}
