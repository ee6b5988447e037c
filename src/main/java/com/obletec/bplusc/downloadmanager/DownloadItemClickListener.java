/*
 * Opens a book from the completed list in the paper reader. Clicks while the start view is shown
 * are ignored, as are positions with no item. If the file recorded in the item's imageUrl2 is no
 * longer on disk, the activity's delete dialog is offered instead. Otherwise the reader is started
 * with the book's ids and that path as extras.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.reader.paper.MnPaperReader;

import java.io.File;

/**
 * ClassName: DownloadItemClickListener Description：已完成列表的点击事件
 * 
 */
final class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    final DMActivity activity;

    DownloadItemClickListener(DMActivity activitymanager) {
        this.activity = activitymanager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.viewMode == ViewMode.START_VIEW)
            return;
        ShelfBook item = activity.completedAdapter.getTask(position);
        if (item == null) {
            return;
        }

        String filePath = item.imageUrl2;
        File file = new File(filePath);
        if (!file.exists()) {
            activity.showDeleteDialog(item);
            return;
        }
        Intent intent = new Intent(activity, MnPaperReader.class);
        intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        intent.putExtra("MN_PAPER_MEB_CONTENT_ID", item.bookId);
        intent.putExtra("MN_PAPER_MEB_PAPER_NAME", item.bookId2);
        intent.putExtra("MN_PAPER_MEB_PATH", item.imageUrl2);
        activity.startActivity(intent);
    }
}
