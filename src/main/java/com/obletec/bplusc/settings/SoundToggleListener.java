package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Flips sound-button page turning (page.soundOn), updates its indicator and persists the value
 * with a commit.
 */
final class SoundToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        SoundToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            if(page.soundOn) {
            	
            	page.savedDownloadPath = "set_soundButton_off";
                page.downloadPath = "";
				page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
            	
                page.soundOn = false;
                // Both the on and off buttons lose their backgrounds in either branch. Only
                // soundButtonStatus shows the state.
                page.soundOnButton.setBackgroundDrawable(null);
                page.soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                page.soundOffButton.setBackgroundDrawable(null);
           } else {
        	   
        	   page.savedDownloadPath = "set_soundButton_on";
               page.downloadPath = "";
				page.startTrackOnEvent(page.savedDownloadPath, page.downloadPath);
            	
                page.soundOn = true;
                page.soundOnButton.setBackgroundDrawable(null);
                page.soundOffButton.setBackgroundDrawable(null);
                page.soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Written after the branch, so the stored flag always equals page.soundOn.
            AppPreferences.setSoundButtonFlipPage(page.soundOn);
            AppPreferences.commit();
        }

}
