/*
 * Web view client for the rich reader that intercepts links, tracks page loading and swaps in the
 * bundled error page on failure. onPageStarted arms the reader's timeout. The finish, resource and
 * error callbacks cancel that timeout and remove the loading hint. The needLoad flag, set on
 * errors, stops later finish and resource callbacks from marking the page as loaded.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;
import com.neusoft.track.g.TrackLog;

final class RichReaderWebViewClient extends WebViewClient {
	final MnPaperRichReader reader;

	RichReaderWebViewClient(MnPaperRichReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent;

		if (url.indexOf("sms:") != -1) {
			// Keeps the text after the first "sms:", so "sms:123?body=hi" becomes
			// "smsto:123?body=hi".
			Uri mUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
			intent = new Intent(Intent.ACTION_SENDTO, mUri);
			reader.startActivity(intent);
		} else if (!url.contains("tel:")) {
			if (url.contains("http://m.portal.example")) {
				String text = AppConfig.readAssetFile(reader, "error.html");
				String type = "text/html";
				String encoding = "utf-8";
				String historyUrl = null;
				view.loadDataWithBaseURL("file:///android_asset/error.html", text, type, encoding, historyUrl);
			} else {
				reader.loadPage(url, false);
			}
		}
		// Runs for every intercepted link, including dropped tel links.
		MnPaperRichReader.markShowTitleBar(reader);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		reader.progressBar.startLoad();
		// A blank page closes the activity instead of loading.
		if (url.contains("about:blank")) {
			reader.finish();
		} else {
			// Only URLs containing "http" are stored, so the local error page does not replace
			// pageUrl.
			if (url.contains("http")) {
				reader.pageUrl = url;
			}
			reader.startTimeout();
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Skipped after an error, so the error page finishing does not count as a successful load.
		if (!reader.needLoad) {
			reader.backHandled = true;
			reader.stopPullRefresh();
			if (reader.showTitleBar) {
				reader.titleBar.setVisibility(View.VISIBLE);
			} else {
				reader.titleBar.setVisibility(View.GONE);
			}
			
			// Falls back to the document's own title when no title was supplied.
			if (reader.pageTitle == null || reader.pageTitle.equals("")) {
				reader.setTitleBarText(view.getTitle());
				TrackLog.debug("TitleTrace", "setTitle : " + String.valueOf(getClass()));
			}

			MnPaperRichReader.removeLoadingHint(reader);
			reader.cancelTimeout();
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
		// The SSL failure is cancelled rather than proceeded with, then handled like any other
		// load error.
		handler.cancel();
		
		MnPaperRichReader.markNeedLoad(reader);
		reader.backHandled = false;
		reader.stopPullRefresh();

		String text = AppConfig.readAssetFile(reader, "error.html");
		String type = "text/html";
		String encoding = "utf-8";
		String historyUrl = null;
		view.loadDataWithBaseURL("file:///android_asset/error.html", text, type, encoding, historyUrl);
		view.setBackgroundColor(reader.getResources().getColor(R.color.background_color_oct));
		MnPaperRichReader.removeLoadingHint(reader);
		reader.cancelTimeout();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The page is marked for loading before the error page appears; the finish and resource
		// callbacks check that flag.
		MnPaperRichReader.markNeedLoad(reader);
		reader.backHandled = false;
		reader.stopPullRefresh();

		String text = AppConfig.readAssetFile(reader, "error.html");
		String type = "text/html";
		String encoding = "utf-8";
		String historyUrl = null;
		view.loadDataWithBaseURL("file:///android_asset/error.html", text, type, encoding, historyUrl);
		view.setBackgroundColor(reader.getResources().getColor(R.color.background_color_oct));
		MnPaperRichReader.removeLoadingHint(reader);
		reader.cancelTimeout();
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		if (!reader.needLoad) {
			// A matching resource counts as the page being up, so the loading state ends before
			// onPageFinished.
			boolean isRightUrl = StringUtils.isPageResourceUrl(url);

			if (isRightUrl) {
				reader.backHandled = true;
				reader.stopPullRefresh();

				MnPaperRichReader.removeLoadingHint(reader);
				reader.cancelTimeout();
			}
		}
	}
}
