package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;

	PlayPauseClickListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.startTrackOnEvent("list_playOrPause", "");
		PlayerEngine player = ListeningBookManager.getInstance().getController();
		// Whichever state the screen shows, a playing player is paused and a paused one plays;
		// the disk animation in pager fragment 1 follows. Starting also resets the sleep timer.
		if (!player.isPlaying()) {
			player.play();
			((ListeningDiskFragment) activity.pagerAdapter.getFragment(1)).startDisk();
			if (!activity.playing) {
				resetSleepTimer();
			}
		} else {
			player.pause();
			((ListeningDiskFragment) activity.pagerAdapter.getFragment(1)).stopDisk();
			if (activity.playing) {
				resetSleepTimer();
			}
		}
		activity.refreshViews();
	}

	/**
	 * Stops the sleep timer, resets its texts and clears ready.
	 */
	private static void resetSleepTimer() {
		if (ListeningBookManager.getInstance().getDialog() != null) {
			ListeningBookManager.getInstance().getDialog().stop();
			if (ListeningBookManager.getInstance().getTimer() != null)
				ListeningBookManager.getInstance().getTimer().resetTexts();
			ListeningBookManager.getInstance().ready = false;
		}
	}
}
