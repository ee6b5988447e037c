/*
 * Orders ShelfBookmark rows by create time, newest first. mergeShelfBooks uses it before cutting
 * the shelf list to 100.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.daoframework.ShelfBookmark;

import java.util.Comparator;

/**
 * 书架比较器
 *
 */
final class ShelfBookComparator implements Comparator {
	final BookmarkMerger owner;

	ShelfBookComparator(BookmarkMerger bookmarkMerger) {
		owner = bookmarkMerger;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		ShelfBookmark bookmark1 = (ShelfBookmark) o1;
		ShelfBookmark bookmark2 = (ShelfBookmark) o2;
		long time1 = bookmark1.getCreateTime();
		long time2 = bookmark2.getCreateTime();
		// 5000 against 3000 gives -1, so newer rows come first. Equal times give 0.
		if (time1 > time2) {
			return -1;
		} else if (time1 < time2) {
			return 1;
		}else {
			return 0;
		}
	}
}
