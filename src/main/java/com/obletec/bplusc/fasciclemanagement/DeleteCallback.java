package com.obletec.bplusc.fasciclemanagement;

/**
 * Deletes the item that a manager menu was opened for.
 */
public interface DeleteCallback {

    /**
     * ManagerDialog calls this after dismissing itself, and only for its delete button.
     */
    void onDelete();
}
