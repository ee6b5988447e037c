/*
 * Web view client that drives the result dialog's page lifecycle: progress, load timeout, error
 * page, visibility and analytics. A page start begins the progress bar and the timeout. For book,
 * magazine and comic detail pages or the bookmark page, it also starts a timed tracking event. The
 * matching page finish ends that event and stores the URL in pendingUrl so the same page is not
 * counted twice. Load errors swap in a bundled HTML error page and set errorPageShown, and loading
 * about:blank closes the dialog.
 */
package com.obletec.bplusc.shakelottery;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ResultWebViewClient extends WebViewClient {

	final ResultDialog dialog;

	ResultWebViewClient(ResultDialog dialog) {
		this.dialog = dialog;
	}

	@Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
	    dialog.progressBar.startLoad();
        // about:blank closes the dialog at once, so no tracking or timeout is set up for it.
        if (url.contains("about:blank")) {
            dialog.finish();
        } else {
            if (CMTrack.enabled) {
                // The URL is normalized before matching. The patterns accept any run of digits,
                // including none, between the section and index.htm, so both .../rbc/123/index.htm
                // and .../rbc//index.htm match.
                String sendUrl = ResultDialog.normalizeUrl(url);
                Pattern bookDetail = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                Pattern magazineDetail = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                Pattern comicDetail = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                Matcher bookMatcher = bookDetail.matcher(sendUrl);
                Matcher magazineMatcher = magazineDetail.matcher(sendUrl);
                Matcher comicMatcher = comicDetail.matcher(sendUrl);
                // Branches are tried in order and at most one fires. Each needs tracking not
                // skipped and a normalized URL that differs, ignoring case, from pendingUrl. For
                // example, .../rbc/v.jsp?id=1 takes this first branch because it contains
                // rbc/v.jsp.
                if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl) && (sendUrl.indexOf("rbc/v.jsp") >= 0 || bookMatcher.matches())) {
                    // startTrackOnEvent counts the visit, and onKVEventStart opens a duration
                    // event that onPageFinished closes with the same two keys.
                    dialog.startTrackOnEvent("rate_visBoOLDetail", "");
                    dialog.onKVEventStart("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
                } else if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl) && (sendUrl.indexOf("mbc/v.jsp") >= 0 || magazineMatcher.matches())) {
                    dialog.startTrackOnEvent("rate_visMagDetail", "");
                    dialog.onKVEventStart("time_magzineDetail", "tmd_magzineDetail");
                } else if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl) && (sendUrl.indexOf("cbc/v.jsp") >= 0 || comicMatcher.matches())) {
                    dialog.startTrackOnEvent("rate_visComOrImaDe", "");
                    dialog.onKVEventStart("time_comOrImaDetail", "time_comicOrImageDetail");
                } else if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl) && sendUrl.indexOf("http://wap.bookportal.example/rbc/p/mybookmark.jsp") >= 0) {
                    Logger.info("Jordan", "book_mark onPageStarted....");
                    dialog.onKVEventStart("time_myBookMark", "tmbm_myBookMark");
                }
            }
            // The timeout starts for every page other than about:blank, tracked or not. It is
            // cancelled by onPageFinished unless reloadOnResume is set, by both error callbacks,
            // and by onLoadResource.
            dialog.startTimeout();
        }
    }

	@Override
    public final void onPageFinished(WebView view, String url) {
        // An empty or null URL always closes the dialog, while about:blank closes it only when the
        // error page flag is clear.
        if (url == null || url.equals("")) {
            dialog.finish();
        } else if (url.contains("about:blank") && !dialog.errorPageShown) {
            dialog.finish();
        } else {
            // With reloadOnResume set, the finish does not count as a completed load: the page
            // stays unmarked, no tracking event ends and the timeout is not cancelled. Only the
            // indicator refresh and the show below still run.
            if (!dialog.reloadOnResume) {
                dialog.pageLoaded = true;
                if (dialog.webView != null) {
                    dialog.webView.setVisibility(View.VISIBLE);
                }
                if (CMTrack.enabled) {
                    String sendUrl = ResultDialog.normalizeUrl(url);
                    Pattern bookDetail = Pattern.compile(".*/rbc/\\d*/index.htm.*");
                    Pattern magazineDetail = Pattern.compile(".*/mbc/\\d*/index.htm.*");
                    Pattern comicDetail = Pattern.compile(".*/cbc/\\d*/index.htm.*");
                    Matcher bookMatcher = bookDetail.matcher(sendUrl);
                    Matcher magazineMatcher = magazineDetail.matcher(sendUrl);
                    Matcher comicMatcher = comicDetail.matcher(sendUrl);
                    if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl)
                            && (sendUrl.indexOf("rbc/v.jsp") >= 0 || bookMatcher.matches())) {
                        // pendingUrl keeps the raw URL of the last tracked page that finished;
                        // both start and finish compare against it to skip repeats of that page.
                        dialog.pendingUrl = url;
                        dialog.startTrackOnEvent("rate_visBoOLDetailS", "");
                        dialog.onKVEventEnd("time_bookOrLisDetai", "tbold_bookOrListenBookDetail");
                    } else if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl)
                            && (sendUrl.indexOf("mbc/v.jsp") >= 0 || magazineMatcher.matches())) {
                        dialog.pendingUrl = url;
                        dialog.startTrackOnEvent("rate_visMagDetailS", "");
                        dialog.onKVEventEnd("time_magzineDetail", "tmd_magzineDetail");
                    } else if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl)
                            && (sendUrl.indexOf("cbc/v.jsp") >= 0 || comicMatcher.matches())) {
                        dialog.pendingUrl = url;
                        dialog.startTrackOnEvent("rate_visComOrImaDeS", "");
                        dialog.onKVEventEnd("time_comOrImaDetail", "time_comicOrImageDetail");
                    } else if (!dialog.skipTracking && !sendUrl.equalsIgnoreCase(dialog.pendingUrl)
                            && sendUrl.indexOf("http://wap.bookportal.example/rbc/p/mybookmark.jsp") >= 0) {
                        dialog.pendingUrl = url;
                        Logger.info("Jordan", "book_mark onPageFinished....");
                        dialog.onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
                    }
                }
                // A completed load cancels the timeout and clears the error flag, so a later
                // about:blank will close the dialog again.
                dialog.cancelTimeout();
                dialog.errorPageShown = false;
                ResultDialog.onPageLoaded(dialog);
            }
            if (dialog.loadingIndicator != null) {
                dialog.loadingIndicator.onRefresh();
            }
            // The dialog object is shown after every finish that does not close it, including
            // error pages and reloadOnResume finishes.
            dialog.dialog.show();
        }
    }

	@Override
    public final void onReceivedSslError(WebView view,
		SslErrorHandler handler, SslError error) {
        // The SSL request is cancelled rather than allowed to proceed, and the same error page as
        // in onReceivedError is shown instead.
        handler.cancel();
        ResultDialog.resetLoadState(dialog);
        dialog.pageLoaded = false;
        if (dialog.webView != null) {
            dialog.webView.setVisibility(View.VISIBLE);
        }
        // The bundled result.html is loaded as HTML with an asset-path base URL, so relative links
        // inside it resolve against the app's assets.
        view.loadDataWithBaseURL("file:///android_asset/error.html",
                AppConfig.readAssetFile(dialog, "result.html"),
                "text/html", "utf-8", null);
        dialog.errorPageShown = true;
        view.setPadding(0, 80, 0, 0);
        dialog.cancelTimeout();
    }

	@Override
    public final void onReceivedError(WebView view, int errorCode,
		String description, String failingUrl) {
        // Any load error resets load state, marks the page unloaded, keeps the view visible,
        // replaces the content with the bundled error page and cancels the timeout.
        ResultDialog.resetLoadState(dialog);
        dialog.pageLoaded = false;
        if (dialog.webView != null) {
            dialog.webView.setVisibility(View.VISIBLE);
        }
        view.loadDataWithBaseURL("file:///android_asset/error.html",
                AppConfig.readAssetFile(dialog, "result.html"),
                "text/html", "utf-8", null);
        view.setPadding(0, 80, 0, 0);
        dialog.errorPageShown = true;
        dialog.cancelTimeout();
    }
	
	@Override
	public final void onLoadResource(WebView view, String url) {
		// A resource load counts as progress only outside reloadOnResume and when
		// StringUtils.isPageResourceUrl accepts it. The view is then shown and the timeout
		// cancelled, even before onPageFinished.
		if (!dialog.reloadOnResume && StringUtils.isPageResourceUrl(url)) {
			if (dialog.webView != null) {
				dialog.webView.setVisibility(View.VISIBLE);
			}
			dialog.cancelTimeout();
		}
	}
};
