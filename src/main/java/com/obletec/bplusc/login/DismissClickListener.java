package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Click listener for dialog dismiss action.
 */
final class DismissClickListener implements View.OnClickListener {
    final LoginModel controller;

    private final CustomAlertDialog dialog;

    DismissClickListener(LoginModel controller, CustomAlertDialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    /**
     * Order: the login state is reset and the dialog closed, then the SIM state is read again and
     * the SMS sent flag cleared, and only then is a new token requested.
     */
    @Override
    public final void onClick(View v) {
        this.controller.resetLoginState();
        this.dialog.dismiss();
        this.controller.simManager.refreshSimState();
        this.controller.simManager.resetSmsSent();
        this.controller.requestTokenFromServer();
    }
}
