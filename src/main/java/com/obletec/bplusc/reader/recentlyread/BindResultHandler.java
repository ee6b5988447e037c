/*
 * Turns the unbind reply code in arg1 into feedback for an AccountBindManager, reading its
 * context, listener and presenter fields. Codes -1 and 7071 open an error dialog whose callback
 * can resend the request. Codes 7126 and 0 both count as success. Any other code becomes a toast.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;

final class BindResultHandler extends Handler {
    BindResultHandler(AccountBindManager manager) {
        super();
        this.manager = manager;
    }

    final AccountBindManager manager;

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The loading dialog shown by bind is closed first on every reply, whatever the code.
        this.manager.dismissLoading();
        // arg1 is turned into text so codes compare as strings; for example 7126 becomes "7126".
        String resultCode = String.valueOf(msg.arg1);
        if (resultCode != null && (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))) {
            // No second error dialog is opened while one is already showing for this context.
            if (!ErrorDialogManager.isShowing(this.manager.context)) {
                new ErrorDialogManager(this.manager.context).showError(resultCode, new UnbindRetryCallback(this));
            }
        } else if (resultCode != null && "7126".equalsIgnoreCase(resultCode)) {
            // On success the listener is told first; then the stored pay number is cleared, other
            // screens are told by broadcast and a toast confirms.
            if (this.manager.listener != null) {
                this.manager.listener.onUnbind();
            }

            LoginPrefs.setPayMsisdn(null);
            Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.andreader.prein");
            this.manager.context.sendBroadcast(intent);
            Toast.makeText(this.manager.context, R.string.unbind_success, Toast.LENGTH_SHORT).show();
        } else if (resultCode.equals("0")) {
            if (this.manager.listener != null) {
                this.manager.listener.onUnbind();
            }

            LoginPrefs.setPayMsisdn(null);
            Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCASTcom.andreader.prein");
            this.manager.context.sendBroadcast(intent);
            Toast.makeText(this.manager.context, R.string.unbind_success, Toast.LENGTH_SHORT).show();
        } else {
            // Unknown codes use the configured server message when there is one. Otherwise the
            // toast joins the network hint, a fixed text, the raw code and a second fixed text;
            // for example code 9000 appears between the two fixed texts.
            String toastMessage = AppConfig.getServerResponseMessage(resultCode);
            if (toastMessage != null) {
                Toast.makeText(this.manager.context, toastMessage, Toast.LENGTH_SHORT).show();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(this.manager.context.getResources().getString(R.string.network_error_hint))
                        .append(this.manager.context.getResources().getString(R.string.bookabstract_purchase_fix2))
                        .append(resultCode)
                        .append(this.manager.context.getResources().getString(R.string.bookabstract_purchase_fix3));
                Toast.makeText(this.manager.context, sb.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
