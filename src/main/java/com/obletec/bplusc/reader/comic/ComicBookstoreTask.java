/*
 * Login-gated action that opens the bookstore web page for the comic being read. With no network
 * it only shows a long toast through the reader's comic view. When connected, it starts
 * CommonWebPage with a URL built from the content id and the bookstore marker for the top-right
 * icon.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;

final class ComicBookstoreTask extends LoginRequiredAction {
    final ComicReader reader;

    ComicBookstoreTask(ComicReader comicReader) {
        super();
        this.reader = comicReader;
    }

    @Override
    public final void execute() {
        if (!NetState.getInstance().isConnected())
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        else {
            // The intent is built on the static application context, but the reader activity
            // starts it.
            Intent intent = new Intent(ComicReader.appContext, 
                    CommonWebPage.class);
            intent.putExtra("URL", PaperUtils.getPaperUrl(7,
                    reader.contentId));
            intent.putExtra("right_icon", 
                    CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            reader.startActivity(intent);
        }
    }
}
