/*
 * Runs off the UI thread. It saves the file as a local book, records its path as imported in the
 * activity, then sends message 1 to the activity's update handler.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import java.io.File;

final class ImportFileTask implements Runnable {
    private final File file;
    final LocalFileCallback owner;

    ImportFileTask(LocalFileCallback owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
	public final void run() {
        File file = this.file;
        Context context = this.owner.activity.context;

			LocalFileUtil.saveLocalBook(file);

		// The path is marked only after the save call returns, so isImported turns true
		// afterwards.
		this.owner.activity.markImported(LocalFileUtil.getFilePath(this.file));
		// When the handler is null, no update message is sent.
		if (this.owner.activity.updateHandler != null) {
			this.owner.activity.updateHandler.sendEmptyMessage(1);
		}
    }
}
