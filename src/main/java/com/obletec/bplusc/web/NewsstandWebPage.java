/*
 * Shows one web address, taken from the "URL" intent extra, in a FilterWebView wrapped in a
 * pull-to-refresh layout, with a progress bar and a loading animation drawn on top. Each load goes
 * through loadUrl, which clears mHasCanceled, picks a cache mode and starts a 45-second timeout
 * timer. The WebViewClient callbacks then either mark success, or on an error load the bundled
 * error.html page; either way they stop the timer, hide the animation and end the pull gesture. If
 * the timeout fires, mTimeoutHandler stops loading and reuses the same error path. onResume
 * reloads the page when the last load failed, and the back key runs the page's own go-back script.
 */
package com.obletec.bplusc.web;

import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.neusoft.track.log.TrackLogger;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * 报刊亭网页页面
 */
public class NewsstandWebPage extends SupportActivity implements PullRefreshListener
{
	/** 网页地址 */
	String mUrl;
	
	/** 标题文字 */
	String mTitleText;
	
	/** webview */
	FilterWebView mWebView;
	
	/** 网页展示进度条 */
	ProgressBarImplBlock mProgressBar;
	
	/** logion进度条 */
	LogionLoadingHintView mLogionLoadingHintView;
	
	/** 超时时长 ，默认45s*/
	private final int TIME_OUT_DELAY = 45 * 1000;
	
	/** 返回键是否已按下 */
	private boolean mIsKeyDown = false;
	
	/**  记录上次加载是否被取消或失败*/
	boolean mHasCanceled = true;
	
	/**  标识当onResume时是否需要刷新*/
	private boolean mNeedRefresh = false;
	
	/**  标识页面是否成功打开*/
	boolean mHasEverSucceeded = false;	
	
