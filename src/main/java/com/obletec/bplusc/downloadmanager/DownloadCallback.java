package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.bookmark.model.ShelfBook;

/**
 * MainView Callback to the adapter;
 *
 */
public interface DownloadCallback {

    /**
     * resume the task
     *
     * @param task
     */
    void startTask(ShelfBook task);

    /**
     * pause the task
     *
     * @param task
     */
    void pauseTask(ShelfBook task);

    /**
     * Lifecycle hooks, separate from the per-task startTask and pauseTask calls made on row
     * clicks.
     */
    void onResume();

    void onRestart();

    void onStop();

    void onDestroy();

}
