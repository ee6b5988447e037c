/*
 * Shows a search result URL in a FilterWebView inside a pull-to-refresh layout, with a progress
 * bar above it and a loading hint view laid over the frame. onCreate reads the search extras and
 * the URL, builds the view tree and registers a broadcast receiver. onResume does the first load
 * because reloadOnResume starts true, and loadUrl clears it so later resumes reload only if a flag
 * is set again. loadUrl schedules a 45-second LoadTimeoutTask when no timer is pending. A new page
 * finishes any previous one, and clear releases the receiver, timers and views on destroy.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.FilterWebView;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.util.Timer;

/**
 * 搜索结果页面，用 WebView 展示搜索结果并支持下拉刷新
 */
public class WebSearchResultPage extends SupportActivity implements PullRefreshListener {
    private final String logTag = "WebSearchResultPage";
    /**
     * Values of the right_icon extra. ICON_SETTINGS shows the settings button; any other value, or
     * no extra, shows the bookstore button.
     */
    public static String ICON_BOOKSTORE = "0";
    public static String ICON_SETTINGS = "1";
    private String keyword;
    private String channel;
    private String voiceText;
    
    // Web搜索
    private String choiceType;

    String lastTitle;

    String pendingUrl;

    /**
     * Last URL that passed FilterWebView.isUrlValide; reload and onResume load this one.
     */
    String currentUrl;

    FrameLayout contentFrame;

    private LinearLayout contentLayout;

    private PullRefreshLayout refreshView;
    
    ProgressBarImplBlock progressBar;

    Handler uiHandler;

    private LoadTimeoutTask loadTimeoutTask;

    private Timer loadTimer;

    /**
     * Delay of 45 000 ms before the scheduled load timeout task runs.
     */
    private final int loadTimeoutMillis = (45 * 1000);

    /**
     * Set by a back key down seen by this page, so onKeyUp closes only for a matching press.
     */
    private boolean backKeyPressed = false;

    GexinPush itemData;

    FilterWebView webView;

    /**
     * Starts true so the first onResume loads the page; loadUrl clears it together with
     * forceReload.
     */
    boolean reloadOnResume = true;

    LogionLoadingHintView loadingHintView;

    FrameLayout webContainer;

    /**
     * When set, the next onResume loads currentUrl with the cache bypassed.
     */
    boolean forceReload = false;
    
    /**
     * Read from the isFromNotice extra; only when true is the GexinPush item taken from
     * GexinItemData.
     */
    boolean fromNotice = false;
    
    // 是否是从我的中心进入的
    private boolean fromMyspace = false;
    private final String rbcPath = "rbc/v.jsp";
    private final String mbcPath = "mbc/v.jsp";
    private final String cbcPath = "cbc/v.jsp";
    
    private final String bookmarkUrl = "http://wap.reader.example/rbc/p/mybookmark.jsp";
    boolean finishing = false;
    
    boolean pageLoaded = false;

    /**
     * Returns at once once clear has nulled the WebView. Otherwise it starts a timer if none is
     * pending and clears both reload flags. It keeps the URL only if valid, then picks a cache
     * mode: pages opened from my space always bypass the cache, while others bypass it only for
     * cleanCache and otherwise prefer cached data over the network.
     */
    final void loadUrl(String url, boolean cleanCache) {
        if (webView == null){
            return;
        }

        startLoadTimer();

        reloadOnResume = false;
        forceReload = false;

        if (FilterWebView.isUrlValide(url)) {
            currentUrl = url;
        }
        
        if (fromMyspace) {
        	
        	// 控制本地session
            if (cleanCache) {
                // Runs the clearSessionStorage script in the document still loaded, before the new
                // URL replaces it.
                webView.loadUrl("javascript:clearSessionStorage()");
            }
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(url);
        }else{
        	
            // 控制本地session
            if (cleanCache) {
                webView.loadUrl("javascript:clearSessionStorage()");
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webView.loadUrl(url);
        }
    }

    final void reload() {
        // Always bypasses the cache. Because loadUrl stores only valid URLs, this reloads the last
        // valid one.
        loadUrl(currentUrl, true);
    }
    
	/**
	 * The push notice that opened the page has been passed on; later loads do not pass it again.
	 */
	final void handleNotice() {
		fromNotice = false;
	}

	final void resetLoadingState() {
		removeLoadingHintView(this);
	}

	/**
	 * Drops a pending timeout message, so that a load that has ended is not stopped later.
	 */
	final void clearLoadTimeout() {
		if (uiHandler != null) {
			// Removes only messages with code 0; the handler is null after clear, hence the check.
			uiHandler.removeMessages(0);
		}
	}

	/**
	 * Does nothing once clear has released the hint view. Otherwise it stops the animation before
	 * detaching the view from contentFrame.
	 */
	static void removeLoadingHintView(WebSearchResultPage page) {
		if (page.loadingHintView != null) {
			page.loadingHintView.stopAnimation();
			page.contentFrame.removeView(page.loadingHintView);
		}
	}

    final void startLoadTimer() {
        // Only one timer at a time: a load while a timer is pending keeps the original deadline
        // instead of restarting it.
        if (loadTimer == null) {
            loadTimer = new Timer();

            loadTimeoutTask = new LoadTimeoutTask(this);

            loadTimer.schedule(loadTimeoutTask, loadTimeoutMillis);
        }
    }

    /**
     * Cancelling and purging discards the scheduled task. Nulling the field lets the next
     * startLoadTimer create a new timer.
     */
    final synchronized void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }

