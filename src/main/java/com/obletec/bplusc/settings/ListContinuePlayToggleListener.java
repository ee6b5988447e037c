/*
 * Flips continuous play for listening, held in page.continuePlay. It sends an off or on tracking
 * event for the state being entered, gives continuePlayStatus the closed or open drawable, then
 * saves and commits the preference.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class ListContinuePlayToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        ListContinuePlayToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            if(page.continuePlay) {
            	
            	// The event key names the new state, so when play is on, set_lisContPlay_off is
            	// sent before the flag changes to false.
            	page.firstHint = "set_lisContPlay_off";
                page.secondHint = "";
				// firstHint and secondHint stay set on the page after the call, holding the last
				// event sent.
				page.startTrackOnEvent(page.firstHint, page.secondHint);
               
                page.continuePlay = false;
                page.continuePlayStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
            } else {
            	
            	page.firstHint = "set_lisContPlay_on";
                page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
            	
                page.continuePlay = true;
                page.continuePlayStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Written after either branch, so the stored value always matches page.continuePlay.
            AppPreferences.setListeningContinuePlay(page.continuePlay);
            AppPreferences.commit();
        }

    }
