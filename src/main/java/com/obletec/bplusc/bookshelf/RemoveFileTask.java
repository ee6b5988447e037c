/*
 * Runs off the UI thread. It deletes the local book record for the file, clears its imported mark
 * in the activity, then sends message 2 to the activity's update handler.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import java.io.File;

final class RemoveFileTask implements Runnable {
    private final File file;
    final LocalFileCallback owner;

    RemoveFileTask(LocalFileCallback owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
	public final void run() {
        File file = this.file;
        Context context = this.owner.activity.context;

			LocalFileUtil.deleteLocalBook(file);

		// The mark is cleared only after the delete call returns.
		this.owner.activity.unmarkImported(LocalFileUtil.getFilePath(this.file));
		// When the handler is null, no update message is sent.
		if (this.owner.activity.updateHandler != null) {
			this.owner.activity.updateHandler.sendEmptyMessage(2);
		}
    }
}
