package com.obletec.bplusc.reader.localbook;

import android.view.View;

/**
 * Retries loading. The page's context must be a LocalBookReader, or the cast throws.
 */
final class ReaderClickListener implements View.OnClickListener {
    final LocalBookChapterListPage reader;

    ReaderClickListener(LocalBookChapterListPage localBookChapterListPage) {
        this.reader = localBookChapterListPage;
    }

    @Override
    public final void onClick(View view) {
        ((LocalBookReader) this.reader.context).retryHandler.retry();
    }
}
