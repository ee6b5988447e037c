package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.view.Cancellable;

/**
 * 小说章节列表操作cancel回调
 *
 */
final class CancelListener2 implements Cancellable {
    final LocalBookChapterListPage reader;

    CancelListener2(LocalBookChapterListPage localBookChapterListPage) {
        this.reader = localBookChapterListPage;
    }

    @Override
    public final void cancel() {
        // Cancel reloads the page between the two page calls; access$1900 also runs after
        // ChapterMessageHandler builds the list.
        LocalBookChapterListPage.access$1100(this.reader);
        this.reader.reload();

        LocalBookChapterListPage.access$1900(this.reader);
    }
}
