package com.obletec.bplusc.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Takes down the loading dialog that the order page showed while it loaded.
 */
final class ProductWebViewClient extends WebViewClient {
    final ChapterProductRichInfo activity;

    ProductWebViewClient(ChapterProductRichInfo activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished can fire more than once for one load. Clearing loadingShown lets only the
        // first call hide the dialog.
        if (activity.loadingShown && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.hide();
        }
        activity.loadingShown = false;
    }
}
