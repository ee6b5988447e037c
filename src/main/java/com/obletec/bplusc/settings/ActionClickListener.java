package com.obletec.bplusc.settings;

import android.view.View;

/**
 * Asks for a login; once logged in, the page opens its download quality dialog.
 */
final class ActionClickListener implements View.OnClickListener {

        final SystemSettingPage page;

        ActionClickListener(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void onClick(View view) {
            SystemSettingPage.requestLogin(page);
        }

    }
