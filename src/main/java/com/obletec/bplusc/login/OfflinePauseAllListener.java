/*
 * Handles the alert's cancel button. It sends a DOWNLOAD_ALL_PAUSE action with no bundle through a
 * new presenter, closes the alert and exits the app.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.AppConfig;

final class OfflinePauseAllListener implements android.view.View.OnClickListener {

    final OfflineDownloadAlert owner;

    private OfflinePauseAllListener(OfflineDownloadAlert d) {
        super();
        owner = d;
    }

    /**
     * The byte argument is ignored; this constructor gives same-package code access to the private
     * one.
     */
    OfflinePauseAllListener(OfflineDownloadAlert d, byte flag) {
        this(d);
    }

    @Override
    public final void onClick(View v) {
        new DownloadContentPresenter(null, DownloadAction.DOWNLOAD_ALL_PAUSE).send((Bundle) null);
        owner.finish();
        AppConfig.exitApp();
    }
}
