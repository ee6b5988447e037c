/*
 * Drives the result side of the WlanModifyPassword screen. Message 777 opens the progress dialog,
 * and every other message is read as a server result with its status in arg1. Once the activity
 * has set requestCancelled, a result only closes the dialog. Status -1 or 7071 shows the shared
 * error dialog with LoginRetryCallback, which can resubmit. Other non-zero codes show a toast, and
 * some of them also clear fields through posted runnables. Status 0 saves the new password when
 * remembering is on and closes the screen.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.view.LoadingDialog;

final class PasswordChangeHandler extends Handler {
    final WlanModifyPassword activity;

    PasswordChangeHandler(WlanModifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        // 777: show the progress dialog
        if (msg.what == 777) {
            Context context = this.activity;
            String title = this.activity.getString(R.string.wlan_registering);
            boolean blockBackKey = false;
            boolean isTokenTimeout = false;
            // The back key is not blocked and there is no token timeout. The dialog is stored on
            // the activity so dismissProgressDialog can close it later.
            this.activity.progressDialog = LoadingDialog.showDialog(
                    context, "" + title, blockBackKey, isTokenTimeout);
            return;
        }
        
    	super.handleMessage(msg);
    	// arg1 becomes a decimal string, so for example -1 becomes "-1".
    	String statusCode = String.valueOf(msg.arg1);
        if (this.activity.requestCancelled) {
            this.activity.dismissProgressDialog();
            return;
        }

        if (statusCode == null) {
            this.activity.dismissProgressDialog();
        } else if (statusCode != null && (statusCode.equalsIgnoreCase("-1") || statusCode.equalsIgnoreCase("7071"))) {
            this.activity.dismissProgressDialog();
            // A new error dialog is built only when dismissDialogs returns false.
            if (!ErrorDialogManager.dismissDialogs(activity)) {
                ErrorDialogManager errorDialogManager = new ErrorDialogManager(activity);
                errorDialogManager.showError(statusCode, new LoginRetryCallback(this));
            }
        } else {
            if (!statusCode.equals("0")) {
                this.activity.dismissProgressDialog();
                if (statusCode.equalsIgnoreCase("7071")) {
                    Toast.makeText(this.activity, R.string.wlan_error_message_7071_session_timeout, Toast.LENGTH_LONG).show();
                }else if(statusCode.equalsIgnoreCase("7074")){
                	Toast.makeText(this.activity, R.string.wlan_error_message_7074_wrong_old_password, Toast.LENGTH_LONG).show();
                	// The field is cleared by a posted message, which runs after this
                	// handleMessage returns.
                	this.activity.requestHandler.post(new ClearOldPasswordRunnable(this));
                }else if ("4008".equals(statusCode)) {
                	Toast.makeText(this.activity, R.string.server_response_4008, Toast.LENGTH_LONG).show();
                	this.activity.requestHandler.post(new ClearNewPasswordsRunnable(this));
                }else if ("7099".equals(statusCode)) {
                    Toast.makeText(this.activity, AppConfig.getServerResponseMessage(statusCode), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this.activity, R.string.personal_modify_password_failed, Toast.LENGTH_LONG).show();
                    
                }
                
            } else {
                // Stores pendingNewPassword, kept by handleWeakPasswordResult when the change was
                // sent, but only when the user chose to remember the password.
                if (AppPreferences.isRememberPassword()) {
                    AppPreferences.setEptPassword(activity.pendingNewPassword);
                    AppPreferences.commit();
                }
                Toast.makeText(this.activity, R.string.personal_modify_password_success, Toast.LENGTH_LONG).show();
                this.activity.finish();
            }
        }
    }
}
