/*
 * Runnable that shows a long toast on LocalMainActivity's instance reporting a DRM error during
 * download; it holds its HttpDownloadQueue.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * 下载过程中 getDrm出错 toast提示
 */
final class DrmErrorToast implements Runnable {

    final HttpDownloadQueue queue;

    DrmErrorToast(HttpDownloadQueue queue) {
        this.queue = queue;
    }

    public void run() {
        Toast.makeText(LocalMainActivity.getInstance(), R.string.get_drm_error_when_download, Toast.LENGTH_LONG).show();
    }
}
