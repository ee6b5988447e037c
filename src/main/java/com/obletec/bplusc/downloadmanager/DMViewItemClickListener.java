/*
 * Opens a completed download when its row is tapped. The task at the tapped position is read from
 * the completed list. If its local file exists, the reader activity is started with the book's id,
 * name and path; otherwise the delete dialog is shown.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.reader.paper.MnPaperReader;

import java.io.File;

/**
 * listen downloaded item click event;
 *
 */
final class DMViewItemClickListener implements AdapterView.OnItemClickListener {
    final DMView dmView;
    // download main view

    /**
     * constructor
     *
     * @param view
     *            download main view
     */
    DMViewItemClickListener(DMView view) {
        this.dmView = view;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        // Taps while the start tab is shown are ignored; only completed rows open.
        if (DMViewMode.START_VIEW == dmView.viewMode) {
            return;
        }

        ShelfBook task = dmView.completedAdapter.getTask(position);
        // getTask returns null for an empty list or an out-of-range position.
        if (null == task) {
            return;
        }
        File file = new File(task.imageUrl2);
        // imageUrl2 is the local file path that is also passed to the reader as MN_PAPER_MEB_PATH.
        if (!file.exists()) {
            // display dialog
            dmView.showDeleteDialog(task);
        } else {
            Intent intent = new Intent(dmView.context, MnPaperReader.class);
            intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
            intent.putExtra("MN_PAPER_MEB_CONTENT_ID", task.bookId);
            intent.putExtra("MN_PAPER_MEB_PAPER_NAME", task.bookId2);
            intent.putExtra("MN_PAPER_MEB_PATH", task.imageUrl2);
            dmView.context.startActivity(intent);
        }

    }

}
