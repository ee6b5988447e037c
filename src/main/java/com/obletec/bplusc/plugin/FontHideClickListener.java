/*
 * Click handler that hides the shared font auto-download banner and clears the stored preference
 * that makes that banner show.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;

final class FontHideClickListener implements View.OnClickListener
{
	final FontManagement fontManagement;

	FontHideClickListener( FontManagement fontManagement )
	{
		this.fontManagement = fontManagement;
	}

	public final void onClick( View view )
	{
		FontManagement.autoDownloadLayout.setVisibility(View.GONE);
		AppPreferences.clearDisplayDownloadFontHint();
	}
}
