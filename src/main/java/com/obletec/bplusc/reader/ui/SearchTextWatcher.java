package com.obletec.bplusc.reader.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.reader.ui.share.ContactFinder;

import java.util.ArrayList;

/**
 * Typing in the receiver field looks up matching contacts on the worker thread and lists them
 * under the field. A number put in from the contacts is not looked up.
 */
final class SearchTextWatcher implements TextWatcher {
    final PresentBook book;

    SearchTextWatcher(PresentBook book) {
        this.book = book;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A contact picked from the list sets the text itself; only that one change skips the
        // search, and it clears the flag.
        if (book.contactPicked) {
            PresentBook.resetContactPicked(book);
            book.searchResultLayout.setVisibility(View.GONE);
            return;
        }
        final String keyword = s.toString().trim();
        // Text of spaces only counts as empty and hides the list.
        if (keyword.length() == 0) {
            book.searchResultLayout.setVisibility(View.GONE);
            return;
        }
        // A new thread starts for each change; earlier ones are not stopped, and their results are
        // dropped below.
        book.worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Off the UI thread; the result is null when the contacts cannot be read.
                final ArrayList results = ContactFinder.findContacts(book.getBaseContext(), keyword);
                book.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later keystroke has started its own search; this result is stale.
                        if (!keyword.equals(book.friendNumInput.getText().toString().trim())) {
                            return;
                        }
                        // The adapter is only changed on the UI thread.
                        book.contactAdapter.highlightText = keyword;
                        book.contactAdapter.items = results;
                        book.contactAdapter.notifyDataSetChanged();
                        // The list shows only when something matched.
                        book.searchResultLayout.setVisibility(
                                book.contactAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        book.worker.start();
    }
}
