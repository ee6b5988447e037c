package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;

import java.util.List;

/**
 * Download progress of volumes: each volume in the broadcast ("downloadData", and the list
 * "downloadDataList") replaces its row in the list.
 */
final class DownloadReceiver extends BroadcastReceiver {
    final FascicleListView fascicleView;

    DownloadReceiver(FascicleListView fascicleView) {
        this.fascicleView = fascicleView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A broadcast without extras changes no row.
        if (extras == null) {
            return;
        }
        // Both extras are read, so one broadcast can carry a single volume, a list, or both.
        ShelfBook book = (ShelfBook) extras.getSerializable("downloadData");
        if (book != null) {
            fascicleView.adapter.updateItem(book);
        }
        // Null entries are skipped; any other element that is not a ShelfBook throws
        // ClassCastException.
        List books = (List) extras.getSerializable("downloadDataList");
        if (books != null) {
            for (Object item : books) {
                if (item != null) {
                    fascicleView.adapter.updateItem((ShelfBook) item);
                }
            }
        }
    }
}
