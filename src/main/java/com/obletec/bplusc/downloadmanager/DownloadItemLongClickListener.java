/*
 * Handles a long press on a row of either list: it opens the activity's popup and stores the
 * pressed position in pendingIndex, where the delete callback reads it.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.AdapterView;

/**
 * ClassName: DownloadItemLongClickListener Description：每一个列表元素的长按事件
 * 
 */
final class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DMActivity activity;

    DownloadItemLongClickListener(DMActivity activitymanager) {
        this.activity = activitymanager;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.showPopup();
        activity.pendingIndex = position;
        // Returning true consumes the press, so no item click fires for it.
        return true;
    }
}
