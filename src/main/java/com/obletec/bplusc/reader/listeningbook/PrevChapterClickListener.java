/*
 * Previous-chapter button handler: it records a tracking event, adds a system bookmark with
 * addSystemBookmark(false), then asks the activity to play the previous chapter.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

/**
 * 上一曲点击事件
 * 
 *
 */
final class PrevChapterClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;

	PrevChapterClickListener(ListeningBookActivity activityIn) {
		activity = activityIn;
	}

	@Override
	public final void onClick(View view) {
		activity.startTrackOnEvent("list_prevChapter", "");
		ListeningChapterManager.getInstance().addSystemBookmark(false);
		activity.playPreviousChapter();
	}
}
