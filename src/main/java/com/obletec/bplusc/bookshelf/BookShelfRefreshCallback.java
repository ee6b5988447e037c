package com.obletec.bplusc.bookshelf;

/**
 * Told by a cloud sync when the shelf has to be shown again: after a cancel, and once all synced
 * books are stored.
 */
public interface BookShelfRefreshCallback {

    /**
     * Called after a cancel.
     */
    void onShelfRefresh();

    /**
     * Called once all synced books are stored.
     */
    void onSyncCompleted();
}
