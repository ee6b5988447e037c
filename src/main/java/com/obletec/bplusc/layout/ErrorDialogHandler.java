/*
 * Handles the outcome of a login started through ErrorDialogManager, chosen by msg.what. Before
 * branching, it closes any progress dialog still showing and the manager's dialogs. Failure codes
 * -2, 4 and 5 report arg1 as a result code, handle the special codes 7076 and 7075, and resend the
 * manager's queued callbacks as failed. Success codes 1 and 3 log tracking events by login type
 * and resend the callbacks. Code 2 opens the upgrade screen. The static fields of
 * ErrorDialogManager read here are shared with the other dialog listeners in this package.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;

final class ErrorDialogHandler extends Handler {

    final ErrorDialogManager dialog;

    ErrorDialogHandler(ErrorDialogManager errorDialogManager)
    {
        super();
        dialog = errorDialogManager;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // The reset runs only when a progress dialog was still showing; with no showing progress
        // dialog, the manager's state is left as it is at this point.
        if (ErrorDialogManager.progressDialog != null && ErrorDialogManager.progressDialog.isShowing()) {
            ErrorDialogManager.progressDialog.dismiss();
            ErrorDialogManager.reset();
        }
        // Runs for every message, before the switch, so each branch below starts with the
        // manager's dialogs already closed.
        ErrorDialogManager.dismissDialogs(dialog.context);
        Logger.error("ErrorDialog", (new StringBuilder("SESSION_TIMEOUT 88, msg.what = ")).append(message.what).toString());
        switch (message.what) {
        case -2:
        case 4:
        case 5:
        {
            // The server code in arg1 is reported for all three failure kinds, before the special
            // cases below are checked.
            dialog.reportResultCode(String.valueOf(message.arg1));
            int resultCode = message.arg1;
            // Example: arg1 7076 with a CMActivity context shows the 7076 message, clears the
            // stored account and opens LoginActivity with verifyPasswordFailed set to true; any
            // other context only writes a log line.
            if (resultCode == 7076) {
                if (dialog.context instanceof CMActivity) {
                    Toast.makeText(dialog.context, R.string.server_response_7076, Toast.LENGTH_SHORT).show();
                    ErrorDialogManager.clearStoredAccount();
                    Intent loginIntent = new Intent(dialog.context, LoginActivity.class);
                    loginIntent.putExtra("verifyPasswordFailed", true);
                    // Needed because the context may not be an Activity.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.context.startActivity(loginIntent);
                } else {
                    Logger.info("ErrorDialog", "didn't show login activity for service");
                }
            }
            // 7075 shows the login-failed alert on the LocalMainActivity instance, and only when
            // that instance exists; the alert answers to the manager's handler.
            if (resultCode == 7075 && LocalMainActivity.getInstance() != null) {
                LoginAlertDialogs.showLoginFailedAlert(LocalMainActivity.getInstance(), resultCode, dialog.handler);
            }
            // Errors resend the queued callbacks as failed; a successful login resends them as done.
            if (ErrorDialogManager.callbacks != null) {
                ErrorDialogManager.resendCallbacks(false);
            }
            break;
        }
        case 1:
        case 3:
        {
            // Codes 1 and 3 both count as a successful login for tracking.
            dialog.reportEvent("login_sucess", "ls_login_sucess");
            // A login without user permission is tracked once more, as a visitor login.
            if (!LoginModel.hasUserPermission()) {
                dialog.reportEvent("login_visitorLogin", "");
            }
            // Tracking by type runs only when CMTrack is enabled: login types 1, 2 and 3 each map
            // to one event, type 5 reads the stored third-party type and logs only for 1 or 2, and
            // any other type just writes a debug line.
            if (CMTrack.enabled) {
                if (LoginModel.getInstance(dialog.context).getLoginType() == 1) {
                    dialog.reportEvent("rate_wapL_wapLogSu", "");
                } else
                if (LoginModel.getInstance(dialog.context).getLoginType() == 2) {
                    dialog.reportEvent("rate_mesDirL_mesDSu", "");
                } else
                if (LoginModel.getInstance(dialog.context).getLoginType() == 3) {
                    dialog.reportEvent("rate_usLog_usLoSuc", "");
                } else
                if (LoginModel.getInstance(dialog.context).getLoginType() == 5) {
                    int tpLoginType = AppPreferences.getTpLoginType();
                    if (tpLoginType == 1) {
                        dialog.reportEvent("rate_qqLog_qqLogSuc", "");
                    } else
                    if (tpLoginType == 2) {
                        dialog.reportEvent("rate_sinaL_sinaLogS", "");
                    }
                } else {
                    Logger.debug("ErrorDialog", "login sucess type");
                }
            }
            if (ErrorDialogManager.callbacks != null) {
                ErrorDialogManager.resendCallbacks(true);
            }
            break;
        }
        case 2:
        {
            // Case 2 opens UpgradeDialog as dialog type 1; this branch resends no queued
            // callbacks.
            Intent intent = new Intent(dialog.context, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // UpgradeDialog.instanceActive stops a second upgrade screen being stacked on one already
            // open.
            if (dialog.context != null && !UpgradeDialog.instanceActive)
            {
                dialog.context.startActivity(intent);
            }
            // The shared alert is closed only if it exists and is showing.
            if (ErrorDialogManager.alertDialog != null && ErrorDialogManager.alertDialog.isShowing()) {
                ErrorDialogManager.alertDialog.dismiss();
            }
            break;
        }
        default:
            break;
        }
    }
}
