/*
 * Login-gated action that opens the comment screen for the current content. With no network it
 * shows the network error toast and starts nothing. When connected, it passes reader.contentId to
 * CommentIssue under the "CONTENTID" extra and starts that activity from the reader.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ui.CommentIssue;

final class ComicCommentTask extends LoginRequiredAction {
    final ComicReader reader;

    ComicCommentTask(ComicReader comicReader) {
        super();
        this.reader = comicReader;
    }

    @Override
    public final void execute() {
        if (!NetState.getInstance().isConnected())
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        else {
            Intent intent = new Intent(reader.context, CommentIssue.class);
            intent.putExtra("CONTENTID", reader.contentId);
            reader.startActivity(intent);
        }
    }
}
