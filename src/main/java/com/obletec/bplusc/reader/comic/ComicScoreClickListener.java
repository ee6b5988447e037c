/*
 * Click listener for the score action. It records a tracking event, then, with a network
 * connection, hides the reader menu and starts a login that carries the reader's scoreAction.
 * Offline it shows the network error toast through the comic view instead.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

/**
 * @ClassName: ComicScoreClickListener
 */
final class ComicScoreClickListener implements View.OnClickListener
{
    /** Instance of {@link ComicReader} */
    final ComicReader reader;

    /**
     * @param comic reader instance
     */
    ComicScoreClickListener(final ComicReader comic)
    {
        this.reader = comic;
    }

    @Override
    public final void onClick(final View v)
    {
        this.reader.startTrackOnEvent("comi_more_score", "");

        if (NetState.getInstance().isConnected())
        {
            this.reader.readerMenu.hide();
            LoginManager.loginForResult(this.reader.context, this.reader.scoreAction);
        }
        else
        {
            this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
        }
    }
}
