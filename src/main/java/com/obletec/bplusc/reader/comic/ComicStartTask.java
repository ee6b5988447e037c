/*
 * Login-gated action that starts reading, and does nothing once the reader is destroyed. Its
 * checks run in order. No network shows the network error toast, and a missing contentInfo shows
 * the server response message for "3103". A login panel that is showing leads to a reset and a
 * restart. Otherwise the content is opened. Each toast is skipped when comicView is null.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.util.AppConfig;

final class ComicStartTask extends LoginRequiredAction {
    final ComicReader reader;

    ComicStartTask(ComicReader comicReader) {
        super();
        this.reader = comicReader;
    }

    @Override
    public final void execute() {
        if (!reader.destroyed) {
            if (!NetState.getInstance().isConnected()) {
                if (reader.comicView != null) {
                    reader.comicView.showToast(reader.getString(R.string.network_error_hint),
                            Toast.LENGTH_LONG);
                }
            } else if (reader.contentInfo == null) {
                if (reader.comicView != null) {
                    reader.comicView.showToast(AppConfig.getServerResponseMessage("3103"),
                            Toast.LENGTH_SHORT);
                }
            }
            else if ((reader.loginPanel != null) && (reader.loginPanel.isShowing())) {
                if (reader.comicView != null) {
                    // The view's page count is stored in currentPage before resetReader runs, and
                    // startReading follows the reset.
                    reader.currentPage = reader.comicView.getPageCount();
                }
                reader.resetReader();
                reader.startReading();
            } else {
                reader.openContent();
            }
        }
    }
}
