/*
 * On a click, resets playback first and then plays the activity's currentChapter, so playChapter
 * always runs after the reset.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;

final class ChapterClickListener implements View.OnClickListener {
	final ListeningBookActivity activity;

	ChapterClickListener(ListeningBookActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.resetPlayback();
		activity.playChapter(activity.currentChapter);
	}
}
