/*
 * Broadcast receiver that ignores the intent's content and calls the activity's showPendingTip for
 * every broadcast it receives.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
	final LocalMainActivity activity;

	RefreshReceiver(LocalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		this.activity.showPendingTip();
	}
}
