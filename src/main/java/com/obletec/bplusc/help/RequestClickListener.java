/*
 * Starts an update check. After the PrefsUtil.isCalledTooSoon guard and a network check, it shows
 * the owner's loading dialog and sends a new CheckUpdatePresenter request, whose replies go to the
 * owner's eventHandler.
 */
package com.obletec.bplusc.help;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.crypto.PrefsUtil;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;

final class RequestClickListener implements View.OnClickListener {
    final HelpAbout owner;

    RequestClickListener(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!PrefsUtil.isCalledTooSoon()) {
            // Without a connection, only a long toast is shown, and no dialog or request follows.
            if (!NetState.getInstance().isConnected()) {
                Toast.makeText(owner, owner.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                return;
            }
            HelpAbout.showLoadingDialog(owner);
            // The presenter is stored on the owner so that ResendRequestCallback can send it again
            // after an error.
            owner.presenter = new CheckUpdatePresenter(owner.eventHandler);
            owner.presenter.send((Bundle) null);
        }
    }
}
