/*
 * Passes ticket download progress from a chapter load to the parser's listener, tagged with the
 * task's chapter index and content id; nothing is sent without a listener.
 */
package com.obletec.bplusc.ebook;

import com.obletec.bplusc.file.listener.MebProgressListener;

final class ChapterLoadCallback implements MebProgressListener
{
	final ChapterLoadTask task;

	ChapterLoadCallback(ChapterLoadTask chapterLoadTask) {
		this.task = chapterLoadTask;
	}

	@Override public final void onProgress(int progress) {
		if (task.owner.listener != null)
			task.owner.listener.onStatus(progress, task.chapterIndex, task.contentId);
	}
}
