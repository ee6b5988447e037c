/*
 * Handles the login button of a bind-account dialog. The dialog is closed first and the login
 * screen is started. LoginManager is then asked to log in with the activity's loginCallback, so
 * the result comes back to that activity.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class BindAccountLoginClickListener implements View.OnClickListener {
    private final CustomAlertDialog dialog;
    final BindAccountActivity activity;
    
    BindAccountLoginClickListener(final BindAccountActivity activity, final CustomAlertDialog dialog) {
    	this.activity = activity;
    	this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
    	dialog.dismiss();
    	final Intent saveIntent = new Intent(activity, LoginActivity.class);
    	activity.startActivity(saveIntent);
    	LoginManager.loginForResult(activity, activity.loginCallback);
    }
}
