package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.Cancellable;

/**
 * 小说章节列表操作cancel回调
 *
 */
final class ReloadOnCancelListener implements Cancellable {
    final LocalBookChapterList reader;

    /**
     * Each cancel of a chapter list operation reloads this page. The page is held for the
     * listener's whole life.
     */
    ReloadOnCancelListener(LocalBookChapterList localBookChapterListPage) {
        this.reader = localBookChapterListPage;
    }

    @Override
    public final void cancel() {
        // Cancel asks the reader for the chapter list again.
        this.reader.reload();
    }
}
