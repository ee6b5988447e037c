/*
 * Handles clicks on the bind-phone row. With no network it shows a toast and stops. Without a
 * bound payment number it opens BindPaymentNumber for result, with request code 5. With a number
 * already bound it shows the unbind dialog instead.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.BindPaymentNumber;

final class PayAccountBindPhoneListener implements View.OnClickListener {

    final PayAccountManagerActivity activity;

    PayAccountBindPhoneListener(PayAccountManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!NetState.getInstance().isConnected()) {
            // Duration 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this.activity.context,
                    R.string.login_network_error_hint, 1).show();
            return;
        }
        if (!activity.hasPaymentNumber) {
            // Any BindPaymentNumber screen that is still running is closed first, before a new one
            // is started.
            activity.finishBindPaymentNumberActivityIfIsRunning();
            Intent intent = new Intent(activity, BindPaymentNumber.class);
            // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT (0x20000).
            intent.addFlags(131072);
            intent.putExtra("BIND_PHONE_NUMBER", 100);
            activity.startActivityForResult(intent, 5);
            return;
        }
        activity.showUnbindPhoneDialog();
    }
}
