/*
 * Makes the clicked font item the only selected one: clears all five font items of the activity,
 * selects the clicked view and applies the ReaderMenuItem from its tag. The view must be a
 * FontItemView carrying a menu item tag; otherwise the exception is printed after the items were
 * already cleared.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * 点击字体选项的处理事件
 */
final class SettingMoreToolClickListener implements View.OnClickListener {
	final ReaderSettingMoreActivity activity;

	SettingMoreToolClickListener(ReaderSettingMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			this.activity.systemFontItem.setItemSelected(false);
			this.activity.songDynastyFontItem.setItemSelected(false);
			this.activity.printedFontItem.setItemSelected(false);
			this.activity.groupFontItem.setItemSelected(false);
			this.activity.blackFontItem.setItemSelected(false);
			((FontItemView) view).setItemSelected(true);
			ReaderMenuItem menuItem = (ReaderMenuItem) view.getTag();
			ReaderSettingMoreActivity.applyFont(this.activity, menuItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
