/*
 * Vote menu item. The track event is sent before the network check, so offline taps count too.
 * When connected, the menu hides and login starts with voteLoginCallback; offline, a long
 * network-error toast is shown.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

final class VoteClickListener implements View.OnClickListener {
    final MagazineReader reader;

    VoteClickListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onClick(View view) {
    	reader.startTrackOnEvent("magz_more_submtVote", "");
        if (NetState.getInstance().isConnected()) {
            reader.menuController.hideMenu();
            LoginManager.loginForResult(reader.context, reader.voteLoginCallback);
        } else {
            Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
    }
}
