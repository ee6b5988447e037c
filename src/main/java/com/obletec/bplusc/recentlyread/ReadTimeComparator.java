package com.obletec.bplusc.recentlyread;

import com.obletec.bplusc.daoframework.BookmarkEntity;

import java.util.Comparator;

/**
 * Orders bookmarks by creation time, newest first.
 */
final class ReadTimeComparator implements Comparator {
	
	final RecentlyReadManager owner;

	ReadTimeComparator(RecentlyReadManager recentlyReadManager) {
		this.owner = recentlyReadManager;
	}

	@Override
	public final int compare(final Object paramObject1, final Object paramObject2) {
		final BookmarkEntity localBookmarkEntity1 = (BookmarkEntity) paramObject1;
		final BookmarkEntity localBookmarkEntity2 = (BookmarkEntity) paramObject2;
		final long l1 = localBookmarkEntity1.getCreateTime();
		final long l2 = localBookmarkEntity2.getCreateTime();
		// Relational tests are used instead of subtraction, so the long difference cannot
		// overflow. Equal times return 0, and the stable sort keeps ties in their incoming order.
		if (l1 > l2)
			return -1;
		if (l1 < l2)
			return 1;
		return 0;
	}
}
