/*
 * Click listener for submitting a vote. It records a tracking event and, when the network is
 * connected, hides the reader menu and starts a login carrying the reader's voteAction. Offline it
 * shows the network error toast through the comic view.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

/**
 * <p>
 * ComicVoteClickListener
 */
final class ComicVoteClickListener implements View.OnClickListener
{
    /** Instance of {@link ComicReader} */
    final ComicReader reader;

    /**
     * @param comicreader comic reader instance
     */
    ComicVoteClickListener(final ComicReader comicreader)
    {
        this.reader = comicreader;
    }

    @Override
    public final void onClick(final View v)
    {
        this.reader.startTrackOnEvent("comi_more_submtVote", "");

        if (NetState.getInstance().isConnected())
        {
            this.reader.readerMenu.hide();
            LoginManager.loginForResult(this.reader.context, this.reader.voteAction);
        }
        else
        {
            this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
        }
    }
}
