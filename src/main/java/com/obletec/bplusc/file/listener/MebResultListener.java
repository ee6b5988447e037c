/*
 * Receives a finished DownloadBuffer through one callback.
 */
package com.obletec.bplusc.file.listener;

import com.obletec.bplusc.download.DownloadBuffer;

public interface MebResultListener {
    public void onResult(DownloadBuffer buf);
}
