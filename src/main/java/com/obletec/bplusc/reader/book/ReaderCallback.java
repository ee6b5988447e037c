/*
 * onEvent receives a chosen share action and onCancel a cancellation.
 */
package com.obletec.bplusc.reader.book;

public interface ReaderCallback {
    void onCancel();

    void onEvent(ShareAction shareAction);
}
