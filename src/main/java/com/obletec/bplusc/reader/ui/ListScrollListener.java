/*
 * Keeps two PresentBook fields in step with the found-contacts list: the scrolling flag and
 * lastIndex.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Scrolling the found contacts hides the keyboard; the last visible row is kept in lastIndex.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
    final PresentBook book;

    ListScrollListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle, whether a touch scroll or a fling, counts as scrolling, and
        // going back to idle clears the flag.
        book.scrolling = scrollState != SCROLL_STATE_IDLE;
        if (book.scrolling) {
            InputMethodManager imm = (InputMethodManager) book.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(book.friendNumInput.getWindowToken(), 0);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first row 5 with 4 rows visible gives 8; with no rows visible the value is
        // firstVisibleItem - 1.
        book.lastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
