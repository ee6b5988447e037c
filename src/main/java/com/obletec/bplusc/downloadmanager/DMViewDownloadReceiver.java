/*
 * Keeps the download manager lists in step with download broadcasts, each carrying a ShelfBook
 * under the key downloadData. A finished task is added to the completed list, and then the task is
 * added to or updated in the start list. After each change the showing tab, taken from the view
 * mode, switches between its list and the empty view, while a hidden list is only redrawn.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;

/**
 * Listen download msg
 *
 */
final class DMViewDownloadReceiver extends BroadcastReceiver {
    final DMView dmView;
    // download main view

    /**
     * constructor
     *
     * @param view
     *            download main view
     */
    DMViewDownloadReceiver(DMView view) {
        this.dmView = view;
    }

    /**
     * msg action
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     *      android.content.Intent)
     */
    public void onReceive(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();
        ShelfBook task = (ShelfBook)bundle.getSerializable("downloadData");

        // Messages for which DMView.isActiveDownload holds are ignored before any list is touched.
        if (DMView.isActiveDownload(dmView, task)) {
            return;
        }

        // update data first
        if (task.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            // A finished task already in the completed list ends the handling here, so the start
            // list is not touched either.
            if (dmView.completedAdapter.getTasks().contains(task)) {
                return;
            }
            if (dmView.selectedPosition != -1) {
                DMView.adjustSelectedPosition(dmView, task);
            }
            dmView.completedAdapter.addItem(task);
            if (DMViewMode.COMPLETED_VIEW == dmView.viewMode
                    && dmView.noneContentTag.equals(dmView.contentLayout.getChildAt(0).getTag())) {
                DMView.showCompletedList(dmView);
            }
            if (DMViewMode.COMPLETED_VIEW == dmView.viewMode) {
                dmView.completedAdapter.refresh();
            }
        }

        // When the first child of contentLayout carries noneContentTag, the start list is put in
        // its place.
        if (DMViewMode.START_VIEW == dmView.viewMode && dmView.noneContentTag.equals(dmView.contentLayout.getChildAt(0).getTag())) {
            DMView.showStartList(dmView);
        }

        // addItem prepends only tasks whose sourceUrl and bookId match no row; updateItem drops a
        // finished match and replaces any other.
        if (-1 == dmView.startAdapter.indexOf(task)){
            dmView.startAdapter.addItem(task);
        } else{
            dmView.startAdapter.updateItem(task);
        }
        if (DMViewMode.START_VIEW == dmView.viewMode) {
            if (dmView.startAdapter.getTasks().size() == 0) {
                DMView.showEmptyView(dmView);
            } else {
                DMView.showStartList(dmView);
            }
        } else {
            dmView.startAdapter.refresh();
        }
    }

}
