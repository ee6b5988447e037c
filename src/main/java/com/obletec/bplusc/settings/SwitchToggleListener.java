/*
 * Flips page.comicShowPage. It clears the backgrounds of the on and off views, gives
 * comicShowPageStatus the closed or open drawable, and saves and commits the new value. Unlike the
 * sound and message toggles, it sends no tracking event.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class SwitchToggleListener implements View.OnClickListener {

        final SystemSettingPage page;

        SwitchToggleListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            if(page.comicShowPage) {
                page.comicShowPage = false;
                page.comicShowPageOn.setBackgroundDrawable(null);
                page.comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.offline_close_background));
                page.comicShowPageOff.setBackgroundDrawable(null);
            } else {
                page.comicShowPage = true;
                page.comicShowPageOn.setBackgroundDrawable(null);
                page.comicShowPageOff.setBackgroundDrawable(null);
                page.comicShowPageStatus.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.open_button));
            }

            // Saved after the branch, so the stored value matches the flag: for example, true
            // becomes false and false is committed.
            AppPreferences.setComicShowPage(page.comicShowPage);
            AppPreferences.commit();
        }

    }
