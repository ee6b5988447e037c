/*
 * Shows a share page in a web view: share parameters from the launching intent become a form body
 * that is POSTed to a page URL chosen by build mode. The WebViewClient drives the progress bar and
 * the back/forward buttons, and it starts or stops one shared timeout through startTimeoutTimer
 * and stopTimeoutTimer. When the timeout fires, the timer thread posts to mTimeoutHandler, which
 * stops loading and then shows either a toast or the bundled error page, depending on whether any
 * page has finished. A receiver registered in initData and unregistered in onDestroy refreshes the
 * page, and the back key runs a script inside the page.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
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
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BuildMode;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class ShareWebPage extends SupportActivity {

	/**
	 * Milliseconds a load may run before TimeoutTask fires (45 seconds).
	 */
	private final int TIME_OUT_DELAY = 45000;

	JSWebView mWebView;

	/**
	 * Set whenever a page finishes. The timeout handler uses it to choose a toast (true) over the
	 * error page (false), and back closes the activity while it is false.
	 */
	boolean mHasEverSucceeded;

	private LinearLayout mPageContentLayout;

	WebViewBarImplBlock mWebViewBar;

	ProgressBarImplBlock mProgressBar;

	private String mSharePageURL;

	/**
	 * Form body POSTed in initView. getIntentData and initView append &-joined pairs to it, giving
	 * e.g. "backurl=client&shareurl=...&revisable=1".
	 */
	private String data = "backurl=client";

	/**
	 * Set in onCreate, cleared in onDestroy and returned by Instance().
	 */
	private static ShareWebPage mSelf;

	/**
	 * Non-null only while a timeout is pending; startTimeoutTimer checks it so that at most one
	 * timer is scheduled.
	 */
	private Timer mTimer;

	private TimeoutTask mTimeoutTask;

	/**
	 * Set on back key-down and consumed on key-up, so a back key-up with no matching down is
	 * ignored here.
	 */
	private boolean mIsKeyDown = false;

	@Override
	protected void onCreate(Bundle icicle) {
		// The window feature is requested before super.onCreate and before initView calls
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		mSelf = this;
		// initData runs first because initView appends to the data and mSharePageURL values it
		// prepares.
		initData();

		initView();

	}

	private void initData() {
		getIntentData();
		if (AppConfig.buildMode == BuildMode.FORMAL) {

			mSharePageURL = "http://wap.bookportal.example/bbc/p/share.jsp?vt=3";
		} else {
			mSharePageURL = "http://203.0.113.10/sns/wap/p/myspace/commonShare.jsp?layout=2";
		}
		IntentFilter filter = new IntentFilter(
				"WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
		registerReceiver(mReceiver, filter);

	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Each extra is appended only when it is non-null and non-empty. shareurl and picurl are
		// URL-encoded, while sr is appended as given.
		if( intent.getStringExtra("SHARE_CONTENT_SHARE_URL") != null &&
				    intent.getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0){
			data = data+ "&shareurl="+encodeParam(intent.getStringExtra("SHARE_CONTENT_SHARE_URL"));
		}
		if( intent.getStringExtra("SHARE_CONTENT_PIC_URL") != null &&
			intent.getStringExtra( "SHARE_CONTENT_PIC_URL").length() > 0){
			data = data+ "&picurl="+encodeParam(intent.getStringExtra("SHARE_CONTENT_PIC_URL"));
		}
		if(intent.getStringExtra("SHARE_CONTENT_SR")!= null&&
				intent.getStringExtra("SHARE_CONTENT_SR").length() > 0){
			data = data+ "&sr="+intent.getStringExtra("SHARE_CONTENT_SR");
		}
		if(intent.getStringExtra("SET_COMMENT_IDS")!= null){
			int commentId_num = intent.getStringExtra("SET_COMMENT_IDS").length();
		}
	}

	/**
	 * Form-encodes value as UTF-8, e.g. "a b&c" becomes "a+b%26c". On UnsupportedEncodingException
	 * the value is returned unchanged.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void initView() {
		// A vertical layout stacks the navigation bar above a FrameLayout in which the progress
		// bar overlays the web view.
		mPageContentLayout = new LinearLayout(this);
		mPageContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
		mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);

		// initView web view elemtents
		mWebView = new JSWebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		mWebView.setBackgroundColor(ResourceHelper
				.getColor(R.color.background_color_oct));

		mWebView.setWebViewClient(mWebViewClient);

		mWebViewBar = new WebViewBarImplBlock(this, mWebView);

		mProgressBar = new ProgressBarImplBlock(this, mWebView);

		FrameLayout layout = new FrameLayout(this);

		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		layout.addView(mWebView);
		// The progress bar is added after the web view, so the FrameLayout draws it on top.
		layout.addView(mProgressBar.getProgressBar());

		mPageContentLayout.addView(mWebViewBar.getWebViewBar());
		mPageContentLayout.addView(layout);
		setContentView(mPageContentLayout);
		// Auth parameters go into the URL, and the share parameters travel in the POST body, with
		// revisable=1 appended last.
		mSharePageURL = AppConfig.appendAuthParam(mSharePageURL);
		data = data+ "&revisable=1";
		// This POST bypasses loadUrl, so no timer is started here; onPageStarted starts it.
		mWebView.postUrl(mSharePageURL, org.apache.http.util.EncodingUtils.getBytes(data, "utf-8"));

	}

	/**
	 * Runs once on the Timer's background thread and hands off to mTimeoutHandler with what=0, so
	 * that the UI work happens on the handler's thread.
	 */
	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			mTimeoutHandler.sendMessage(msg);
		}

	}

	WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL containing "sms:" opens an SMS composer addressed to the text after it, e.g.
			// "sms:12345" becomes "smsto:12345". If no app can handle it, the trace is printed and
			// the page stays.
			if (url.indexOf("sms:") != -1) {
				Uri uri = Uri.parse("smsto:"
						+ url.substring(url.indexOf("sms:") + 4));
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);

				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if(url.contains("tel:")){
				// tel: links are swallowed without loading
			} else if (url.contains("http://m.sitehub.example")) {
				view.loadDataWithBaseURL("file:///android_asset/error.html",
						AppConfig.readAssetFile(ShareWebPage.this,
								"error.html"), "text/html", "utf-8", null);
			} else {
				// Other URLs go through loadUrl, which uses cache-else-network and starts the
				// timeout. Returning true on every branch means the web view never loads the URL
				// by itself.
				loadUrl(url, false);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.startLoad();
			// Navigating to about:blank closes the activity.
			if (url.contains("about:blank")) {
				ShareWebPage.this.finish();
			} else {
				// startTimeoutTimer does nothing while a timer is pending, so redirects do not
				// restart the 45 seconds.
				startTimeoutTimer();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling refuses the certificate. The bundled error page then replaces the content
			// and the timeout is dropped.
			handler.cancel();
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					AppConfig.readAssetFile(ShareWebPage.this, "error.html"),
					"text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(
					R.color.background_color_oct));
			stopTimeoutTimer();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					AppConfig.readAssetFile(ShareWebPage.this, "error.html"),
					"text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(
					R.color.background_color_oct));
			stopTimeoutTimer();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After every finished page, the back/forward drawables and flags mirror the web
			// view's history.
			mHasEverSucceeded = true;
			stopTimeoutTimer();

			if (view.canGoBack()) {
				
				mWebViewBar.getBack().setBackgroundDrawable(
						ResourceHelper.getDrawable(R.drawable.browser_button_left_normal));
				
				mWebViewBar.setBackable(true);
			} else {
				mWebViewBar.getBack().setBackgroundDrawable(
						ResourceHelper.getDrawable(R.drawable.browser_button_left_none));
				mWebViewBar.setBackable(false);
			}
			if (view.canGoForward()) {
				mWebViewBar.getForward().setBackgroundDrawable(
						ResourceHelper.getDrawable(R.drawable.browser_button_right_normal));
				mWebViewBar.setForwardable(true);
			} else {
				mWebViewBar.getForward().setBackgroundDrawable(
						ResourceHelper.getDrawable(R.drawable.browser_button_right_none));
				mWebViewBar.setForwardable(false);
			}

		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// When StringUtils.isPageResourceUrl accepts the resource URL, the pending timeout is
			// stopped.
			if (StringUtils.isPageResourceUrl(url)) {
				stopTimeoutTimer();
			}
		}
	};

	Handler mTimeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// Clearing mTimer lets later loads schedule a new timeout.
				stopTimeoutTimer();
				mWebView.stopLoading();
				// If a page loaded earlier, it stays visible and a toast is shown. The flag is
				// reset, so a further timeout before the next finished page shows the error page.
				if (mHasEverSucceeded) {
					Toast.makeText(ShareWebPage.this,
							ResourceHelper.getString(R.string.web_load_fail),
							Toast.LENGTH_SHORT).show();
					mHasEverSucceeded = false;
				} else {
					mWebView.loadDataWithBaseURL("file:///android_asset/error.html",
							AppConfig.readAssetFile(ShareWebPage.this,
									"error.html"), "text/html", "utf-8", null);
					mWebView.setBackgroundColor(getResources().getColor(
							R.color.background_color_oct));
				}
			}
			}
		}
	};

	/**
	 * When noCache is true, the network is forced (the session-recovery path uses this); otherwise
	 * the cache is preferred. The timer starts before the load.
	 */
	final void loadUrl(String url, boolean noCache) {
		if (mWebView != null) {
			startTimeoutTimer();
			/** An interface to set the cache behavior of the page. */
			if (noCache) {
				mWebView.getSettings().setCacheMode(
						android.webkit.WebSettings.LOAD_NO_CACHE);
			} else {
				mWebView.getSettings().setCacheMode(
						android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			mWebView.loadUrl(url);

		}
	}

	final void startTimeoutTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask();
			// Schedules the task once, with no repeat.
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	final synchronized void stopTimeoutTimer() {
		if (mTimer != null) {
			// cancel drops the scheduled task and purge removes it from the queue. Setting mTimer
			// to null lets startTimeoutTimer schedule again.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Exceptions from the web view's lifecycle calls are only printed.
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
		// Pairs with registerReceiver in initData, and cancels any pending timeout before the view
		// is destroyed.
		unregisterReceiver(mReceiver);
		stopTimeoutTimer();
		if (mWebView != null) {
			JSWebView.clearHTTPCache();
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		mSelf = null;
	}

	public static ShareWebPage Instance() {
		return mSelf;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Three cases follow. If mLoginB is set, it is only cleared. If sessionOut is set, it
			// is cleared, and when the success URL is non-empty the cookies are cleared and that
			// URL is loaded bypassing the cache. Otherwise the current page is reloaded.
			if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein"
					.equals(intent.getAction()))
			{
				if (mWebView.mLoginB) {
					
					mWebView.mLoginB = false;
				} else if (mWebView.sessionOut) {
					
					mWebView.sessionOut = false;
					if (JSWebView.getSuccessUrl() != null&&!JSWebView.getSuccessUrl().equalsIgnoreCase("")) {
						mWebView.clearCookies(ShareWebPage.this);
						loadUrl(JSWebView.getSuccessUrl(), true);
					}

				} else {
					
					mWebView.reload();
				}
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu are consumed by returning true; other keys go to super.
		boolean isContinueHandle = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			mIsKeyDown = true;
			break;
		}
		case KeyEvent.KEYCODE_MENU: {
			break;
		}
		default:
			isContinueHandle = super.onKeyDown(keyCode, event);
		}

		return isContinueHandle;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isContinueHandle = true;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			// Acts only after a matching key-down. It finishes the activity when the network is
			// down or no page has finished, then injects c2b_pressGoBack.js into the page.
			if (mIsKeyDown) {
				mIsKeyDown = false;
				if (!NetState.getInstance().isConnected()) {
					finish();
				}

				if (!mHasEverSucceeded) {
					finish();
				}

				String jsLeftButon = mWebView.getJavaScript("c2b_pressGoBack.js");
				mWebView.loadUrl("javascript:" + jsLeftButon);
			}
			break;
		}
		default:
			isContinueHandle = super.onKeyUp(keyCode, event);
		}

		return isContinueHandle;
	}
}