    WebViewClient webViewClient;

    /**
     * Built in the constructor so the client, handler and receiver exist before onCreate attaches
     * and registers them.
     */
    public WebSearchResultPage() {
        webViewClient = new SearchResultWebClient(this);

        uiHandler = new LoadTimeoutHandler(this);

        refreshReceiver = new SearchActionReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// 去掉标题栏
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
        // Any other result page still alive is finished, so at most one stays open and the static
        // field points at the newest.
        if (activeInstance != null && activeInstance != this) {
            activeInstance.finish();
            activeInstance = null;
        }
        activeInstance = this;

        Intent searchIntent = this.getIntent();
        // Each search extra is kept only when present and non-empty; otherwise its field stays
        // null.
        if ((null != searchIntent.getStringExtra("Keyword")) && (searchIntent.getStringExtra("Keyword").length() > 0))
        {
            keyword = searchIntent.getStringExtra("Keyword");
        }
        if ((null != searchIntent.getStringExtra("channel")) && (searchIntent.getStringExtra("channel").length() > 0))
        {
            channel = searchIntent.getStringExtra("channel");
        }
        if ((null != searchIntent.getStringExtra("VoiceText")) && (searchIntent.getStringExtra("VoiceText").length() > 0))
        {
            voiceText = searchIntent.getStringExtra("VoiceText");
        }
      	if ((null != searchIntent.getStringExtra("ChoiceType")) && (searchIntent.getStringExtra("ChoiceType").length() > 0))
        {
      		choiceType = searchIntent.getStringExtra("ChoiceType");
        }

        setContentView(R.layout.web_search_result_layout);

        Intent intent = getIntent();

        // A missing or empty URL calls finish, which does not return, so the setup below still
        // runs. A URL failing the validity check leaves currentUrl null.
        if (intent.getStringExtra("URL") == null || (intent.getStringExtra("URL").length() <= 0)) {
            this.finish();
        } else {
            if (FilterWebView.isUrlValide(intent.getStringExtra("URL"))) {
                currentUrl = intent.getStringExtra("URL");
            }
        }
        
        fromNotice = intent.getBooleanExtra("isFromNotice", false);   
        
        // 是否是从我的中心进入的
        fromMyspace = intent.getBooleanExtra("isFromMyspace", false);
        
        if (fromNotice) {
            itemData = (GexinPush) (intent.getSerializableExtra("GexinItemData"));
        }
        
        // 注册刷新、切换城市、关闭页面及语音搜索消息
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction("FINISH_COMMON_WEB_PAGEcom.andreader.prein");
        filter.addAction("VOICESEARCH");
        // Registered as not exported, so only broadcasts from within this app reach the receiver;
        // clear unregisters it.
        this.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // 创建 main view
        contentFrame = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);

        // 初始化主界面标题栏
        Intent startIntent = getIntent();
        String isrightbackStr = startIntent.getStringExtra("right_icon");
        if (startIntent != null && isrightbackStr != null) {
            if (isrightbackStr.equals(WebSearchResultPage.ICON_SETTINGS)) {
                setTitleBarSettingVisibility(View.VISIBLE);
            } else {
                setTitleBarBookStoreVisibility(View.VISIBLE);
            }
        } else {
            setTitleBarBookStoreVisibility(View.VISIBLE);
        }

