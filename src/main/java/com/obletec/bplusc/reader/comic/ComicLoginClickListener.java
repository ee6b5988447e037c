/*
 * Click handler for the reader's login panel. When the network is connected it dismisses the panel
 * and passes the reader's loginCallback to LoginManager, so the login result goes back to the
 * reader. When offline it only shows the network error toast and leaves the panel open.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

final class ComicLoginClickListener implements View.OnClickListener{
    final ComicReader reader;

    ComicLoginClickListener(ComicReader comicReader) {
        super();
        this.reader = comicReader;
    }

    @Override
    public final void onClick(View view) {
        if (NetState.getInstance().isConnected()) {
            reader.loginPanel.dismiss();
            LoginManager.loginForResult(reader.context, this.reader.loginCallback);
        } else
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
    }
}
