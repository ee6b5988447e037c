package com.obletec.bplusc.reader.book;

import java.util.List;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

final class ChapterListLoadListener implements FavoriteBooksCallback {
	final BookReader reader;

	ChapterListLoadListener(BookReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onResult(List bookmarks) {
		// Results arriving after the reader started finishing are dropped, leaving shelfBookIds
		// unchanged.
		if (!reader.finishing) {
			reader.shelfBookIds = bookmarks;
			reader.refreshBookmarkButton();
		}
	}
}
