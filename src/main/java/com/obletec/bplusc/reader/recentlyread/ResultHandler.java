/*
 * Receives the weak-password check reply and always closes the progress dialog. Message 142 goes
 * with arg1 as a string to handleWeakPasswordResult. Afterwards passwordRequest is dropped, so
 * that method must read its result before this returns.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class ResultHandler extends Handler {
    final WlanModifyPassword activity;

    ResultHandler(final WlanModifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        String statusCode = String.valueOf(msg.arg1);
        Logger.debug("CMActivity", "mHandleResultHandler status = " + statusCode);

        int what = msg.what;
        // 142: result of the weak-password check
    	if (142 == what) { 
            activity.handleWeakPasswordResult(statusCode, what);
        }
        activity.passwordRequest = null;
    }
}
