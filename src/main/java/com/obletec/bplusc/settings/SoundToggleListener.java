/*
 * Each tap sends set_soundButton_off or set_soundButton_on for the state being entered. Both
 * branches clear the backgrounds of soundButtonOn and soundButtonOff, so only soundButtonStatus
 * shows the state.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Flips sound-button page turning (page.soundButtonFlip), updates its indicator and persists the value
 * with a commit.
 */
final class SoundToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        SoundToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            // For example, with the flag true, the off event is sent, the flag becomes false, the
            // status gets the closed drawable, and false is saved.
            if(page.soundButtonFlip) {
            	
            	page.firstHint = "set_soundButton_off";
                page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
            	
                page.soundButtonFlip = false;
                // A null background removes any drawable these views had. The three calls come in
                // a different order in each branch, but the result is the same.
                page.soundButtonOn.setBackgroundDrawable(null);
                page.soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                page.soundButtonOff.setBackgroundDrawable(null);
           } else {
        	   
        	   page.firstHint = "set_soundButton_on";
               page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
            	
                page.soundButtonFlip = true;
                page.soundButtonOn.setBackgroundDrawable(null);
                page.soundButtonOff.setBackgroundDrawable(null);
                page.soundButtonStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Written after the branch, so the stored flag always equals page.soundButtonFlip.
            AppPreferences.setSoundButtonFlipPage(page.soundButtonFlip);
            AppPreferences.commit();
        }

}
