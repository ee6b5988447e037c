package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.ChapterSource;
import com.obletec.bplusc.reader.page.PageItem;

final class LocalChapterSource implements ChapterSource {
	LocalChapterSource(LocalBookReader reader) {
        this.reader = reader;
    }

	@Override
	public final PageItem getSource() {
		if (this.reader.pageManager != null) {
			// A selected page takes precedence over the current page; both lookups use the current
			// page's chapter index.
			if (this.reader.readerState.selectedPage != null) {
				return this.reader.pageManager.getPageItem(this.reader.currentPage.chapterIndex, this.reader.readerState.selectedPage);
			} else if (this.reader.currentPage != null) {
				return this.reader.pageManager.getPageItem(this.reader.currentPage.chapterIndex, this.reader.currentPage);
			}
		}
		return null;
	}

	@Override
	public final void refresh() {
		if (this.reader.pageManager == null) {
			return;
		}
		// Nothing happens while pages are loading; otherwise the target index is reset to -1
		// before redrawing.
		if (!this.reader.pageManager.isLoading()) {
			LocalBookReader.access$5800(this.reader);
			this.reader.targetPageIndex = -1;
			this.reader.pageChanged = true;
			this.reader.redrawPage();
		}
	}

	final LocalBookReader reader;
}
