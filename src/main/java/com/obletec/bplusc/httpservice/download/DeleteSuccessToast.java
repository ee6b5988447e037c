/*
 * Runnable that shows a short toast on LocalMainActivity's instance saying an APK delete
 * succeeded; it keeps the ApkDownloadQueue it was built with.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * @ClassName: DeleteSuccessToast
 * @Description: APK删除成功toast
 */
final class DeleteSuccessToast implements Runnable {

    final ApkDownloadQueue queue;

    DeleteSuccessToast(ApkDownloadQueue queue) {
        this.queue = queue;
    }

    public void run() {
        Toast.makeText(LocalMainActivity.getInstance(), R.string.download_apk_delete_success, Toast.LENGTH_SHORT).show();
    }
}
