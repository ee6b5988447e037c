/*
 * Cancel action of the restore-defaults dialog built by RecommendDefaultListener: it closes the
 * dialog and leaves every setting as it was.
 */
package com.obletec.bplusc.settings;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DefaultSettingCancelListener implements View.OnClickListener {
    private final CustomAlertDialog dialog;
    final RecommendDefaultListener owner;

    DefaultSettingCancelListener(RecommendDefaultListener owner, CustomAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
