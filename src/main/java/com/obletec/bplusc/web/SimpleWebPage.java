/*
 * Shows one web page in a JSWebView wrapped in a pull-to-refresh layout, with a progress bar and a
 * loading overlay on top. The launching intent supplies the address. loadUrl starts a 45-second
 * timer and picks a cache mode, and the WebViewClient callbacks stop the timer and hide the
 * overlay on success or load the bundled error page on failure. The flags mHasCanceled,
 * mNeedRefresh and mHasEverSucceeded are shared by the client, the receivers and the lifecycle
 * methods, and decide whether onResume reloads and whether Back closes the activity or runs the
 * page's go-back script. Two broadcast receivers pass refresh, voice-search, download and package
 * events into the page.
 */
package com.obletec.bplusc.web;

import android.app.Activity;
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.paper.MnPaperCommentBar;
import com.obletec.bplusc.reader.paper.MnPaperReaderToolbar;
import com.obletec.bplusc.reader.paper.PaperScrollWebView;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SimpleWebPage extends SupportActivity implements PullRefreshListener
{
	/**
	 * 45 000 ms. A load still unfinished after this long is stopped by mTimeoutHandler and
	 * replaced by the error page.
	 */
	private final int TIME_OUT_DELAY = 1000 * 45;
	
	/**
	 * Prefix searched for in token-stripped URLs; a match decides whether the paper-detail
	 * tracking events fire.
	 */
	private final String PAPER_DETAIL = "http://wap.obletec.com/bbc/p/js_view.jsp";
	
	protected JSWebView mWebView;
	
	String mUrl;
	
	LogionLoadingHintView mLogionLoadingHintView;
	
	String mTitleText;
	
	ProgressBarImplBlock mProgressBar;
	
	protected FrameLayout mContentLayout;
	
	private FrameLayout mPageContentLayout;
	
	private Timer mTimer;
	
	private TimeoutTask mTimeoutTask;
	
	String prevUrl;
	
	boolean cmTrackRefresh = false;
	
	/**
	 * Set by a Back key-down, so onKeyUp only acts on a Back press whose down event also reached
	 * this activity.
	 */
	private boolean mIsKeyDown = false;
	
	private boolean isShare;
	
	private boolean isFromRegister = false;
	
	private boolean mNeedClose = false;
	
	/**
	 * Starts true, so the first onResume calls loadUrl(mUrl, false), which is how the initial page
	 * is loaded. Errors set it true again, so returning to the activity retries the page.
	 */
	boolean mHasCanceled = true;
	
	/**
	 * Set by the refresh broadcast; the next onResume then reloads with the cache cleared instead
	 * of from cache.
	 */
	boolean mNeedRefresh = false;
	
	/**
	 * True once a page finishes or a page resource loads. While it is false, Back finishes the
	 * activity.
	 */
	boolean mHasEverSucceeded = false;
	
	private String mShareUrl;
	
	private String mPicUrl;
	
	private String mSR;
	
	private ShareDialog mShareDialog;
	
	boolean isFromHelp = false;
	
	boolean isFromRecommend = false;
	
	private boolean mCanDragRight = false;
	
	private PullRefreshLayout mPullRefreshView;
	
	/**
	 * Routes navigations through loadUrl and turns load results into the timer, overlay, title and
	 * success-flag updates.
	 */
	WebViewClient mWebViewClient = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url.indexOf("sms:") != -1)
			{
				// Rewrites the text after "sms:" into an smsto: URI and hands it to a messaging
				// app. For example, "sms:555" becomes "smsto:555".
				Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(sendIntent);
			}
			else if (url.contains("tel:"))
			{
			}
			else if (url.contains("http://m.139site.com"))
			{
				// Any URL containing this host is not loaded; the bundled error page is shown in
				// its place.
				view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig
					.readAssetFile(SimpleWebPage.this, "error.html"), "text/html", "utf-8", null);
			}
			else
			{
				// Other links reload through loadUrl so each in-page navigation gets the timeout
				// timer, the overlay and cache-first loading.
				loadUrl(url, false);
			}
			// Returning true for every URL means the WebView never navigates by itself. This
			// includes tel: links, whose branch does nothing.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (mProgressBar != null)
			{
				mProgressBar.startLoad();
			}
			if (mLogionLoadingHintView != null)
			{
				mLogionLoadingHintView.startAnimation();
				mLogionLoadingHintView.setVisibility(View.VISIBLE);
			}
			if (url.contains("about:blank"))
			{
				// Navigating to about:blank closes the activity.
				finish();
			}
			else
			{
				// 设置URL
				if (url.contains("http"))
				{
					// The error page's base URL is a file: URL without "http", so showing it
					// leaves mUrl at the failed address and refresh retries that address.
					mUrl = url;
				}
				// CMTrack
				if (CMTrack.enabled)
				{
					String urlNoToken = getUrlNoToken(url);
					// The tracking events fire only when the stripped URL differs from prevUrl, so
					// reloading the same detail page is not counted twice.
					if (!cmTrackRefresh && !urlNoToken.equalsIgnoreCase(prevUrl))
					{
						if (urlNoToken.indexOf(PAPER_DETAIL) >= 0)
						{
							Logger.debug("Morgan", "paperSub_subCe onPageStarted ....");
							onKVEventStart("time_paperDetail", "tpd_paperDetail");
							startTrackOnEvent("rate_visPapDetail", "");
						}
					}
				}
				
				// 启动超时计时器
				startTimeoutTimer();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Errors set mHasCanceled before loading the error page, so that page's own finish is
			// ignored here. It does not count as success and does not set the title.
			if (!mHasCanceled)
			{
				mHasEverSucceeded = true;
				pullRefreshFinish(true);
				mTitleText = view.getTitle();
				// Empty titles and "about:blank" are skipped, so the title bar keeps its earlier
				// text.
				if (mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank"))
				{
					setTitleBarText(mTitleText);
					if (isFromRecommend)
					{
						setTitleBarSearchVisibility(View.VISIBLE);
						// The search button from a recommendation is shown once: the flag is
						// cleared after the first titled page.
						isFromRecommend = false;
						Logger.debug("Casey", "setSearchVisible : true   SimpleWebPage isFromRecommend");
					}
					else
					{
						// The user-agreement page hides both the search and bookstore buttons;
						// help pages hide only the bookstore button.
						if (mTitleText.equals(getResources().getString(R.string.user_agreement)))
						{
							setTitleBarSearchVisibility(View.GONE);
							setTitleBarBookStoreVisibility(View.GONE);
						}
						else if (isFromHelp)
						{
							setTitleBarBookStoreVisibility(View.GONE);
						}
					}
					Logger.debug("Casey", "setTitle : " + getClass());
					
				}
				// CMTrack
				if (CMTrack.enabled)
				{
					String urlNoToken = getUrlNoToken(url);
					if (!cmTrackRefresh && !urlNoToken.equalsIgnoreCase(prevUrl))
					{
						if (urlNoToken.indexOf(PAPER_DETAIL) >= 0)
						{
							prevUrl = url;
							Logger.debug("Morgan", "paperDetail onPageFinished rate_visPapDetailS ....");
							onKVEventEnd("time_paperDetail", "tpd_paperDetail");
							startTrackOnEvent("rate_visPapDetailS", "");
						}
					}
				}
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
		}
		
		// Cuts the URL at "&tokenid=", so "a?x=1&tokenid=9&y=2" becomes "a?x=1". A null or empty
		// URL returns null.
		private String getUrlNoToken(String url)
		{
			if (url != null && !url.equalsIgnoreCase(""))
			{
				int index = url.indexOf("&tokenid=");
				if (index != -1)
				{
					url = url.substring(0, index);
				}
			}
			else
			{
				url = null;
			}
			return url;
			
		}
		
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// 证书无效时取消访问,显示错误页
			handler.cancel();
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig
				.readAssetFile(SimpleWebPage.this, "error.html"), "text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Also called by mTimeoutHandler with code 0 and null strings; only the WebView
			// argument is used here.
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig
				.readAssetFile(SimpleWebPage.this, "error.html"), "text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public void onLoadResource(WebView view, String url)
		{
			if (!mHasCanceled)
			{
				// A resource that StringUtils.isPageResourceUrl accepts already counts as success.
				// The overlay and timer can therefore end before onPageFinished.
				if (StringUtils.isPageResourceUrl(url))
				{
					mHasEverSucceeded = true;
					pullRefreshFinish(true);
					hideLogionLoadingHintView();
					stopTimeoutTimer();
				}
			}
		}
	};
	
	/**
	 * Created with the activity on the main thread. TimeoutTask runs on the Timer's own thread and
	 * sends a message here, so the WebView is only touched on the main thread.
	 */
	Handler mTimeoutHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (mWebView != null)
			{
				mWebView.stopLoading();
				if (mWebViewClient != null)
				{
					// Reuses the client's error path, so a timeout looks like any other failed
					// load.
					mWebViewClient.onReceivedError(mWebView, 0, null, null);
				}
			}
			hideLogionLoadingHintView();
		}
	};
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (mWebView == null)
			{
				return;
			}
			String action = intent.getAction();
			// A refresh request is handled in one of three ways: a set mLoginB flag is only
			// cleared; a session time-out clears cookies and reloads the success URL; otherwise a
			// refresh is deferred to the next onResume.
			if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(action))
			{
				if (mWebView.mLoginB)
				{
					mWebView.mLoginB = false;
				}
				else if (mWebView.sessionOut)
				{
					mNeedRefresh = true;
					// 添加onresume重新登录后重新刷新
					mWebView.sessionOut = false;
					// Reloads only when JSWebView has a non-empty success URL; the reload skips
					// the cache.
					if (JSWebView.getSuccessUrl() != null && !JSWebView.getSuccessUrl().equalsIgnoreCase(""))
					{
						mWebView.clearCookies(SimpleWebPage.this);
						loadUrl(JSWebView.getSuccessUrl(), true);
					}
				}
				else
				{
					mNeedRefresh = true;
				}
			}
			
			// 收到语音返回的检索词
			if ("VOICESEARCH".equals(action))
			{
				String keyword = intent.getStringExtra("KEYWORD");
				String searchUrl = intent.getStringExtra("URL");
				// Only http or https search URLs are loaded. The keyword is appended as is, so
				// "…?a=1" with "abc" loads "…?a=1&kw=abc".
				if (isWebUrl(searchUrl))
				{
					mWebView.loadUrl(searchUrl + "&kw=" + keyword);
				}
			}
			else if ("APK_DOWNLOAD_BROADCASTcom.andreader.prein".equalsIgnoreCase(action))
			{
				// The payload carries the state in readState, the bytes so far in downloadCount
				// and the total size as text in ownerId.
				ShelfBook data = (ShelfBook)intent.getExtras().getSerializable("apk_download_data");
				if (data != null)
				{
					// 下载状态
					int stat = data.readState;
					// 下载进度
					int downloadProgress = data.downloadCount;
					// 文件总大小
					int countSize = 0;
					if (data.ownerId != null)
					{
						try
						{
							// A non-numeric size leaves countSize at 0, so the page is sent
							// "0.0%".
							countSize = Integer.valueOf(data.ownerId);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					float newProcess = 0;
					if (countSize > 0)
					{
						// With countSize 0 no division happens. For example, 512 of 2048 gives
						// 0.25, which becomes "25.0%".
						newProcess = ((float)downloadProgress) / countSize;
					}
					// 当前进度
					float fProgress = newProcess * 100;
					String progress = String.format("%.1f", fProgress);
					progress += "%";
					
					String downId = data.bookId;
					// Maps download states to the codes the page expects: 0 to "1"; 1, 4, 5 and 6
					// to "2"; 2 to "0"; 3 to "3". Other states send nothing.
					switch (stat)
					{
						case 0:
						{
							mWebView.notifyDownloadProgress("1", progress, downId);
						}
							break;

						case 1:
						case 4:
						case 5:
						case 6:
						{
							mWebView.notifyDownloadProgress("2", progress, downId);
						}
							break;

						case 2:
						{
							mWebView.notifyDownloadProgress("0", progress, downId);
						}
							break;

						case 3:
						{
							mWebView.notifyDownloadProgress("3", progress, downId);
						}
							break;

						default:
							break;
					}
				}
			}
			else if ("APK_DOWNLOAD_DELETE_BROADCASTcom.andreader.prein".equalsIgnoreCase(action))
			{
				ShelfBook delData = (ShelfBook)intent.getExtras().getSerializable("apk_download_data");
				if (delData != null)
				{
					String downId = delData.bookId;
					// Deletion sends code "5" with an empty progress string.
					mWebView.notifyDownloadProgress("5", "", downId);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		// 去除程序title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.simple_paper_readonline);
		Logger.debug("Morgan", "onCreate rate_visPapDetail");
		onKVEventStart("time_paperDetail", "tpd_paperDetail");
		startTrackOnEvent("rate_visPapDetail", "");
		// initData runs first because initView reads mTitleText and the isFromRegister and
		// isFromHelp flags set from the intent.
		initData();
		initView();
		
		Window window = getWindow();
		try
		{
			// Looked up by reflection. If the field is missing or inaccessible, onCreate returns
			// with the flag unset; this is the last step, so nothing else is skipped.
			Field mField = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			window.addFlags(mField.getInt(null));
		}
		catch (NoSuchFieldException e)
		{
			return;
		}
		catch (IllegalAccessException e)
		{
			return;
		}
		
	}
	
	private void initData()
	{
		// When the URL extra is missing, getIntentData calls finish(), which only schedules the
		// close, so receiver registration and initView still run.
		getIntentData();
		mTitleText = JSWebView.getTitleInUrl(mUrl);

		DisplayMetrics dm = PaperUtils.getDisplayMetrics(this);
		// The vertical drag distance (screen width times PaperScrollWebView.swipeRatio) that
		// dispatchTouchEvent needs before it toggles the toolbar.
		flipDistince = (int)(dm.widthPixels * PaperScrollWebView.swipeRatio);
		IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
		intentFilter.addAction("APK_DOWNLOAD_BROADCASTcom.andreader.prein");
		intentFilter.addAction("APK_DOWNLOAD_DELETE_BROADCASTcom.andreader.prein");
		intentFilter.addAction("VOICESEARCH");
		// Registered as not exported, so only broadcasts sent from inside this app reach it.
		registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		
		IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		installFilter.addDataScheme("package");
		// Package add and remove broadcasts come from the system, so this registration uses the
		// package data scheme and no export flag.
		registerReceiver(mInstallBroadcastReceiver, installFilter);
	}
	
	/**
	 * Also called from onNewIntent. Optional share, ids and close extras overwrite fields only
	 * when non-empty, so a later intent without them keeps the earlier values. The boolean extras
	 * are reset to false when absent.
	 */
	private void getIntentData()
	{
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("URL");
		
		if (url == null || url.length() <= 0)
		{
			finish();
			return;
		}
		else
		{
			mUrl = url;
		}

		isShare = intent.getBooleanExtra("isShare", false);
		isFromRegister = intent.getBooleanExtra("isFromRegister", false);
		String shareUrl = intent.getStringExtra("SHARE_CONTENT_SHARE_URL");
		String picUrl = intent.getStringExtra("SHARE_CONTENT_PIC_URL");
		String SR = intent.getStringExtra("SHARE_CONTENT_SR");
		String ids = intent.getStringExtra("SET_COMMENT_IDS");
		String needClose = intent.getStringExtra("SIMPLE_PAGE_CLOSE_TAG");
		isFromHelp = intent.getBooleanExtra("isFromHelp", false);
		isFromRecommend = intent.getBooleanExtra("isFromRecommend", false);
		if(isFromRecommend)
		{
			setTitleBarSearchVisibility(View.VISIBLE);
		}
		if (shareUrl != null && shareUrl.length() > 0)
		{
			mShareUrl = shareUrl;
		}

		if (picUrl != null && picUrl.length() > 0)
		{
			mPicUrl = picUrl;
		}

		if (SR != null && SR.length() > 0)
		{
			mSR = SR;
		}

		if (ids != null && ids.length() > 0)
		{
			mIds = ids;
		}

		if(needClose != null && needClose.length() > 0 )
		{
			// Boolean.valueOf is true only for "true" in any case; any other text gives false.
			mNeedClose = Boolean.valueOf(needClose);
		}
	}

	/**
	 * Builds the layers: WebView inside mContentLayout, wrapped by the pull-refresh layout, then
	 * the progress bar stacked above it in frame. The loading overlay is added last so it covers
	 * the page.
	 */
	private void initView()
	{
		setTitleBarText(mTitleText);
		if (isFromRegister)
		{
			setTitleBarBookStoreVisibility(View.GONE);
		}
		
		toolBarLayout = (MnPaperReaderToolbar)findViewById(R.id.readerToolbar);
		mCommentBar = (MnPaperCommentBar)toolBarLayout.findViewById(R.id.bottomtoolbar);
		mCommentBar.setVisibility(View.GONE);
		toolBarLayout.setVisibility(View.GONE);
		setCommentBarListener();
		
		mPageContentLayout = (FrameLayout)findViewById(R.id.simple_page_content_frameLayout);
		
		// webView
		mWebView = new JSWebView(this)
		{
			@Override
			protected void refreshView()
			{
				// Page-requested refreshes use the activity's refresh, which reloads mUrl with the
				// cache cleared.
				SimpleWebPage.this.refresh();
			}
		};
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mWebView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
		mWebView.setWebViewClient(mWebViewClient);

		mContentLayout = new FrameLayout(this);
		mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		mContentLayout.addView(mWebView);
		mPullRefreshView = new PullRefreshLayout(this, mContentLayout, mWebView, this);

		frame = new FrameLayout(this);
		frame.addView(mPullRefreshView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frame.addView(mProgressBar.getProgressBar(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mPageContentLayout.addView(frame);
		
		showLogionLoadingHintView();
		if (isFromHelp)
		{
			setTitleBarSearchVisibility(View.GONE);
			setTitleBarBookStoreVisibility(View.GONE);
		}
	}
	
	final void loadUrl(String url, boolean clearCache)
	{
		if (mWebView != null)
		{
			// 启动超时计时器
			startTimeoutTimer();
			// Cleared before loading so the client's finish and resource callbacks count again.
			mHasCanceled = false;
			mNeedRefresh = false;
			mUrl = url;
			if (clearCache)
			{
				// 刷页清除session
				mWebView.loadUrl("javascript:clearSessionStorage()");
				
				// 设置load模式，清除缓存重新下载
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
			else
			{
				// 页面有缓存读取缓存，无缓存从网络加载
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			mWebView.loadUrl(url);
			if (mLogionLoadingHintView != null)
			{
				mLogionLoadingHintView.startAnimation();
				mLogionLoadingHintView.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	final void refresh()
	{
		// Forces a network reload of the current address; used by pull-to-refresh and by the page.
		loadUrl(mUrl, true);
	}

	@Override
	public void onBackClickListener()
	{
		// finish() does not end the method, so the go-back script below still runs after an
		// offline or never-successful finish.
		if (!NetState.getInstance().isConnected())
		{
			finish();
		}
		if (!mHasEverSucceeded)
		{
			finish();
		}
		if (mWebView != null)
		{
			String js = mWebView.getJavaScript("c2b_pressGoBack.js");
			mWebView.loadUrl("javascript:" + js);
		}
	}
	
	private void showLogionLoadingHintView()
	{
		if (mLogionLoadingHintView == null)
		{
			mLogionLoadingHintView = (LogionLoadingHintView)LayoutInflater.from(this).inflate(
				R.layout.logion_loading_data_hint, null);
		}
		try
		{
			// Adding a view that already has a parent throws; the exception is dropped, so
			// repeated calls do not add the overlay twice.
			mPageContentLayout.addView(mLogionLoadingHintView);
		}
		catch (Exception e)
		{
		}
	}
	
	final void hideLogionLoadingHintView()
	{
		if (mLogionLoadingHintView != null)
		{
			mLogionLoadingHintView.stopAnimation();
			// Only detached from the layout; the inflated view is kept so
			// showLogionLoadingHintView and loadUrl can reuse it.
			mPageContentLayout.removeView(mLogionLoadingHintView);
		}
	}
	
	/**
	 * 启动超时计时器
	 */
	final void startTimeoutTimer()
	{
		// A cancelled Timer cannot schedule again, so each window creates a new Timer and task and
		// stopTimeoutTimer drops the old one.
		if (mTimer == null)
		{
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask();
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}
	
	/**
	 * 停止超时计时器
	 */
	final synchronized void stopTimeoutTimer()
	{
		// Synchronized because TimeoutTask calls it from the Timer thread while the main thread
		// calls it after each load result. Setting mTimer to null lets the next load start a new
		// window.
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntentData reads the new extras, then loads the new
		// address from cache if possible.
		this.setIntent(intent);
		getIntentData();
		if (isShare)
		{
			if (toolBarLayout != null && toolBarLayout.getVisibility() != View.VISIBLE)
			{
				toolBarLayout.toggleShowing();
			}
		}

		loadUrl(mUrl, false);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (mWebView != null)
		{
			try
			{
				mWebView.onResume();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// A pending refresh broadcast wins and skips the cache. Otherwise a cancelled or
		// never-started load is retried cache-first.
		if (mNeedRefresh)
		{
			loadUrl(mUrl, true);
		}
		else if (mHasCanceled)
		{
			loadUrl(mUrl, false);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (mWebView != null)
		{
			try
			{
				mWebView.onPause();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// The receivers are unregistered first, so no broadcast reaches the WebView after it is
		// destroyed. Each is then set to null so a second pass skips it.
		super.onDestroy();
		
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		
		if (mInstallBroadcastReceiver != null)
		{
			unregisterReceiver(mInstallBroadcastReceiver);
			mInstallBroadcastReceiver = null;
		}
		
		stopTimeoutTimer();
		JSWebView.clearHTTPCache();
		if (mWebView != null)
		{
			// The WebView is detached from its parent and stopped before destroy().
			if (mContentLayout != null)
				mContentLayout.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.setDownloadListener(null);
			mWebView.destroy();
			mWebView = null;
		}
		if (mPageContentLayout != null)
		{
			mPageContentLayout.removeAllViews();
			mPageContentLayout.setBackgroundDrawable(null);
			mPageContentLayout = null;
		}
		if (mProgressBar != null)
		{
			mProgressBar.clear();
			mProgressBar = null;
		}
		if(mPullRefreshView != null)
		{
			mPullRefreshView.release();
			mPullRefreshView = null;
		}
		mUrl = null;
		mTitleText = null;
		if (mContentLayout != null)
		{
			mContentLayout.removeAllViews();
			mContentLayout.setBackgroundDrawable(null);
			mContentLayout = null;
		}
		if (mLogionLoadingHintView != null)
		{
			mLogionLoadingHintView.release();
			mLogionLoadingHintView = null;
		}
		// With the handler set to null, a TimeoutTask that fires late sends nothing.
		mTimeoutHandler = null;
		mWebViewClient = null;
		if (mTimeoutTask != null)
		{
			mTimeoutTask.cancel();
			mTimeoutTask = null;
		}
		
		mShareAgent = null;
		mCommentAgent = null;
		
		clear();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 are both contact picks. On RESULT_OK the name and number go to the
		// page as an addContact submission, in that order.
		switch (requestCode)
		{
			case 1:
			case 2:
				switch (resultCode)
				{
					case Activity.RESULT_OK:
						ArrayList<String> contact = new ArrayList<String>();
						contact.add(data.getStringExtra("PICKER_CONTACT_NAME"));
						contact.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
						if (mWebView != null)
						{
							mWebView.submitToServer(BPlusCWebView.Actions.addContact, contact);
						}
				}
				break;
		}
	}
	
	/** Comment Bar */
	private MnPaperCommentBar mCommentBar;

	/**
	 * Hidden at start; in share mode it is shown by the new intent or by vertical swipes in
	 * dispatchTouchEvent.
	 */
	private MnPaperReaderToolbar toolBarLayout;
	
	private void setCommentBarListener()
	{

		if (mCommentBar != null)
		{
			mCommentBar.setOnCommentClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != mUrl && !"".equals(mUrl))
					{
						// Both buttons act only when an address is loaded, and run their agent
						// through LoginManager so the user is logged in first.
						LoginManager.loginForResult(SimpleWebPage.this, mCommentAgent);
					}
				}
			});
			mCommentBar.setOnShareClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != mUrl && !"".equals(mUrl))
					{
						LoginManager.loginForResult(SimpleWebPage.this, mShareAgent);
					}
				}
			});
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}
	
	private float savedY;
	
	private int flipDistince;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// In share mode a downward drag longer than flipDistince shows the toolbar and an upward
		// one hides it. With flipDistince 200, a press at y=100 released at y=350 moves 250 and
		// shows it.
		if(isShare) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				savedY = event.getY();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (event.getY() - savedY > flipDistince && toolBarLayout.getVisibility() != View.VISIBLE)
				{
					toolBarLayout.toggleShowing();
				}
				else if (savedY - event.getY() > flipDistince && toolBarLayout.getVisibility() == View.VISIBLE)
				{
					toolBarLayout.toggleShowing();
				}
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Reset on every release so the next gesture starts from a fresh press position.
			savedY = 0;
		}

		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back key-down is consumed and only marked; the action happens on key-up.
				mIsKeyDown = true;
				break;
			}
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (this.mIsKeyDown)
			{
				this.mIsKeyDown = false;
				// The finish() calls do not return. When mNeedClose is false, the page's go-back
				// script still runs after an offline or never-successful finish.
				if (!NetState.getInstance().isConnected())
				{
					finish();
				}
				if (!mHasEverSucceeded)
				{
					finish();
				}
				if (mNeedClose)
				{
					finish();
				}
				else
				{
					String js = mWebView.getJavaScript("c2b_pressGoBack.js");
					mWebView.loadUrl("javascript:" + js);
				}
				
			}
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}
	
	@Override
	public void pullRefreshStart()
	{
		// The pull gesture forces a no-cache reload. Any success or error callback then calls
		// pullRefreshFinish to end the animation.
		refresh();
	}
	
	public void pullRefreshFinish(boolean success)
	{
		if (mPullRefreshView != null)
		{
			mPullRefreshView.completeRefresh();
		}
	}
	
	LoginRequiredAction mCommentAgent = new LoginRequiredAction()
	{
		@Override
		public void execute()
		{
			Intent intent = new Intent(SimpleWebPage.this, SimpleWebPage.class);
			// After login, opens another instance of this activity on the address
			// PaperUtils.getPlayUrl builds from mIds.
			intent.putExtra("URL", PaperUtils.getPlayUrl(mIds));
			startActivity(intent);
		}
	};
	
	final void createShareListDialog()
	{
		String shareUrl = mShareUrl;
		String picUrl = mPicUrl;
		String sr = mSR ;
		String ids = mIds;

		String title = null;
		// The title is the text of mSR before "[[", so "Title[[x]]" gives "Title". A leading "[["
		// has index 0 and fails the test, so the code falls back to the page title and then to the
		// string resource.
		if(sr!=null &&  sr.indexOf("[[")>0){
			title = sr.substring(0, sr.indexOf("[["));
		}
		
		if (title == null && mTitleText != null)
		{
			title = mTitleText;
		}

		if (title == null || "".equals(title))
		{
			title = getResources().getString(R.string.catalog_name_paper);
		}

		Logger.info("zc_1", "simplePage...shareUrl=" + shareUrl + "\n, picUrl=" + picUrl + "\n, sr=" + sr + "\n, " +
				"ids=" + ids + "\n, mBunBean.getmBundleUrl()=" + mUrl + "\n, title=" + title);
		// A new dialog is built only when none is showing, so repeated share taps do not stack
		// dialogs.
		if (mShareDialog == null || !mShareDialog.isShowing())
		{
			String bid = "";
			String cpid = "";
			String chapterid = "";
			String columnid = "";
			String section = "";
			bid = getArgFromIds(ids, "bid");
			cpid = getArgFromIds(ids, "cid");
			chapterid = getArgFromIds(ids, "rtid");
			columnid = getArgFromIds(ids, "ppid");
			section = getArgFromIds(ids, "type");
			mShareDialog = new ShareDialog(this, title, picUrl, "1", bid, cpid, chapterid, columnid, section, shareUrl);
			mShareDialog.show();
		}

	}

	private static boolean isWebUrl(String url)
	{
		if (url == null)
		{
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Splits ids on "&" and returns the text after the key and one more character from the first
	 * segment containing the key. For example, "bid=12&cid=3" with "cid" gives "3". It returns
	 * null when ids is null or no segment matches.
	 */
	protected String getArgFromIds(String ids, String subStr) {
		if (ids != null) {
			String bidTemp = null;
			String[] idsTemp = ids.split("&");
			for(int i=0; i<idsTemp.length; i++) {
				if (idsTemp[i].contains(subStr)) {
					bidTemp = idsTemp[i].substring(subStr.length()+1);
					return bidTemp;
				}
			}
		}
		return null;
	}

	String mIds;

	/** 分享 */
	LoginRequiredAction mShareAgent = new LoginRequiredAction()
	{
		@Override
		public void execute()
		{
			// Sharing needs the network; without it only a toast is shown.
			if (PaperUtils.isNetworkAvailable(SimpleWebPage.this))
			{
				createShareListDialog();
			}
			else
			{
				Toast.makeText(SimpleWebPage.this, getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	public void setActivityParams(HashMap params)
	{
		if(params != null)
		{
			// Right drag is enabled only for a non-empty contentID. A non-null map without one
			// leaves the previous setting unchanged.
			if(params.get("contentID") != null && ((String)params.get("contentID")).length() > 0)
			{
				mCanDragRight = true;
			}
		}
		else
			mCanDragRight = false;
		getSlidingView().setRightDrag(mCanDragRight);
	}
	
	private FrameLayout frame;
	
	private BroadcastReceiver mInstallBroadcastReceiver = new BroadcastReceiver(){
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Looks up the product id for the package through the WebView's productIdMap; when
				// the map is missing, the id sent is null.
				if(intent != null && intent.getData() != null && mWebView != null)
				{
					String packageName = null;
					if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction()))
					{
						packageName = intent.getData().getSchemeSpecificPart();
						String productId = null;
						if(mWebView.productIdMap != null)
						{
							productId = mWebView.productIdMap.get(packageName);
						}
						// An installed package sends code "4".
						mWebView.notifyDownloadProgress("4", "", productId);
					}
					else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction()))
					{
						packageName = intent.getData().getSchemeSpecificPart();
						String productId = null;
						if(mWebView.productIdMap != null)
						{
							productId = mWebView.productIdMap.get(packageName);
						}
						
						// After removal, a config file under the storage root named after the
						// package decides the state. No file sends "5". A file whose localPath
						// still exists sends "3" and refreshes the page. Otherwise "5" is sent.
						String cfg = StorageUtil.getRootPath() + "_" + packageName +".cfg";
						File f = new File(cfg);
						// 软件包对应的配置文件都不存在，返回未下载状态
						if(!f.exists())
						{
							mWebView.notifyDownloadProgress("5", "", productId);
						}
						else
						{
							String localPath = HttpUtils.getApkConfig(packageName, "localPath");
							if(localPath != null && new File(localPath).exists())
							{
								mWebView.notifyDownloadProgress("3", "", productId);
								mWebView.refreshView();
							}
							else
							{
								mWebView.notifyDownloadProgress("5", "", productId);
							}
						}
					}
					

				}
			}
		};
	
	/**
	 * 网页访问超时，缺省是45s
	 */
	class TimeoutTask extends TimerTask
	{
		public void run()
		{
			// Runs on the Timer thread, so it only sends a message, then drops the timer so the
			// next load can start a new window.
			if (mTimeoutHandler != null)
			{
				mTimeoutHandler.sendEmptyMessage(0);
			}
			stopTimeoutTimer();
		}
	}
	
}
