package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;

	PlayPauseClickListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.startTrackOnEvent("list_playOrPause", "");
		// Four paths follow, chosen by playing and enableResend(). Each path either starts or
		// stops the disk animation in pager fragment 1.
		if (!activity.playing) {
			if (!activity.getManager().enableResend()) {
				// The manager is initialised only when isPlayable() returns null.
				if (activity.getManager().isPlayable() == null)
					activity.getManager().init(activity.context);
				activity.getManager().isOfflineMode();
				((ListeningDiskFragment) activity.pagerAdapter.getFragment(1))
						.startDisk();
				// Starting from the non-playing state resets the dialog, stops its timer and
				// clears ready.
				if (ListeningBookManager.getInstance().getDialog() != null) {
					ListeningBookManager.getInstance().getDialog().reset();
					if (ListeningBookManager.getInstance().getTimer() != null)
						ListeningBookManager.getInstance().getTimer().stop();
					ListeningBookManager.getInstance().ready = false;
				}
			} else {
				activity.getManager().isSubscribePending();
				((ListeningDiskFragment) activity.pagerAdapter.getFragment(1))
						.stopDisk();
			}
		} else {
			if (activity.getManager().enableResend()) {
				activity.getManager().isSubscribePending();
				((ListeningDiskFragment) activity.pagerAdapter.getFragment(1))
						.stopDisk();
				// The same dialog and timer reset runs when stopping from the playing state with
				// enableResend() true.
				if (ListeningBookManager.getInstance().getDialog() != null) {
					ListeningBookManager.getInstance().getDialog().reset();
					if (ListeningBookManager.getInstance().getTimer() != null)
						ListeningBookManager.getInstance().getTimer().stop();
					ListeningBookManager.getInstance().ready = false;
				}
			} else if (activity.getManager().getInstance() == null) {
				activity.getManager().bindContext(activity.context);
				activity.getManager().isOfflineMode();
				((ListeningDiskFragment) activity.pagerAdapter.getFragment(1))
						.startDisk();
			} else {
				activity.getManager().isOfflineMode();
				// The disk animation follows release()'s result, starting when it is true and
				// stopping otherwise.
				if (activity.getManager().getInstance().release()) {
					((ListeningDiskFragment) activity.pagerAdapter.getFragment(1))
							.startDisk();
					return;
				} else {
					((ListeningDiskFragment) activity.pagerAdapter.getFragment(1))
							.stopDisk();
					return;
				}
			}
		}
	}
}
