/*
 * Passes each status message to the listening book activity, but only while its static instance is
 * set. It first calls onCancelClicked and handleNullStatus with arg1 as text, then routes the what
 * code on to the result handling.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
	final ListeningBookActivity activity;

	ActivityMessageHandler(ListeningBookActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		if (ListeningBookActivity.instance != null) {
			activity.onCancelClicked();
			activity.handleNullStatus(Integer.toString(message.arg1));

			// Codes 1 and 5 go straight to handleStatusResult. Any other code gets there only when
			// handleErrorStatus returns false.
			if (message.what == 1
					|| message.what == 5
					|| !activity
							.handleErrorStatus(message.what,
									Integer.toString(message.arg1)))
				activity.handleStatusResult(Integer.toString(message.arg1),
						message.what, message.obj);
		}
	}
}
