package com.obletec.bplusc.reader.localbook;

import android.view.View;

/**
 * The back button of the chapter list returns to the page.
 */
final class BackClickListener implements View.OnClickListener {
    final LocalBookChapterList list;

    BackClickListener(LocalBookChapterList list) {
        this.list = list;
    }

    /**
     * The chapter list's context must be a LocalBookReader, or this cast fails.
     */
    @Override
    public final void onClick(View v) {
        ((LocalBookReader) list.context).hideChapterList();
    }
}
