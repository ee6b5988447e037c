/*
 * Click handler that closes the CustomAlertDialog it was built with; it also keeps the
 * LoginActivity passed in, but a click does nothing beyond dismissing that dialog.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DialogCancelClickListener
    implements android.view.View.OnClickListener {

    final LoginActivity activity;
    private final CustomAlertDialog dialog;

    DialogCancelClickListener(LoginActivity loginActivity, CustomAlertDialog customAlertDialog)
    {
        activity = loginActivity;
        dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
