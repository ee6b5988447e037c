/*
 * Receives the account operation result broadcast and forwards it to its CMAccountActivity. On
 * "operation success" it passes the Password extra on and finishes the activity. On "operation
 * failed" it reports whether it was a password issue, which is false when the extra is missing.
 * Any other action is ignored.
 */
package com.obletec.bplusc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.Logger;

final class AccountResultReceiver extends BroadcastReceiver {
    final CMAccountActivity activity;

    AccountResultReceiver(CMAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.info("CMAccountActivity", "ACTION_OPERATION_SUCCESS received, context is " +
                context);
        if (intent.getAction().equals("operation success")) {
            activity.onPasswordReceived(intent.getStringExtra("Password"));
            activity.finish();
        } else if (intent.getAction().equals("operation failed")) {
            activity.onOperationFailed(intent.getBooleanExtra("isPasswordIssue", false));
        }
    }
}
