/*
 * Receives download broadcasts and applies them to the chapter list view. For the client download
 * action, a finished download marks the book's chapter with status 2 and a starting one refreshes
 * the activity's favorite state. For the listen-book start action, a waiting download gets status
 * 1. Other actions and states are ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;

final class DownloadStateReceiver extends BroadcastReceiver {
    final ListeningChapterListView owner;

    DownloadStateReceiver(ListeningChapterListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context mContext, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // The ShelfBook under "downloadData" is read before the action is checked; when it or its
        // author is null, both branches below do nothing.
        ShelfBook book = (ShelfBook)bundle.getSerializable("downloadData");
        if ("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein".equals(action)) {
            if ((null != book)&&(book.author != null)) {
                // readState holds a DownloadState ordinal, so reordering that enum would change
                // which branch matches.
                if (book.readState == com.obletec.bplusc.httpservice.crypto.DownloadState.DOWNLOAD_STARTING.ordinal()) {
                    if (null != ListeningBookActivity.getInstance()) {
                        ListeningBookActivity.getInstance().refreshFavoriteState();
                    }
                } else if (book.readState == com.obletec.bplusc.httpservice.crypto.DownloadState.DOWNLOAD_FINISH.ordinal()) {
                    ListeningChapterListView.updateDownloadStatus(owner, book.author, 2);
                }
            }
        } else if ("action_start_download_listen_bookcom.andreader.prein".equals(action)) {
            if ((null != book)&&(book.author != null)) {
                if (book.readState == com.obletec.bplusc.httpservice.crypto.DownloadState.DOWNLOAD_WAIT.ordinal()) {
                    ListeningChapterListView.updateDownloadStatus(owner, book.author, 1);
                }
            }
        }
    }
}
