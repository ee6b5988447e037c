/*
 * Reacts to the web-refresh broadcast by deciding, from the web view's login and session flags,
 * whether the rich reader must reload.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.web.JSWebView;

final class WebRefreshReceiver extends BroadcastReceiver {
	final MnPaperRichReader reader;

	WebRefreshReceiver(MnPaperRichReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(intent.getAction())) {
			// A pending login flag uses up one broadcast without marking a reload.
			if (reader.webView.mLoginB) {
				reader.webView.mLoginB = false;
			} else if (reader.webView.sessionOut) {
				MnPaperRichReader.markNeedReload(reader);
				reader.webView.sessionOut = false;
				if (JSWebView.getSuccessUrl() != null && JSWebView.getSuccessUrl().equalsIgnoreCase("") == false) {
					reader.webView.clearCookies(reader);
					reader.loadPage(JSWebView.getSuccessUrl(), true);
				}
			} else {
				MnPaperRichReader.markNeedReload(reader);
			}
		}
	}
}
