/*
 * Broadcast receiver that maps listening-book and pause broadcasts onto the activity. A play-info
 * update replays the current chapter through listeningPlayListener and binds that listener to
 * ListeningBookManager. Player events start or stop the title-bar animation, and an office pause
 * broadcast stores its ONPAUSE flag. Actions that match none of these do nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.reader.listeningbook.ChapterInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;

final class ListeningBroadcastReceiver extends BroadcastReceiver {
	final LocalMainActivity activity;

	ListeningBroadcastReceiver(LocalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context holder, Intent intent) {
		String action = intent.getAction();
		if ("action_update_playinfo_b+ccom.andreader.prein".equals(action)) {
			// Nothing happens when the player has no play info yet.
			if (LocalMainActivity.getListeningPlayer().getPlayInfo() != null) {
				ChapterInfo chapter = LocalMainActivity.getListeningPlayer()
						.getPlayInfo();
				activity.listeningPlayListener.onTrackChanged(chapter);
				ListeningBookManager.getInstance().bindTertiaryListener(
						activity.listeningPlayListener);
			}
		} else {
			if (action.equals("com.taltato.prein.listeningbook.playerstopseek")) {
				// When a seek stops, the animation follows whether the player is playing.
				if (LocalMainActivity.getListeningPlayer().isPlaying()) {
					activity.setTitleBarListeningStartAnimation();
				} else {
					activity.setTitleBarListeningStopAnimation();
				}
			} else if (action
					.equals("com.taltato.prein.listeningbook.beginplay")) {
				activity.setTitleBarListeningStartAnimation();
			} else if ("office_onPause".equals(action)) {
				// ONPAUSE defaults to false when the extra is absent.
				activity.pendingOfficeLaunch = intent.getBooleanExtra(
						"ONPAUSE", false);
			} else if (action
					.equals("com.taltato.prein.listeningbook.servicepalyedcomplete")) {
				activity.setTitleBarListeningStopAnimation();
			}
		}
	}
}
