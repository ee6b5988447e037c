/*
 * Starts the login flow with the owner's switchAccountCallback when the button is tapped while
 * online, after releasing the player's handlers. When offline it only shows a long toast. It
 * matches the purchase listener except for the callback passed to login.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

final class SubscribeClickListener implements View.OnClickListener {
	SubscribeClickListener(ComicReaderController controller) {
        this.owner = controller;
    }
	final ComicReaderController owner;

	@Override
	public final void onClick(View v) {
        if (NetState.getInstance().isConnected()) {
            owner.player.releaseHandlers();
            LoginManager.loginForResult(owner.context, owner.switchAccountCallback);
        } else {
        	Toast.makeText(owner.context, owner.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
    }
}
