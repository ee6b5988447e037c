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
			return this.reader.currentPage;
		}
		return null;
	}

	@Override
	public final void refresh() {
		if (this.reader.pageManager == null) {
			return;
		}
		// Nothing happens while a page is turning; otherwise the target index is reset to -1
		// before redrawing.
		if (this.reader.pageFlipWidget.isIdle()) {
			this.reader.targetPageIndex = -1;
			this.reader.pageChanged = true;
			this.reader.redrawPage();
		}
	}

	final LocalBookReader reader;
}
