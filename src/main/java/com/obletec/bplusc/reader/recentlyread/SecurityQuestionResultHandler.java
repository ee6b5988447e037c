/*
 * Routes replies from the security question requests, keyed by message what. While
 * questionSelected is set, a reply only closes the loading dialog and clears the flag. Otherwise
 * codes -1 and 7071 open an error dialog whose retry resubmits, and other codes are handled by
 * request type 80 or 81.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.util.AppConfig;

final class SecurityQuestionResultHandler extends Handler {
    SecurityQuestionResultHandler(MySpaceSetSecurityQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    final MySpaceSetSecurityQuestionActivity activity;

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        // The flag takes exactly one reply, whatever its type or code.
        if (this.activity.questionSelected) {
            this.activity.dismissLoading();
            this.activity.questionSelected = false;
        } else {
            String resultCode = String.valueOf(message.arg1);
            if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
                this.activity.dismissLoading();
                if (!ErrorDialogManager.isShowing(this.activity)) {
                    ErrorDialogManager errorDialog = new ErrorDialogManager(this.activity);
                    errorDialog.showError(resultCode, new SecurityQuestionRetryCallback(this));
                }
            } else {
                this.activity.dismissLoading();
                // For type 80, codes 0 and 7155 both mark the answer as submitted. Code 0 ends the
                // screen with a toast, while 7155 keeps the screen and shows setSecurityLayout on
                // a later handler turn.
                if (what == 80) {
                    if (resultCode.equals("0")) {
                        MySpaceSetSecurityQuestionActivity.markAnswerSubmitted(this.activity);
                        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.already_set_security_question), Toast.LENGTH_LONG).show();
                        this.activity.finish();
                    } else if (resultCode.equals("7155")) {
                        MySpaceSetSecurityQuestionActivity.markAnswerSubmitted(this.activity);
                        this.activity.handler.post(new ShowProgressRunnable(this));
                    } else {
                        // Any other code shows the configured server message and then finishes the
                        // activity.
                        String msg = AppConfig.getServerResponseMessage(resultCode);
                        this.activity.showConfirmDialog("", msg);
                        this.activity.finish();
                    }
                } else if (what == 81) {
                    // For type 81, success switches to the completed view through
                    // ShowQuestionRunnable; a failure only shows the message and keeps the screen.
                    if ("0".equals(resultCode)) {
                        this.activity.handler.post(new ShowQuestionRunnable(this));
                    } else {
                        String msg = AppConfig.getServerResponseMessage(resultCode);
                        this.activity.showConfirmDialog("", msg);
                    }
                }
            }
        }
    }
}
