/*
 * Each tap sends the tracking event for the state being entered, swaps offlineDownloadStatus
 * between the closed and open drawables, and then stores and commits the new value through
 * AppPreferences.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Flips the offline-download setting and persists it. Its state is kept in page.offlineDownload.
 */
final class OfflineDownloadToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        OfflineDownloadToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            // For example, with offlineDownload true, set_offDownload_off is sent, the flag
            // becomes false, and false is saved.
            if(page.offlineDownload) {
            	
	        		page.firstHint = "set_offDownload_off";
	                page.secondHint = "";
					page.startTrackOnEvent(page.firstHint, page.secondHint);
	
	                page.offlineDownload = false;
	                page.offlineDownloadStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                
            } else {
            	page.firstHint = "set_offDownload_on";
                page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
                
                page.offlineDownload = true;
                page.offlineDownloadStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Saving comes after both branches, so the stored value always equals the flag just
            // set.
            AppPreferences.setOfflineDownloadSetting(page.offlineDownload);
            AppPreferences.commit();
        }
    }
