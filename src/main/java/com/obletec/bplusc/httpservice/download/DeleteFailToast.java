/*
 * Runnable that shows a short toast on LocalMainActivity's instance saying an APK delete failed;
 * it keeps the ApkDownloadQueue it was built with.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;

/**
 * @ClassName: DeleteFailToast
 * @Description: APK删除失败toast
 */
final class DeleteFailToast implements Runnable {

    final ApkDownloadQueue queue;

    DeleteFailToast(ApkDownloadQueue queue) {
        this.queue = queue;
    }

    public void run() {
        Toast.makeText(LocalMainActivity.getInstance(), R.string.download_apk_delete_fail, Toast.LENGTH_SHORT).show();
    }
}
