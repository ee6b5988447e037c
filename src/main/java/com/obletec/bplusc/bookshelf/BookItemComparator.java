/*
 * Orders shelf items newest first. Each item's time is the update time of a ScanConfig's book or
 * the created time of a BookshelfFolder's folder record, and any other item counts as zero.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;

import java.util.Comparator;

final class BookItemComparator implements Comparator
{
    final BookShelfDataProvider dm;

    BookItemComparator(BookShelfDataProvider provider)
    {
        dm = provider;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        long left = 0;
        long right = 0;
        ShelfItem lhs = (ShelfItem) first;
        ShelfItem rhs = (ShelfItem) second;
        if (lhs instanceof ScanConfig)
        {
            left = ((ScanConfig) lhs).scanConfig.updateTime;
        }
        else if (lhs instanceof BookshelfFolder)
        {
            left = ((BookshelfFolder) lhs).info.getCreatedTime();
        }
        if (rhs instanceof ScanConfig)
        {
            right = ((ScanConfig) rhs).scanConfig.updateTime;
        }
        else if (rhs instanceof BookshelfFolder)
        {
            right = ((BookshelfFolder) rhs).info.getCreatedTime();
        }
        // A smaller left time returns 1, so larger times sort first; for example, times 5 and 9
        // return 1, and the item with 9 goes ahead.
        return left == right ? 0 : left < right ? 1 : -1;
    }
}
