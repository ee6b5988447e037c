/*
 * Dismisses the coin-rain view when the system broadcasts a close-dialogs request or when an
 * incoming call starts ringing, and leaves it showing in every other case.
 */
package com.obletec.bplusc.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Close receiver
 * 
 *
 */
final class CloseReceiver extends BroadcastReceiver {
	final CoinsFallView view;

	CloseReceiver(final CoinsFallView view) {
		this.view	=	view;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		// CoinsFallView registers this receiver for exactly these two actions, so only these
		// branches ever see real work.
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			this.view.dismiss();
		} else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only the ringing state dismisses the view; the idle and off-hook states do nothing.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:

				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				break;
			case TelephonyManager.CALL_STATE_RINGING:
				this.view.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
