/*
 * Runnable that shows a long toast on LocalMainActivity's instance reporting too little space for
 * a download; it holds its HttpDownloadQueue.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * @ClassName: NotEnoughSpaceToast
 * @Description: 空间不足toast
 */
final class NotEnoughSpaceToast implements Runnable {

    final HttpDownloadQueue queue;

    NotEnoughSpaceToast(HttpDownloadQueue queue) {
        this.queue = queue;
    }

    public void run() {
        Toast.makeText(LocalMainActivity.getInstance(), R.string.download_notenough_space, Toast.LENGTH_LONG).show();
    }
}
