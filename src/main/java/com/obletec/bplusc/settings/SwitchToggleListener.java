package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Flips the comic show-page option and persists it with a commit. Unlike the other toggles, it
 * records no tracking event.
 */
final class SwitchToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        SwitchToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            if(page.comicShowPageOn) {
                page.comicShowPageOn = false;
                // Only comicShowPageStatus reflects the state; both buttons are cleared either
                // way.
                page.comicShowPageOnButton.setBackgroundDrawable(null);
                page.comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                page.comicShowPageOffButton.setBackgroundDrawable(null);
            } else {
                page.comicShowPageOn = true;
                page.comicShowPageOnButton.setBackgroundDrawable(null);
                page.comicShowPageOffButton.setBackgroundDrawable(null);
                page.comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            AppPreferences.setComicShowPage(page.comicShowPageOn);
            AppPreferences.commit();
        }

    }
