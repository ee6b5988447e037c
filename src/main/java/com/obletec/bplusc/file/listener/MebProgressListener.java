/*
 * Receives progress reports as a single int.
 */
package com.obletec.bplusc.file.listener;

public interface MebProgressListener {
    public void onProgress(int p);
}
