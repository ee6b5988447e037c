/*
 * Ends a page load that ran too long: on any message it stops the web view, reports an error
 * through the page's web client so the bundled error page is shown, and resets the page's loading
 * state.
 */
package com.obletec.bplusc.websearch;

import android.os.Handler;
import android.os.Message;

/**
 * LoadTimeoutHandler
 */
final class LoadTimeoutHandler extends Handler {
    LoadTimeoutHandler(WebSearchResultPage action) {
        page = action;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With a null uiHandler on the page nothing happens, not even the loading-state reset.
        if (page.uiHandler != null) {
            if (null != page.webView) {
                page.webView.stopLoading();
                if (null != page.webViewClient) {
                    // SearchResultWebClient.onReceivedError reads only the view, so the zero code
                    // and null description and URL are never used.
                    page.webViewClient.onReceivedError(page.webView, 0,
                                                       null,
                                                       null);
                }
            }

            page.resetLoadingState();
        }
    }

    final WebSearchResultPage page;
}
