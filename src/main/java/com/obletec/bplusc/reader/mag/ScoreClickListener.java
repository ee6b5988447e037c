/*
 * Score menu item. The track event is sent before the network check, so offline taps are counted
 * too. When connected, the menu hides and login starts with scoreLoginCallback; offline, a
 * network-error toast is shown.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

final class ScoreClickListener implements View.OnClickListener {
    final MagazineReader reader;

    ScoreClickListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onClick(View view) {
    	reader.startTrackOnEvent("magz_more_score", "");
        if (NetState.getInstance().isConnected()) {
            reader.menuController.hideMenu();
            LoginManager.loginForResult(reader.context, reader.scoreLoginCallback);
        } else {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }
}
