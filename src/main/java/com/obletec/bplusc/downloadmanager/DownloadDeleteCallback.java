/*
 * Deletes the row the user long-pressed from whichever list the current view mode shows. Its
 * position is the activity's pendingIndex, which the long-click listener sets. In the start list a
 * DOWNLOAD_DELETE action is also sent through DownloadUtils. In both lists the row is removed, the
 * cached record is deleted by its sortIndex and the file at imageUrl2 is removed. The activity
 * then shows the empty view if that list is now empty, and redraws.
 */
package com.obletec.bplusc.downloadmanager;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.fasciclemanagement.DeleteCallback;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;

import java.util.List;

/**
 * ClassName: DownloadDeleteCallback Description：删除操作，对于数据库和文件都要删除的方案
 * 
 */
final class DownloadDeleteCallback implements DeleteCallback {
    final DMActivity activity;

    DownloadDeleteCallback(DMActivity activitymanager) {
        this.activity = activitymanager;
    }

    @Override
    public final void onDelete() {
        ShelfBook item = null;
        List<ShelfBook> items = null;
        int sortIndex = -1;
        switch (activity.viewMode) {
            case START_VIEW:
                item = activity.startAdapter.getTask(activity.pendingIndex);
                if (item == null) {
                    return;
                }
                DownloadUtils.getInstance();
                DMActivity activity2 = activity;
                DownloadUtils.startDownloadAction(item, DownloadAction.DOWNLOAD_DELETE);

                sortIndex = item.sortIndex;
                activity.startAdapter.removeItem(activity.pendingIndex);
                items = activity.startAdapter.getTasks();
                break;
            case COMPLETED_VIEW:
                // The item is read before removeItem, since removal shifts later positions and the
                // same index would then name another row.
                item = activity.completedAdapter.getTask(activity.pendingIndex);
                activity.completedAdapter.removeItem(activity.pendingIndex);
                items = activity.completedAdapter.getTasks();
                sortIndex = item.sortIndex;
                break;
            default:
                break;
        }
        // -1 means no case set sortIndex; an item whose own sortIndex is -1 also keeps its cache
        // row.
        if (sortIndex != -1) {
            DownloadCache.getInstance().deleteById(Long.valueOf(sortIndex));
        } 
        // 删除文件
        HttpUtils.deleteFile(item.imageUrl2);

        activity.activeDownloads.add(item);
        if (items.size() == 0) {
            DMActivity.showEmptyView(activity);
        }
        if (item != null) {
            activity.refreshView();
        }
        activity.contentLayout.invalidate();
    }
}
