package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;

import java.util.List;

/**
 * Marks the chapters that a download broadcast reports as downloaded; a book's author field holds
 * the chapter id.
 */
final class ChapterDownloadReceiver extends BroadcastReceiver {
    final BookChapterList list;

    ChapterDownloadReceiver(BookChapterList list) {
        this.list = list;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras carries nothing to mark.
        if (bundle == null) {
            return;
        }
        // The list form and the single-book form may both be present, and each is handled. List
        // elements must be ShelfBook.
        List books = (List) bundle.getSerializable("downloadDataList");
        if (books != null) {
            for (int i = 0; i < books.size(); i++) {
                BookChapterList.markChapterDownloaded(list, ((ShelfBook) books.get(i)).author);
            }
        }
        ShelfBook book = (ShelfBook) bundle.getSerializable("downloadData");
        if (book != null && book.author != null) {
            BookChapterList.markChapterDownloaded(list, book.author);
        }
        // Only the types with a download selection keep one to bring in line.
        if (list.mDownloadMap != null) {
            BookChapterList.syncDownloadedChapters(list, list.mContentID);
        }
    }
}
