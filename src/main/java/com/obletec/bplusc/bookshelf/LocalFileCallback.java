/*
 * Activity-side FileListCallback. Import and remove each show a dialog status, 1 or 2, then run
 * ImportFileTask or RemoveFileTask on a new thread. isImported delegates to
 * LocalFileActivity.checkImported.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;

final class LocalFileCallback implements FileListCallback {
    final LocalFileActivity activity;

    LocalFileCallback(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final boolean isImported(String filePath) {
        return LocalFileActivity.checkImported(activity, filePath);
    }

    @Override
	public final void onImport(File file) {
        // The status is set on the calling UI thread before the worker thread starts.
        activity.folderDialog.showStatus(1);
        new Thread(new ImportFileTask(this, file)).start();
    }

    @Override
	public final void onRemove(File file) {
        activity.folderDialog.showStatus(2);
        new Thread(new RemoveFileTask(this, file)).start();
    }
}
