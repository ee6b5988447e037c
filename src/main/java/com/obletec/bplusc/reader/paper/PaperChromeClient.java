/*
 * Chrome client for the paper web view that keeps its owning view and leaves progress updates to
 * the default handling.
 */
package com.obletec.bplusc.reader.paper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PaperChromeClient extends WebChromeClient {
    final PaperScrollWebView view;
    
    PaperChromeClient(PaperScrollWebView view) {
        this.view = view;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
