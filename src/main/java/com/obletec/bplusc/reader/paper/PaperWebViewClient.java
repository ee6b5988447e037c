/*
 * Follows each page load in the paper web view and moves the reader's state along with it. Only
 * when a reader exists does a page start mark it as waiting, show a tip popup and arm a one-shot
 * Timer. If no resource load or page finish cancels that timer within 45 seconds, PageTimeoutTask
 * posts to NetworkErrorHandler, which sets the reader idle and closes it. A page finish sets the
 * reader idle, refreshes its UI and requests news content, and both start and finish report
 * analytics events.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public final class PaperWebViewClient extends WebViewClient {
    private final String TAG = "MnPaperScrollWebViewClient";
    /**
     * Replaced on every page start and cancelled by a resource load, the page finish or the
     * timeout task; a cancelled Timer cannot be scheduled again, so each start needs a new one.
     */
    Timer timer;
    
    private Context context;
    private long timeoutMs=45000;
    Handler timeoutHandler;
    
    public PaperWebViewClient(Context context) {
        super();
        // The handler binds to the looper of the thread that builds this client, and
        // NetworkErrorHandler's close and toast run there.
        timeoutHandler = new NetworkErrorHandler(this);
        this.context = context;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug(TAG, "view.start()..url" + url);
        // With no reader, no timer is armed, so that load can never time out.
        if (MnPaperReader.getInstance() != null) {
            reportEvent("rate_visPapReader","");
            MnPaperReader.getInstance().readerStatus = TtsState.EWaitingData;
            MnPaperReader.getInstance().showTipPopup();
            
            // Each page start cancels any previous Timer and creates a new one for its own timeout.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();
            TimerTask task = new PageTimeoutTask(this);    
            timer.schedule(task, timeoutMs);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Only page-resource URLs update the popups, title and link bean; any other resource just
        // cancels the timer.
        if (StringUtils.isPageResourceUrl(url) && MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().dismissPopups();
            MnPaperReader.getInstance().showTitle(view.getTitle());
            if (view instanceof PaperScrollWebView) {
                PaperPageInfo info = ((PaperScrollWebView) view).getPageInfo();
                MnPaperReader.getInstance().setLinkBean(info);
                Logger.debug(TAG, "finish=" + MnPaperReader.getInstance().getLinkBean());
            }
        }
        // Cancelled on any resource, matched or not, so the timeout only covers the time before
        // the first resource arrives.
        if (timer != null){
            timer.cancel();
            timer.purge();
        }
        Logger.debug(TAG, "36..Resource..url=" + url);
        super.onLoadResource(view, url);
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
        Logger.debug(TAG, "onPageFinished().url=" + url);
        reportEvent("rate_visPapReaderS","");
        // Runs even when no reader exists.
        CMTrack.getInstance().trackKVEventEnd(context);
        if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().readerStatus = TtsState.EIdle;
            MnPaperReader.getInstance().dismissPopups();
            MnPaperReader.getInstance().showHelpOnce();
            MnPaperReader.getInstance().refreshUi();
            MnPaperReader.getInstance().clearPendingReload();
            MnPaperReader.getInstance().setContentIdMode();
            MnPaperReader.getInstance().showTitle(view.getTitle());
            MnPaperReader.getInstance().requestNewsContent();
        }
        // Also covers a page that finished with no resource load before it.
        if (timer != null){
            timer.cancel();
            timer.purge();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    
    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private void reportEvent(String key, String value) {
        CMTrack.getInstance().trackEvent(context, key, value);
    }
}
