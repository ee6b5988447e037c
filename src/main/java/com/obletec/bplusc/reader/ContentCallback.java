package com.obletec.bplusc.reader;

/**
 * Receives the bytes of a ContentRequest on the main thread. state is ContentManager.RESULT_OK with
 * the data, or ContentManager.RESULT_BUSY with null when the range could not be fetched.
 */
public interface ContentCallback {
    /**
     * Through this callback, data is null exactly when state is RESULT_BUSY.
     */
    void onContentReceived(int state, ContentRequest request, byte[] data);
}
