/*
 * ReaderCallback that ignores both the cancel event and the share event. It is built with a
 * LocalBookReader.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.ReaderCallback;
import com.obletec.bplusc.reader.book.ShareAction;

/**
 * 空阅读器回调
 *
 */
final class EmptyReaderCallback implements ReaderCallback {
    final LocalBookReader reader;

    EmptyReaderCallback(LocalBookReader localBookReader) {
        this.reader = localBookReader;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onEvent(ShareAction action) {
    }
}
