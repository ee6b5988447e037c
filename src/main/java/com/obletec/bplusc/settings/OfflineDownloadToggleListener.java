package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Flips the offline-download setting and persists it. Its state is kept in page.soundEnabled.
 */
final class OfflineDownloadToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        OfflineDownloadToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            if(page.soundEnabled) {
            	
	        		// The event key names the new state, so "off" is recorded when the setting was
	        		// enabled.
	        		page.savedDownloadPath = "set_offDownload_off";
	                page.downloadPath = "";
					page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
	
	                page.soundEnabled = false;
	                page.offlineDownloadStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                
            } else {
            	page.savedDownloadPath = "set_offDownload_on";
                page.downloadPath = "";
				page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
                
                page.soundEnabled = true;
                page.offlineDownloadStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Saved and committed after either branch, so the preference always matches the
            // indicator.
            AppPreferences.setOfflineDownloadSetting(page.soundEnabled);
            AppPreferences.commit();
        }
    }
