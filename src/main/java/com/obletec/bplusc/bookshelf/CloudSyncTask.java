package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;

import com.obletec.bplusc.presenter.xml.XmlDocument;

/**
 * Stores the cloud's list of books read online off the main thread, then asks for the first page
 * of downloads.
 */
final class CloudSyncTask extends AsyncTask<XmlDocument, Void, Void> {
    final LocalBookShelfCloud owner;

    CloudSyncTask(LocalBookShelfCloud owner) {
        this.owner = owner;
    }

    @Override
    protected final Void doInBackground(XmlDocument... documents) {
        // Runs on a worker thread; only the first document is read, and the handler passes exactly
        // one.
        owner.handleOnlineSyncResult(documents[0]);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // A cancel clears the batch id, so a late result goes no further.
        if (owner.batchId != 0) {
            // Back on the main thread, where the next request may start.
            owner.startDownloadSync();
        }
    }
}
