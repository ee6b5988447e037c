/*
 * Confirm handler for PresetBookDialog: it passes the single ShelfBook to
 * DownloadContentController in a Bundle, then dismisses the dialog.
 */
package com.obletec.bplusc.bookshelf.b;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.service.DownloadContentController;

import java.util.ArrayList;

final class PresetDownloadClickListener implements OnClickListener {

    private final ShelfBook book;
    final PresetBookDialog owner;

    PresetDownloadClickListener(PresetBookDialog owner, ShelfBook book) {
        this.owner = owner;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        ArrayList<ShelfBook> shelfBooks = new ArrayList<ShelfBook>();
        shelfBooks.add(book);
        // Unlike FullBookDownloadClickListener, the list holds the ShelfBook itself rather than
        // createDownloadData output, and the bundle sets isFlexible instead of IS_PRESET.
        bundle.putSerializable("datas", shelfBooks);

        bundle.putString("imageUrl", book.title);
        bundle.putInt("DownloadType", 1);
        bundle.putBoolean("isFlexible", true);

        DownloadContentController.getInstance(owner.getActivity()).startDownload(bundle);

        owner.dismiss();
    }

}
