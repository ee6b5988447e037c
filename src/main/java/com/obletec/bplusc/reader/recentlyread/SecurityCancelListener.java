/*
 * Click handler that only dismisses the CustomAlertDialog it was built with; the
 * WlanModifyPassword owner is kept but not touched.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class SecurityCancelListener implements View.OnClickListener {
    SecurityCancelListener(WlanModifyPassword owner, CustomAlertDialog dialog) {
        this.owner = owner;
        this.mDialog = dialog;
    }

    private final CustomAlertDialog mDialog;

    final WlanModifyPassword owner;

    @Override
    public final void onClick(View v) {
        this.mDialog.dismiss();
    }
}
