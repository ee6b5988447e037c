package com.obletec.bplusc.reader.book;

import java.util.List;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

/**
 * Hands the favorite list to its reader, stored by reference rather than copied, and then
 * refreshes the bookmark button.
 */
final class FavoriteBooksLoadListener implements FavoriteBooksCallback {
	final BookReader reader;

	FavoriteBooksLoadListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onResult(List favoriteList) {
		// Results arriving after the reader started finishing are dropped, leaving shelfBookIds
		// unchanged.
		if (!reader.finishing) {
			reader.shelfBookIds = favoriteList;
			reader.refreshBookmarkButton();
		}
	}
}
