/*
 * Implements PageSource for the reader's menu. Three of its methods check connectivity before
 * starting login, and reset chooses how to redraw the current page.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginManager;

/**
 * advance, close and open each start login with a different callback: rewardCallback,
 * commentCallback and monthlyTicketCallback. Offline, each shows the network hint instead.
 */
final class ReaderMenuActionListener implements PageSource {
    final BookReader reader;

    ReaderMenuActionListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void advance() {
        if (NetState.getInstance().isConnected()) {
            // The callback comes from a reader field, so what follows a successful login depends
            // on that callback.
            LoginManager.loginForResult(reader, reader.rewardCallback);
        } else {
            Context context = reader.context;
            String s = reader.getString(R.string.network_error_hint);
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void close() {
        if (NetState.getInstance().isConnected()) {
            LoginManager.loginForResult(reader, reader.commentCallback);
        } else {
            Context context = reader.context;
            String s = reader.getString(R.string.network_error_hint);
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void open() {
        if (NetState.getInstance().isConnected()) {
            LoginManager.loginForResult(reader, reader.monthlyTicketCallback);
        } else {
            Context context = reader.context;
            String s = reader.getString(R.string.network_error_hint);
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void reset() {
        // reset does nothing when click flipping is off, when there is no current page, or when
        // the page is image-like or not a text page.
        if (!reader.clickFlipEnabled) {
            return;
        }
        if (reader.currentPage == null || reader.currentPage.isImageLike() || !reader.currentPage.isTextPage()) {
            return;
        }
        // For example, a highlighted footnote page whose bottom menu has loaded data of the
        // special type shows the bottom MRC. If any one of these fails, for instance the data is
        // not loaded yet, the page is only invalidated.
        if (!reader.currentPage.isFootnote() || !reader.currentPage.isHighlighted() || reader.bottomMenu == null || !reader.bottomMenu.isDataLoaded() || !reader.bottomMenu.isSpecialType()) {
            reader.contentView.invalidatePage();
            return;
        } else {
            reader.contentView.showBottomMrc();
            return;
        }
    }
}
