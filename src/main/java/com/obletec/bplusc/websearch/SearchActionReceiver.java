/*
 * Turns broadcasts into actions on a search result page, matching the intent action by exact
 * string. A refresh action reloads the current page for one fixed address, or else consumes the
 * web view's login or session-timeout flag; after a session timeout, cookies are cleared and the
 * stored success URL is loaded. A city-change action reloads the page, a voice-search action loads
 * a given http or https URL with the keyword appended, and a finish action closes the page.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.web.FilterWebView;

/**
 * broadcast receiver for search actions
 */
final class SearchActionReceiver extends BroadcastReceiver {

    SearchActionReceiver(WebSearchResultPage action) {
        page = action;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(action)) {
            // The checks run in order and only the first match acts, so when both mLoginB and
            // sessionOut are set, one broadcast clears only mLoginB.
            if (page.currentUrl.contains("http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3")) {
                page.loadUrl(page.currentUrl,
                        false);
            }
            else if (page.webView.mLoginB) {
                page.webView.mLoginB = false;
            }
            else if (page.webView.sessionOut) {
                // forceReload stays true here; only the final else branch, on a later refresh with
                // no flag set, puts it back to false.
                page.forceReload = true;
                page.webView.sessionOut = false;

                // With no stored success URL, or an empty one, nothing is loaded, but sessionOut
                // is still cleared and forceReload stays true.
                if (FilterWebView.getSuccessUrl() != null
                        && !FilterWebView.getSuccessUrl().equalsIgnoreCase("")) {
                	page.webView.clearCookies(page);
                    page.loadUrl(FilterWebView.getSuccessUrl(),
                            true);
                }
            }
            else {
                page.forceReload = false;
            }
        }
        else if ("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein".equals(action)) {
            page.reload();
        }
        else if ("VOICESEARCH".equals(action)) {
            String searchContent = intent.getStringExtra("KEYWORD");
            String url = intent.getStringExtra("URL");
            if (isWebUrl(url)) {
                // The keyword extra is joined as is after "&kw=", so the given URL must already
                // have a query string; a null keyword appends the text "null".
                page.webView.loadUrl(url + "&kw=" + searchContent);
            }
        }
        else if ("FINISH_COMMON_WEB_PAGEcom.andreader.prein"
                .equalsIgnoreCase(action)) {
        	page.finish();
        }
    }

    /**
     * Returns true only for a non-null string whose parsed scheme is http or https in any letter
     * case; a file: URL or a relative path, whose scheme parses as null, returns false.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    final WebSearchResultPage page;
}
