/*
 * Updates both download lists from each download broadcast, whose extras carry a ShelfBook under
 * downloadData. A finished item not yet in the completed list is added there. The selection is
 * adjusted first, and if needed the completed list replaces the empty placeholder. Any item that
 * gets past the early returns is then added to or updated in the start list, and the start list is
 * redrawn or replaced by the empty view.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;

/**
 * ClassName: DownloadReceiver Description：接收下载广播的接收器
 * 
 */
final class DownloadReceiver extends BroadcastReceiver {
    final DMActivity activity;

    DownloadReceiver(DMActivity activitymanager) {
        this.activity = activitymanager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        ShelfBook data = (ShelfBook) bundle.getSerializable("downloadData");
        // When isActiveDownload returns true, the broadcast is fully handled and neither list
        // changes.
        if (DMActivity.isActiveDownload(activity, data))
            return;
        if (data.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            // An item already completed ends handling here, so a repeated finish broadcast leaves
            // the start list unchanged as well.
            if (activity.completedAdapter.getTasks().contains(data)) {
                return;
            } else {
                if (activity.selectedPosition != -1) {
                    DMActivity.adjustSelectedPosition(activity, data);
                }
                activity.completedAdapter.addItem(data);
                // The placeholder is recognised when the tag of the content layout's first child
                // equals noneContentTag.
                if (activity.viewMode == ViewMode.COMPLETED_VIEW && activity.noneContentTag.equals(activity.contentLayout.getChildAt(0).getTag())) {
                    DMActivity.showCompletedList(activity);
                }
            }
            if (activity.viewMode == ViewMode.COMPLETED_VIEW) {
                activity.completedAdapter.refresh();
            }
        }
        if (activity.viewMode == ViewMode.START_VIEW && activity.noneContentTag.equals(activity.contentLayout.getChildAt(0).getTag())) {
            DMActivity.showStartList(activity);
        }
        if (activity.startAdapter.indexOf(data) == -1) {
            activity.startAdapter.addItem(data);
        } else {
            activity.startAdapter.updateItem(data);
        }
        if (activity.viewMode == ViewMode.START_VIEW) {
            if (activity.startAdapter.getTasks().size() == 0) {
                DMActivity.showEmptyView(activity);
            } else {
                activity.startAdapter.refresh();
            }
        } else {
            activity.startAdapter.refresh();
        }
    }
}
