/*
 * Runnable that asks the reader's chapter list view for a new layout pass; it does nothing while
 * that view is null.
 */
package com.obletec.bplusc.reader.book;

final class LayoutRefreshRunnable implements Runnable {
	final ReaderControlHandler parent;

	LayoutRefreshRunnable(ReaderControlHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (parent.reader.chapterListView != null) parent.reader.chapterListView.requestLayout();
	}
}