	/**
	 * Handles link clicks, and uses the page lifecycle callbacks to keep the success flags, the
	 * timer and the loading indicators up to date.
	 */
	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// A link containing "sms:" opens an SMS composer, with the text after "sms:" as the
			// recipient; for example "sms:123" becomes "smsto:123".
			if(url.indexOf("sms:") != -1){
				Uri smsUri = Uri.parse("smsto:"+ url.substring(url.indexOf("sms:")+4));
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,smsUri);
				startActivity(sendIntent);
			} else if(url.contains("tel:")){
			} else {
				// Links containing this prefix show the bundled error page instead. Every other
				// link goes through loadUrl(url, false), so the timer and the cache-first mode
				// apply to it.
				if (url.contains("http://m.portal.example")) {
					view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(NewsstandWebPage.this, "error.html"), "text/html", "utf-8", null);	
				} else {
					NewsstandWebPage.this.loadUrl(url, false);
				}
			}
            // Returning true stops the WebView from loading the link itself, since each branch
            // above has already handled it.
            return true;  
        }  

		@Override
		public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
			mProgressBar.startLoad();
			if (mLogionLoadingHintView != null) {
				mLogionLoadingHintView.startAnimation();
				mLogionLoadingHintView.setVisibility(View.VISIBLE);
			}

			// A blank page means there is nothing to show, so the activity closes.
			if (url.contains("about:blank")) {
				// 页面为空白,即无效链接时关闭当前Activity，用于非正常情况下页面跳转
				finish();
			} else {
				if(url.contains("http")) {
					NewsstandWebPage.this.mUrl = url;
				}
				// Has no effect if a timer is already running, so redirects do not extend the
				// original deadline.
				startTimeoutTimer();
			}
        }

		@Override
		public void onPageFinished(WebView view, String url) {
			// The error callbacks set mHasCanceled, so when the error page itself finishes loading
			// it is not counted as a success.
			if (!mHasCanceled) {
				mHasEverSucceeded = true;
				
				pullRefreshFinish(true);
				
				mTitleText = view.getTitle();
				// An empty title or "about:blank" keeps the previous title-bar text.
				if (mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank")) {
					NewsstandWebPage.this.setTitleBarText(mTitleText);
					TrackLogger.log("Lanxi", "setTitle : " + getClass());
				}

				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}


		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling rejects the certificate, so the page is not loaded; everything after this
			// matches the general error path.
			handler.cancel();
			mHasCanceled = true;
			mHasEverSucceeded = false;

			pullRefreshFinish(false);
			
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(NewsstandWebPage.this, "error.html"), "text/html", "utf-8", null);	
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// These flags make onResume retry with loadUrl(mUrl, false), and make the back key
			// close the activity.
			mHasCanceled = true;
			mHasEverSucceeded = false;
			
			pullRefreshFinish(false);
			
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(NewsstandWebPage.this, "error.html"), "text/html", "utf-8", null);	
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Once the page is loading and a resource passes StringUtils.isPageResourceUrl, the
			// load counts as a success even before onPageFinished.
			if (NewsstandWebPage.this.mHasCanceled || !StringUtils.isPageResourceUrl(url)) {
				return;
			}

			mHasEverSucceeded = true;
			pullRefreshFinish(true);
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

	};
	
	/** 超时任务 */
	private TimeoutTask 	mTimeoutTask;
	
	/** 超时计时器 */
	private Timer 			mTimer;

	/** 简单页面内容布局 */
	private FrameLayout		mPageContentLayout;
	
	/** 帧布局 */
	private FrameLayout frame;
	
	/** 上下文对象 */
	Context 				mContext;
	
	/** 下拉刷新 */
	private PullRefreshLayout mPullRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature has to be requested before any content is set, which is why this call
		// comes ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_simple_page_layout);
		mContext = this;
		
		getIntentData();
		initView();
		
		try {
			// FLAG_NEEDS_MENU_KEY is looked up by name; if the platform lacks it, the exceptions
			// are swallowed and no flag is added.
			Field field =  WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			int keyNeedMenuInt = field.getInt(null);
			getWindow().addFlags(keyNeedMenuInt);
		} catch (NoSuchFieldException e1) {
			
		}catch (IllegalAccessException e1) {
			
		}
	}

	/**
	 * 
	 * 初始化数据
	 */
	private void initData() {
		getIntentData();
	}

	/**
	 * 
	 * 获取传递过来的URL链接
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// A missing or empty URL extra closes the activity.
		if(intent.getStringExtra("URL") != null && intent.getStringExtra("URL").length() > 0){
			mUrl = intent.getStringExtra("URL");
		}else {
			finish();
		}
	}

	/**
	 * 
	 * 初始化数据展示
	 */
	private void initView() {

		this.setTitleBarBookStoreVisibility(View.VISIBLE);
		this.setTitleBarSearchVisibility(View.VISIBLE);
		
		mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		
		// FilterWebView's refreshView hook is routed to refresh, which reloads mUrl without using
		// the cache.
		mWebView = new FilterWebView(this){
			@Override
            protected void refreshView() {
				NewsstandWebPage.this.refresh();
            }
		};
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(lp);
		mWebView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
		mWebView.setWebViewClient(mWebViewClient);
		
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(frameLayoutParams);
		
		mProgressBar =  new ProgressBarImplBlock(this , mWebView);
		frameLayout.addView(mWebView);
		// The pull layout wraps the frame holding the WebView and reports gestures back through
		// pullRefreshStart.
		mPullRefreshView = new PullRefreshLayout(this, frameLayout, mWebView, this);
		
		
        // The progress bar is added after the pull layout, so it is drawn over the top edge of the
        // page.
        frame = new FrameLayout(this); //帧布局组件
        frame.addView(mPullRefreshView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frame.addView(mProgressBar.getProgressBar(), FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        
		mLogionLoadingHintView = (LogionLoadingHintView)LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
        
		mPageContentLayout.addView(frame);
		// Added last, so the loading animation covers the web content until
		// hideLogionLoadingHintView removes it.
		mPageContentLayout.addView(mLogionLoadingHintView);
		
	}


	 /**
     * 返回按钮 点击事件
     */
    @Override
    public void onBackClickListener(){
    	// With no connection, or with no load that has ever succeeded, the activity is closed.
    	if(!NetState.getInstance().isConnected()) {
    	    finish();
    	}
    	if (!mHasEverSucceeded) {
    	    finish();
    	}
		// The script text returned by getJavaScript runs inside the page through a javascript:
		// URL, which leaves back navigation to the page.
		String func = mWebView.getJavaScript("c2b_pressGoBack.js");
		mWebView.loadUrl("javascript:"+func);
    }
	
	/**
	 * 
	 * @param url			请求路由
	 * @param needRefresh 	需要刷新
	 */
	final void loadUrl(final String url, boolean needRefresh) {
		// After onDestroy sets mWebView to null, this method does nothing.
		if(mWebView != null) {
			startTimeoutTimer();
			// Clearing mHasCanceled lets onPageFinished and onLoadResource count the coming load
			// as a success.
			mHasCanceled = false;
			mNeedRefresh = false;

			if (FilterWebView.isUrlValide(url)) {
				mUrl = url;
			}
			// A refresh calls the page's clearSessionStorage function and bypasses the cache;
			// ordinary navigation uses cached data when it is available.
			if (needRefresh) {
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
	 * 刷新当前页面
	 */
	final void refresh() {
		loadUrl(mUrl, true);
	}
	
	
	/**
	 * 
	 * 隐藏加载框
	 */
	final void hideLogionLoadingHintView()
	{
		if (mLogionLoadingHintView != null)
		{
			mLogionLoadingHintView.stopAnimation();
			mPageContentLayout.removeView(mLogionLoadingHintView);
		}
	}
	
	/**
	 * 
	 * 超时计时器
	 */
	final void startTimeoutTimer()
	{
		// Only one timer exists at a time. For example, a redirect 10 s into a load leaves 35 s of
		// the 45 s budget.
		if (mTimer == null)
		{
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}
	
	/**
	 * 
	 * 停止超时计时器
	 */
	final synchronized void stopTimeoutTimer()
	{
		if (mTimer != null)
		{
			// A cancelled java.util.Timer cannot schedule again, so the reference is cleared and
			// the next start creates a new one.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	/** 超时处理：停止加载并显示错误页 */
	Handler mTimeoutHandler = new Handler() {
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
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			mWebView.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// mHasCanceled starts as true, so the first resume after onCreate performs the initial
		// load; later resumes reload only after a failure or a timeout.
		if (mNeedRefresh) {
			this.loadUrl(mUrl, true);
		} else if (mHasCanceled) {

			this.loadUrl(mUrl, false);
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
		// Stopping the timer first keeps a timeout from firing for a destroyed page. The null
		// reference also makes the timeout handler skip the view.
		stopTimeoutTimer();
		
		JSWebView.clearHTTPCache();
		mWebView.stopLoading();
		mWebView.destroy();
		mWebView = null;
	}
	
	/**
	 * 按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			// The back press is consumed here, and the action waits for the key release in
			// onKeyUp.
			consumed = true;
			mIsKeyDown = true;
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	
	/**
	 * 按键任务分发
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 按键弹起
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Acts only when the matching press was seen by this activity, so a release whose
			// press happened elsewhere is ignored.
			if (mIsKeyDown) {
				mIsKeyDown = false;
				if(!NetState.getInstance().isConnected()) {
		    	    finish();
		    	}
		    	if (!mHasEverSucceeded) {
		    	    finish();
		    	}
		    	String func = mWebView.getJavaScript("c2b_pressGoBack.js");
				mWebView.loadUrl("javascript:"+func);
			}
			consumed = true;
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}
		return consumed;
	}

	@Override
	public void pullRefreshStart() {
		// Pulling down reloads the current page without the cache.
		refresh();
	}

	/**
	 * Ends the pull animation whether the load succeeded or failed.
	 */
	public void pullRefreshFinish(boolean success) {
		if (mPullRefreshView != null) {
			mPullRefreshView.completeRefresh();
		}
	}
	/** 反馈回调 */
	private LoginRequiredAction mFeedbackAgent = new LoginRequiredAction() {
		@Override
		public void execute() {
			Intent intent = new Intent(mContext, CommentIssue.class);
			mContext.startActivity(intent);
		}
	};
}
