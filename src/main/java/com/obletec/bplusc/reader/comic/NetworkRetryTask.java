/*
 * Retries loading after a network failure. When online it shows the loading hint and reloads
 * either the whole content or only the current page. When offline it shows a long toast.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

final class NetworkRetryTask extends LoginRequiredAction {
	NetworkRetryTask(ComicReaderController controller) {
        this.owner = controller;
    }
	final ComicReaderController owner;

	@Override
	public final void execute() {
        if (NetState.getInstance().isConnected()) {
            // When the player's getPageCount returns false, the whole content is reloaded;
            // otherwise pendingPage is set to the displayed page before reloadPage is called.
            boolean success = owner.player.getPageCount();
            if (!success) {
                owner.showLoadingHint();
                ComicReaderController.reloadContent(owner);
            } else {
                owner.showLoadingHint();
                owner.pendingPage = owner.displayedPage;
                owner.reloadPage();
            }
        } else {
            Toast.makeText(owner.context, owner.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }

    }
}
