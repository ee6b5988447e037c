package com.obletec.bplusc.settings;

import android.view.View;

/**
 * Passes the click on to the page's calendarInsertAction.
 */
final class ActionClickListener implements View.OnClickListener {

        final SystemSettingPage page;

        ActionClickListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            page.calendarInsertAction();
        }

    }
