/*
 * Retry button: with a network connection it hides the menu and calls retry. Without one it only
 * shows a long network-error toast, and the menu stays open.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

final class RetryClickListener implements View.OnClickListener {

    final MagazineReader reader;

    RetryClickListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onClick(View v) {
        if (NetState.getInstance().isConnected()) {
              reader.menuController.hideMenu();
              reader.retry();
        } else {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }
}
