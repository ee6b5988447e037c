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
        // Offline, only the network error hint is shown. Online, I.b() always runs, and be.f() is
        // skipped when be is null.
        if (NetState.getInstance().isConnected()) {
            reader.I.b();
            if (reader.be != null) {
                reader.be.f();
            }
        } else {
            reader.c_3.a(reader.getString(R.string.network_error_hint), 1);
        }
    }
}
