/*
 * Handles clicks on toolbar menu items, reading the item id from the first element of the view's
 * Object[] tag.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;

/**
 * 菜单事件监听器
 */
final class ToolbarMenuClickListener implements View.OnClickListener {
	final MnPaperRichReader reader;

	ToolbarMenuClickListener(MnPaperRichReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		Integer itemId = 0;
		// A missing, non-array or non-numeric tag leaves the click with no effect.
		try {
			Object[] tags = (Object[]) v.getTag();
			String text = tags[0].toString();
			itemId = Integer.parseInt(text);
		} catch (Exception e) {
			return;
		}
		switch (itemId) {
		case 0:
			reader.bookshelfHelper.dismiss();
			reader.reloadPage();
			break;
		// Dismisses the menu, then flips the saved night-theme flag and calls the matching
		// eye-protection mode.
		case 46:
			reader.bookshelfHelper.dismiss();
			if (!AppPreferences.isNightTheme()) {
				EyeProtectionManager.getInstance().applyNonNightMode();
				AppPreferences.setNightTheme(true);
			} else {
				EyeProtectionManager.getInstance().applyMode();
				AppPreferences.setNightTheme(false);
			}
			break;
		default:
			break;
		}
	}

}
