/*
 * Toggles a download from the state button of a list row. The button's tag gives the row position
 * set by DownloadAdapter, and the task's readState picks between pausing and starting through the
 * adapter's DownloadCallback.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;

/**
 * Handle pause and resume action;
 */
final class DownloadActionListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    // adapter

    /**
     * constructor
     */
    DownloadActionListener(final DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(final View v) {
        try {
            int position = Integer.parseInt(v.getTag().toString());
            ShelfBook task = (ShelfBook) adapter.tasks.get(position);
            // Starting or waiting tasks are paused; paused or failed ones start only when the
            // network is connected, and any other state does nothing.
            if (task.readState == DownloadState.DOWNLOAD_STARTING.ordinal()
                    || task.readState == DownloadState.DOWNLOAD_WAIT.ordinal()) {
                // pause
                adapter.callback.pauseTask(task);
            } else if (task.readState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                    || task.readState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                if (!NetState.getInstance().isConnected()) {
                    Toast.makeText(adapter.context,
                            adapter.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // start
                    adapter.callback.startTask(task);
                }
            }
        } catch (Exception e) {
            // A tag that is not a number, a position past the list end or a missing callback ends
            // up here and only prints the trace.
            e.printStackTrace();
        }
    }

}
