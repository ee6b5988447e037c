package com.obletec.bplusc.reader.book.booknote;

import java.util.List;

/**
 * Receives the result of BookNoteLoader: the notes of the book, or the failed status.
 */
public interface LoadCallback {
    /**
     * The list is raw, so its element type is not checked at compile time.
     */
    void onLoadFinished(List notes);

    void onLoadFailed(String status);
}
