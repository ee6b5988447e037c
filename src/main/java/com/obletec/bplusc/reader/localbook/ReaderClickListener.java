/*
 * Click handler that makes the LocalBookChapterList it was built with reload.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

final class ReaderClickListener implements View.OnClickListener {
    final LocalBookChapterList reader;

    ReaderClickListener(LocalBookChapterList localBookChapterListPage) {
        this.reader = localBookChapterListPage;
    }

    @Override
    public final void onClick(View view) {
        this.reader.reload();
    }
}
