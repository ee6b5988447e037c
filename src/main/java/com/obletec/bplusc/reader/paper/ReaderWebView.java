/*
 * Scroll web view whose refresh clears cookies, disables caching and reloads the reader's url with
 * the font level appended, passing the current link.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

final class ReaderWebView extends PaperScrollWebView {
    ReaderWebView(MnPaperReader reader, Context context, PaperPlaybackCallback paperPlaybackCallback) {
        super(context, paperPlaybackCallback);
        this.reader = reader;
    }

    @Override
    protected final void refreshView() {
        super.refreshView();
        reader.webView.clearCookies(MnPaperReader.instance);
        // Mode 2 is WebSettings.LOAD_NO_CACHE, so the reload bypasses the cache.
        reader.webView.getSettings().setCacheMode(2);
        MnPaperReader.loadPage(reader, reader.appendFontLevel(reader.url), reader.linkBean);
    }

    final MnPaperReader reader;
}
