/*
 * Sorts File objects newest first by last-modified time. It is used to order directory listings.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.util.Comparator;

final class FileDateComparator implements Comparator {
    final LocalFileActivity activity;

    FileDateComparator(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final int compare(Object item1, Object item2) {
        File fileItem1 = (File) item1;
        File fileItem2 = (File) item2;
        long date1 = fileItem1.lastModified();
        long date2 = fileItem2.lastModified();
        // Later timestamps sort earlier. For example, 2000 against 1000 returns -1, and equal
        // times return 0.
        return date1 == date2 ? 0 : date1 < date2 ? 1 : -1;
    }
}
