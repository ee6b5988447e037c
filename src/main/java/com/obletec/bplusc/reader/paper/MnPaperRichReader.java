/*
 * An activity that shows the URL from its launching intent in a JSWebView. The web view sits under
 * a progress bar inside a pull-to-refresh layout, with a loading hint overlaid until
 * removeLoadingHint runs. loadPage is the single load path: it checks the network, arms a
 * 45-second timeout and chooses the cache mode. The needLoad and needReload flags, set through the
 * static markers, make onResume load again. Back key presses either close the page or inject a
 * go-back script. In share mode, vertical swipes toggle the reader toolbar.
 */
package com.obletec.bplusc.reader.paper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.FullWidthBottomDialog;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.view.CenterMenuItem;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.SlidingMenuPanel;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Paper rich-text reading page.
 * 
 */
public class MnPaperRichReader extends CMActivity implements PullRefreshListener {
	FrameLayout contentLayout;

	/**
	 * 滑动控件.
	 */
	private PullRefreshLayout refreshLayout;

	/**
	 * 二级页面webview.
	 */
	JSWebView webView;

    ProgressBarImplBlock progressBar;

	/**
	 * 二级页面的链接.
	 */
	String pageUrl;

	/**
	 * 二级页面的标题.
	 */
	String pageTitle;

	/**
	 * 载入等待Text.
	 */
	LogionLoadingHintView loadingHint;
	private Timer timeoutTimer;
	private ReaderTimerTask timeoutTask;
	/**
	 * Delay in milliseconds passed to Timer.schedule, so 45 seconds.
	 */
	private final int loadTimeout = 45000;
	/**
	 * title bar.
	 */
	RelativeLayout titleBar = null;

	/**
	 * has back pressed?
	 */
	private boolean backPressed = false;

	/**
	 * close page on back pressed.
	 */
	private boolean closeOnBack = false;

	/**
	 * need first load.
	 */
	boolean needLoad = true;

	/**
	 * need reload after resume.
	 */
	boolean needReload = false;

	/**
	 * back pressed has been handled.
	 */
	boolean backHandled = false;

	private SlidingMenuPanel slidingMenuPanel;

	private CenterMenuItem centerMenuItem;

	/**
	 * show/hide title bar.
	 */
	boolean showTitleBar = false;

	/**
	 * 书架浮层菜单.
	 */
	FullWidthBottomDialog bookshelfHelper = null;

	/**
	 * WebView client of the page.
	 */
	WebViewClient pageClient = new RichReaderWebViewClient(this);
	/**
	 * Handler of load timeout.
	 */
	Handler loadHandler = new LoadTimeoutHandler(this);

	/**
	 * 滑动控件下滑刷新.
	 */
	@Override
	public void pullRefreshStart() {
		// A pull-down always reloads the current pageUrl with the cache bypassed.
		reloadPage();
	}

	/**
	 * 滑动控件停止刷新.
	 */
	public final void stopPullRefresh() {
		// The null check lets this be called before onCreate has built the layout.
		if (refreshLayout != null) {
			refreshLayout.completeRefresh();
		}
	}

	/**
	 * Marks that the page needs to be loaded.
	 * 
	 * @param reader
	 *            the reader
	 */
	static void markNeedLoad(MnPaperRichReader reader) {
		// These static markers only flip fields; the next onResume reads needLoad and needReload,
		// and onCreate and onNewIntent read showTitleBar.
		reader.needLoad = true;
	}

	/**
	 * Marks that the page needs to be reloaded.
	 * 
	 * @param reader
	 *            the reader
	 */
	static void markNeedReload(MnPaperRichReader reader) {
		reader.needReload = true;
	}

	/**
	 * Marks that the title bar is to be shown.
	 * 
	 * @param reader
	 *            the reader
	 */
	static void markShowTitleBar(MnPaperRichReader reader) {
		reader.showTitleBar = true;
	}

	/**
	 * Stops and removes the loading hint.
	 * 
	 * @param reader
	 *            the reader
	 */
	static void removeLoadingHint(MnPaperRichReader reader) {
		// The null check matters because onDestroy sets loadingHint to null.
		if (reader.loadingHint != null) {
			reader.loadingHint.stopAnimation();
			reader.contentLayout.removeView(reader.loadingHint);
		}
	}

	/**
	 * SwipeThreshold.
	 */
	private int swipeThreshold;

	/**
	 * touch start point.
	 */
	private float touchStartY;

