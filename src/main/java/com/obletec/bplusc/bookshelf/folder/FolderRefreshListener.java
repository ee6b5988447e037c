package com.obletec.bplusc.bookshelf.folder;

/**
 * Notified after a create or rename so the folder list can reload.
 */
public interface FolderRefreshListener {
    /**
     * folder list refresh listener.
     */
    void onDataChanged();
}
