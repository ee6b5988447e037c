/*
 * Broadcast receiver that applies unzip results for the four font plugins 0301 to 0304 to their
 * rows on the font screen. It reads the plugin id and a "true" or "false" success string from the
 * intent and looks up that plugin's data through PluginManager. On success it marks the plugin
 * installed, switches the row to CAN_USE and logs a statistics event; on failure it zeroes the
 * progress and offers the download again. It writes to FontManagement's static pluginLayouts map
 * and autoDownloadLayout view, so both must exist before a broadcast arrives.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StatisticsHelper;

final class FontInstallReceiver extends BroadcastReceiver
{
	final FontManagement fontManagement;

	FontInstallReceiver( FontManagement fontManagement )
	{
		this.fontManagement = fontManagement;
	}

	@Override
	public final void onReceive( Context context, Intent intent )
	{
		String action = intent.getAction();

		String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
		String pluginIsSucc = intent.getStringExtra("PLUGIN_IS_SUCCESS");
		// Missing or empty extras, or no row map yet, end the call before any lookup, so the row
		// casts below never see a null map.
		if (pluginId == null || pluginId.equals("") 
				|| pluginIsSucc == null || pluginIsSucc.equals("")
				|| FontManagement.pluginLayouts == null)
		{
			return;
		}

		// The lookup runs before the action is checked, so it happens for every broadcast that
		// passes the extras check.
		PluginInfoData curPluginInfoData = PluginManager.createPluginInfo(fontManagement, pluginId);

		// Only the unzip-completed action is handled; any other action changes nothing beyond the
		// lookup above.
		if (action.equals("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein"))
		{
			// Ids other than 0301 to 0304 update no row, but the banner checks after this chain
			// still run for them.
			if (pluginIsSucc.equals("true"))
			{
				if (pluginId.equals("0301"))
				{
					curPluginInfoData.installed = true;
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0301"), PluginStatus.CAN_USE);
					StatisticsHelper.onEvent(context, "person_settings_plugs_fonts_installSong");
				}
				else if (pluginId.equals("0302"))
				{
					curPluginInfoData.installed = true;
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0302"), PluginStatus.CAN_USE);
					StatisticsHelper.onEvent(context, "person_settings_plugs_fonts_installRegular");
				}
				else if (pluginId.equals("0303"))
				{
					curPluginInfoData.installed = true;
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0303"), PluginStatus.CAN_USE);
					StatisticsHelper.onEvent(context, "person_settings_plugs_fonts_installOptimal");
				}
				else if (pluginId.equals("0304"))
				{
					curPluginInfoData.installed = true;
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0304"), PluginStatus.CAN_USE);
					StatisticsHelper.onEvent(context, "person_settings_plugs_fonts_installHei");
				}
				// installPending keeps the result of canAutoDownload; when it is true the banner
				// is hidden and its hint flag cleared.
				fontManagement.installPending = FontManagement.canAutoDownload();
				if (fontManagement.installPending)
				{
					FontManagement.autoDownloadLayout.setVisibility(View.GONE);
					AppPreferences.clearDisplayDownloadFontHint();
				}
				
				// The banner is also hidden once no font download is in progress, so either
				// condition alone removes it.
				if(FontManagement.isNoDownloadInProgress())
				{
					FontManagement.autoDownloadLayout.setVisibility(View.GONE);
					AppPreferences.clearDisplayDownloadFontHint();
				}
			}
			else if (pluginIsSucc.equals("false"))
			{
				if (pluginId.equals("0301"))
				{
					curPluginInfoData.installed = false;
					// Progress is reset to "0.0" together with installed = false, so the row
					// returns to its never-downloaded state.
					curPluginInfoData.downloadedSize = "0.0";
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0301"), PluginStatus.CAN_DOWNLOAD);
				}
				else if (pluginId.equals("0302"))
				{
					curPluginInfoData.installed = false;
					curPluginInfoData.downloadedSize = "0.0";
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0302"), PluginStatus.CAN_DOWNLOAD);
				}
				else if (pluginId.equals("0303"))
				{
					curPluginInfoData.installed = false;
					curPluginInfoData.downloadedSize = "0.0";
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0303"), PluginStatus.CAN_DOWNLOAD);
				}
				else if (pluginId.equals("0304"))
				{
					curPluginInfoData.installed = false;
					curPluginInfoData.downloadedSize = "0.0";
					FontManagement.updateItemStatus((RelativeLayout)FontManagement.pluginLayouts.get("0304"), PluginStatus.CAN_DOWNLOAD);
				}
			}
		}
	}
}
