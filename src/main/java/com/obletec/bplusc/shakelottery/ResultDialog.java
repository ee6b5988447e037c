package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookstore.RefreshCallback;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.util.Timer;

/**
 * The result page of the shake lottery (the "URL" extra), shown in a dialog over the lottery.
 * Closing the dialog closes the page.
 */
public class ResultDialog extends CMActivity {

    /**
     * 45 * 1000 = 45000 ms, so a page gets 45 seconds before the load counts as timed out.
     */
    private static final int TIME_OUT_DELAY = 45 * 1000;

    ResultWebView webView;
    ProgressBarImplBlock progressBar;
    ShakeDialog dialog;
    /** Stops a load that ran out of time. */
    Handler handler = new LoadTimeoutHandler(this);
    /** Told when a page has loaded; none is set by default. */
    RefreshCallback loadingIndicator;
    /** The url of the last page that was tracked. */
    String pendingUrl;
    boolean skipTracking;
    boolean errorPageShown;
    boolean pageLoaded;
    /** Set when a load failed; the page is loaded again when it comes back to the front. */
    boolean reloadOnResume;
    private String url;
    private Timer timer;
    private final RefreshReceiver refreshReceiver = new RefreshReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("URL");
        webView = new ResultWebView(this, this);
        // Each load of the result goes to the network, so a reload shows the current result and
        // not a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new ResultWebViewClient(this));
        webView.setVisibility(View.INVISIBLE);
        progressBar = new ProgressBarImplBlock(this, webView);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 2));
        layout.addView(progressBar.getProgressBar());
        dialog = new ShakeDialog(this, (byte) 0);
        dialog.addView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction("VOICESEARCH");
        // Not exported, so broadcasts from other apps do not reach this receiver.
        registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        loadUrlDirect(this, url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer goes first, so a timeout cannot act on the view after it is destroyed, and the
        // receiver registered in onCreate is released here.
        cancelTimeout();
        unregisterReceiver(refreshReceiver);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    /** Loads the current page again. */
    public final void reload() {
        loadUrlDirect(this, url);
    }

    /**
     * Both flags are cleared even when url is null, in which case the url becomes null and nothing
     * loads.
     */
    static void loadUrlDirect(ResultDialog dialog, String url) {
        dialog.url = url;
        dialog.reloadOnResume = false;
        dialog.pageLoaded = false;
        if (url != null) {
            dialog.webView.loadUrl(url);
        }
    }

    /** After a login: the session cookies are dropped and the page is loaded again. */
    static void refreshSession(ResultDialog dialog) {
        dialog.webView.clearCookies(dialog);
        dialog.reload();
    }

    /** A url without its "&tokenid=" part, as the tracking compares it. */
    static String normalizeUrl(String url) {
        // Everything from "&tokenid=" on is cut, later parameters too: "a?x=1&tokenid=9&y=2" gives
        // "a?x=1". url must not be null.
        int index = url.indexOf("&tokenid=");
        return index < 0 ? url : url.substring(0, index);
    }

    /** A page came: the error page's padding goes. */
    static void onPageLoaded(ResultDialog dialog) {
        dialog.webView.setPadding(0, 0, 0, 0);
    }

    /** A load failed: the timer stops and the page is tried again on resume. */
    static void resetLoadState(ResultDialog dialog) {
        dialog.cancelTimeout();
        dialog.reloadOnResume = true;
    }

    final void startTimeout() {
        // Only one timer runs at a time; calling again while one is pending does not restart the
        // 45 seconds.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RefreshTimerTask(this, (byte) 0), TIME_OUT_DELAY);
        }
    }

    final synchronized void cancelTimeout() {
        // The timer is set to null after cancel, so the next startTimeout schedules a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
