/*
 * Opens EyeProtectionSettingPage as a new activity, using the settings page as the Intent's
 * context.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

final class OpenEyeProtectionListener implements View.OnClickListener {

    final SystemSettingPage page;

    OpenEyeProtectionListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        Intent it = new Intent(page, EyeProtectionSettingPage.class);
        page.startActivity(it);
    }

}
