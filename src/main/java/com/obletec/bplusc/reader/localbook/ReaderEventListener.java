package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.widget.TrackingCallback;

/**
 * 阅读器触摸事件
 *
 */
final class ReaderEventListener implements TrackingCallback {
    final LocalBookChapterListPage reader;

    ReaderEventListener(LocalBookChapterListPage localBookChapterListPage) {
        this.reader = localBookChapterListPage;
    }

    @Override
    public final void onTrackingStop() {
        // Tracking start and stop are both handed to the page.
        LocalBookChapterListPage.access$1500(this.reader);
    }

    @Override
    public final void onTrackingStart() {
        LocalBookChapterListPage.access$1400(this.reader);
    }

    /**
     * 定位到当前page
     */
    @Override
    public final void onPageRangeChanged(int fromPage, int totalPages) {
        // Only a real page change calls goToPage, so repeated reports of the same page do nothing.
        if (this.reader.currentPage == fromPage) {
            return;
        }
        this.reader.goToPage(fromPage);
    }
}
