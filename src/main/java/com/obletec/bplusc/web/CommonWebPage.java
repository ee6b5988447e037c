/*
 * Shows one web page inside a pull-to-refresh layout, with a block progress bar and a loading hint
 * over it until the page is ready. The address comes from the launch intent, or from an ISBN/QR
 * search that runs first and later calls onTaskResult. Every load goes through loadUrl, which arms
 * a 45-second timer and picks a cache mode. The WebViewClient callbacks set the shared flags
 * mHasCanceled, mHasEverSucceeded and mIsErrorPage, hide the hint and stop the timer. onResume and
 * the broadcast receivers read those flags to decide whether to reload. Download and install
 * broadcasts are forwarded into the page, and a right drag opens a reader built from the params
 * map.
 */
package com.obletec.bplusc.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.dragview.LoadingActivity;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.gexin.PushManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.OnAnimationEndListener;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.fm.RadioScheduleManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.widget.ReaderGuideLayout;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.websearch.layout.IsbnSearchTask;
import com.obletec.bplusc.websearch.layout.QrScanResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each page registers its own receivers in initData and tears everything down in clear(), which
 * onDestroy calls.
 */
public class CommonWebPage extends SupportActivity implements PullRefreshListener {
    
	/**
	 * Compared with the "right_icon" extra in initView; only a value equal to TOP_TITLE_ID_SETTING
	 * ("1") shows the settings icon, and any other value or no extra shows the bookstore icon.
	 */
	public static  String TOP_TITLE_ID_BOOKSTORE = "0";
    public static  String TOP_TITLE_ID_SETTING = "1";
    private final String TAG = "CommonWebPage";
    /**
     * In milliseconds: 45000 ms is 45 s after startTimeoutTimer. When it elapses, the timeout
     * handler stops loading and treats the page as failed.
     */
    private final int TIME_OUT_DELAY = 45000;
    
    public static final String SHOW_BACK_MM_BAR = "SHOW_BACK_MM_BAR";
    
    String mUrl;
    String mTitleText;
    GexinPush mGexinItemData;
    
    FilterWebView mWebView;
    FrameLayout mContentLayout;
    private FrameLayout mPageContentLayout;
    private FrameLayout frame;
    LogionLoadingHintView mLogionLoadingHintView;
    ProgressBarImplBlock mProgressBar;
    private PullRefreshLayout mPullRefreshView;
    
    /**
     * The most recently created page. When isSingle is true, onCreate finishes the previous page.
     * clear() resets this only if it still points at the page being cleared.
     */
    private static CommonWebPage mInstance;
    
    private Timer mTimer;
    /**
     * Scheduled on mTimer by startTimeoutTimer; it is cancelled and dropped in clear().
     */
    private CommonWebPage.TimeoutTask mTimeoutTask;
    /**
     * Set when BACK goes down, so onKeyUp reacts only to a back press whose down event reached
     * this page.
     */
    private boolean mIsKeyDown = false;
    private CMTitleBar cmTitleBar;
    /**
     * Starts true, so the first onResume (when not an ISBN page) calls loadUrl(mUrl, false).
     * loadUrl sets it false; the error callbacks set it true again, so the next onResume retries
     * the load.
     */
    boolean mHasCanceled = true;
    /**
     * When true, the next onResume reloads with the cache cleared. It is set when the MM state
     * changes or the session expires, and loadUrl resets it.
     */
    boolean mNeedRefresh = false;
    /**
     * True once a page finishes or a page resource loads, false after an error. A back press
     * finishes the page while it is false, and a cached load hides the back bar only while it is
     * true.
     */
    boolean mHasEverSucceeded = false;
    boolean mIsFromNotice = false;
    private boolean isFromMyspace = false;
    private boolean isFromSetting;
    private boolean isFromSettingShare;
    private boolean mIsFromBindBank;
    /**
     * Set whenever an error asset is shown. It lets onPageFinished accept an about:blank URL
     * without finishing, and a successful finish resets it.
     */
    boolean mIsErrorPage = false;
    
    
    /**
     * Static, so every page reads the value from the most recently launched intent through
     * getBackToMMStatus. hideMMtitle and onSearchClickListener clear it.
     */
    private static boolean mShowBackMMBar = false;
    private View mBackMMView;
    /**
     * Snapshot of mWebView.getMMState taken in initView; onResume compares it with the current
     * state to detect a change.
     */
    private int mMMStatus;
    /**
     * Pushed to the sliding view by setActivityParams and reported by canDragRight.
     */
    private boolean mCanDragRight = false;
    private int isTitleBarSearchVisible = 0;
    /**
     * Replaced only by a non-null map in setActivityParams; onDraginFinished hands it to
     * startCommonReader.
     */
    private HashMap params = new HashMap();//拖动到阅读页时使用的图书参数
    
    private String mBindBankTitle;
    
    /** 内容类型 */
    String mContentType = null;
    
    /** 是否为更多精彩图书页面，此时每次都清除缓存加载 */
    private boolean mIsBookMoreWonderFullPage = false;
    
    /**
     * When true, creating this page finishes any earlier instance; it is protected so a subclass
     * can set it before onCreate runs.
     */
    protected boolean isSingle = true;
    
