/*
 * Starts the login flow for a purchase when the button is tapped while online, using the owner's
 * loginCallback, and releases the player's handlers first. When offline it only shows a long
 * toast.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

final class PurchaseClickListener implements View.OnClickListener {
	PurchaseClickListener(ComicReaderController controller) {
        this.owner = controller;
    }
	final ComicReaderController owner;

	@Override
	public final void onClick(View v) {
        if (NetState.getInstance().isConnected()) {
            owner.player.releaseHandlers();
            LoginManager.loginForResult(owner.context, owner.loginCallback);
        } else {
        	Toast.makeText(owner.context, owner.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
    }
}
