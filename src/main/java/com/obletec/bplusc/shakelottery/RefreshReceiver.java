/*
 * Broadcast receiver tied to a result dialog that reacts to three actions: web-view refresh, city
 * change and voice search. A refresh clears a pending login flag. Failing that, after a session
 * time-out it refreshes the session and reloads the success URL with cleared cookies. Otherwise it
 * just refreshes the session. A city change reloads the dialog, and a voice search loads the given
 * URL with the keyword appended.
 */
package com.obletec.bplusc.shakelottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.obletec.bplusc.web.JSWebView;

final class RefreshReceiver extends BroadcastReceiver {

	final ResultDialog dialog;

	RefreshReceiver(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(action)) {
            // Only one case runs per broadcast: the login flag is checked before the session
            // time-out flag, and the time-out flag is cleared only on its own branch.
            if (dialog.webView.mLoginB) {
                dialog.webView.mLoginB = false;
            } else if (dialog.webView.sessionOut) {
                ResultDialog.refreshSession(dialog);
                dialog.webView.sessionOut = false;
                // The success URL is loaded only when it is non-null and non-empty; otherwise the
                // session is refreshed but nothing is reloaded.
                if (JSWebView.getSuccessUrl() != null && !JSWebView.getSuccessUrl().equalsIgnoreCase("")) {
                    dialog.webView.clearCookies(dialog);
                    ResultDialog.loadUrlDirect(dialog, JSWebView.getSuccessUrl());
                }
            } else {
                ResultDialog.refreshSession(dialog);
            }
        } else if ("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein".equals(action)) {
            dialog.reload();
        } else if ("VOICESEARCH".equals(action)) {
            String searchValue = intent.getStringExtra("KEYWORD");
            String searchUrl = intent.getStringExtra("URL");
            // URLs that are not http or https are skipped. The keyword is joined with "&kw=",
            // which presumes the URL already carries a query string.
            if (URLUtil.isNetworkUrl(searchUrl)) {
                dialog.webView.loadUrl(searchUrl + "&kw=" + searchValue);
            }
        }
    }
};
