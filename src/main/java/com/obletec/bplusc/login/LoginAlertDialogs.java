package com.obletec.bplusc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.taltato.prein.R;

/**
 * The alerts of a login that did not go through. Retry sends message 202 (log in again) to the
 * handler that was given; the token warning offers the login page.
 */
public final class LoginAlertDialogs {

    /**
     * A handler given to these dialogs has to treat 202 as "log in again".
     */
    static final int MSG_RETRY_LOGIN = 202;

    private LoginAlertDialogs() {
    }

    /**
     * A failed login: code -1 (no answer) says the reader went offline, a server code gives the
     * server's message.
     */
    public static void showLoginFailedAlert(Activity activity, int code, Handler handler) {
        String message;
        // -1 is the code for no answer from the server.
        if (code == -1) {
            message = activity.getString(R.string.login_fail_text1) + "\n" + activity.getString(R.string.login_fail_text2);
        } else {
            message = AppConfig.getServerResponseMessage(String.valueOf(code));
        }
        showRetryDialog(activity, message, handler);
    }

    public static void showOfflineDialog(Activity activity, Handler handler) {
        showRetryDialog(activity, activity.getString(R.string.login_network_error_hint), handler);
    }

    /**
     * The server no longer takes the login token (7187): the user is asked to log in again. Without
     * an activity to hold a dialog the message shows as a toast.
     */
    public static void showWarningDialog(Context context) {
        final String message = AppConfig.getServerResponseMessage("7187");
        // A context that is not an Activity, such as the application, cannot host a dialog window,
        // so the message shows as a long toast instead.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        final Activity activity = (Activity) context;
        final CustomAlertDialog dialog = new CustomAlertDialog(activity, 2);
        dialog.setMessageText(message);
        dialog.setConfirmButton(R.string.menu_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the login screen opens over this activity.
                dialog.dismiss();
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
        dialog.setCancelButton(R.string.button_cancel, new DismissListener(dialog));
        dialog.show();
    }

    private static void showRetryDialog(Activity activity, String message, final Handler handler) {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity, 2);
        dialog.setMessageText(message);
        dialog.setConfirmButton(R.string.button_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With a null handler, Retry only closes the dialog.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_RETRY_LOGIN);
                }
            }
        });
        dialog.setCancelButton(R.string.button_cancel, new DismissListener(dialog));
        dialog.show();
    }

    /**
     * This is the shared Cancel action: it closes the dialog and sends nothing.
     */
    private static final class DismissListener implements View.OnClickListener {
        private final CustomAlertDialog dialog;

        DismissListener(CustomAlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
