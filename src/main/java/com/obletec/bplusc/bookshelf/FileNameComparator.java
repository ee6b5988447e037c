/*
 * Sorts File objects by name with the Chinese-locale collator rather than by raw char order.
 */
package com.obletec.bplusc.bookshelf;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FileNameComparator implements Comparator {
    final LocalFileActivity activity;

    FileNameComparator(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
	public final int compare(Object a, Object b) {
        File file1 = (File) a;
        File file2 = (File) b;
        // Only the last path segment is compared, so same-named files in different folders compare
        // as equal.
        return Collator.getInstance(Locale.CHINA).compare(file1.getName(), file2.getName());
    }
}