	/**
	 * Refresh receiver.
	 */
	private BroadcastReceiver refreshReceiver = new WebRefreshReceiver(this);


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_paper_readonline);

		// parseIntent fills pageUrl, showTitleBar, isShare and closeOnBack, which everything below
		// reads.
		this.parseIntent();

		pageTitle = JSWebView.getTitleInUrl(pageUrl);

		// Vertical distance a share-mode swipe must exceed; a 1080-pixel-wide display with a ratio
		// of 0.25 gives 270 pixels.
		swipeThreshold = (int) (PaperUtils.getDisplayMetrics(MnPaperRichReader.this).widthPixels * PaperScrollWebView.swipeRatio);
		IntentFilter intentFilter = new IntentFilter(
				"WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
		// This registration is paired with unregisterReceiver in onDestroy; removing either side
		// breaks the pairing.
		registerReceiver(refreshReceiver, intentFilter);
		readerToolbar = (MnPaperReaderToolbar) findViewById(R.id.readerToolbar);
		// The toolbar starts gone, and only toggleShowing brings it up.
		readerToolbar.setVisibility(View.GONE);
		titleBar = (RelativeLayout) findViewById(R.id._title_bar);
		pageTitle = JSWebView.getTitleInUrl(pageUrl);
		setTitleBarText(pageTitle);
		com.neusoft.track.g.TrackLog.debug("Morgan", "setTitle : " + String.valueOf(this.getClass()));

		// showTitleBar was derived from the URL by parseIntent.
		if (showTitleBar) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}

		contentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		webView = new RichWebView(this,this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        webView.setWebViewClient(pageClient);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The progress bar is added after the web view, so it is drawn above it inside the same
        // frame.
        progressBar = new ProgressBarImplBlock(this, webView);
        frameLayout.addView(webView);
        frameLayout.addView(progressBar.getProgressBar());
		// The pull-to-refresh layout wraps the frame and calls back pullRefreshStart on this
		// activity.
		refreshLayout = new PullRefreshLayout(this, frameLayout, webView, this);
		contentLayout.addView(refreshLayout);
		if (loadingHint == null) {
			loadingHint = (LogionLoadingHintView) LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
		}
		// The hint is added last, so it covers the web view; any exception here is swallowed and
		// onCreate carries on.
		try {
			contentLayout.addView(loadingHint);
			if (loadingHint != null) {
				loadingHint.startAnimation();
				loadingHint.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {

		}
		// get menu key
		try {
			// The flag is looked up by name at runtime; where the field does not exist, the caught
			// exceptions leave the window flags unchanged.
			java.lang.reflect.Field field = WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY");
			int mFlagNeedsMenuKey = field.getInt(null);
			getWindow().addFlags(mFlagNeedsMenuKey);
		} catch (NoSuchFieldException e) {

		} catch (IllegalAccessException e) {

		}

	}

	/**
	 * Parse the parameters.
	 */
	private void parseIntent() {
		// Without a connection, or with a missing or empty URL extra, the activity is finished.
		Intent intent = getIntent();
		// target page url
		String url = intent.getStringExtra("URL");
		// 检查网络连接状态
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			finish();
		}
		if (url == null || url.length() <= 0) {
			finish();
		} else {
			pageUrl = url;
			// A URL containing "viewnews_paper" hides the title bar; any other URL shows it.
			showTitleBar = !pageUrl.contains("viewnews_paper");
			isShare = intent.getBooleanExtra("isShare", false);
			// close page after back button.
			String closeTag = intent
					.getStringExtra("SIMPLE_PAGE_CLOSE_TAG");
			if (closeTag != null && closeTag.length() > 0) {
				// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1"
				// leave closeOnBack false.
				closeOnBack = Boolean.valueOf(closeTag);
			}
		}
	}

	/**
	 * Load page.
	 * 
	 * @param url
	 *            page url
	 * @param reload
	 *            reload the page
	 */
	final void loadPage(String url, boolean reload) {
		// After onDestroy nulls webView, this method does nothing.
		if (webView != null) {
			// 检查网络连接状态
			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
				stopPullRefresh();
				webView.stopLoading();
				return;
			}
			// The flags are cleared here so the next onResume does not load the page a second
			// time.
			startTimeout();
			needReload = false;
			needLoad = false;
			pageUrl = url;
			if (reload) {
				// A reload clears session storage through script and sets LOAD_NO_CACHE; the mode
				// stays on the settings until the next loadPage changes it.
				webView.loadUrl("javascript:clearSessionStorage()");
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			// load url
			webView.loadUrl(url);
		}
	}

	/**
	 * re load page.
	 */
	final void reloadPage() {
		// Reloads whatever URL the last loadPage stored.
		loadPage(pageUrl, true);
	}

	/**
	 * start timeout of loading.
	 */
	final void startTimeout() {
		// A timer already pending is left alone, so back-to-back loads do not restart the
		// countdown until cancelTimeout clears it.
		if (timeoutTimer == null) {
			timeoutTimer = new Timer();
			timeoutTask = new ReaderTimerTask(this, (byte) 0);
			timeoutTimer.schedule(timeoutTask, loadTimeout);
		}
	}

	/**
	 * cancel timeout of loading.
	 */
	final synchronized void cancelTimeout() {
		// A cancelled Timer cannot schedule again, so nulling it lets the next startTimeout build
		// a fresh one.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent inside parseIntent would still return the original intent.
		setIntent(intent);
		parseIntent();
		if (showTitleBar) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}

		// Stopping and clearing first keeps the previous page from showing while the new URL
		// loads.
		webView.stopLoading();
		webView.clearView();
		// load url
		loadPage(pageUrl, false);
		// Show toolbar automatically if shared.
		if (isShare && readerToolbar != null && readerToolbar.getVisibility() != View.VISIBLE) {
			readerToolbar.toggleShowing();
		}
	}

	@Override
	protected void onResume() {
		// needLoad starts true, so the first resume loads from cache; needReload takes precedence
		// and bypasses the cache.
		try {
			super.onResume();
			webView.onResume();
			// refresh page after resume.
			if (needReload) {
				loadPage(pageUrl, true);
			} else if (needLoad) {
				loadPage(pageUrl, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			webView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and the timeout cancelled before the web view is destroyed.
		// webView is then nulled, which turns later loadPage calls into no-ops.
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		cancelTimeout();
		webView.stopLoading();
		webView.destroy();
		JSWebView.clearHTTPCache();
		webView = null;
		loadingHint = null;
		if (readerToolbar != null) {
			readerToolbar.releaseListener();
			readerToolbar = null;
		}
		if (bookshelfHelper != null) {
			bookshelfHelper.release();
			bookshelfHelper = null;
		}
		if (slidingMenuPanel != null) {
			slidingMenuPanel.release();
			slidingMenuPanel = null;
		}
		if (centerMenuItem != null) {
			centerMenuItem.release();
			centerMenuItem = null;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 are handled alike: on RESULT_OK, the picked contact's name and
		// number go to the page as an addContact action.
		switch (requestCode) {
		case 1:
		case 2:
			switch (resultCode) {
			case Activity.RESULT_OK:
				ArrayList<String> param = new ArrayList<String>();
				param.add(data
						.getStringExtra("PICKER_CONTACT_NAME"));
				param.add(data
						.getStringExtra("PICKER_CONTACT_NUMBER"));
				webView.submitToServer(
						BPlusCWebView.Actions.addContact, param);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param event
	 *            The key event.
	 * @return Return result
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Only the menu key press is consumed; its release still goes through normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * @param event
	 *            The touch event.
	 * @return Return result
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// When ACTION_DOWN is at y=100 and ACTION_UP at y=400 with a threshold of 270, the
		// 300-pixel drop shows a hidden toolbar. The same distance upward hides a visible one.
		if (isShare) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if ((event.getY() - touchStartY) > swipeThreshold && readerToolbar.getVisibility() != View.VISIBLE) {
					readerToolbar.toggleShowing();
				} else if ((touchStartY - event.getY()) > swipeThreshold && readerToolbar.getVisibility() == View.VISIBLE) {
					readerToolbar.toggleShowing();
				}
			}
		}
		// Resetting on every release keeps a stale start point from affecting the next gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchStartY = 0;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * @param keyCode
	 *            The code of key.
	 * @param event
	 *            The key event.
	 * @return Return result
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back press is only recorded here; the action happens on the matching key release.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backPressed = true;
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * @param keyCode
	 *            The code of key.
	 * @param event
	 *            The key event.
	 * @return Return result
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Calling finish() does not return from this method, so with closeOnBack false the go-back
		// script is still injected after an earlier finish().
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (backPressed) {
				backPressed = false;
				String js = null;
				if (!NetState.getInstance().isConnected()) {
					finish();
				}
				if (!backHandled) {
					finish();
				}
				if (closeOnBack) {
					// 按下返回键时返回到上一页面.
					this.finish();
				} else {
					js = webView
							.getJavaScript("c2b_pressGoBack.js");

					webView.loadUrl("javascript:" + js);
				}
			}
			// Every back release is consumed, so the default back handling of the activity never
			// runs.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Is share.
	 */
	private boolean isShare;

	/**
	 * Reader Toolbar.
	 */
	private MnPaperReaderToolbar readerToolbar;

	/**
	 * Click Listener.
	 */
	protected View.OnClickListener clickListener = new ToolbarMenuClickListener(this);

}
