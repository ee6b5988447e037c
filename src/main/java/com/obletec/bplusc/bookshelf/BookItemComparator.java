package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;

import java.util.Comparator;

/**
 * Sorts newest first, using updateTime for books and getCreatedTime for folders. Any other
 * ShelfItem counts as 0, so it sorts last.
 */
final class BookItemComparator implements Comparator
{
    final BookShelfDataProvider dm;

    BookItemComparator(BookShelfDataProvider provider)
    {
        dm = provider;
    }

    @Override
    public final int compare(Object arg1, Object arg2)
    {
        long left = 0;
        long right = 0;
        ShelfItem lhs = (ShelfItem) arg1;
        ShelfItem rhs = (ShelfItem) arg2;
        if (lhs instanceof BookItem)
        {
            left = ((BookItem) lhs).book.updateTime;
        }
        else if (lhs instanceof BookshelfFolder)
        {
            left = ((BookshelfFolder) lhs).folder.getCreatedTime();
        }
        if (rhs instanceof BookItem)
        {
            right = ((BookItem) rhs).book.updateTime;
        }
        else if (rhs instanceof BookshelfFolder)
        {
            right = ((BookshelfFolder) rhs).folder.getCreatedTime();
        }
        // Compares instead of subtracting, so large long values cannot overflow the int result.
        return left == right ? 0 : left < right ? 1 : -1;
    }
}
