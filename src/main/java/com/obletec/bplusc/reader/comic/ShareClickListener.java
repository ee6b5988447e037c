/*
 * Handles the share button: a tracking event is recorded on every click. With a connection the
 * menu is hidden and the comic is shared; offline, only a network error toast appears.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;

final class ShareClickListener implements View.OnClickListener {
    final ComicReader reader;

    ShareClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        reader.startTrackOnEvent("comi_more_share", "");
        if (NetState.getInstance().isConnected()) {
            reader.readerMenu.hide();
            ComicReader.shareComic(reader);
        } else {
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), 1);
        }
    }
}
