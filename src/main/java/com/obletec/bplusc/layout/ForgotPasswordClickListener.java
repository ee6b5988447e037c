/*
 * Forgot-password button on a CustomAlertDialog from LoginActivity: it closes the dialog and, when
 * the activity is set, opens ResetPasswordMain with the trimmed username from the login form.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ForgotPasswordClickListener
    implements android.view.View.OnClickListener {

    final LoginActivity activity;
    private final CustomAlertDialog dialog;

    ForgotPasswordClickListener(LoginActivity loginActivity, CustomAlertDialog customAlertDialog)
    {
        activity = loginActivity;
        dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
        if (activity != null)
        {
            Intent intent = new Intent(activity, ResetPasswordMain.class);
            intent.putExtra("Username", activity.usernameEdit.getText().toString().trim());
            // The reset screen's result comes back to LoginActivity under request code 101.
            activity.startActivityForResult(intent, 101);
        }
    }
}
