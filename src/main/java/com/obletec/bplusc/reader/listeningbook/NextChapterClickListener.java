/*
 * Next-chapter button handler: it records a tracking event, adds a system bookmark with
 * addSystemBookmark(false) before switching, then asks the activity to play the next chapter.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

import com.obletec.bplusc.util.Logger;

/**
 * 下一曲点击事件
 * 
 *
 */
final class NextChapterClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;

	NextChapterClickListener(ListeningBookActivity activityIn) {
		activity = activityIn;
	}

	@Override
	public final void onClick(View view) {
		activity.startTrackOnEvent("list_nextChapter", "");
		ListeningChapterManager.getInstance().addSystemBookmark(false);
		activity.playNextChapter();
		Logger.info("ListeningBook", " turnNextChapter mNextChapterListener onClick ");
	}
}
