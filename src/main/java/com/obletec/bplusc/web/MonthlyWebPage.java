/*
 * Hosts a FilterWebView inside a pull-to-refresh layout with a progress bar and a loading hint
 * overlay, and keeps one live instance through a static reference. Each page load goes through
 * loadUrl, which arms a 45-second timer. The WebViewClient callbacks for a finished page, a
 * matching resource, an error or an SSL error stop the timer, reveal the web view and remove the
 * hint. On timeout, the handler stops loading and sends the page down the same error path, which
 * shows the bundled error.html asset. The flags mHasCanceled, mNeedRefresh and isPayInfo, shared
 * by onResume, the client and a refresh broadcast receiver, decide whether a resume reloads with
 * the cache, without it, or not at all.
 */
package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.reader.OnAnimationEndListener;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.widget.ReaderGuideLayout;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.BPlusCWebView.Actions;
import com.obletec.bplusc.web.JSWebView.JsObserver;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Web page activity with pull-to-refresh, a load timeout and a local error page.
 */
public class MonthlyWebPage extends SupportActivity implements
		PullRefreshListener , JsObserver {

	private final String TAG = "MonthlyWebPage";

	/** 超时时间 ms */
	private final int TIME_OUT_DELAY = 45 * 1000;
	/**
	 * Set on back key down and consumed on key up, so the back action runs once per press, and
	 * only for presses whose down event reached this activity.
	 */
	private boolean mIsKeyDown = false;
	/**
	 * Starts true, so the first onResume loads the page; errors set it again and loadUrl clears
	 * it. While true, onPageFinished and onLoadResource ignore callbacks, such as the error page's
	 * own load.
	 */
	boolean mHasCanceled = true;
	/**
	 * Set by the refresh broadcast after a session timeout, so the next onResume reloads without
	 * cache; loadUrl clears it.
	 */
	boolean mNeedRefresh = false;
	/**
	 * Read from the intent; when true, every resume reloads without cache and the close button
	 * finishes the activity.
	 */
	private boolean isPayInfo = false;
	/**
	 * True while the bundled error page is shown, which lets onPageFinished accept about:blank
	 * instead of finishing.
	 */
	boolean mIsErrorPage = false;
	/**
	 * Only updated with URLs that pass FilterWebView.isUrlValide; refresh and onResume reload this
	 * value.
	 */
	String mUrl;
	String mTitleText;
	private boolean mCanDragRight = false;
	/**
	 * Replaced wholesale by setActivityParams when it is given a non-null map.
	 */
	private HashMap params = new HashMap(); 
	private CMTitleBar cmTitleBar;
	/**
	 * 使打开的所有页面成为单例 默认 true
	 * */
	protected boolean isSingle = true;
	/**
	 * The latest created instance; onCreate finishes an older one when isSingle is true, and clear
	 * resets it.
	 */
	private static MonthlyWebPage mInstance;
	FilterWebView mWebView;
	private FrameLayout mPageContentLayout;
	private FrameLayout frame;
	FrameLayout mContentLayout;
	/**
	 * 页面装饰器，用于展示进度
	 */
	ProgressBarImplBlock mProgressBar;
	private PullRefreshLayout mPullRefreshView;
	/**
	 * Non-null means a timeout is pending; startTimeoutTimer does nothing while it is set, so a
	 * new load does not restart the 45-second count.
	 */
	private Timer mTimer;
	private TimeoutTask mTimeoutTask;
	LogionLoadingHintView mLogionLoadingHintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (isSingle && mInstance != null && mInstance != this) {
			mInstance.finish();
			mInstance = null;
		}
		mInstance = this;
		setContentView(R.layout.common_simple_page_layout);

		// No page is loaded here; the first onResume loads mUrl because mHasCanceled starts true.
		initData();
		initView();

		// Set FLAG_NEEDS_MENU_KEY through reflection where the platform defines it
		try {
			// The flag constant is looked up reflectively; if the field is absent or inaccessible,
			// the empty catch blocks leave the window flags unchanged.
			Field field = WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY");
			int flag = field.getInt(null);
			getWindow().addFlags(flag);
		} catch (NoSuchFieldException noSuchFieldException) {
		} catch (IllegalAccessException illegalAccessException) {
		}
	}

	/**
	 * Returns null before any instance is created and after clear has run on the current one.
	 */
	public static MonthlyWebPage getInstance() {
		return mInstance;
	}

	private void initData() {
		getIntentData();

		// Unregistered in clear; the receiver only acts on this exact action string.
		IntentFilter filter = new IntentFilter(
				"WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
		registerReceiver(mBroadcastReceiver, filter);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// The URL extra must be non-empty; a URL that fails isUrlValide leaves mUrl null.
		if (intent.getStringExtra("URL") != null
				&& intent.getStringExtra("URL").length() > 0) {
			
			String url = intent.getStringExtra("URL");
			
			Logger.error("Oskar", "webView getIntentData() --->>>  " + url);
			
			if (FilterWebView.isUrlValide(url)) {
				this.mUrl = url;
			}
			Logger.error("Oskar", "webView getIntentData() --->>> mUrl ---->>>  " + mUrl);
		}
		isPayInfo = intent.getBooleanExtra("isPayInfo", false);
	}
	
	private void initView() {
		Logger.debug("Mira", "Start WebPage :" + getClass());

		mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);

		// The anonymous subclass sends the web view's own refresh request to refresh(), which
		// reloads mUrl without cache.
		mWebView = new FilterWebView(this) {

			@Override
			protected void refreshView() {
				refresh();
			}
		};

		setTitleBarBookStoreVisibility(View.GONE);
		setTitleBarSettingVisibility(View.GONE);
		setTitleBarSearchVisibility(View.GONE);
		setCloseVisibility(View.VISIBLE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mWebView.setLayoutParams(params);
		mWebView.setBackgroundColor(ResourceHelper
				.getColor(R.color.background_color_oct));

		mWebView.setWebViewClient(mWebViewClient);
		
		mWebView.setJsObserver(this);
		mContentLayout = new FrameLayout(this);
		mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Wraps the web view to drive the progress bar; its chrome client is also handed to
		// StatisticsHelper below.
		mProgressBar = new ProgressBarImplBlock(this, mWebView);

		mContentLayout.addView(mWebView);
		
		// Always false here; when true, a close image overlays the content and finishes the
		// activity on tap.
		if(isEventswebpage()){
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentview = inflater.inflate(R.layout.eventswebviewcloselayout, null);
			ImageView containerImg = (ImageView) contentview
					.findViewById(R.id.eventswebview_img_close);
			mContentLayout.addView(contentview);
			containerImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		
		StatisticsHelper.bindWebView(this, mWebView, mProgressBar.mWebChromeClient);
		
		// The pull layout calls back pullRefreshStart on this activity, which triggers a no-cache
		// refresh.
		mPullRefreshView = new PullRefreshLayout(this, mContentLayout, mWebView,
				this);
		frame = new FrameLayout(this);
		// The frame stacks the pull-refresh view and the progress bar, and is added under the
		// loading hint.
		frame.addView(mPullRefreshView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		frame.addView(mProgressBar.getProgressBar(), LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(
				this).inflate(R.layout.logion_loading_data_hint, null);
		mPageContentLayout.addView(frame);
		// The web view stays invisible until a page finishes, a page resource loads, or an error
		// page is shown.
		mWebView.setVisibility(View.INVISIBLE);
		
		mPageContentLayout.addView(mLogionLoadingHintView);
		
		cmTitleBar = (CMTitleBar) findViewById(R.id._title_bar);
	}
	
	public boolean isEventswebpage(){
		return false;
	}

	/**
	 * Back does not navigate or finish directly; it runs c2b_pressGoBack.js in the page through a
	 * javascript: URL, and any exception is printed and ignored.
	 */
	@Override
	public void onBackClickListener() {
		try{
			String jsScript = mWebView.getJavaScript("c2b_pressGoBack.js");
			mWebView.loadUrl("javascript:"+jsScript);
		}catch(Exception e)
		{e.printStackTrace();}
		
	}

	/**
	 * 
	 * @param url
	 * @param clearCache
	 *            刷新时是否清理浏览器缓存
	 */
	final void loadUrl(String url, boolean clearCache) {

		Logger.error("Oskar", "loadUrl(String url, boolean clearCache) ---->>>>   url -->>  " + url);
		
		// Does nothing once clear has nulled the web view. The timer is armed before loading, and
		// both flags are reset so the later client callbacks are honoured.
		if (mWebView != null) {
			startTimeoutTimer();
			mHasCanceled = false;
			mNeedRefresh = false;
			// The given URL is loaded even when invalid, but only a valid one becomes mUrl for
			// later refreshes.
			if (FilterWebView.isUrlValide(url)) {
				mUrl = url;
			}
			
			// With clearCache, the page's clearSessionStorage() script runs first and then
			// LOAD_NO_CACHE applies; otherwise cached copies are preferred over the network.
			if (clearCache) {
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
	
	/**
	 * Reloads the current mUrl without cache; used by pull-to-refresh, activity results and the
	 * web view's refresh callback.
	 */
	public void refresh() {
		
		loadUrl(mUrl, true);
		
		Logger.error("Oskar", "refresh() ------>>  mUrl " + mUrl);
	}
	
	public void loadUrlFirst() {
		
		if (mWebView != null) {
			loadUrl(mUrl, true);
		}
		
		Logger.error("Oskar", "loadUrlFirst() ------>>  mUrl " + mUrl);
	}

	/**
	 * Removes the hint from the layout rather than hiding it; the field itself stays non-null.
	 */
	final void hideLogionLoadingHintView() {
		if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.stopAnimation();
			mPageContentLayout.removeView(mLogionLoadingHintView);
		}
	}

	/** 启动超时定时器 */
	final void startTimeoutTimer() {
		// Only one timer is armed at a time; the task fires 45000 ms after scheduling.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask();
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	/** 停止超时定时器 */
	final synchronized void stopTimeoutTimer() {
		// Synchronized because it is called both on the main thread and on the Timer's thread from
		// TimeoutTask.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	/**
	 * Runs on the Timer's background thread, so it posts to mTimeoutHandler to touch views on the
	 * main thread, then stops the timer.
	 */
	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			if (mTimeoutHandler != null) {
				mTimeoutHandler.sendEmptyMessage(0);
			}
			// 取消超时定时器
			stopTimeoutTimer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mWebView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, on first resume mHasCanceled is true and the other flags are false, so mUrl
		// loads with the cache. After a session-timeout broadcast or on a pay page it reloads
		// without cache. Otherwise the page is left as it is.
		if (mNeedRefresh || isPayInfo) {
			loadUrl(mUrl, true);
		} else {
			if (mHasCanceled) {
				loadUrl(mUrl, false);
			}
		}
		
		Logger.error("Oskar", "onResume() ------>>  mUrl " + mUrl);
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
	 * All teardown happens in clear, after the superclass has run its destroy logic.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}
	



	/**
	 * For example, "page?a=1&ftl_isTab=2" is a tab URL; a null or empty URL is not.
	 */
	final boolean isTabUrl(String url) {
		return !TextUtils.isEmpty(url) && url.contains("ftl_isTab=2");
	}

	
	/**
	 * Back key down is consumed, so the default behaviour never finishes the activity; onKeyUp
	 * performs the action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				mIsKeyDown = true;
				return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mIsKeyDown) {
				mIsKeyDown = false;
				onBackClickListener();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void pullRefreshStart() {
		refresh();
	}

	/**
	 * The argument is not read; it only ends the pull-refresh animation.
	 */
	public void pullRefreshFinish(boolean isrefreshView) {
		if (null != mPullRefreshView) {
			mPullRefreshView.completeRefresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Result codes 2 and 5 trigger a no-cache refresh; any other code is ignored.
		if (resultCode == 2 || resultCode == 5 || resultCode == 5) {
			refresh();
		}
	}

	/**
	 * A non-empty contentID string enables right drag and shows the reading guide, after
	 * readerScrawl's guide when that exists. A null map disables right drag. A map without
	 * contentID leaves the current drag setting unchanged.
	 */
	public void setActivityParams(HashMap activityParams) {
        if(activityParams != null) {
            params = activityParams;
            if (params.get("contentID") != null && ((String)params.get("contentID")).length() > 0) {
                mCanDragRight = true;
                if (readerScrawl  != null) {
                    readerScrawl.runAfterGuide(new OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            new ReaderGuideLayout(MonthlyWebPage.this).showReadingGuide();
                        }
                    });
                }
                else{
                    new ReaderGuideLayout(MonthlyWebPage.this).showReadingGuide();
                }
            }
        } else {
            mCanDragRight = false;
        }
        getSlidingView().setRightDrag(mCanDragRight);
    }

	/**
	 * Teardown order: the timer task and receiver go first so no timeout or broadcast touches
	 * views being released. The web view is detached and destroyed before its parent layouts are
	 * emptied. Nulling the handler and client makes any late timeout message a no-op.
	 */
	@Override
	public void clear() {
		super.clear();
		if (mTimeoutTask != null) {
			mTimeoutTask.cancel();
			mTimeoutTask = null;
		}
		unregisterReceiver(mBroadcastReceiver);
		mBroadcastReceiver = null;

		stopTimeoutTimer();

		JSWebView.clearHTTPCache();

		if (mWebView != null) {
			if (mContentLayout != null) {
				mContentLayout.removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		
		if (mPageContentLayout != null) {
			mPageContentLayout.removeAllViews();
			mPageContentLayout.setBackgroundDrawable(null);
			mPageContentLayout = null;
		}

		if (mProgressBar != null) {
			mProgressBar.clear();
			mProgressBar = null;
		}

		if (mPullRefreshView != null) {
			mPullRefreshView.release();
			mPullRefreshView = null;
		}
		mUrl = null;
		mTitleText = null;

		if (mContentLayout != null) {
			mContentLayout.removeAllViews();
			mContentLayout.setBackgroundDrawable(null);
			mContentLayout = null;
		}

		if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.release();
			mLogionLoadingHintView = null;
		}

		mTimeoutHandler = null;
		mWebViewClient = null;
		if (mInstance == this) {
			mInstance = null;
		}
	}

	public boolean canDragRight() {
		return mCanDragRight;
	}

	/**
	 * A timeout stops loading and calls the client's onReceivedError with code 0 and null strings,
	 * so it shows the same error page as a real failure.
	 */
	Handler mTimeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mTimeoutHandler != null) {
				if (mWebView != null) {
					mWebView.stopLoading();
					if (mWebViewClient != null) {
						mWebViewClient.onReceivedError(mWebView, 0, null, null);
					}
				}
				hideLogionLoadingHintView();
			}
		}
	};

	WebViewClient mWebViewClient = new WebViewClient() {

		// Always returns true, so the WebView never navigates by itself. For example, "sms:123"
		// becomes a SENDTO intent for "smsto:123". Portal-host URLs show the error page, tab URLs
		// open NewCommonWebPage, and any other URL is reloaded here with the cache after right
		// drag is cleared.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.indexOf("sms:")!=-1)
			{
					Uri uri = Uri.parse("smsto:"+url.substring(url.indexOf("sms:")+4));  
				    Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
				    startActivity(it);
			}
			else
			{
				if(url.contains("http://m.portal.example"))
				{
					view.loadDataWithBaseURL("file:///android_asset/error.html",
											 AppConfig.readAssetFile(MonthlyWebPage.this, "error.html"),
											 "text/html",
											 "utf-8",
											 null);
					mIsErrorPage = true;
				}
				else if( isTabUrl(url) )
				{
					Intent intent = new Intent(MonthlyWebPage.this, NewCommonWebPage.class);
					intent.putExtra("URL", url);
					startActivity(intent);
				}
				else
				{
					setActivityParams(null);
					loadUrl(url , false);
				}
			}
			return true;
		}

		// Each page start shows the hint again and, except for the bundled error page, arms the
		// timeout.
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (mProgressBar != null) {
				mProgressBar.startLoad();
			}
			if (mLogionLoadingHintView != null) {
				mLogionLoadingHintView.startAnimation();
				mLogionLoadingHintView.setVisibility(View.VISIBLE);
			}
			
			Logger.error(TAG, "onPageStarted URL="+url);
			// about:blank closes the activity.
			if( url.contains("about:blank"))
			{
				finish();
			}
			else 
			{
				// URLs containing /l/s.jsp are not kept as mUrl, so refresh returns to the page
				// before them.
				if (url.contains("http") && !url.contains("/l/s.jsp")) {
					if (FilterWebView.isUrlValide(url)) {
						mUrl = url;
						
					}
					Logger.error("Oskar", "onPageStarted() ------>>  mUrl " + mUrl);
				}
				
				if(!url.equalsIgnoreCase("file:///android_asset/error.html")){
					startTimeoutTimer();
				}
			}
		}

		public void onPageFinished(WebView view, String url) {

			Logger.error(TAG, "onPageFinished URL="+url);
			 // A null or empty URL closes the activity.
			 if(url == null || url.equals(""))
			 {
				 finish();
				 return;
			 }
			if(url.contains("about:blank") && !mIsErrorPage)
			{
					finish();
			}
			else
			{
					StatisticsHelper.stopTimer(MonthlyWebPage.this,
							"time_searchResult_load");
					// After an error, this early return keeps the error page's own finish from
					// hiding the state, so mIsErrorPage stays true.
					if (mHasCanceled) {
						return;
					}
					pullRefreshFinish(true);
					mTitleText = view.getTitle();
					// The title bar changes only for a non-empty title other than about:blank.
					if (mTitleText != null && !mTitleText.equals("")&&!mTitleText.equals("about:blank"))
					{ 
						setTitleBarText(mTitleText);
						Logger.debug("Mira", "setTitle : " + getClass());
					}
					
					if (mWebView != null) {
						mWebView.setVisibility(View.VISIBLE);
					}
					hideLogionLoadingHintView();
					stopTimeoutTimer();
					mIsErrorPage = false;
			}
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The SSL error is never accepted; the request is cancelled and the error page
			// replaces it.
			handler.cancel();
			mHasCanceled = true;
			pullRefreshFinish(false);
			if (mWebView != null) {
				mWebView.setVisibility(View.VISIBLE);
			}
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					AppConfig.readAssetFile(MonthlyWebPage.this, "error.html"),
					"text/html", "utf-8", null);
			mIsErrorPage = true;

			view.setBackgroundColor(getResources().getColor(
					R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		};

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Also reached from the timeout handler. Marking the load cancelled makes the later
			// callbacks from the error page's own load return early.
			mHasCanceled = true;
			pullRefreshFinish(false);
			if (mWebView != null) {
				mWebView.setVisibility(View.VISIBLE);
			}
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					AppConfig.readAssetFile(MonthlyWebPage.this, "error.html"),
					"text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(
					R.color.background_color_oct));
			mIsErrorPage = true;

			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		public void onLoadResource(WebView view, String url) {
			
			Logger.error(TAG, "onLoadResource URL="+url);
			if (mHasCanceled) {
				return;
			}

			// A resource that StringUtils.isPageResourceUrl accepts counts as the page being
			// shown, so the hint and timer end before onPageFinished.
			if (StringUtils.isPageResourceUrl(url)) {
				pullRefreshFinish(true);
				if (mWebView != null) {
					mWebView.setVisibility(View.VISIBLE);
				}
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
		}
	};

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive after clear has nulled the web view are ignored.
			if (intent == null || mWebView == null) {
				return;
			}
			String action = intent.getAction();

			Logger.debug(TAG, "mBroadcastReceiver, action = " + action);

			if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(action)) {
				// A pending mLoginB consumes one broadcast without reloading. A session timeout
				// marks a no-cache refresh and, when a success URL is set, clears cookies and
				// loads that URL. Any other broadcast clears mNeedRefresh.
				if (mWebView.mLoginB) {
					mWebView.mLoginB = false;
				} else if (mWebView.sessionOut) {
					mNeedRefresh = true;
					mWebView.sessionOut = false;

					// 重新登录后原样跳转
					if (FilterWebView.getSuccessUrl() != null
							&& !FilterWebView.getSuccessUrl()
									.equalsIgnoreCase("")) {

						mWebView.clearCookies(MonthlyWebPage.this);
						loadUrl(FilterWebView.getSuccessUrl(), true);
					}
				} else {
					mNeedRefresh = false;
				}
			}
		}

	};

	@Override
	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * The close button only finishes the activity on pay pages; otherwise the tap does nothing.
	 */
	@Override
	public void onCloseClickListener() {
		if(isPayInfo){
			finish();
		}
	}

	@Override
	public void handleJSCallback(Actions action, Bundle params) {
		// A catalog pay result returns result code 100 to the caller and closes the page; other
		// actions are ignored.
		switch (action) {
		case getCatalogPayResult:
			setResult(100);
			finish();
			break;
		default:
			break;
		}
	}
}