    /**
     * True once the ISBN search task has been executed. It skips onResume reloads and the loading
     * UI in onPageStarted, and selects noInternet.html for errors.
     */
    boolean fromIsbn = false;
    /**
     * The scanned code from the "result" extra. When non-empty, initView starts an IsbnSearchTask
     * instead of a normal load.
     */
    private String resultString ="";
    /**
     * Asset name used as mUrl when the scan finds no book; loadUrl renders this asset instead of
     * calling WebView.loadUrl.
     */
    private String noResult = "noISBNResult.html";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        if(isSingle){
            // Enforces a single live page: the previous instance is finished before this one
            // becomes mInstance.
            if(mInstance!=null && mInstance!=this){
                mInstance.finish();
                mInstance = null;
            }
        }
        mInstance = this;
        setContentView(R.layout.common_simple_page_layout);
        
		    // getIntentData runs inside initData and fills the flags that initView reads, so the
		    // order matters.
		    initData();
		    initView();
		    //长按menu键弹出系统默认菜单
		    try{
		        // The constant is read by reflection; if the field is absent or not accessible,
		        // the exceptions are swallowed and no flag is added.
		        getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		    }catch(NoSuchFieldException nse){
		    }catch(IllegalAccessException ie){
		    }
		}
		
		/**
		 * Returns null before any page is created, or after the current page has run clear().
		 */
		public static CommonWebPage getInstance() {
        return mInstance;
    }
		
    /**
     * Both receivers registered here are unregistered in clear(). The first is not exported, so it
     * only gets broadcasts from this app.
     */
    private void initData() {
        getIntentData();
        IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        intentFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein");
        intentFilter.addAction("FINISH_COMMON_WEB_PAGEcom.andreader.prein");
        intentFilter.addAction("VOICESEARCH");
        intentFilter.addAction("APK_DOWNLOAD_BROADCASTcom.andreader.prein");
        intentFilter.addAction("APK_DOWNLOAD_DELETE_BROADCASTcom.andreader.prein");
        registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        
        IntentFilter installIntentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added/removed broadcasts carry a package: URI, so the filter needs this data
        // scheme to match them.
        installIntentFilter.addDataScheme("package");
        registerReceiver(mInstallBroadcastReceiver, installIntentFilter);
        
    }

    /**
     * The URL extra is kept only if FilterWebView.isUrlValide accepts it, so an invalid URL leaves
     * mUrl null. finish() does not return, so the remaining extras are still read when neither a
     * URL nor a result is given.
     */
    private void getIntentData() {
        Intent launchIntent = getIntent();
        // A non-empty "result" marks this launch as a scan search; the URL may then be absent
        // without finishing the page.
        if (launchIntent.getStringExtra("result")!=null && launchIntent.getStringExtra("result").length()>0) {
            resultString = launchIntent.getStringExtra("result");
        }
        if (launchIntent.getStringExtra("URL") != null && launchIntent.getStringExtra("URL").length()>0) {
           String reg = launchIntent.getStringExtra("URL");
           Logger.debug("Alex", "webView getIntentData() --->>>  " + reg);
           if (FilterWebView.isUrlValide(reg)) {
               mUrl = reg;
           }
           Logger.debug("Alex", "webView getIntentData() --->>> mUrl ---->>>  " + mUrl);
        }
        else if(resultString.equals(""))
        	finish();
        
        // These launch flags later change the title bar icons (setting, share, bind bank) and the
        // back behaviour (myspace, bind bank).
        mIsFromNotice = launchIntent.getBooleanExtra("isFromNotice", false);
        isFromMyspace = launchIntent.getBooleanExtra("isFromMyspace", false);
        mIsFromBindBank = launchIntent.getBooleanExtra("isFromBindBank", false);
        isTitleBarSearchVisible = launchIntent.getIntExtra("isTitleBarSearchVisible", 0);
        isFromSetting = launchIntent.getBooleanExtra("isFromSetting",false);
        isFromSettingShare=launchIntent.getBooleanExtra("isFromSettingShare", false);
        if (mIsFromNotice) {
            // Kept only for notice launches; onPageFinished sends it once through PushManager and
            // then clears mIsFromNotice.
            mGexinItemData = (GexinPush) launchIntent.getSerializableExtra("GexinItemData");
        }
        
        // Written to a static field, so the value from the newest page's intent replaces any
        // earlier one.
        mShowBackMMBar = launchIntent.getBooleanExtra(SHOW_BACK_MM_BAR, false);
        
        // 获取内容类型，用于统计
        mContentType = launchIntent.getStringExtra("contentType");
        
        // When true, loadUrl forces clearCache on every load, including cached reloads from
        // onResume.
        mIsBookMoreWonderFullPage = launchIntent.getBooleanExtra("isBookMoreWonderFullPage", false);
    }
    
    private void initView() {
        Logger.info("Robin", "Start WebPage :" + getClass());
        // Tapping the back bar asks the main activity to log out and exit; it is visible only when
        // the launch set SHOW_BACK_MM_BAR.
        mBackMMView = findViewById(R.id.common_secondary_mm_bar);
        mBackMMView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LocalMainActivity.getInstance().logoutAndExit();
            }
        });
        if (mShowBackMMBar) {
            mBackMMView.setVisibility(View.VISIBLE);
        }
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        
        final Intent intent = getIntent();
        final String top_title = intent.getStringExtra("right_icon");
        // Any right_icon other than "1", or none at all, gives the bookstore icon.
        if(intent == null || top_title == null || !top_title.equals(TOP_TITLE_ID_SETTING)){
        	setTitleBarBookStoreVisibility(View.VISIBLE);
        }else{
        	setTitleBarSettingVisibility(View.VISIBLE);
        }
        // Search is shown by default; the share, setting and bind-bank launches below hide it
        // again.
        setTitleBarSearchVisibility(View.VISIBLE);
        
        if(isFromSettingShare){
        	setTitleBarBookStoreVisibility(View.GONE);
        	setTitleBarSearchVisibility(View.GONE);
        }
		      
        
        if(isFromSetting){
        	setTitleBarBookStoreVisibility(View.GONE);
        	setTitleBarSearchVisibility(View.GONE);
        	Logger.info("Robin", "isFromSetting : setVisibile Gone");
        }
        // The anonymous subclass routes FilterWebView.refreshView to refresh(), so a refreshView
        // call, such as the one from the install receiver, reloads the current page with a cleared
        // cache.
        mWebView = new FilterWebView(this) {
        	@Override
        	protected void refreshView() {
        		refresh();
        	}
        };
        if(mIsFromBindBank){
	      	setTitleBarBookStoreVisibility(View.GONE);
	      	setTitleBarSettingVisibility(View.GONE);
	      	setTitleBarSearchVisibility(View.GONE);
        }
        
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        // mWebViewClient is a field initializer, so it already exists when initView runs.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setVerticalScrollBarEnabled(false);
        mMMStatus = mWebView.getMMState(this);
        mContentLayout = new FrameLayout(this);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The progress bar wraps the web view; its mWebChromeClient is the one handed to
        // StatisticsHelper.bindWebView below.
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        mContentLayout.addView(mWebView);
        //活动专题页面的关闭按钮
        if(isEventswebpage()){
        	View view = LayoutInflater.from(this).inflate(R.layout.eventswebviewcloselayout,null);
        	ImageView imgClose = (ImageView)view.findViewById(R.id.eventswebview_img_close);
        	mContentLayout.addView(view);
        	imgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        	
        }
        
        StatisticsHelper.bindWebView(CommonWebPage.this, mWebView, mProgressBar.mWebChromeClient);
        
        // This page is the listener, so a pull gesture calls pullRefreshStart, which calls
        // refresh().
        mPullRefreshView = new PullRefreshLayout(this, mContentLayout, mWebView, this);
        
        frame = new FrameLayout(this);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        frame.addView(mPullRefreshView, -1, -2);
        frame.addView(mProgressBar.getProgressBar(), -1, -2);
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(
                R.layout.logion_loading_data_hint, null);
        mPageContentLayout.addView(frame);
        // The web view stays invisible until a finish, a page resource or an error makes it
        // visible; the loading hint covers the area meanwhile.
        mWebView.setVisibility(View.INVISIBLE);
        mPageContentLayout.addView(mLogionLoadingHintView);
        cmTitleBar = (CMTitleBar) findViewById(R.id._title_bar);
        
        // For scans, no URL is loaded yet. The search result arrives in onTaskResult. Progress,
        // hint and timer are started here because onPageStarted skips them once fromIsbn is set.
        if (!resultString.equals("")) {
			IsbnSearchTask isbnSearchTask = new IsbnSearchTask(this,
					resultString);
			// A newly built AsyncTask is PENDING, so taskCanExecute returns true here.
			if (taskCanExecute(isbnSearchTask)) {
				isbnSearchTask.execute();
				fromIsbn = true;
			}
		}
        if(fromIsbn){
		    if (mProgressBar != null) {
		           mProgressBar.startLoad();
		       }
		
		    if (mLogionLoadingHintView != null) {
		           mLogionLoadingHintView.startAnimation();
		           mLogionLoadingHintView.setVisibility(View.VISIBLE);
		    }
		    startTimeoutTimer();
        }
    }
    
    /**
     * 是否是活动专题页面
     */
    public boolean isEventswebpage(){
    	// Returns false here; an override that returns true makes initView add the close-button
    	// overlay.
    	return false;
    }
    @Override
    public void onBackClickListener() {
        Logger.debug("Alex", "onBackClickListener() mUrl ------------>>>>   " + mUrl);
		try {
			if (!NetState.getInstance().isConnected() ||
			        (mUrl!=null && mUrl.contains("http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3")) ||
			        !mHasEverSucceeded) {
			    finish();
			}
			if (mIsFromBindBank) {
                finish();
            }
			// Pages opened from myspace switch the main activity to its bookstore tab on back.
			if(isFromMyspace){
				if(LocalMainActivity.getInstance() != null){
					LocalMainActivity.getInstance().showBookStoreTab();
				}
			}
			String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
			if (StringUtils.isEmpty(javaScript)) {
				finish();
			}else {
				mWebView.loadUrl("javascript:" + javaScript);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
    }
    
    /**
     * 加载页面
     * 
     * @param url 页面地址
     * @param clearCache 是否清除缓存
     */
    final void loadUrl(String url, boolean clearCache) {
    	Logger.debug("Alex", "loadUrl(String url, boolean clearCache) ---->>>>   url -->>  " + url);
    	if(mWebView!=null){
            // Content type "1" starts a detail-page timer that onPageFinished stops.
            if (mContentType != null && "1".equals(mContentType)) {
                StatisticsHelper.startTimer("time_bookReaderPage_toDetail");
            }
            startTimeoutTimer();
            // While false, the finish and resource callbacks count as success, and onResume does
            // not retry the load.
            mHasCanceled = false;
            mNeedRefresh = false;
            
            if (mIsBookMoreWonderFullPage) {
                clearCache = true;
            }
            
            // mUrl changes only for a valid URL, but the url argument is still what
            // mWebView.loadUrl receives below.
            if (FilterWebView.isUrlValide(url)) {
                mUrl = url;
            }
            // Myspace pages always load without cache; the session storage is cleared first only
            // when clearCache is set.
            if(isFromMyspace){
            	if(clearCache){
            		mWebView.loadUrl("javascript:clearSessionStorage()");
                }else if(mHasEverSucceeded){
                    hideBackToMMBar();
                }
            	mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }else{
            	if (clearCache) {
            		mWebView.loadUrl("javascript:clearSessionStorage()");
            		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            	} else {
            		if (mHasEverSucceeded) {
            			hideBackToMMBar();
            		}
            		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            	}
            }
            
            // A scan with no book renders the noResult asset under the error.html base URL, and
            // setIsbnRes passes the scanned text to the web view.
            if(fromIsbn && mUrl.equals(noResult)){
            	mWebView.setIsbnRes(resultString);
            	mWebView.loadDataWithBaseURL("file:///android_asset/error.html",
          				AppConfig.readAssetFile(this, mUrl), "text/html", "utf-8",null);
            }else{
            	 mWebView.loadUrl(url);
            }
           
       
            if (mLogionLoadingHintView != null) {
                mLogionLoadingHintView.startAnimation();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void refresh() {
        // A scanned code whose book has not been found yet (its search failed) is searched again.
        if (fromIsbn && mUrl == null) {
            new IsbnSearchTask(this, resultString).execute();
            return;
        }
        // Always clears the cache, so a pull or city change fetches fresh content.
        loadUrl(mUrl, true);
        Logger.debug("Alex", "refresh() ------>>  mUrl " + mUrl);
    }
    
    /**
     * Loads mUrl with a cleared cache only if the web view still exists; otherwise it just logs.
     */
    public void loadUrlFirst(){
    	if(mWebView!=null)
    		loadUrl(mUrl, true);
    	Logger.debug("Alex", "loadUrlFirst() ------>>  mUrl " + mUrl);
    }
    /**
     * Stops the animation and detaches the hint from the page layout rather than just hiding it.
     */
    final void hideLogionLoadingHintView() {
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stopAnimation();
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }
    
    /**
     * Only one countdown runs at a time: if a timer is already armed, a new load keeps the old
     * deadline. Example: a load starts at 0 s and a link at 30 s; without a stop in between, the
     * timeout still fires at 45 s.
     */
    final void startTimeoutTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new CommonWebPage.TimeoutTask(this);
            // 设置定时任务
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }
    
    /**
     * A cancelled java.util.Timer cannot be rescheduled, so the field is nulled and
     * startTimeoutTimer builds a new one.
     */
    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
    /**
     * First sends a pending share result ("2" when the flag is 1), then reloads. A changed MM
     * state reloads with the cache cleared; otherwise a canceled or failed load retries from
     * cache. ISBN pages skip this because onTaskResult drives their loads.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mWebView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mWXShareResult == 1) {
            notifyShareResult("2");
            mWXShareResult = 0;
        }
        if (mMMStatus != mWebView.getMMState(this)) {
            mNeedRefresh = true;
            mMMStatus = mWebView.getMMState(this);
        }
        if (!fromIsbn) {
			if (mNeedRefresh) {
				loadUrl(mUrl, true);
			} else if (mHasCanceled) {
				loadUrl(mUrl, false);
			}
		}
        Logger.debug("Alex", "onResume() ------>>  mUrl " + mUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the WebView's own processing while the activity is in the background;
            // exceptions are printed and ignored.
            mWebView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
    	// All release work lives in clear().
    	super.onDestroy();
    	clear();
    }
    
    /**
     * 通知分享结果
     * 
     * @param resultCode 分享结果返回码
     */
    public void notifyShareResult(String resultCode){
    	String js = "javascript:setClientValue('share_way_result','"+resultCode+"')";
    	if(mWebView != null){
    		mWebView.loadUrl(js);
    		Logger.warn("share_way_result", "webview loadUrl --- resultCode = "+resultCode);
    	}
    }

    /**
     * A URL containing ftl_isTab=2 opens in a new NewCommonWebPage instead of this one.
     */
    final boolean isTabUrl(String url) {
    	return !TextUtils.isEmpty(url) && url.contains("ftl_isTab=2");
    }
    
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("sms:") != -1) {
                String uri = "smsto:"
                    + url.substring(url.indexOf("sms:") + 4);
                Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse(uri));
                startActivity(intent);
            } else if(url.contains("tel:")){
                //不做任何处理
            }  else if (url.contains("http://m.portal.example")) {
                view.loadDataWithBaseURL("file:///android_asset/error.html",
                        AppConfig.readAssetFile(CommonWebPage.this, "error.html"), "text/html", "utf-8", null);
                mIsErrorPage = true;
            } else {
            	if (isTabUrl(url)) {
            		Intent intent = new Intent(CommonWebPage.this, NewCommonWebPage.class);
            		intent.putExtra("URL", url);
            		startActivity(intent);
            	} else {
            	    // A new page starts with right drag disabled until its own params are
            	    // supplied.
            	    setActivityParams(null);
            		loadUrl(url, false);
            	}
            }
            
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// Skipped for ISBN pages, whose progress and timer initView already started.
        	// about:blank finishes the page. Other http URLs not containing /l/s.jsp become mUrl.
        	// The local error asset never arms the timer, so an error page cannot time out.
        	if(!fromIsbn){
	            if (mProgressBar != null) {
	                mProgressBar.startLoad();
	            }

	            if (mLogionLoadingHintView != null) {
	                mLogionLoadingHintView.startAnimation();
	                mLogionLoadingHintView.setVisibility(View.VISIBLE);
	            }
	            Logger.debug(TAG, "onPageStarted URL=" + url);
	            if (url.contains("about:blank")) {
	                finish();
	            }
	            else {
	                if(url.contains("http") && !url.contains("/l/s.jsp")){
	                    if (FilterWebView.isUrlValide(url)) {
	                        mUrl = url;
	                    }
	                    Logger.debug("Alex", "onPageStarted() ------>>  mUrl " + mUrl);
	                }
	                if (url.equalsIgnoreCase("file:///android_asset/error.html")) {
	                    
	                } else {
	                    startTimeoutTimer();
	                }
	            }
        	}
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	Logger.debug(TAG, "onPageFinished URL=" + url);
            if(url==null || url.equals("")) {
                finish();
            }
            else {
                if(url.contains("about:blank") && !mIsErrorPage) {
                	finish();
                }
                else {
                    StatisticsHelper.stopTimer(CommonWebPage.this, "time_searchResult_load");
                    
                    if (mContentType != null && "1".equals(mContentType)) {
                        StatisticsHelper.stopTimer(CommonWebPage.this, "time_bookReaderPage_toDetail");
                    }
                    
                    if (!mHasCanceled) {
                    	mHasEverSucceeded = true;
                    	pullRefreshFinish(true);
                    	mTitleText = view.getTitle();
                    	if (mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank")) {
                    		setTitleBarText(mTitleText);
                    		Logger.info("Robin", "setTitle : " + getClass());
                    	}
                    	if(mWebView != null)
                    		mWebView.setVisibility(View.VISIBLE);
                    	
                    	hideLogionLoadingHintView();
                    	stopTimeoutTimer();
                    	mIsErrorPage = false;
                    }
                    // The notice item is reported once, on the first finished page.
                    if (mIsFromNotice) {
                        PushManager.getInstance(CommonWebPage.this).sendItem(mGexinItemData);
                        mIsFromNotice = false;
                    }
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
            
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            String url = "error.html";
            if(fromIsbn)
            	url = "noInternet.html";
            if(mWebView != null)
            	mWebView.setVisibility(View.VISIBLE);
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                                    AppConfig.readAssetFile(CommonWebPage.this, url), "text/html", "utf-8",
                                    null);
            mIsErrorPage = true;
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            String url = "error.html";
            if(fromIsbn)
            	url = "noInternet.html";
            if(mWebView != null)
            	mWebView.setVisibility(View.VISIBLE);
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                                    AppConfig.readAssetFile(CommonWebPage.this, url), "text/html", "utf-8",
                                    null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            mIsErrorPage = true;
            
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }
        
        // Any resource that StringUtils.isPageResourceUrl accepts counts as success, so the page
        // can show before onPageFinished. Resources are ignored once the load is canceled.
        public void onLoadResource(WebView view, String url) {
            Logger.debug(TAG, "onLoadResource URL=" + url);
            
            if (mHasCanceled) {
                return;
            }
            if (StringUtils.isPageResourceUrl(url)) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                if(mWebView != null){
                	mWebView.setVisibility(View.VISIBLE);
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }
    };
    
    /**
     * Static, with a weak reference, so the timer thread does not keep the activity alive; run()
     * only posts a message so the UI work happens on the handler's thread.
     */
    final static class TimeoutTask extends TimerTask {
        
        final WeakReference<CommonWebPage> urlToSet;
        
        public TimeoutTask(CommonWebPage cmdUrl) {
            urlToSet = new WeakReference<CommonWebPage>(cmdUrl);
        }
        
        @Override
        public void run() {
            urlToSet.get().mTimeoutHandler.sendEmptyMessage(0);
        }
    }
    
    /**
     * Created during field initialization on the thread that builds the activity, so messages are
     * handled on that thread's looper. clear() nulls the field, so a late message does nothing.
     */
    Handler mTimeoutHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (mTimeoutHandler != null) {
                if(mWebView != null){
                	mWebView.stopLoading();
                    if (mWebViewClient != null) {
                        mWebViewClient.onReceivedError(mWebView, 0, null, null);
                    }
                }
                hideLogionLoadingHintView();
            }
        }
    };

    /**
     * BACK is consumed on down and only recorded; the action happens in onKeyUp.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mIsKeyDown = true;
            bResult = true;
            break;
        default:
            bResult = super.onKeyDown(keyCode, event);
            break;
        }
        return bResult;
    }
    
    /**
     * Runs onBackClickListener only if the matching down was seen, then resets the flag; other
     * keys use the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bResult = false;
        int num = event.getKeyCode();
        
        if (num == KeyEvent.KEYCODE_BACK) {
            bResult = true;
            if (mIsKeyDown) {
                mIsKeyDown = false;
                onBackClickListener();
            }
        } else {
            bResult = super.onKeyUp(keyCode, event);
        }
        return bResult;
    }
    
    @Override
    public void pullRefreshStart() {
        refresh();
    }
    /**
     * The success flag is not used; the refresh indicator is completed either way.
     */
    public void pullRefreshFinish(boolean success) {
    	if(mPullRefreshView != null)
    		mPullRefreshView.completeRefresh();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 2, 5 and 101 from a started activity reload the page with a cleared cache.
        if (resultCode == 2 || resultCode == 5 || resultCode == 5
                || resultCode == 101) {
            refresh();
        }
    }
    
    public static boolean getBackToMMStatus() {
        return mShowBackMMBar;
    }
    
    public void hideBackToMMBar() {
        mBackMMView.setVisibility(View.GONE);
    }

    /**
     * 设置可拖动到右侧时需要带回的图书参数
     * @param params
     */
    @SuppressWarnings("rawtypes")
	public void setActivityParams(HashMap params) {
    	if(params != null){
    		this.params = params;
    		if(this.params.get("contentID") != null && ((String) this.params.get("contentID")).length() > 0){
    			//显示阅读引导
    			mCanDragRight = true;
    			if (readerScrawl != null) {
    				readerScrawl.runAfterGuide(new OnAnimationEndListener(){

    					@Override
    					public void onAnimationEnd() {
    						new ReaderGuideLayout(CommonWebPage.this).showReadingGuide();
    					}
    				});
    			} else {
    				new ReaderGuideLayout(this).showReadingGuide();
    			}
    		}
    	}else {
    		mCanDragRight = false;
    	}
    	getSlidingView().setRightDrag(mCanDragRight);//通知底下左右滑动布局是否可以开启右滑
    	
    }

    @Override
    public void clear() {
    	super.clear();

        if (mTimeoutTask!= null) {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }
        
        try{
        	unregisterReceiver(mBroadcastReceiver);
		}
		catch(Exception ex){
			Logger.warn("tkm", "commonwebpage mBroadcastReceiver:" + ex.getMessage());
		}
		mBroadcastReceiver = null;
		
		try{
			unregisterReceiver(mInstallBroadcastReceiver);
		}
		catch(Exception ex){
			Logger.warn("tkm", "commonwebpage mInstallBroadcastReceiver :" + ex.getMessage());
		}
        mInstallBroadcastReceiver = null;
        
        stopTimeoutTimer();
        JSWebView.clearHTTPCache();
        if (mWebView != null) {
            if (mContentLayout != null) {
                // The web view is removed from its parent before destroy().
                mContentLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        
        if (mPageContentLayout!= null) {
            mPageContentLayout.removeAllViews();
            mPageContentLayout.setBackgroundDrawable(null);
            mPageContentLayout = null;
        }
        
        if (mProgressBar!= null) {
            mProgressBar.clear();
            mProgressBar = null;
        }
        
        if (mPullRefreshView != null) {
        	mPullRefreshView.release();
        	mPullRefreshView = null;
        }
        
        mUrl = null;
        mTitleText = null;
        mGexinItemData = null;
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
        
        if (mBackMMView != null) {
        	mBackMMView.setBackgroundDrawable(null);
        	mBackMMView = null;
        }
        if(mInstance == this){
        	mInstance = null;
        }
        
    }
    @Override
    protected void onDraginFinished() {
       if(params != null){
    	   startCommonReader(params);
       }
    }
    @SuppressWarnings({"unchecked", "rawtypes" })
    private void startCommonReader(HashMap params){
    	if(!NetState.getInstance().isConnected()){
			Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			return;
		}
    	if(params.get("contentID") != null && ((String)params.get("contentID")).length() > 0
        && params.get("isCompare") != null && Boolean.parseBoolean((String)params.get("isCompare"))){
	       		params = JSWebView.getComparedParams(params); 
	       	}
    	
    	StatisticsHelper.onEvent(this, "details_slideLeftToReader");
    	
    	if(params.get("contentID") != null && ((String)params.get("contentID")).length() > 0){
    		String contentID = (String) params.get("contentID");
    		Intent readerIntent = null ;
    		if(params.get("contentType") != null && ((String)params.get("contentType")).length() > 0){
    			try{
    				switch(Integer.parseInt((String)params.get("contentType"))){
    				case 2:
    					readerIntent = new Intent(this, ComicReader.class);
    					break;
    				case 3:
    					readerIntent = new Intent(this, MagazineReader.class);
    					break;
    				case 5:    
    					readerIntent = new Intent(this,ListeningBookActivity.class);    
    					break;   
    				case 6:
                        // Radio needs API level 11 or later; older devices get a toast and no
                        // reader.
                        if(android.os.Build.VERSION.SDK_INT < 11){
                            Toast.makeText(this, getResources().getString(R.string.radio_fm_low_version_unsupport), Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            RadioScheduleManager.getInstance().setRadioType("6");
                            readerIntent = new Intent(this, RadioFMActivity.class);
                        }
                        break;
    				default :
    					readerIntent = new Intent(this, BookReader.class);    
    				break;
    				}
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    		if (readerIntent == null) {
    			return;
    		}
    		readerIntent.putExtra("CONTENT_ID_TAG", contentID);
			if(params.get("chapterID") != null && ((String)params.get("chapterID")).length() > 0){
				readerIntent.putExtra("CHAPTER_ID_TAG", (String) params.get("chapterID"));
			}
			if(params.get("offset") != null && ((String)params.get("offset")).length() > 0){
				try{
					// A non-numeric offset is printed and skipped; the reader still starts without
					// a chapter number.
					readerIntent.putExtra("CHAPTER_NUM_TAG", Integer.parseInt((String) params.get("offset")));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(params.get("contentName") != null && ((String)params.get("contentName")).length() > 0){
        	    readerIntent.putExtra("BOOKNAME_TAG", (String)params.get("contentName"));
			}
			if(params.get("bigLogo") != null && ((String)params.get("bigLogo")).length() > 0){
			    readerIntent.putExtra("BIG_LOGO_TAG",(String)params.get("bigLogo"));
			}
			
			if(params.get("chargeMode") != null && ((String)params.get("chargeMode")).length() > 0){
				readerIntent.putExtra("CHARGEMODE",(String)params.get("chargeMode"));
			}
			
			if(params.get("authorName") != null && ((String)params.get("authorName")).length() > 0){
				readerIntent.putExtra("AUTHOR_NAME_TAG",(String)params.get("authorName"));
			}
			readerIntent.putExtra("TAG_FROM_DETAIL_FORTRACK", true);	
			
			//显示加载框
			Intent loadingIntent = new Intent(this,LoadingActivity.class);
			loadingIntent.putExtra("loadingIntent", readerIntent);				
			startActivity(loadingIntent);
    	}
    }
    
    public boolean canDragRight(){
    	return mCanDragRight;
    }
    
    @Override
    public void hideMMtitle() {
    	super.hideMMtitle();
    	if(mShowBackMMBar){
    		mShowBackMMBar = false;
    		mBackMMView.setVisibility(View.GONE);
    	}
    }
    
    @Override
    public void onSearchClickListener() {
    	if(mShowBackMMBar){
    		mShowBackMMBar = false;
    		mBackMMView.setVisibility(View.GONE);
    	}
    	super.onSearchClickListener();
    }
    
    @Override
    public WebView getWebView() {
    	return mWebView;
    }
    
    /**
     * True only for a PENDING or cancelled task; RUNNING and FINISHED are just logged.
     */
    private boolean taskCanExecute(IsbnSearchTask isbnSearchTask){
    	boolean flag = false;
     	if(Status.RUNNING == isbnSearchTask.getStatus()){
    		Logger.debug("Sam", " isbnSearchTask  "+"RUNNING");
    	}
    	if(Status.FINISHED == isbnSearchTask.getStatus()){
    		Logger.debug("Sam", " isbnSearchTask  "+"FINISHED");
    	}
    	if(Status.PENDING == isbnSearchTask.getStatus()){
    		flag = true;
    		Logger.debug("Sam", " isbnSearchTask  "+"PENDING");
    	}
    	if(isbnSearchTask.isCancelled()){
			flag = true;
    		Logger.debug("Sam", " isbnSearchTask isCancelled"+isbnSearchTask.isCancelled());
    	}
    	Logger.debug("Sam", "isbnSearchTask.getStatus() "+isbnSearchTask.getStatus());
    	return flag;
    }
    
	public void onTaskResult(int taskId, int resultCode, Object result) {
		// Only task id 7 is handled. With a book, result types 1, 5, 3, 2 and 6 all build the same
		// detail URL; any other type leaves mUrl unchanged, and a null mUrl loads nothing. The
		// load uses a cleared cache when mNeedRefresh is set, else the cache if mHasCanceled is
		// still true, as it is on the first result.
		if (7 == taskId) {
			switch (resultCode) {
			case 0:
				Logger.debug("Alex", "Constants.CODE_CORRECT");
				QrScanResult qrScanResult = (QrScanResult) result;
				if (qrScanResult != null && qrScanResult.bookId != null) {
					String bookId = qrScanResult.bookId;
					if (qrScanResult.resultType != null && (qrScanResult.resultType.equals("1") || qrScanResult.resultType.equals("5"))) {
						mUrl = "http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=" + bookId;
					} else if (qrScanResult.resultType != null && qrScanResult.resultType.equals("3")) {
						mUrl = "http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=" + bookId;
					} else if (qrScanResult.resultType != null && (qrScanResult.resultType.equals("2") || qrScanResult.resultType.equals("6"))) {
						mUrl = "http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=" + bookId;
					}
					if (mUrl != null && mNeedRefresh) {
						loadUrl(mUrl, true);
					} else if (mUrl != null && mHasCanceled) {
						loadUrl(mUrl, false);
					}
				}else{
					
					// No book found: the title shows the no-result text and the noResult asset is
					// loaded.
					cmTitleBar.setTitle(R.string.qr_code_scan_no_result);//无结果
					mUrl = noResult;
					loadUrl(mUrl, true);
				} 
				break;
			case 1:
				// IO and JSON failures are only logged, so the hint and the timer started in
				// initView remain. After 45 s the timeout shows noInternet.html, and a later
				// refresh reruns the search because mUrl is still null.
				Logger.debug("Alex", "Constants.CODE_EXCEPTION_IO");
				break;
			case 2:
				Logger.debug("Alex", "Constants.CODE_EXCEPTION_JSON");
				break;
			}
		}
	}
    // 微信分享结果
	private int mWXShareResult = 0;
    public void setWXShareResult(int result) {
	this.mWXShareResult = result;
	}
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Broadcasts are ignored once clear() has destroyed the web view.
			if (intent != null && mWebView != null) {
				String action = intent.getAction();
				Logger.info(TAG, "mBroadcastReceiver, action = " + action);
				//登录后需要重新加载Url  刷新登录态
				if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(action) ) {
					if(mUrl != null && mUrl.contains("http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3") ) {
						loadUrl(mUrl, false);
					}
					else if (mWebView.mLoginB) {
						mWebView.mLoginB = false;
					}
					else if (mWebView.sessionOut) {
						mNeedRefresh = true;
						mWebView.sessionOut = false;
						if(FilterWebView.getSuccessUrl()!=null && !FilterWebView.getSuccessUrl().equalsIgnoreCase("")) {
							mWebView.clearCookies(CommonWebPage.this);
							loadUrl(FilterWebView.getSuccessUrl(), true);
						}
					}
					else {
						mNeedRefresh = false;
					}
				}else if ("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein".equals(action) ) {
					 refresh();
				}else if("VOICESEARCH".equals(action)){
					String keyword = intent.getStringExtra("KEYWORD");
					String url = intent.getStringExtra("URL");
					if (url != null && FilterWebView.isUrlValide(url)) {
						// The keyword is appended to the URL as given, after "&kw=".
						mWebView.loadUrl(url + "&kw=" + keyword);
					}
				}
				else if ("FINISH_COMMON_WEB_PAGEcom.andreader.prein".equalsIgnoreCase(action)) {
					finish();
				}else if("APK_DOWNLOAD_BROADCASTcom.andreader.prein".equalsIgnoreCase(action)) {
					ShelfBook item = (ShelfBook)intent.getExtras().getSerializable("apk_download_data");
					if(item != null){
						int readState = item.readState;
						int progress = item.downloadCount;
						// ownerId holds the total; if it is missing or non-numeric, the total
						// stays 0 and the rate is 0.
						int totol = 0;
						try {
							if(item.ownerId != null){
								totol = Integer.valueOf(item.ownerId);
							}
						} catch (Exception e) {e.printStackTrace();}
						String productId = item.bookId;
						
						float progressRate = 0;
						if(totol > 0 ){
							// Example: 30 of 120 gives 25.0, sent as "25.0%".
							progressRate = (float)progress/(float)totol * 100f;
						}
						String progressRateStr = String.format("%.1f", progressRate);
						
						String downLoadProgress = progressRateStr+"%";
						
						String downLoadStatus;
						// readState 0 sends "1"; 1, 4, 5 and 6 send "2"; 3 sends "3"; 2 sends "0";
						// any other state sends nothing.
						switch (readState) {
                                case 0:
                                  downLoadStatus = "1";
                                  mWebView.notifyDownloadProgress(downLoadStatus, downLoadProgress,productId);
                                  break;
                                case 1:
                                case 4:
                                case 5:
                                case 6:
                                  downLoadStatus = "2";
                            	  mWebView.notifyDownloadProgress(downLoadStatus, downLoadProgress,productId);
                                  break;
                                case 3:
                                  downLoadStatus = "3";
                                  mWebView.notifyDownloadProgress(downLoadStatus, downLoadProgress,productId);
                                  break;
                                case 2:
                                  downLoadStatus = "0";
                            	  mWebView.notifyDownloadProgress(downLoadStatus, downLoadProgress,productId);
                              }  
						
					  }
				}
				else if("APK_DOWNLOAD_DELETE_BROADCASTcom.andreader.prein".equalsIgnoreCase(action)) {
					ShelfBook item = (ShelfBook)intent.getExtras().getSerializable("apk_download_data");
					if(item != null){
					String productId = item.bookId;
					mWebView.notifyDownloadProgress("5", "",productId);
					}
				}
			}
		}
    };
    
    private BroadcastReceiver mInstallBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores package broadcasts without a package URI, and broadcasts that arrive after
			// the web view is gone.
			if (intent == null || intent.getData() == null || mWebView == null) {
				return;
			}
			
			if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
				
				// The product id comes from the web view's package-to-product map and stays null
				// for unknown packages.
				String packageName = intent.getData().getSchemeSpecificPart();
				String productId = null;
				if(mWebView.productIdMap != null){
					productId = (String) mWebView.productIdMap.get(packageName);
				}
				mWebView.notifyDownloadProgress("4", "",productId);
			}else if(Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())) {
				String packageName = intent.getData().getSchemeSpecificPart();
				String productId = null;
				if(mWebView.productIdMap != null){
					productId = (String) mWebView.productIdMap.get(packageName);
				}
				// The path is the download dir followed directly by "_", the package name and
				// ".cfg". Without that file, the page is told "5".
				File cfgFile = new File((StorageUtil.getDownloadDir()+ "_"+packageName+".cfg"));
				if(!cfgFile.exists()){
					mWebView.notifyDownloadProgress("5", "",productId);
				}else {
					// If the config names a local APK that still exists, the page gets "3" and
					// refreshView reloads it; otherwise it gets "5".
					String path = HttpUtils.getApkConfig(packageName, "localPath");
					if(path!= null){
						File file = new File(path);
						if(file.exists()){
							mWebView.notifyDownloadProgress("3", "",productId);
							mWebView.refreshView();
						}else {
							mWebView.notifyDownloadProgress("5", "",productId);
						}
					}
					else {
						 mWebView.notifyDownloadProgress("5", "",productId);
					}
				}
			}
		}
		
	};
}
