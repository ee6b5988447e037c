/*
 * Submits a monthly ticket request for the current chapter. When online it shows the loading hint
 * and sends a bundle through a SubmitMonthlyTicketPresenter created with the owner's
 * presenterHandler. When offline it shows a long toast instead.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;

final class TicketRequestTask extends LoginRequiredAction {
    TicketRequestTask(ComicReaderController controller) {
        this.owner = controller;
    }

    final ComicReaderController owner;
    @Override
    public final void execute() {
        if (NetState.getInstance().isConnected()) {
            owner.showLoadingHint();
            Bundle b = new Bundle();
            String contentId = owner.chapter.getContentId();
            Context context = owner.context;
            Handler h = owner.presenterHandler;
            AbsPresenter presenter = new SubmitMonthlyTicketPresenter(h);

            b.putString("contentId", contentId);
            // The request uses type 1. The ticketCode, verifyCode and needSubVC keys are still
            // put, but with null values, so the bundle carries them without content.
            b.putInt("type", 1);
            b.putString("ticketCode", null);
            b.putString("verifyCode", null);
            b.putString("needSubVC", null);
            presenter.send(b);
        } else {
            Toast.makeText(owner.context, owner.context.getString(R.string.network_error_hint),
                    Toast.LENGTH_LONG).show();
        }
    }
}
