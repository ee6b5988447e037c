package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

final class NetworkRetryClickListener implements View.OnClickListener {
    final ComicReader reader;

    NetworkRetryClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        // Offline, only the network error hint is shown. Online, the menu closes and the chapter is
        // opened again.
        if (NetState.getInstance().isConnected()) {
            reader.readerMenu.hide();
            reader.retry();
        } else {
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), 1);
        }
    }
}
