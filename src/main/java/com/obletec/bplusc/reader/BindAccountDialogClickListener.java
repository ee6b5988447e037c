package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * The listener class for the bind account dialog, dismisses the dialog and
 * runs the bind account action of the owner.
 */
final class BindAccountDialogClickListener implements View.OnClickListener {
    private final CustomAlertDialog mAlertDialog;
    final BindAccountActivity owner;

    /**
     * Default class constructor.
     *
     * @param bindAccountActivity The owner of this object.
     * @param alertDialog The UI dialog.
     */
    BindAccountDialogClickListener(BindAccountActivity bindAccountActivity, CustomAlertDialog alertDialog) {
        owner = bindAccountActivity;
        mAlertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, so it is already closed if the bind action throws.
        mAlertDialog.dismiss();
        // The owner is passed along with its own bindAccountAction to the static runAction.
        owner.sendRequest(owner.bindAccountAction);
    }
}
