/*
 * Click handler in PresentBook that hides the search result panel if it is shown, then opens
 * ContactsActivity to pick who receives the book, passing page_from 2 and PRESENT_BOOK true.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.ContactsActivity;

final class ContactsOpenClickListener implements View.OnClickListener {

    final PresentBook book;

    ContactsOpenClickListener(PresentBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        // 选择赠送人
        int sdkVersion = Build.VERSION.SDK_INT;
        if (book.searchResultLayout.getVisibility() == View.VISIBLE) {
            book.searchResultLayout.setVisibility(View.GONE);
        }
        // Both branches send the same intent and differ only in the request code: 1 when SDK_INT
        // is exactly 4, otherwise 2. PresentBook gets that code back in onActivityResult.
        if (sdkVersion == 4) {
            Intent intent = new Intent(book, ContactsActivity.class);
            intent.putExtra("page_from", 2);
            intent.putExtra("PRESENT_BOOK", true);
            book.startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(book, ContactsActivity.class);
            intent.putExtra("page_from", 2);
            intent.putExtra("PRESENT_BOOK", true);
            book.startActivityForResult(intent, 2);
        }
    }
}
