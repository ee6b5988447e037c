/*
 * Drives the web view of a search result page. Every URL load is taken over: sms: links open the
 * messaging app, tel: links are dropped, one portal address gets the bundled error page, search
 * result URLs load in this page and any other URL opens in a CommonWebPage. Page start and finish
 * update currentUrl, the progress bar and the load timer; when tracking is on, they pair start and
 * end events for detail, bookmark and personal-space pages, and pendingUrl keeps a finished page
 * from being counted again. SSL and load errors show the bundled error page with finishing set,
 * and a page resource load can end the loading state early.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.gexin.PushManager;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.FilterWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SearchResultWebClient
 */
final class SearchResultWebClient extends WebViewClient {

    SearchResultWebClient(WebSearchResultPage action) {
        page = action;
    }

    /**
     * Always returns true, so the web view never loads a URL itself; each branch hands the URL
     * off, loads it through the page, or drops it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Matches "sms:" anywhere in the URL; the text after its first occurrence becomes the
        // smsto: target, so "sms:10086" gives "smsto:10086".
        if (url.indexOf("sms:") != -1) {
            Uri uri = Uri.parse("smsto:"
                    + url.substring(url.indexOf("sms:") + 4));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            page.startActivity(it);
        }
        else if (url.contains("tel:")) {
            // tel: links are ignored
        }
        else if (url.contains("http://m.portal.example")) {
            // The error page is loaded from assets with the asset URL as its base, so its relative
            // links resolve there; finishing then keeps onPageFinished from closing the page on an
            // about:blank load.
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                                     AppConfig.readAssetFile(page, "error.html"),
                                     "text/html",
                                     "utf-8",
                                     null);
            page.finishing = true;
        }
        else {
            // Result URLs stay in this page through page.loadUrl; any other URL leaves this page
            // for a CommonWebPage.
            if (WebSearchResultPage.isSearchResultUrl(url)) {
                page.loadUrl(url, false);
            }
            else {
                Logger.info("Kai", "-----------shouldOverrideUrlLoading  " + url);
                Intent intent =
                    new Intent(page, CommonWebPage.class);
                // Only the URL extra is set here, unlike the search-entry intent.
                intent.putExtra("URL", url);
                page.startActivity(intent);
            }
        }

        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // With no progress bar, the URL handling below still runs.
        if (page.progressBar != null) {
            page.progressBar.startLoad();
        }

        Logger.error("WebSearchResultPage", "onPageStarted URL=" + url);
        // An about:blank start closes the page at once, with no tracking and no load timer.
        if(url.contains("about:blank")){
            page.finish();
        }else{
	        // currentUrl keeps only URLs that contain http, are not the s.jsp path and pass
	        // FilterWebView.isUrlValide; SearchActionReceiver reads this value on a refresh
	        // broadcast.
	        if (url.contains("http") && (!url.contains("/l/s.jsp")) && FilterWebView.isUrlValide(url)) {
	            page.currentUrl = url;
	        }
	        if (CMTrack.enabled) {
	            String newUrl = WebSearchResultPage.extractPath(url);
	
	            // Each pattern matches a path holding /rbc/, /mbc/ or /cbc/, then digits, then
	            // index.htm; a path ending in /rbc/12/index.htm?x=1 matches rb.
	            Pattern rb = Pattern.compile(".*/rbc/\\d*/index.htm.*");
	            Pattern mb = Pattern.compile(".*/mbc/\\d*/index.htm.*");
	            Pattern cb = Pattern.compile(".*/cbc/\\d*/index.htm.*");
	            Matcher rbm = rb.matcher(newUrl);
	            Matcher mbm = mb.matcher(newUrl);
	            Matcher cbm = cb.matcher(newUrl);
	            // Only the first matching branch fires, and none fire while pageLoaded is set or
	            // when the path equals pendingUrl ignoring case, so a page whose finish was
	            // already tracked starts no second timed event.
	            if (!page.pageLoaded
	                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
	                    && (newUrl.indexOf("rbc/v.jsp") >= 0 || rbm.matches())) {
	                page.startTrackOnEvent("rate_visBoOLDetail", "");
	                page.onKVEventStart("time_bookOrLisDetai",
	                        "tbold_bookOrListenBookDetail");
	            }
	            else if (!page.pageLoaded
	                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
	                    && (newUrl.indexOf("mbc/v.jsp") >= 0 || mbm.matches())) {
	                page.startTrackOnEvent("rate_visMagDetail", "");
	                page.onKVEventStart("time_magzineDetail", "tmd_magzineDetail");
	            }
	            else if (!page.pageLoaded
	                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
	                    && (newUrl.indexOf("cbc/v.jsp") >= 0 || cbm.matches())) {
	                page.startTrackOnEvent("rate_visComOrImaDe", "");
	                page.onKVEventStart("time_comOrImaDetail",
	                        "time_comicOrImageDetail");
	            }
	            else if (!page.pageLoaded
	                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
	                    && newUrl.indexOf("http://wap.reader.example/rbc/p/mybookmark.jsp") >= 0) {
	                Logger.debug("Oscar", "book_mark onPageStarted....");
	                page.onKVEventStart("time_myBookMark", "tmbm_myBookMark");
	            }
	            else if (!page.pageLoaded
	                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
	                    && newUrl.indexOf("MyPHomepage.jsp") >= 0) {
	                Logger.debug("Oscar", "person space onPageStarted....");
	                page.onKVEventStart("time_personSpace", "tps_personSpace");
	                page.startTrackOnEvent("rate_visitMySpace", "");
	            }
	        }
	        // Started for every non-blank page start; cancelLoadTimer ends it on finish, on either
	        // error callback, or on a page resource load.
	        page.startLoadTimer();
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Logger.error("WebSearchResultPage", "onPageFinished URL=" + url);
        // Stops, on every finish including blank URLs, the timer started by a hot-word tap or a
        // result click.
        StatisticsHelper.stopTimer(page.getApplicationContext(),
        		"time_searchResult_load");
        
        // A null or empty URL closes the page.
        if(url != null && !url.equals("")){
	        // about:blank closes the page unless finishing was set by an error page; with
	        // finishing set, the else branch runs and, when reloadOnResume is false, clears
	        // finishing.
	        if(url.contains("about:blank")&&!page.finishing){
	        	page.finish();
	        } else{
	        	// While reloadOnResume is true, none of the view reset or tracking below runs, but
	        	// the notice handling still does.
	        	if(!page.reloadOnResume){
	        		page.stopRefresh();
			        // The title bar changes only when the title is non-empty.
			        page.lastTitle = view.getTitle();
			        if (page.lastTitle != null && !page.lastTitle.equals("")) {
			            page.setTitleBarText(page.lastTitle);
			            Logger.debug("Lina", "setTitle : " + String.valueOf(getClass()));
			        }
			        if (page.webView != null) {
			            // The view is made visible on finish in case an earlier step hid it.
			            page.webView.setVisibility(View.VISIBLE);
			        }
			
			        page.resetLoadingState();
		
			        if (CMTrack.enabled) {
			            // Same patterns and conditions as in onPageStarted, so the end event fires
			            // for the page kind whose start event fired.
			            String newUrl = WebSearchResultPage.extractPath(url);
			
			            Pattern rb = Pattern.compile(".*/rbc/\\d*/index.htm.*");
			            Pattern mb = Pattern.compile(".*/mbc/\\d*/index.htm.*");
			            Pattern cb = Pattern.compile(".*/cbc/\\d*/index.htm.*");
			            Matcher rbm = rb.matcher(newUrl);
			            Matcher mbm = mb.matcher(newUrl);
			            Matcher cbm = cb.matcher(newUrl);
			            if (!page.pageLoaded
			                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
			                    && (newUrl.indexOf("rbc/v.jsp") >= 0 || rbm
			                            .matches())) {
			                // The full URL is recorded before tracking, so a repeated finish whose
			                // path equals it is skipped.
			                page.pendingUrl = url;
			                page.startTrackOnEvent("rate_visBoOLDetailS", "");
			                page.onKVEventEnd("time_bookOrLisDetai",
			                        "tbold_bookOrListenBookDetail");
			            }
			            else if (!page.pageLoaded
			                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
			                    && (newUrl.indexOf("mbc/v.jsp") >= 0 || mbm
			                            .matches())) {
			                page.pendingUrl = url;
			                page.startTrackOnEvent("rate_visMagDetailS", "");
			                page.onKVEventEnd("time_magzineDetail", "tmd_magzineDetail");
			            }
			            else if (!page.pageLoaded
			                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
			                    && (newUrl.indexOf("cbc/v.jsp") >= 0 || cbm
			                            .matches())) {
			                page.pendingUrl = url;
			                page.startTrackOnEvent("rate_visComOrImaDeS", "");
			                page.onKVEventEnd("time_comOrImaDetail",
			                        "time_comicOrImageDetail");
			            }
			            else if (!page.pageLoaded
			                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
			                    && newUrl.indexOf("http://wap.reader.example/rbc/p/mybookmark.jsp") >= 0) {
			                page.pendingUrl = url;
			                Logger.debug("Oscar", "book_mark onPageFinished....");
			                page.onKVEventEnd("time_myBookMark", "tmbm_myBookMark");
			            }
			            else if (!page.pageLoaded
			                    && !newUrl.equalsIgnoreCase(page.pendingUrl)
			                    && newUrl.indexOf("MyPHomepage.jsp") >= 0) {
			                page.pendingUrl = url;
			                Logger.debug("Oscar", "person space onPageFinished....");
			                page.onKVEventEnd("time_personSpace", "tps_personSpace");
			                page.startTrackOnEvent("rate_visitMySpaceS", "");
			            }
			        }
			        // After the timer is cancelled, finishing is cleared so a later about:blank
			        // load can close the page again.
			        page.cancelLoadTimer();
			        page.finishing = false;
	        	}
                // Runs for both reloadOnResume states on every finish that does not close the
                // page; the stored item data is sent before handleNotice.
                if (page.fromNotice) {
                    PushManager.getInstance(page).sendItem(page.itemData);
                    page.handleNotice();
                }
	        }
        } else {
        	page.finish();
        }
    }

    @Override
    public final void onReceivedSslError(WebView view,
                                         SslErrorHandler handler,
                                         SslError error) {
        // Cancelling refuses the page whose certificate failed, so that load does not go on.
        handler.cancel();

        // clear load timeout msg
        page.clearLoadTimeout();
        page.stopRefresh();

        // https error handler
        if (page.webView != null) {
            page.webView.setVisibility(View.VISIBLE);
        }

        // Same bundled error page as in shouldOverrideUrlLoading; finishing keeps the about:blank
        // check in onPageFinished from closing the page.
        view.loadDataWithBaseURL("file:///android_asset/error.html",
                                 AppConfig.readAssetFile(page,"error.html"),
                                 "text/html",
                                 "utf-8",
                                 null);
        page.finishing = true;
        view.setBackgroundColor(page.getResources()
                                    .getColor(R.color.background_color_oct));
        // The loading state and the load timer are both reset, the same closing steps as in
        // onReceivedError.
        page.resetLoadingState();
        page.cancelLoadTimer();
    }

    /**
     * Also reached from LoadTimeoutHandler with a zero code and null description and URL; only the
     * view argument is read, so those values are never used.
     */
    @Override
    public final void onReceivedError(WebView view,
                                      int errorCode,
                                      String description,
                                      String failingUrl) {
        // clear load timeout msg
        page.clearLoadTimeout();
        page.stopRefresh();
        if (page.webView != null) {
            page.webView.setVisibility(View.VISIBLE);
        }

        view.loadDataWithBaseURL("file:///android_asset/error.html",
                                 AppConfig.readAssetFile(page,"error.html"),
                                 "text/html",
                                 "utf-8",
                                 null);

        view.setBackgroundColor(page.getResources()
                                    .getColor(R.color.background_color_oct));
        page.finishing = true;
        page.resetLoadingState();
        page.cancelLoadTimer();
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        Logger.error("WebSearchResultPage", "onLoadResource URL=" + url);
        // Checked on every resource load, so a page loading many resources while offline can show
        // the toast many times.
        if (!NetState.getInstance().isConnected())
        {
            Toast.makeText(page.getApplicationContext(),
                    page.getResources().getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
        }
        if (!page.reloadOnResume) {
        	// The first resource that StringUtils.isPageResourceUrl accepts ends the loading state
        	// and timer before onPageFinished, unless reloadOnResume is set.
        	if(StringUtils.isPageResourceUrl(url)){
	            page.stopRefresh();
	            if (page.webView != null) {
	                page.webView.setVisibility(View.VISIBLE);
	            }
	
	            page.resetLoadingState();
                
                page.cancelLoadTimer();
        	}
        }
    }

    final WebSearchResultPage page;
}
