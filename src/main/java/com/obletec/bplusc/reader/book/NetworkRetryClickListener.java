/*
 * Click handler that checks the active network through ConnectivityManager. Only when a network
 * exists and is connected does it set speaking and call pauseSpeakingAndRecord.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

final class NetworkRetryClickListener implements View.OnClickListener {
	final ReaderControlHandler parent;

	NetworkRetryClickListener(ReaderControlHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		NetworkInfo info = ((ConnectivityManager) parent.reader.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			parent.reader.speaking = true;
			parent.reader.pauseSpeakingAndRecord();
		}

		// The dialog is dismissed in both cases, so a click with no connection just closes it.
		parent.reader.loadingDialog.dismiss();
	}
}
