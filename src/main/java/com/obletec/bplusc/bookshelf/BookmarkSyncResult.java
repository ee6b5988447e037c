/*
 * Serializable holder that pairs a raw bookmark list with a raw shelf book list, exposed through
 * plain getters and setters with no checks.
 */
package com.obletec.bplusc.bookshelf;

import java.io.Serializable;
import java.util.List;

public final class BookmarkSyncResult implements Serializable {
	private List bookmarks;
	private List shelfBooks;

	public final void setBookmarks(List bookmarks) {
		this.bookmarks = bookmarks;
	}

	public final void setShelfBooks(List shelfBooks) {
		this.shelfBooks = shelfBooks;
	}

	public final List getBookmarks() {
		return bookmarks;
	}

	public final List getShelfBooks() {
		return shelfBooks;
	}
}
