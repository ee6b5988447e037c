/*
 * Login-gated action that reloads the current content. When offline it only shows the network
 * error toast. When online it calls resetReader before reloadContent, in that order.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

final class ComicReloadTask extends LoginRequiredAction {
    final ComicReader reader;

    ComicReloadTask(ComicReader comicReader) {
        super();
        this.reader = comicReader;
    }

    @Override
    public final void execute() {
        if (!NetState.getInstance().isConnected()) {
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        } else {
            reader.resetReader();
            reader.reloadContent();
        }
    }
}
