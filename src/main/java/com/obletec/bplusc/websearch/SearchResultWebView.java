/*
 * Web view for a search result page whose refreshView reloads the owning page.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;

import com.obletec.bplusc.web.FilterWebView;

/**
 * SearchResultWebView
 */
final class SearchResultWebView extends FilterWebView {
    SearchResultWebView(WebSearchResultPage action, Context context) {
        super(context);
        page = action;
    }

    @Override
    protected final void refreshView() {
        page.reload();
    }

    final WebSearchResultPage page;
}
