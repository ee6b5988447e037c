/*
 * Shows a third-party login page in a WebView and returns the outcome to the calling activity.
 * onCreate reads the URL and login type from the intent and builds the WebView with a custom user
 * agent and the "obletec" script bridge. onResume then starts the first loadUrl, because
 * mHasCanceled starts true. Every load arms a 45-second timer and shows the loading hint; a page
 * finish, a page resource load, an error or the timeout handler hides the hint and stops the
 * timer. Page script ends the flow through callBackClient, which stores the token and finishes
 * with TP_LOGIN_RESULT_OK, while the title-bar back finishes with TP_LOGIN_RESULT_CANCEL.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class TheThirdPartLoginWebPage extends SupportActivity {

	private final String TAG = "TheThirdPartLoginWebPage";

	/**
	 * Web view
	 */
	WebView mWebView;

	/**
	 * The content layout of the page.
	 */
	private FrameLayout mPageContentLayout;

	/**
	 * Login hint view
	 */
	LogionLoadingHintView mLogionLoadingHintView;

	/**
	 * Progress bar
	 */
	ProgressBarImplBlock mProgressBar;
	
	/**
	 * Page result: -20 when the user closes the page, 20 on success
	 */
	public static final int TP_LOGIN_RESULT_OK = 20;
	public static final int TP_LOGIN_RESULT_CANCEL = -20;

	/**
	 * Delay in milliseconds for mTimeoutTask on mTimer: 45 * 1000 = 45000, so 45 seconds from the
	 * first arm of a load.
	 */
	private final int TIME_OUT_DELAY = 45 * 1000;
	/**
	 * Non-null only while a timeout is armed; stopTimeoutTimer nulls it because a cancelled Timer
	 * cannot schedule again.
	 */
	private Timer mTimer;
	private TimeoutTask mTimeoutTask;
	/**
	 * The web view URL.
	 */
	private String mUrl;
	/**
	 * The URL of the page currently shown in the web view.
	 */
	private volatile String mPageUrl;
	/**
	 * 第三方登录类型，通过请求头和User-Agent传给服务器
	 */
	private String mLoginType = "1";
	
	private String mTitleText;
	
	/**
	 * Set by a back key down on this activity so that only a matching key up closes it.
	 */
	private boolean mIsKeyDown = false;
	
	/**
	 * Starts true so the first onResume loads the URL. loadUrl sets it false, and an error or a
	 * timeout sets it true again, which makes onResume reload and makes onPageFinished and
	 * onLoadResource leave the hint and timer alone.
	 */
	boolean mHasCanceled = true;
	
	private boolean mPrivateTag = false; //判断是否是从设置页的私密模式进来的
	
	/**
	 * Extra request headers for obletec hosts; entries persist across loads and the map is cleared
	 * in onDestroy.
	 */
	private Map mExtraHeaderMap = new HashMap();
	
	private AbsClientCallback mCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, since a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_simple_page_layout);
		
		// initData must run first: initView builds the user agent from mLoginType and sets the
		// title from mTitleText.
		initData();
		initView();
	}

	private void initData() {
		Intent intent = this.getIntent();

		// get Url
		String strUrl = intent.getStringExtra("URL");
		// A missing or empty URL finishes the activity, but onCreate still goes on to initView. If
		// the intent has no login_type, mLoginType becomes null and appears as "null" in the user
		// agent.
		if (strUrl != null && strUrl.length() > 0) {
			mUrl = intent.getStringExtra("URL");	
			mLoginType = intent.getStringExtra("login_type");
			mPrivateTag = intent.getBooleanExtra("private_tag", false);
			Logger.error(TAG, "initData()get URL:" + mUrl);
		} else {
			finish();
		}
		
		// Both branches hide the bookstore entry; only the title differs.
		if (mPrivateTag) {
			this.setTitleBarBookStoreVisibility(View.GONE);
			mTitleText = getResources().getString(R.string.private_setting_title);
		} else {
			this.setTitleBarBookStoreVisibility(View.GONE);
			mTitleText = getResources().getString(R.string.the_third_login_title);
		}
	}

	private void initView() {

		this.setTitleBarText(mTitleText);
		Logger.debug("Tavik", "setTitle : " + this.getClass());

		mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		// Create WebView
		mWebView = new JSWebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The user agent is built once here, so later changes to mLoginType do not reach it.
		webSettings.setUserAgentString(getWebUserAgent());
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mCallBack = new AbsClientCallback();
		// Page script reaches callBackClient through the object named "obletec".
		mWebView.addJavascriptInterface(mCallBack, "obletec");
		

		mWebView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		mWebView.setWebViewClient(mWebViewClient);

		// Forbid show vertical ScrollBar and horizontal ScrollBar.
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Add a layout to contain the web view and the progress bar
		FrameLayout layout = new FrameLayout(this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		
		layout.addView(mWebView);
		// Added after the web view, so the progress bar draws on top of it in the FrameLayout.
		layout.addView(mProgressBar.getProgressBar());
		
		mPageContentLayout.addView(layout);
		
        // The hint is added over the content now and stays until hideLogionLoadingHintView removes
        // it.
        showLogionLoadingHintView();
	}
	
	private String getWebUserAgent() {
        String strBrand = android.os.Build.MANUFACTURER;
        String strModel = android.os.Build.MODEL;
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String screenType = HttpUtils.getScreenResolution();
        
		// The screen type appears twice, once after the prefix and once inside the parentheses,
		// and the login type is carried as "login_type:" followed by mLoginType.
		String userAgent = "CMREADBC_Android_" + screenType +"_" + AppConfig.getAppVersion()
				+ "(" + screenType + ";" + strBrand + ";" + strModel
				+ ";Android" + androidVersion + ";login_type:" + mLoginType + ";cn;);";

        return userAgent;
    }

	public void refreshView() {
		// Reloads the last URL given to loadUrl, not necessarily the start URL, because loadUrl
		// overwrites mUrl on every navigation.
		loadUrl(mUrl, true);
	}
	
	/**
	 * The title-bar back sets -20 before finishing, while the hardware back in onKeyUp finishes
	 * without setResult, so the caller then gets the default canceled result.
	 */
	@Override
	public void onBackClickListener() {
		// 用户主动关闭该页面
		setResult(TP_LOGIN_RESULT_CANCEL);
		finish();
	}

	/** 加载指定的URL */
	final void loadUrl(String aUrl, boolean isReload) {
		if (mWebView == null) {
			return;
		}
		// Arms the timeout only if none is running, so a redirect chain shares the one 45-second
		// window started by its first load.
		startTimeoutTimer();
		
		mHasCanceled = false;
		mUrl = aUrl;
		// Cookies and the extra headers are added and sent only for obletec hosts. The header map
		// keeps its entries across calls; other hosts get the page without them.
		if (mUrl != null) {
			if (isObletecHost(mUrl)) {
				setCookies(mUrl);
				mExtraHeaderMap.put("login_type", mLoginType);
				// 终端设备唯一标识
				mExtraHeaderMap.put("terminalUniqueId",
						PhoneStateManager.getInstance().getCachedImsi());
			}
		}
		
		// Other hosts get a fresh empty map, so the stored headers are not sent to them.
		mWebView.loadUrl(mUrl, isObletecHost(mUrl) ? mExtraHeaderMap : new HashMap());
		if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.startAnimation();
			mLogionLoadingHintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Matches case-insensitively. "obletec.com" and "m.obletec.com" match, but "xcmread.com" does
	 * not, because of the leading dot. Null or host-less URLs count as not matching.
	 */
	private static boolean isObletecHost(String aUrl) {
		if (aUrl == null) {
			return false;
		}
		String host = Uri.parse(aUrl).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals("obletec.com") || host.endsWith(".obletec.com");
	}
	
    WebViewClient mWebViewClient = new WebViewClient() {

        // Every link goes back through loadUrl, so each navigation gets the timeout and, for
        // obletec hosts, the cookies and headers. Returning true keeps the WebView from loading
        // the link itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
            // 均在WebView内加载
            loadUrl(aUrl, false);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            mPageUrl = url;
            mProgressBar.startLoad();
            // A blank page closes the activity without setting a result.
            if (url.contains("about:blank")) {
                finish();
            } else {
                // Does nothing if loadUrl already armed the timer for this navigation.
                startTimeoutTimer();
                if (mLogionLoadingHintView != null) {
                    mLogionLoadingHintView.startAnimation();
                    mLogionLoadingHintView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // After an error or a timeout mHasCanceled is true, so the finish of the error page
            // leaves the hint and timer alone.
            if (!mHasCanceled) {
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }
        
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            handler.cancel();
            
            mHasCanceled = true;
            
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(TheThirdPartLoginWebPage.this, "error.html"),
                    "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            // Below API 11, refreshView reloads the page at once, which also sets mHasCanceled
            // back to false.
            if(Build.VERSION.SDK_INT < 11) {
                refreshView();
            }
            
            stopTimeoutTimer();
            Logger.debug("zh.d", "[TheThirdLoginWebPage] onReceivedSslError" + error.hashCode());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
            
            // Handled the same way as an SSL error: the error page replaces the content and the
            // flag stops later callbacks from touching the hint.
            mHasCanceled = true;
            
            view.loadDataWithBaseURL("file:///android_asset/error.html", AppConfig.readAssetFile(TheThirdPartLoginWebPage.this, "error.html"),
                    "text/html", "utf-8", null);
            
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            
            hideLogionLoadingHintView();
            if(Build.VERSION.SDK_INT < 11) {
                refreshView();
            }
            
            stopTimeoutTimer();
            Logger.debug("zh.d", "[TheThirdLoginWebPage] onReceivedSslError" + errorCode);
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
            
            // Once a load is cancelled, resource loads no longer hide the hint or stop the timer.
            if (mHasCanceled) {
                //do nothing
            } else if (StringUtils.isPageResourceUrl(url)) {
                
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
            
        }
    };

    // 加载超时处理
    Handler mTimeoutHandler = new Handler() {

        // The handler was created on the UI thread, so this runs there and may stop the web view
        // directly. Marking the load cancelled makes the next onResume load it again.
        @Override
        public void handleMessage(Message msg) {
            stopTimeoutTimer();
            hideLogionLoadingHintView();
            if (mWebView != null) {
                mWebView.stopLoading();
            }
            mHasCanceled = true;
        }
    };
	
	private void showLogionLoadingHintView() {
        // Inflated once and reused across calls.
        if (mLogionLoadingHintView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            mLogionLoadingHintView = (LogionLoadingHintView) inflater
                    .inflate(R.layout.logion_loading_data_hint, null);
            
        }
        
        // addView throws if the view already has a parent, for example on a second call before a
        // hide; that case is ignored.
        try {
            mPageContentLayout.addView(mLogionLoadingHintView);
        } catch (Exception e) {
        }
    }

	final void hideLogionLoadingHintView() {
        // Calling this when the hint is already gone has no effect, since removeView ignores a
        // view that is not a child.
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stopAnimation();
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }

	final void startTimeoutTimer() {
		// A fresh Timer and task are made for each arm, because a cancelled Timer cannot be
		// reused.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	final synchronized void stopTimeoutTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	// 使得webview响应正常的设备Pause和Resume
	@Override
	protected void onResume() {
		super.onResume();
		try {
		    mWebView.onResume();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		if (mHasCanceled) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Logger.error(TAG, "onDestroy()");
		// Stops the timer first so that no timeout arrives after the views are torn down.
		stopTimeoutTimer();
		
		mExtraHeaderMap.clear();
		mExtraHeaderMap = null;

		if (mPageContentLayout != null) {
			mPageContentLayout.removeAllViews();
			mPageContentLayout = null;
		}

        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearDisappearingChildren();
        mWebView.clearMatches();
        mWebView.clearView();
        // Pending loads are stopped before destroy, and the reference is nulled because a
        // destroyed WebView must not be used again.
        mWebView.stopLoading();
        mWebView.destroy();
        mWebView = null;
        
		if (mLogionLoadingHintView != null) {
			mLogionLoadingHintView.removeAllViews();
			mLogionLoadingHintView = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		// 确保触发动作为up事件
		case KeyEvent.KEYCODE_BACK:
			// Only the down is recorded; the page closes on the matching up in onKeyUp.
			mIsKeyDown = true;
			break;

		// The menu key is consumed and ignored.
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// A back up without a down seen here, for example one whose down went to another window,
		// is consumed without closing the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mIsKeyDown) {
				mIsKeyDown = false;
				this.finish();
			}
			consumed = true;
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}

		return consumed;

	}
	
	private void setCookies(String aUrl) {
		// An empty guest id means there is nothing to send, so no cookie is set.
		String guestId = AppPreferences.getGuestId();
		if ("".equals(guestId)) {
			return;
		}
		// createInstance must precede CookieSyncManager.getInstance, and sync persists the cookies
		// before the request that follows in loadUrl.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(aUrl, "userVistorId=" + guestId);
		cookieManager.setCookie(aUrl, "Expires=" + "Sun, 15-Nov-2082 09:22:46 GMT");
		cookieManager.setCookie(aUrl, "Path=" + "/");

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Exposed to page script as "obletec". Calls arrive off the UI thread, which is why mPageUrl is
	 * volatile.
	 */
	public class AbsClientCallback {

		/**
		 * JS回调入口：startTpLogin 保存第三方令牌并返回登录结果，viewRefresh 重新加载页面
		 */
		@JavascriptInterface
		public void callBackClient(String action, String json, String token) {
			Logger.error("TheThirdPartLoginWebPage", "callBackClient()action=" + action);
			
			Map<String, String> map = null;
			if ("startTpLogin".equalsIgnoreCase(action)) {
				// The login token is accepted only while the shown page is on a obletec host.
				if (!isObletecHost(mPageUrl)) {
					return;
				}
				// set 3rd AuthToken
				AppPreferences.setTpAuthToken(token);
				AppPreferences.setToken("");
				LoginPrefs.setPayTokenThirdParty("");
				AppPreferences.commit();
				
				try {
					// Each key of the JSON object becomes a map entry, and getString turns other
					// value types into text; for example {"result":1} gives result = "1".
					if (!StringUtils.isEmpty(json)) {
						JSONObject jsonObj = new JSONObject(json);
						map = new HashMap<String, String>();
						for (Iterator<?> iterator = jsonObj.keys(); iterator.hasNext();) {
							String key = (String) iterator.next();
							map.put(key, jsonObj.getString(key));
						}
					}
				} catch (Exception e) {
					// Do nothing
				}

				try {
					Intent button = new Intent();
					// When json was empty or invalid, map is null, the exception is swallowed and
					// no result is set before finish.
					button.putExtra("result", (String)(map.get("result")));
					TheThirdPartLoginWebPage.this.setResult(TheThirdPartLoginWebPage.TP_LOGIN_RESULT_OK,
							button);
					
				} catch (Exception e) {
					// Do nothing
				}
				TheThirdPartLoginWebPage.this.finish();
				
			} else if ("viewRefresh".equalsIgnoreCase(action)) {
				// The web view is touched only on the UI thread, not on the bridge's.
				TheThirdPartLoginWebPage.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TheThirdPartLoginWebPage.this.refreshView();
					}
				});
			}
		}
	}

}
