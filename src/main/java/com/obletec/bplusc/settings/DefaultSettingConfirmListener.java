/*
 * Confirm action of the restore-defaults dialog: it restores the defaults of the page reached
 * through its owner, then closes the dialog.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DefaultSettingConfirmListener implements View.OnClickListener {
    private final CustomAlertDialog dialog;
    final RecommendDefaultListener owner;

    DefaultSettingConfirmListener(RecommendDefaultListener owner, CustomAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Defaults are restored before the dismiss, so if restoreDefaults throws, the dialog stays
        // on screen.
        SystemSettingPage.restoreDefaults(owner.page);
        this.dialog.dismiss();
    }
}
