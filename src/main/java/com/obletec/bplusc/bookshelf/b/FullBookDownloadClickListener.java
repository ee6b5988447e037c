/*
 * Handles the OK click of FullBookDialog. It reads the ShelfBook back from the dialog's arguments
 * and maps its fields into the map passed to DownloadContentController.createDownloadData. It then
 * starts a preset download through DownloadContentController.getInstance. The dialog is dismissed
 * whether or not a book was found.
 */
package com.obletec.bplusc.bookshelf.b;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.service.DownloadContentController;

import java.util.ArrayList;
import java.util.HashMap;

final class FullBookDownloadClickListener implements OnClickListener {

    final FullBookDialog owner;

    FullBookDownloadClickListener(FullBookDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Bundle args = owner.getArguments();
        ShelfBook book = (ShelfBook) args.getSerializable("BOOK_DESC_TAG");

        // A missing book skips the download, but the dismiss below still runs.
        if (book != null) {
            ArrayList list = new ArrayList();
            HashMap<String, Object> hashmap = new HashMap<String, Object>();

            // Fields are paired exactly as written here; for example, the book's title goes under
            // "bigLogo" and again as "imageUrl".
            hashmap.put("contentID", book.bookId);
            hashmap.put("authorName", book.groupId);
            hashmap.put("contentName", book.bookId2);
            hashmap.put("bigLogo", book.title);
            hashmap.put("chargeMode", "1");
            hashmap.put("contentType", "1");
            list.add(DownloadContentController.createDownloadData(hashmap, 1));
            Bundle bundle = new Bundle();
            bundle.putSerializable("datas", list);

            bundle.putString("imageUrl", book.title);
            bundle.putInt("DownloadType", 1);
            bundle.putBoolean("IS_PRESET", true);

            DownloadContentController.getInstance(owner.getActivity()).startDownload(bundle);
        }

        owner.dismiss();
    }

}
