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
     * Order: the login state is reset and the dialog closed, then the SIM manager is
     * re-initialised and started, and only then is a new token requested.
     */
    @Override
    public final void onClick(View v) {
        this.controller.resetLoginState();
        this.dialog.dismiss();
        this.controller.simManager.init(this.controller.appContext);
        this.controller.simManager.start();
        this.controller.requestTokenFromServer();
    }
}
