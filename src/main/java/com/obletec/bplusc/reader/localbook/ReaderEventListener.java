/*
 * Relays scroll-tracking events to a LocalBookChapterList. When tracking stops the page is
 * refreshed, and a reported page range moves the list to its first page.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.widget.TrackingCallback;

/**
 * 阅读器触摸事件
 *
 */
final class ReaderEventListener implements TrackingCallback {
    final LocalBookChapterList reader;

    ReaderEventListener(LocalBookChapterList localBookChapterListPage) {
        this.reader = localBookChapterListPage;
    }

    @Override
    public final void onTrackingStop() {
        // When tracking stops the page is shown again.
        this.reader.updatePage();
    }

    @Override
    public final void onTrackingStart() {
        // Nothing changes until tracking stops.
    }

    /**
     * 定位到当前page
     */
    @Override
    public final void onPageRangeChanged(int fromPage, int totalPages) {
        // A report whose first page is already the current page does nothing.
        if (this.reader.currentPage == fromPage) {
            return;
        }
        this.reader.goToPage(fromPage);
    }
}
