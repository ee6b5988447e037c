/*
 * Handles the alert's confirm button by running BatchDownloadRunnable on a new named thread, then
 * finishing the alert without waiting for the batch.
 */
package com.obletec.bplusc.login;

import android.view.View;

final class OfflineStartListener implements android.view.View.OnClickListener {

    final OfflineDownloadAlert owner;

    private OfflineStartListener(OfflineDownloadAlert d) {
        super();
        owner = d;
    }

    OfflineStartListener(OfflineDownloadAlert d, byte flag) {
        this(d);
    }

    @Override
    public final void onClick(View v) {
        Thread thread = new Thread(new BatchDownloadRunnable(this));
        thread.setName("LOCALBOOKSHELF_BATCH_DOWNLOAD_ALL_START");
        thread.start();
        owner.finish();
    }

}
