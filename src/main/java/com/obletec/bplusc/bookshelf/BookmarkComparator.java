/*
 * Orders BookmarkEntity objects by create time, newest first. BookmarkMerger.mergeBookmarks uses
 * it to sort the recent list before cutting it to 30.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.daoframework.BookmarkEntity;

import java.util.Comparator;

/**
 * 书签比较器类<br>
 * 根据创建时间信息进行先后排序
 *
 */
final class BookmarkComparator implements Comparator {
	final BookmarkMerger owner;

	BookmarkComparator(BookmarkMerger bookmarkMerger) {
		owner = bookmarkMerger;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		BookmarkEntity shelfBookmark1 = (BookmarkEntity) o1;
		BookmarkEntity shelfBookmark2 = (BookmarkEntity) o2;
		long time1 = shelfBookmark1.getCreateTime();
		long time2 = shelfBookmark2.getCreateTime();
		// A larger time sorts first: 5000 against 3000 gives -1, and equal times give 0.
		if (time1 > time2) {
			return -1;
		} else if (time1 < time2) {
			return 1;
		}else {
			return 0;
		}
	}
}
