package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.Cancellable;

/**
 * 小说章节列表操作cancel回调
 *
 */
final class CancelListener2 implements Cancellable {
    final LocalBookChapterList reader;

    CancelListener2(LocalBookChapterList localBookChapterListPage) {
        this.reader = localBookChapterListPage;
    }

    @Override
    public final void cancel() {
        // Cancel asks the reader for the chapter list again.
        this.reader.reload();
    }
}
