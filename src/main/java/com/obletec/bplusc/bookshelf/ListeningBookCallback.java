/*
 * Playback listener that keeps the activity's title-bar listening animation and listening state in
 * step with the player. Only onPlayStart, onPlayRequested, onPlayPaused, onTrackChanged and
 * onPlayerStateChanged act; the seek-bar, buffering, progress and seek callbacks are empty.
 * onPlayerStateChanged writes listeningType, which the other handlers read to decide whether the
 * type-1 path applies.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.SeekBar;

import com.obletec.bplusc.reader.listeningbook.ChapterInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.PlaybackListener;

final class ListeningBookCallback implements PlaybackListener {

	final LocalMainActivity activity;

	ListeningBookCallback(LocalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public final void onTrackStartBuffering(ChapterInfo chapter) {
	}

	@Override
	public final void onPlayStart() {
		// With listeningType 1, the chapter number comes from the ListeningBookActivity instance
		// when one exists and falls back to 0 otherwise.
		if (activity.listeningType == 1) {
			if (ListeningBookActivity.getInstance() != null) {
				activity.listenChapterNum = ListeningBookActivity
						.getInstance().chapterNum;
			} else {
				activity.listenChapterNum = 0;
			}
			activity.setTitleBarListeningStopAnimation();
		} else {
			activity.setTitleBarListeningStopAnimation();
		}
	}

	@Override
	public final void onBuffering() {
	}

	@Override
	public final boolean onPlayRequested() {
		// Stops the animation only when listeningType is 1 and the player is not playing; every
		// other case starts it. The request is always accepted.
		if (activity.listeningType == 1 && !LocalMainActivity.getListeningPlayer().isPlaying()) {
			activity.setTitleBarListeningStopAnimation();
		} else {
			activity.setTitleBarListeningStartAnimation();
		}
		return true;
	}

	@Override
	public final void onTrackProgress(int progress,
			ChapterInfo chapter) {
	}

	@Override
	public final void onPlayPaused() {
		if (activity.listeningType == 1) {
			activity.setTitleBarListeningStopAnimation();
		} else {
			activity.setTitleBarListeningStopAnimation();
		}
	}

	@Override
	public final void onTrackChanged(ChapterInfo chapter) {
		// Only listeningType 1 reacts. A chapter that is not yet loaded starts the animation; a
		// loaded one follows isPlaying.
		if (activity.listeningType == 1) {
			activity.updateListeningTrack(chapter);
			if (chapter.isLoaded()) {
				if (LocalMainActivity.getListeningPlayer().isPlaying()) {
					activity.setTitleBarListeningStartAnimation();
				} else {
					activity.setTitleBarListeningStopAnimation();
				}
			} else {
				activity.setTitleBarListeningStartAnimation();
			}
		}
	}

	@Override
	public final void onSeek(int position) {
	}

	@Override
	public final void onPlayerStateChanged(int state) {
		activity.listeningType = state;
	}
}
