/*
 * Click handler for retry. Unlike the login-gated tasks, it runs without a login check. It calls
 * reader.retry() when the network is connected or when the static ComicReader.offlineMode is set,
 * so offline reading can retry without a connection. Otherwise it shows the network error toast.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

final class ComicRetryClickListener implements View.OnClickListener{
    final ComicReader reader;

    ComicRetryClickListener(ComicReader comicReader) {
        super();
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        if (NetState.getInstance().isConnected() || ComicReader.offlineMode) {
            reader.retry();
        } else {
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        }
    }
}
