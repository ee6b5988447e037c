/*
 * Sorts FileItem entries by display name with the Chinese-locale collator, so the order follows
 * collation rules rather than raw char codes.
 */
package com.obletec.bplusc.bookshelf;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FileItemNameComparator implements Comparator {
    final LocalFileActivity activity;

    FileItemNameComparator(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final int compare(Object item1, Object item2) {
        FileItem fileItem1 = (FileItem) item1;
        FileItem fileItem2 = (FileItem) item2;
        // getInstance returns a fresh collator on each call, so one is built for every comparison.
        return Collator.getInstance(Locale.CHINA).compare(fileItem1.getName(), fileItem2.getName());
    }
}