        // 创建 WebView
        webView = new SearchResultWebView(WebSearchResultPage.this, this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        webView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        webView.setWebViewClient(webViewClient);
        webView.setOnTouchListener(new WebTouchListener(WebSearchResultPage.this));

        webContainer = new FrameLayout(this);
        webContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // 进度条
        progressBar = new ProgressBarImplBlock(this, webView);

        // 添加到webcontainer
        webContainer.addView(webView);
        
        // 下拉刷新
        refreshView = new PullRefreshLayout(this, webContainer, webView, this);
        // Vertical stack with the progress bar on top, then the pull-refresh layout wrapping
        // webContainer, which holds the WebView.
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(progressBar.getProgressBar(), LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(refreshView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentFrame.addView(contentLayout);
        /**
         * 错误提示页面
         */
        loadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(
                R.layout.logion_loading_data_hint, null);
        // The WebView starts hidden and the hint view covers the frame until removeLoadingHintView
        // takes it out.
        webView.setVisibility(View.INVISIBLE);

        // 添加错误提示页面
        contentFrame.addView(loadingHintView);

        try {
            // The flag is looked up by name through reflection, so a platform where the field is
            // missing or inaccessible simply skips it.
            getWindow().addFlags(WindowManager.LayoutParams.class
                    .getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // 字段不存在或不可访问时忽略
        }
    }

    @Override
    public void onBackClickListener() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 恢复 webview
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // forceReload wins and loads without cache; otherwise a pending reloadOnResume loads from
        // cache when possible.
        if (forceReload) {
            loadUrl(currentUrl, true);
        } else if (reloadOnResume) {
            loadUrl(currentUrl, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 暂停 webview
        try {
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clear();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean returnFlag = false;

        // A menu key down is logged and consumed so no options menu appears; everything else goes
        // to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
            	startTrackOnEvent("my_click_menu", "");
            } catch (Exception e) {
                Logger.error("xr", "[WebSearchResultPage] dispatchKeyEvent() e = " + e);
            }

            // 拦截事件，使 Menu 菜单不能显示
            returnFlag = true;
        } else {
            returnFlag = super.dispatchKeyEvent(event);
        }

        return returnFlag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean returnFlag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed on key down and acted on in onKeyUp.
            backKeyPressed = true;
            returnFlag = true;
            break;
        default:
            returnFlag = super.onKeyDown(keyCode, event);
            break;
        }

        return returnFlag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean returnFlag = false;

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Closing needs the flag, so a back key up whose down was not delivered here is
            // consumed without closing the page.
            if (backKeyPressed) {
                backKeyPressed = false;
                
            	onBackClickListener();
            }
            
            returnFlag = true;
        } else {
            returnFlag = super.onKeyUp(keyCode, event);
        }

        return returnFlag;
    }
    
	@Override
	public void pullRefreshStart() {
		// A pull refresh reloads currentUrl with the cache bypassed; stopRefresh ends the refresh
		// animation.
		reload();
	}

	public final void stopRefresh() {
		if (refreshView != null) {
			refreshView.completeRefresh();
		}
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 
    	// Result code 2 from a started activity triggers a cache-free reload; other codes are
    	// ignored.
    	if(resultCode == 2){
    		reload();
    	}
    }

    /**
     * 去掉 URL 中 "&tokenid=" 及其后面的部分，空串返回 null
     */
    static String extractPath(String url) {
        // Example: 'a.jsp?x=1&tokenid=7&y=2' becomes 'a.jsp?x=1', and a URL without the marker is
        // returned unchanged. Only the '&tokenid=' form is matched, so '?tokenid=' is kept.
        if (url != null && !url.equalsIgnoreCase("")) {
            int indexOf = url.indexOf("&tokenid=");
            if (indexOf != -1) {
                url = url.substring(0, indexOf);
            }
        } else {
            url = null;
        }
        return url;
    }
	

    private static WebSearchResultPage activeInstance = null;

    private BroadcastReceiver refreshReceiver;

    @Override
    public void clear() {
        // Releases in order the timeout task, the receiver, the timer, the HTTP cache and then the
        // WebView, which is detached and stopped before destroy. Nulling webView makes later
        // loadUrl calls return at once.
        super.clear();

        // 清理超时任务
        if (loadTimeoutTask != null) {
            loadTimeoutTask.cancel();
            loadTimeoutTask = null;
        }

        // 注销消息
        unregisterReceiver(refreshReceiver);
        refreshReceiver = null;

        // 清除超时定时器
        cancelLoadTimer();

        // 清除缓存
        JSWebView.clearHTTPCache();

        // 销毁 webview
        if (webView != null) {

            if(webContainer != null){
                webContainer.removeView(webView);
            }
            webView.removeAllViews();
            
            webView.stopLoading();

            webView.destroy();
            
            webView = null;
        }

        if (contentFrame != null) {
            contentFrame.removeAllViews();
            contentFrame.setBackgroundDrawable(null);
            contentFrame = null;
        }

        if(progressBar != null){
        	progressBar.clear();
        	progressBar = null;
        }

        if(refreshView != null){
        	refreshView.release();
	          refreshView = null;
	      }

        currentUrl = null;
        lastTitle = null;
        itemData = null;

        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.setBackgroundDrawable(null);
            webContainer = null;
        }

        if (loadingHintView != null) {
            loadingHintView.release();
            loadingHintView = null;
        }

        pendingUrl = null;
        uiHandler = null;
        webViewClient = null;

        // Reset only while this page is still the active one, so a newer page's reference
        // survives.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }
    // 获得搜索关键字
	public final String getKeyword() {
        return keyword;
    }
    
    public final String getChannel() {
        return channel;
    }
    
    public final String getVoiceText() {
        return voiceText;
    }

    public final String getChoiceType() {
        return choiceType;
    }

    /**
     * 判断 URL（不含参数部分）是否为搜索结果页 t_search.jsp
     */
    static boolean isSearchResultUrl(String url) {
        boolean result = false;
        // Splitting on '?' keeps only the path part. 'h/t_search.jsp?k=a' gives true,
        // 'h/v.jsp?from=t_search.jsp' gives false, and null gives false.
        if (url != null && "" != url) {
            String[] parts = url.split("\\?");
            if (parts.length > 0 && parts[0].contains("t_search.jsp")) {
                result = true;
            }
        }
        return result;
    }
    
}
