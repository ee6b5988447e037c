/*
 * Hosts a JSWebView inside a pull-to-refresh layout with a block progress bar, loading the URL and
 * cache choice passed in through the launching Intent. A load starts a 45-second Timer unless one
 * is already pending. A finished page, a matching resource load, an SSL error or a load error
 * cancels that timer, and both error kinds replace the page with the bundled error.html asset. The
 * WebViewClient handles payment, sms, tel and one mobile-site URL itself and sends other links
 * back through loadUrl with the caller's cache setting. A broadcast receiver registered in
 * initData and unregistered in onDestroy reloads or redirects the page, and the last created
 * instance is kept in a static field for Instance().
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.neusoft.track.g.TrackLog;

import java.util.Timer;

public class ExternalWebPage extends SupportActivity implements PullRefreshListener {

    /**
     * Result code set in onCreate, so it is what the launching activity receives unless it is
     * changed later.
     */
    public final static int EXTERNAL_WEBPAGE_FINISHED = 2;

    public final static int CONTINUE_SUBSCRIBE_FROM_EXWEB = 3;

    private FrameLayout frame;

    /**
     * Delay in milliseconds for Timer.schedule, so 45 seconds.
     */
    private final int TIME_OUT_DELAY = 45000;

    /**
     * Non-null only while a timeout is pending; startTimeoutTimer and stopTimeoutTimer use it as
     * the running flag.
     */
    private Timer mTimer;

    private TimeoutTask mTimeoutTask;

    ProgressBarImplBlock mProgressBar;

    JSWebView mWebView;

    String mUrl;

    /**
     * Last created instance, cleared in onDestroy; also used as the Context for the
     * payment-failure toast.
     */
    static ExternalWebPage mSelf;

    private boolean mIsKeyDown = false;

    /**
     * Set by the first onPageFinished; until then the back key and the back click also call
     * finish.
     */
    boolean mHasEverSucceeded = false;

    /**
     * From the COME_FROM_OFFLINE extra; when true, refresh() closes the page instead of reloading.
     */
    private boolean mIsFromRechargeWebPage = false;
    
    //外部启动者指定是否使用缓存
    String mIsNeedCache="false";
    
    private PullRefreshLayout mPullRefreshView;
	
	private FrameLayout mPageContentLayout;
	
	private FrameLayout mContentLayout;
	
	/**
	 * From the supportRefresh extra, default true; turns pulling on or off in PullRefreshLayout.
	 */
	private boolean mSupprotPullRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mSelf = this;
		initData();
		initView();
		setResult(EXTERNAL_WEBPAGE_FINISHED);
	}

	private void initData() {
		// Null if the extra is missing; it is then passed unchanged to loadUrl.
		mUrl = getIntent().getStringExtra("LOADING_URL_TAG");
		mIsFromRechargeWebPage = getIntent().getBooleanExtra("COME_FROM_OFFLINE", false);
		
		//外部启动者传递过来的参数，包括是否需要增加“缓存”;和新增对下拉刷新设置的支持；
		mIsNeedCache = getIntent().getStringExtra("LOADING_URL_NEEDCACHE_TAG");
		mSupprotPullRefresh = getIntent().getBooleanExtra("supportRefresh",true);
		
		// Registered here and unregistered in onDestroy, so each live page holds one registration.
		IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        registerReceiver(mReceiver, intentFilter);
	}

	private void initView() {
		setContentView(R.layout.common_simple_page_layout);
		setTitleBarBookStoreVisibility(View.VISIBLE);
		
		mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		//初始化WebView
		mWebView = new JSWebView(this) {
			
			// JSWebView's refresh hook is routed to refresh(), which may close the page when it
			// was opened from the recharge flow.
			@Override
			protected void refreshView() {
				ExternalWebPage.this.refresh();
			}
		};
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWebView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        // Set before the first loadUrl so the URL routing and timeout handling below apply to the
        // initial page too.
        mWebView.setWebViewClient(mWebViewClient);
        
        // The bar is tied to mWebView and started from onPageStarted.
        mProgressBar = new ProgressBarImplBlock(this,mWebView);
        //存放webview的容器。
        mContentLayout = new FrameLayout(this);
        
        LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	mContentLayout.setLayoutParams(params);
        mContentLayout.addView(mWebView);
        
        //初始化下拉刷新组件
        mPullRefreshView = new PullRefreshLayout(this, mContentLayout,mWebView, this);
        mPullRefreshView.setPullEnabled(mSupprotPullRefresh);
        
        //最外层的容器包裹 下拉控件 和 progressbar
        frame = new FrameLayout(this);
        // Both children share one FrameLayout; the progress bar, added second, is drawn above the
        // web content.
        frame.addView(mPullRefreshView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frame.addView(mProgressBar.getProgressBar(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                
        mPageContentLayout.addView(frame);

		// Only the string "true", in any case, allows cache-first loading; null or any other value
		// forces LOAD_NO_CACHE.
		if (mIsNeedCache != null && mIsNeedCache.equalsIgnoreCase("true")) {
			loadUrl(mUrl, false);
		} else {
			loadUrl(mUrl, true);
		}
	}

	/**
	 * 刷新页面
	 */
	final void refresh() {
		if (mIsFromRechargeWebPage) {
			// 如果是从充值页打开的，则刷新的时候finish掉
			finish();
		} else {
			// 刷新时不使用缓存
			loadUrl(mUrl, true);
		}
	}
	
	/**
	 * 下拉刷新事件
	 */
	private void pullRefresh(){
		// 刷新时不使用缓存
		loadUrl(mUrl, true);
	}

	/**
	 * At most one timeout is pending: while mTimer is non-null, further calls do nothing. So a
	 * load at 0 s followed by a redirect at 10 s still times out at 45 s unless it is stopped
	 * first.
	 */
	final void startTimeoutTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	/**
	 * Starts the timeout before loading; the cache mode set here stays on the WebView settings for
	 * later loads until it is changed.
	 */
	final void loadUrl(String url, boolean noCache) {
		// Does nothing once onDestroy has cleared mWebView.
		if (mWebView != null) {
			startTimeoutTimer();
			if (noCache) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			mWebView.loadUrl(url);
		}
	}
	
	/**
	 * Cancels the Timer and clears mTimer so the next startTimeoutTimer can schedule a fresh task.
	 */
	final synchronized void stopTimeoutTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// WebView.onResume and onPause are wrapped so that an exception there is only printed and
		// the lifecycle callback still completes.
		try {
			mWebView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// The timer is stopped before the WebView is destroyed, and mWebView is nulled so loadUrl
		// and the timeout handler skip it afterwards.
		stopTimeoutTimer();
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		mSelf = null;
	}

	/**
	 * Returns null when no page is alive.
	 */
	public static ExternalWebPage Instance() {
		return mSelf;
	}

	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
				String url) {
			
			// Stays -1 if the hit test throws or returns null; only UNKNOWN_TYPE lets the WebView
			// load the URL itself.
			int type = -1;
			try {				
				WebView.HitTestResult hr = mWebView.getHitTestResult();
				if (null != hr) {
					type = hr.getType();
				}
			} catch (Exception e) {
				TrackLog.log("", "[ExternalWebPage] shouldOverrideUrlLoading Exception = " + e.toString());				
			}
			
			// Payment URLs are checked before the hit-test type and handed to another app via
			// ACTION_VIEW; if no activity can take the intent, a toast is shown instead.
			if (url.contains("weixin://wap/pay")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mSelf, R.string.wx_start_fail, Toast.LENGTH_SHORT).show();
				}
				
				return true;
			} else if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
				// Returning false lets the WebView navigate by itself, without loadUrl's cache
				// choice.
				return false; 
			} else if (url.indexOf("sms:") != -1) {
				// The text after sms: becomes the smsto: recipient, e.g. sms:12345 becomes
				// smsto:12345.
				Uri smsIntentUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsIntentUri);
				startActivity(sendIntent);
			} else if (url.contains("tel:")) {
				// tel: 链接不处理
			} else if (url.contains("http://m.mobilesite.example")) {
				// 跳转到该站点时加载本地错误页
				String str = AppConfig.readAssetFile(ExternalWebPage.this,
						"error.html");
				view.loadDataWithBaseURL("file:///android_asset/error.html",
						str, "text/html", "utf-8", null);
			} else {
				// Same cache rule as the initial load in initView.
				if (mIsNeedCache != null && mIsNeedCache.equalsIgnoreCase("true")) {
					loadUrl(url, false);
				} else {
					loadUrl(url, true);
				}
			}
			// true stops the WebView from navigating on its own; each branch above has already
			// handled or ignored the URL.
			return true;
		}

		// 开始加载页面
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.startLoad();
			// Navigating to about:blank closes the page.
			if (url.contains("about:blank")) {
				finish();
				return;
			}
			
			// Only URLs passing the host filter become mUrl, so refresh and pull-to-refresh reload
			// the last allowed page.
			if( FilterWebView.isUrlValide(url) ){
				mUrl = url;
			}
	
			startTimeoutTimer();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The connection is cancelled rather than continued, and the error page is shown in
			// its place.
			handler.cancel();
			pullRefreshFinish(false);
			String str = AppConfig.readAssetFile(ExternalWebPage.this,
					"error.html");
			view.loadDataWithBaseURL("file:///android_asset/error.html", str,
					"text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			stopTimeoutTimer();
		}

		//页面出错
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Also called by mTimeoutHandler with code 0 and null strings, so this body must not
			// rely on description or failingUrl.
			pullRefreshFinish(false);
			String str = AppConfig.readAssetFile(ExternalWebPage.this,
					"error.html");
			view.loadDataWithBaseURL("file:///android_asset/error.html", str,
					"text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			stopTimeoutTimer();
		}

		//加载完毕
		@Override
		public void onPageFinished(WebView view, String url) {
			// Any finished page counts, so after the first one the back actions no longer finish
			// on this check.
			mHasEverSucceeded = true;
			pullRefreshFinish(true);
			stopTimeoutTimer();
			
			//标题取自Html内容
			String title = view.getTitle();
            // Empty titles and about:blank leave the current title bar text unchanged.
            if (null != title && !title.equals("")) {
                if (title.equals("about:blank")) {
                    return;
                }
                setTitleBarText(title);
                TrackLog.debug("Alex", "setTitle : " + getClass());
            }
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Early success signal: a resource accepted by isPageResourceUrl ends the pull
			// animation and the timeout before onPageFinished.
			if (StringUtils.isPageResourceUrl(url)) {
				pullRefreshFinish(true);
				stopTimeoutTimer();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down and acted on in onKeyUp; menu is swallowed; other keys go
		// to the superclass.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Remembers the press so that onKeyUp reacts only to a back release that this page saw
			// go down.
			mIsKeyDown = true;
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			// 对于不在上述case的事件仍交由父类去处理
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isHandled = true;

		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && mIsKeyDown) {
			mIsKeyDown = false;

			// Offline or never-loaded pages call finish here; the pressGoBack script is still sent
			// afterwards.
			if (!NetState.getInstance().isConnected()) {
				finish();
			}

			if (!mHasEverSucceeded) {
				finish();
			}

			// The content returned by getJavaScript for c2b_pressGoBack.js runs as a javascript:
			// URL, so back handling continues in the page's own script.
			String content = mWebView
					.getJavaScript("c2b_pressGoBack.js");
			mWebView.loadUrl("javascript:" + content);
		} else {
			isHandled = super.onKeyUp(keyCode, event);
		}

		return isHandled;
	}

	@Override
	public void onBackClickListener() {
		if (!NetState.getInstance().isConnected()) {
			finish();
		}

		if (!mHasEverSucceeded) {
			finish();
		}

		String content = mWebView.getJavaScript("c2b_pressGoBack.js");
		mWebView.loadUrl("javascript:" + content);
	}

	/**
	 * Bound to the Looper of the thread that creates the activity; stops loading and reuses
	 * onReceivedError with code 0 to show error.html and stop the timer.
	 */
	Handler mTimeoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Skipped once onDestroy has nulled mWebView.
			if (mWebView != null) {
				mWebView.stopLoading();
				if (mWebViewClient != null) {
					mWebViewClient.onReceivedError(mWebView, 0, null, null);
				}
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Cases are checked in order. A set mLoginB flag is cleared without reloading. A set
			// sessionOut flag loads JSWebView.getSuccessUrl() uncached if it is non-empty.
			// Otherwise the current page reloads.
			if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(intent.getAction())) {
				if (mWebView.mLoginB == true) {
					mWebView.mLoginB = false;
				} else if (mWebView.sessionOut == true) {
					mWebView.sessionOut = false;
					if (null != JSWebView.getSuccessUrl() && !JSWebView.getSuccessUrl().equalsIgnoreCase("")) {
						loadUrl(JSWebView.getSuccessUrl(), true);
					}

				} else {
					mWebView.reload();
				}
			}
		}
	};

	@Override
	public void pullRefreshStart() {
		pullRefresh();
	}

	public void pullRefreshFinish(boolean isSuccess) {
		// The null check covers calls made before initView creates the pull layout.
		if(null != mPullRefreshView){
			mPullRefreshView.completeRefresh();
		}
	}
}
