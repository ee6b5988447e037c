/*
 * Stops whatever the result dialog's web view is loading whenever any message arrives, so a
 * message here acts as the load-timeout signal.
 */
package com.obletec.bplusc.shakelottery;

import android.os.Handler;
import android.os.Message;

final class LoadTimeoutHandler extends Handler {

	final ResultDialog dialog;

	LoadTimeoutHandler(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (dialog.webView != null) {
            dialog.webView.stopLoading();
        }
    }
};
