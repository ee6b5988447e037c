/*
 * Share menu item. The track event is sent before the network check, so offline taps count too.
 * When connected, the menu hides and share runs; otherwise a long network-error toast is shown.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

final class ShareClickListener implements View.OnClickListener {
    final MagazineReader reader;

    ShareClickListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onClick(View view) {
    	reader.startTrackOnEvent("magz_more_share", "");
        if (NetState.getInstance().isConnected()) {
            reader.menuController.hideMenu();
            reader.share();
        } else {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }
}
