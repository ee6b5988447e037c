/*
 * Shows the page named by the Intent's URL extra in a JSWebView wrapped in a pull-to-refresh
 * layout, with a progress bar and a loading hint on top. onCreate starts no load: mHasCanceled
 * begins true, so the first onResume loads with cache, and later resumes retry only after a
 * failure. The WebViewClient decides success or failure. Load errors and SSL errors show the
 * bundled error.html and set mHasCanceled, and mTimeoutHandler sends a timeout down the same path.
 * Back presses finish the activity when offline or never loaded, and inject a go-back script in
 * every case.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.FullWidthBottomDialog;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CenterMenuItem;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.SlidingMenuPanel;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.util.Timer;

public class AppRecommendWebPage extends CMActivity implements PullRefreshListener {

    LogionLoadingHintView mLogionLoadingHintView;
    private CenterMenuItem mCenterMenuItem;
    private SlidingMenuPanel mCenterMenuPanel;
    private PullRefreshLayout mPullRefreshView;
    private FrameLayout mPageContentLayout;
    private FrameLayout frame;
    /** 超时时间 */
    private final int TIME_OUT_DELAY = 45 * 1000;
    private TimeoutTask mTimeoutTask;
    /**
     * A non-null timer means a 45 000 ms timeout is pending; while it is set, startTimeoutTimer
     * does nothing, so repeated starts do not extend the window.
     */
    private Timer mTimer;
    JSWebView mWebView;
    /**
     * Set on a back-key down and cleared on the matching up, so a back-key up that arrives without
     * a down here is ignored.
     */
    private boolean mIsKeyDown = false;
    /** Whether the last load has failed or has not been started yet **/
    boolean mHasCanceled = true;
    /** Whether the page must be reloaded without cache on resume */
    private boolean mNeedRefresh = false;
    /** Mark if this page has EVER loaded successfully **/
    boolean mHasEverSucceeded = false;
    ProgressBarImplBlock mProgressBar;
    FullWidthBottomDialog mMenuDialog = null;

    /**
     * Real Main URL of WebView.
     */
    String mUrl;

    /**
     * Title of the Activity
     */
    String mTitleText;

    /**
     * WebViewClient handling page loading and errors.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        // Always returns true, so the WebView never navigates by itself. A URL containing "sms:"
        // opens an SMS composer with the rest of the text as the recipient ("sms:555" becomes
        // "smsto:555"). tel: links are ignored, the portal address in the check shows the error
        // page, and any other URL goes through loadUrl so the timer and flags reset.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url.indexOf("sms:") != -1) {
                Uri smsUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (!url.contains("tel:")) {
                if (url.contains("http://m.portal.example")) {
                    view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(AppRecommendWebPage.this, "error.html"),
                    		"text/html", "utf-8", null);
                } else {
                	loadUrl(url, false);
                }
            }
            return true;
        }

        // An about:blank URL closes the activity. URLs containing "http" update mUrl, so refresh
        // reloads the page actually shown. The timer starts only for live loads, not for
        // error.html after a failure.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.startLoad();
            if (mLogionLoadingHintView != null) {
                mLogionLoadingHintView.startAnimation();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
            if (url.contains("about:blank")) {
                finish();
            } else {
                if (url.contains("http")) {
                    mUrl = url;
                }
                if (!mHasCanceled) {
                    startTimeoutTimer();
                }
            }
        }

        // This is ignored while mHasCanceled is set, so the error.html load that follows a failure
        // never counts as a success.
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mHasCanceled) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                mTitleText = view.getTitle();
                if (mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank")) {
                    setTitleBarText(mTitleText);
                    com.neusoft.track.g.TrackLog.debug("Alder", "setTitle : " + getClass());
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuses the certificate error, then follows the same path as onReceivedError.
            handler.cancel();
        	mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(AppRecommendWebPage.this, "error.html"), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Setting mHasCanceled makes the next onResume retry with cache and makes
            // onPageFinished ignore the error page.
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(AppRecommendWebPage.this, "error.html"), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        // The first resource that StringUtils.isPageResourceUrl accepts counts as success early,
        // hiding the hint and stopping the timer before the page finishes.
        @Override
        public void onLoadResource(WebView view, String url) {
            if (!mHasCanceled) {
                if (StringUtils.isPageResourceUrl(url)) {
                    mHasEverSucceeded = true;
                	pullRefreshFinish(true);
                    hideLogionLoadingHintView();
                    stopTimeoutTimer();
                }
            }
        }
    };

    /**
     * Stops a load that has taken too long and shows the error page.
     */
    Handler mTimeoutHandler = new Handler() {
        // Routes a timeout through onReceivedError; its null description and URL are not read
        // there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWebView != null) {
                mWebView.stopLoading();
                if (mWebViewClient != null) {
                    mWebViewClient.onReceivedError(mWebView, 0, null, null);
                }
            }
            hideLogionLoadingHintView();
        }
    };
    
    
    /**
     * requestWindowFeature must run before any content is set. The menu-key flag is looked up by
     * name through reflection, and it is skipped silently when the field is absent.
     */
    protected void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.common_simple_page_layout);
        initData();
        initView();
        try {
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void initData() {
        getIntentData();
    }

    /**
     * A missing or empty URL extra finishes the activity, but finish() does not return early, so
     * initView still runs.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.getStringExtra("URL") != null && intent.getStringExtra("URL").length() > 0) {
            mUrl = intent.getStringExtra("URL");
        } else {
            this.finish();
        }
    }

    /**
     * The WebView sits in a FrameLayout inside the PullRefreshLayout. frame overlays the progress
     * bar on that layout, and the hint is added last so it draws above frame. The JSWebView's
     * refreshView is routed to refresh(), which reloads without cache.
     */
    private void initView() {
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        mWebView = new JSWebView(AppRecommendWebPage.this) {
            @Override
            protected void refreshView() {
                refresh();
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        mWebView.setWebViewClient(mWebViewClient);
        FrameLayout layout = new FrameLayout(AppRecommendWebPage.this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBarImplBlock(AppRecommendWebPage.this, mWebView);
        layout.addView(mWebView);
        mPullRefreshView = new PullRefreshLayout(this, layout, mWebView, AppRecommendWebPage.this);
        frame = new FrameLayout(this);
        frame.addView(mPullRefreshView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frame.addView(mProgressBar.getProgressBar(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(AppRecommendWebPage.this).inflate(
                R.layout.logion_loading_data_hint, null);
        mPageContentLayout.addView(frame);
        mPageContentLayout.addView(mLogionLoadingHintView);
    }

    /**
     * finish() does not stop this method, so the go-back script is injected even after finishing.
     */
    @Override
    public void onBackClickListener() {
    	if (!NetState.getInstance().isConnected()) {
            finish();
        }

        if (!mHasEverSucceeded) {
            finish();
        }
        
		String javascript = mWebView.getJavaScript("c2b_pressGoBack.js");
		mWebView.loadUrl("javascript:" + javascript);
    }

    /**
     * Load the given URL in the web view
     * 
     * @param url
     * @param isReload whether to clear the session storage and bypass the cache
     */
    final void loadUrl(String url, boolean isReload) {
        // The timer is started before mHasCanceled is cleared. On a reload, the page's
        // clearSessionStorage function runs and the cache is bypassed; otherwise the cache is used
        // first. The cache mode stays on the settings for later loads.
        if (mWebView != null) {
            startTimeoutTimer();
            mHasCanceled = false;
            mNeedRefresh = false;

            mUrl = url;
            if (isReload) {
                mWebView.loadUrl("javascript:clearSessionStorage()");
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            mWebView.loadUrl(url);
            if (mLogionLoadingHintView != null) {
                mLogionLoadingHintView.startAnimation();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    final void refresh() {
        loadUrl(mUrl, true);
    }

    final void hideLogionLoadingHintView() {
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stopAnimation();
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }

    /**
     * start timer, to prevent web view too slow to display
     */
    final void startTimeoutTimer() {
        // Timer runs the TimeoutTask on its own thread after 45 000 ms.
        if (null == mTimer) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(AppRecommendWebPage.this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * stop timer
     */
    final synchronized void stopTimeoutTimer() {
        // A cancelled java.util.Timer cannot schedule again, so it is nulled and the next start
        // builds a new one.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * The view tag must be an Object[] whose first element parses to an int; otherwise the click
     * is dropped. Id 0 reloads without cache. Id 46 toggles the theme from the stored value: when
     * it is not night, applyNonNightMode runs and night is stored as true, and otherwise applyMode
     * runs and false is stored. The tracking event name comes from the state before the toggle.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int id = Integer.valueOf(0);
            try {
                id = Integer.parseInt(((Object[]) view.getTag())[0].toString());
            } catch (Exception e) {
                return;
            }
            switch (id) {
                case 0:
                    mMenuDialog.dismiss();
                    refresh();
                    break;
                case 46:{
                    boolean isNight = AppPreferences.isNightTheme();
                    if (CMTrack.enabled) {
                        if (!isNight) {
                            startTrackOnEvent("my_menu_night", "");
                        } else {
                            startTrackOnEvent("my_menu_day", "");
                        }
                    }
                    mMenuDialog.dismiss();
                    if (!isNight) {		// 日间转夜间
                    	EyeProtectionManager.getInstance().applyNonNightMode();
                    	AppPreferences.setNightTheme(true);
                    } else {
                    	EyeProtectionManager.getInstance().applyMode();
                    	AppPreferences.setNightTheme(false);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * mNeedRefresh wins over mHasCanceled. After a successful load both are false, so resuming
     * does not reload.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            mWebView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        } else if (mHasCanceled) {
            loadUrl(mUrl, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            mWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer is stopped before the WebView is destroyed so a pending timeout does not reach it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimeoutTimer();
        JSWebView.clearHTTPCache();
        mWebView.stopLoading();
        mWebView.destroy();
        mWebView = null;

        if (mMenuDialog != null) {
            mMenuDialog.release();
            mMenuDialog = null;
        }

        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }

        if (mCenterMenuItem != null) {
            mCenterMenuItem.release();
            mCenterMenuItem = null;
        }
    }

    /**
     * Only the menu-key down is swallowed; the up passes through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows the menu key press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
    
    /**
     * A back-key down is always consumed and only arms mIsKeyDown; the action happens on the up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true ;
    	switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	mIsKeyDown=true;
                break;
            default:
            	ret = super.onKeyDown(keyCode, event);
                break;
        }
    	return ret;
    }

    /**
     * A back-key up is always consumed, and it acts only when a down was seen here, using the same
     * logic as onBackClickListener.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
        	if(mIsKeyDown == true){
        		mIsKeyDown = false;
	            if (!NetState.getInstance().isConnected()) {
	                finish();
	            }
	
	            if (!mHasEverSucceeded) {
	                finish();
	            }
					
				String javascript = mWebView.getJavaScript("c2b_pressGoBack.js");
				mWebView.loadUrl("javascript:" + javascript);
        	}
        }else{
        	ret = super.onKeyUp(keyCode, event) ;
        }
        return ret ;
    }


	/**
	 * A pull gesture reloads without cache.
	 */
	@Override
	public void pullRefreshStart() {
		refresh();
	}
	
	/**
	 * Completes the pull-refresh state after either outcome.
	 */
	public void pullRefreshFinish(boolean bSuccess) {
		if (mPullRefreshView != null) {
			mPullRefreshView.completeRefresh();
		}
	}

}
