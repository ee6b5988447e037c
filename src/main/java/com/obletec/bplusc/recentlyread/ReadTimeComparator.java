/*
 * Comparator used by the sorts in RecentlyReadManager. Both arguments are cast to BookmarkEntity,
 * so any other element type throws ClassCastException.
 */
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
	public final int compare(final Object first, final Object second) {
		final BookmarkEntity firstBookmark = (BookmarkEntity) first;
		final BookmarkEntity secondBookmark = (BookmarkEntity) second;
		final long firstTime = firstBookmark.getCreateTime();
		final long secondTime = secondBookmark.getCreateTime();
		// Times 2000 and 1000 give -1, which puts 2000 first; equal times give 0.
		if (firstTime > secondTime)
			return -1;
		if (firstTime < secondTime)
			return 1;
		return 0;
	}
}
