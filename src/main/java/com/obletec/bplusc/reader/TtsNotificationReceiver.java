/*
 * Turns the notification's start broadcast into onPlay and its pause broadcast into onPause on
 * every listener held by the TtsNotification; any other action is ignored.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;

final class TtsNotificationReceiver extends BroadcastReceiver {
	final TtsNotification notification;

	TtsNotificationReceiver(TtsNotification notification) {
		this.notification = notification;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_tts_startcom.andreader.prein".equals(action)) {
			// The raw set is cast to its element type, which holds because addListener accepts
			// only TtsControlListener.
			for (TtsControlListener listener : (HashSet<TtsControlListener>) notification.listeners) {
				listener.onPlay();
			}

		} else if ("action_tts_pausecom.andreader.prein".equals(action)) {
			for (TtsControlListener listener : (HashSet<TtsControlListener>) notification.listeners) {
				listener.onPause();
			}

		}
	}
}
