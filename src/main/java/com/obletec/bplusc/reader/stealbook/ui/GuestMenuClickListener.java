/*
 * Handles clicks on the guest list menu by reading a numeric code from the clicked view's tag:
 * code 0 dismisses the menu and reloads the list, code 46 toggles the night theme, and any other
 * code does nothing.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.util.CMTrack;

/**
 * 来访列表页面菜单的点击监听
 *
 */
final class GuestMenuClickListener implements View.OnClickListener {
 	final GuestListActivity activity;
 	
 	GuestMenuClickListener(GuestListActivity activity) {
 		this.activity = activity;
 	}
 	@Override
 	public final void onClick(View v) {
 		int tVal = 0;
		try
		{
			// The tag must be an Object[] whose first element reads as an integer; a missing tag,
			// another type or a non-numeric value ends the click with no effect.
			tVal = Integer.parseInt(((Object[]) v.getTag())[0].toString());
		}
		catch (Exception e)
		{
			return;
		}

		switch (tVal)
		{
			case 0:
			{
                activity.bookshelfHelper.dismiss();
				activity.reload();
				break;
			}
			case 46:
			{
				boolean isNightMode = AppPreferences.isNightTheme();
				// With tracking on, the event name gives the mode being switched to, worked out
				// from the theme before it changes.
				if (CMTrack.enabled) 
				{
					if (!isNightMode) 
					{
						activity.startTrackOnEvent("my_menu_night", "");
					}
					else 
					{
						activity.startTrackOnEvent("my_menu_day", "");
					}
				}
                
				activity.bookshelfHelper.dismiss();
				// The stored theme flag is flipped after the menu is dismissed and the matching
				// EyeProtectionManager call has run.
				if (!isNightMode) 
				{
					EyeProtectionManager.getInstance().applyNonNightMode();
					AppPreferences.setNightTheme(true);
					
				}
				else 
				{
					EyeProtectionManager.getInstance().applyMode();
					AppPreferences.setNightTheme(false);
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}
}
