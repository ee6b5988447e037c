package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Flips listening continue-play, records a tracking event named for the new state, updates the
 * indicator and commits the value.
 */
final class ListContinuePlayToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        ListContinuePlayToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            if(page.continuePlayOn) {
            	
            	page.savedDownloadPath = "set_lisContPlay_off";
                page.downloadPath = "";
				page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
               
                page.continuePlayOn = false;
                page.continuePlayStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
            } else {
            	
            	page.savedDownloadPath = "set_lisContPlay_on";
                page.downloadPath = "";
				page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
            	
                page.continuePlayOn = true;
                page.continuePlayStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Written after either branch, so the stored value always matches page.continuePlayOn.
            AppPreferences.setListeningContinuePlay(page.continuePlayOn);
            AppPreferences.commit();
        }

    }
