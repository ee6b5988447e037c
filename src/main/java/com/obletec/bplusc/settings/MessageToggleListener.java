package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Flips the receive-message setting held in page.memoryResident and records an on/off tracking
 * event.
 */
final class MessageToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        MessageToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            if(page.memoryResident) {
            	
            	page.savedDownloadPath = "set_receiveMess_off";
                page.downloadPath = "";
				page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
                
                page.memoryResident = false;
                page.memoryResidentStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
            } else {
            	page.savedDownloadPath = "set_receiveMess_on";
                page.downloadPath = "";
				page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
            	
            	page.memoryResident = true;
                page.memoryResidentStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Saves the new value through AppPreferences.setMemoryAlways.
            AppPreferences.setMemoryAlways(page.memoryResident);
        }

    }
