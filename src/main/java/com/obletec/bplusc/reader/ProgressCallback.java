package com.obletec.bplusc.reader;

/**
 * Reports a progress value to whoever is tracking the work.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
