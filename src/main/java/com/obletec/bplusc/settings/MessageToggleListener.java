/*
 * Flips the message-receiving setting held in page.memoryResident. It sends an off or on tracking
 * event for the state being entered, shows the matching status drawable, and passes the new value
 * to setMemoryAlways.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class MessageToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        MessageToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            // The branch is chosen by the page field, not by the view, so the field has to match
            // the indicator the page drew when it set up.
            if(page.memoryResident) {
            	
            	page.firstHint = "set_receiveMess_off";
                page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
                
                page.memoryResident = false;
                page.memoryResidentStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
            } else {
            	page.firstHint = "set_receiveMess_on";
                page.secondHint = "";
				page.startTrackOnEvent(page.firstHint, page.secondHint);
            	
            	page.memoryResident = true;
                page.memoryResidentStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            AppPreferences.setMemoryAlways(page.memoryResident);
        }

    }
