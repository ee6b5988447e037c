package com.obletec.bplusc.bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletec.bplusc.bookmark.model.ShelfBook;

import org.robolectric.shadows.ShadowLooper;

/** Taps a book's cover on the launcher's shelf, as the user does, and gives the screen that the tap starts. */
public final class ShelfTap
{
    /** key: the book's content id, or the path of an imported file. */
    public static Intent tap(LocalMainActivity main, String key)
    {
        // Rebuilds the shelf list so a book added after launch has an item and a row.
        main.bookshelf.refreshData();
        ShadowLooper.idleMainLooper();
        int index = -1;
        for (int i = 0; i < main.bookshelf.books.size(); i++)
        {
            Object item = main.bookshelf.books.get(i);
            // Only ScanConfig items hold a book. If several match, the last one wins, and with no
            // match index stays -1 and the cover lookup below throws.
            ShelfBook book = item instanceof ScanConfig ? ((ScanConfig) item).scanConfig : null;
            if (book != null && (key.equals(book.bookId) || key.equals(book.imageUrl2)))
            {
                index = i;
            }
        }
        // Three covers a row, under the recently-read header.
        BookListItemLayout row = (BookListItemLayout) main.bookshelf.listView.getChildAt(
                main.bookshelf.listView.getHeaderViewsCount() + index / 3 - main.bookshelf.listView.getFirstVisiblePosition());
        // Index 4, for example, is the second cover of the second row after the headers. Clearing
        // first makes the returned intent the one this tap starts.
        shadowOf(main).clearNextStartedActivities();
        ((BookItemLayout) row.bookItems.get(index % 3)).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(main).getNextStartedActivity();
    }
}
