/*
 * Walks the activity's currentDir recursively on a background thread and passes each readable,
 * supported file to the activity through publishProgress. onPreExecute shows the progress dialog,
 * sets the activity's scanning flag, clears fileItems and the static scannedPaths list, then
 * refreshes the adapter. onProgressUpdate adds files on the UI thread, and onPostExecute or
 * onCancelled hand control back to the activity. The walk stops once scanning is cleared or the
 * task is cancelled, which both ScanCancelButtonListener and ScanDialogCancelListener do.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

final class FileScanTask extends AsyncTask {
    final LocalFileActivity activity;

    private FileScanTask(LocalFileActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument only selects this constructor and is ignored.
     */
    FileScanTask(LocalFileActivity activity, byte b) {
        this(activity);
    }

    @Override
	protected final Object doInBackground(Object... params) {
        // The result is always null; files are delivered only through publishProgress.
        scanDirectory(this.activity.currentDir);
        return null;
    }

    @Override
	protected final void onCancelled() {
        this.activity.updateImportButtons();
        super.onCancelled();
    }

    @Override
	protected final void onPostExecute(Object result) {
        LocalFileActivity.onScanFinished(this.activity);
        super.onPostExecute((File) result);
    }

    @Override
	protected final void onPreExecute() {
        this.activity.progressDialog.show();
        this.activity.progressDialog.updateProgress(0, "");
        // The progress dialog must already have been shown, because its views are looked up in
        // onCreate.
        this.activity.progressDialog.setStopListener(this.activity.actionClickListener);
        // scanning must be true before the background walk starts, since scanDirectory returns at
        // once while it is false.
        this.activity.scanning = true;
        this.activity.fileItems.clear();
        // scannedPaths is static, so every activity instance shares it; the first scan creates it.
        if (LocalFileActivity.scannedPaths != null) {
            LocalFileActivity.scannedPaths.clear();
        } else {
            LocalFileActivity.scannedPaths = new ArrayList<>();
        }
        this.activity.refreshAdapter();
        super.onPreExecute();
    }

    @Override
	protected final void onProgressUpdate(Object... values) {
        File[] files = (File[]) values;
        // values holds one File per call. A file that arrives after a stop, a cancel or the
        // activity's destruction is dropped.
        if (this.activity.scanning && !isCancelled() && !this.activity.destroyed) {
            LocalFileActivity.addScannedFile(this.activity, files[0]);
            super.onProgressUpdate(files);
        }
    }

    private void scanDirectory(File directory) {
        if (this.activity.scanning && !isCancelled()) {
            if (directory != null) {
                File[] listFiles = directory.listFiles();
                if (listFiles != null) {
                    // Turning on legacy merge sort process-wide keeps a comparator that breaks the
                    // ordering contract from making the sort throw.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    // Children are sorted by the activity's filterComparator, so files are
                    // reported depth first in that order.
                    Arrays.sort(listFiles, this.activity.filterComparator);
                    File[] array = listFiles;
                    int length = array.length;
                    for (int n = 0; n < length; ++n) {
                        File file = array[n];
                        // The check runs per entry so a stop takes effect mid-folder. The return
                        // leaves only this level, and each outer level then stops at its own
                        // check.
                        if (!this.activity.scanning || isCancelled()) {
                            return;
                        }
                        // Null and unreadable entries are skipped, and a subfolder is fully walked
                        // before its later siblings.
                        if (file != null && file.canRead()) {
                            if (file.isDirectory()) {
                                scanDirectory(file);
                            } else if (LocalFileUtil.isSupportedFile(file)) {
                                publishProgress(new File[] { file });
                            }
                        }
                    }
                }
            }
        }
    }
}
