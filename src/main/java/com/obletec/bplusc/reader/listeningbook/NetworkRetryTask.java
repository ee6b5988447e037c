/*
 * Runs as a LoginRequiredAction for the listening activity. It shows a long network-error toast
 * when offline and calls handleLoginCallback when connected.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

final class NetworkRetryTask extends LoginRequiredAction {
	final ListeningBookActivity activity;

	NetworkRetryTask(ListeningBookActivity activity) {
		super();
		this.activity = activity;
	}

	public final void execute() {
		// With no loginBookmarkCallback set, execute does nothing at all, not even the network
		// check.
		if (activity.loginBookmarkCallback != null) {
			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(activity.context,
						activity.getString(R.string.network_error_hint),
						Toast.LENGTH_LONG).show();
			} else {
				activity.handleLoginCallback();
			}
		}
	}
}
