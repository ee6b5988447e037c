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
    public final void onReceive(Context arg0, Intent arg1) {
        Bundle bundle = arg1.getExtras();
        ShelfBook data = (ShelfBook) bundle.getSerializable("downloadData");
        // When consumeUpdate returns true, the broadcast is fully handled and neither list
        // changes.
        if (DMActivity.consumeUpdate(activity, data))
            return;
        if (data.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
            // A finished item goes into the completed list only once, by ShelfBook equality. A
            // repeat finish broadcast returns here and skips the start list update too.
            if (activity.completedAdapter.getItems().contains((ShelfBook) data)) {
                return;
            } else {
                if (activity.selectedPosition != -1) {
                    DMActivity.adjustSelection(activity, data);
                }
                activity.completedAdapter.add(data);
                // If the placeholder empty view is the first child, the list is swapped back in.
                if (activity.viewMode == ViewMode.COMPLETED_VIEW && activity.noneContentTag.equals(activity.contentLayout.getChildAt(0).getTag())) {
                    activity.showCompletedList();
                }
            }
            if (activity.viewMode == ViewMode.COMPLETED_VIEW) {
                activity.completedAdapter.notifyChanged();
            }
        }
        if (activity.viewMode == ViewMode.START_VIEW && activity.noneContentTag.equals(activity.contentLayout.getChildAt(0).getTag())) {
            activity.showStartList();
        }
        // Every other broadcast adds the item to the start list, or updates it if it is already
        // there.
        if (activity.startAdapter.indexOf((ShelfBook) data) == -1) {
            activity.startAdapter.add(data);
        } else {
            activity.startAdapter.update(data);
        }
        if (activity.viewMode == ViewMode.START_VIEW) {
            if (activity.startAdapter.getItems().size() == 0) {
                activity.showEmptyState();
            } else {
                activity.startAdapter.notifyChanged();
            }
        } else {
            activity.startAdapter.notifyChanged();
        }
    }
}
