/*
 * Shows a filtering WebView inside a pull-to-refresh layout with a progress bar and a loading
 * hint, loads one main page URL, and handles navigation, errors and timeouts. Page loads go
 * through loadUrl (except the voice-search load and the error page), which arms a 45-second
 * one-shot timer, clears mHasCanceled and mNeedRefresh, records the URL and picks no-cache or
 * cache-first mode. mWebViewClient then ends the load in one of two ways. On finish or on the
 * first page resource, it completes the pull refresh, hides the hint and stops the timer. On an
 * error, an SSL failure, a timeout or a personal-page auth redirect, it shows the bundled
 * error.html and sets mHasCanceled. onResume and the broadcast receiver read the same two flags to
 * decide on reloads, and each tab's flags and URL are saved to and restored from mTabVariablesMap.
 * clear releases the timer, receiver, WebView and layouts.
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
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookstore.RefreshCallback;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.layout.UnloginMyPageView;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.discovery.ChannelMainActivity;
import com.obletec.bplusc.reader.ui.mainscreen.BasePageView;
import com.obletec.bplusc.reader.ui.mainscreen.FocusTabHolder;
import com.obletec.bplusc.reader.ui.mainscreen.OnTabChangeListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.util.HashMap;
import java.util.Timer;

/**
 * 主页的webview公共类，包括：书城，个人中心，栏目
 * */
public class MainWebPage extends BasePageView implements FocusTabHolder, PullRefreshListener
{  
    private final String TAG = "MainWebPage";
    // 变量
    /* 是否点击返回键 */
    private final String VARIABLE_TAG_HAS_CANCELED = "VARIABLE_TAG_HAS_CANCELED";
    /* 更多订购是否需要刷新 */
    private final String VARIABLE_TAG_NEED_REFRESH = "VARIABLE_TAG_NEED_REFRESH";
    /* 返回键返回的URL */
    private final String VARIABLE_TAG_URL = "VARIABLE_TAG_URL";  

    /** 超时时间 */
    private final int TIME_OUT_DELAY = 45000;
    /* 加载超时计时器 */
    private Timer mTimer; 
    /**
     * Timer and task form a one-shot load deadline of TIME_OUT_DELAY (45000 ms). startTimeoutTimer
     * only creates them while mTimer is null, so further loads during a running deadline keep the
     * first start time. stopTimeoutTimer nulls mTimer so that the next load can arm a fresh
     * deadline.
     */
    private TimeoutTask mTimeoutTask;
    /* 变量哈希 */
    private HashMap mTabVariablesMap = new HashMap();
    /* 是否点击返回键  */
    boolean mHasCanceled = true; 
    /* 更多订购是否需要刷新  */
    boolean mNeedRefresh = false;  
    /* 刷新刷新完成，隐藏刷新的控件*/
    boolean mCompleteData = false;
    /* 是否是报刊频道  */
    boolean mIsNewsPaperChannel = false;
    /* 有声频道 */
    boolean mIsListeningChannel = false; 
    /* 判断个人中心显示失败 */
    boolean mShowPersonFailed = false;
    /* 判断加载页面是否要清除之前的页面 */
    boolean mNeedClearView = true; 
    public final String MAGZINE_CLASSIFY_URL = "http://wap.reader.example/mbc/p/zzfl.jsp";
    public final String MAGZINE_COLUMN_URL = "http://wap.reader.example/mbc/p/fashion.jsp";
    public final String MAGZINE_RANK_URL = "http://wap.reader.example/mbc/p/phym.jsp";
    /******************************** UI bean ***********************************/
    //私有变量
    private FrameLayout mContentLayout;
    // 上刷新控件
    private PullRefreshLayout mPullRefreshView;    
    // 加载进度条
    ProgressBarImplBlock mProgressBar;    
    /**
     * Created only when the page is built with isFromLocalMainActivity true and null otherwise.
     * showProgressBar, hideProgressBar and the listening branch of onPageStarted all dereference
     * it.
     */
    ProgressBarImplBlock mListenProgressBar;
    // 显示错误页面的webview
    WebView mView;
    /* 顶标题 */
    private String mTitleText; 
    // 登陆Loading提示界面
    LogionLoadingHintView mLogionLoadingHintView; 

    /******************************** Data bean *********************************/
    public static final String C_SHARE_PAGE = "http://wap.reader.example/rbc/p/CsharePage.jsp?vt=3";
    /**
     * Loaded by the refresh broadcast whenever the personal tab is active, in addition to or
     * instead of mUrl.
     */
    public static final String MY_PERSON_SPACE = "http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3";
    /**
     * The same file name is matched as a literal in shouldOverrideUrlLoading to detect the
     * personal page being sent to authentication.
     */
    public static final String MY_PERSON_SPACE_MINI = "MyPHomepage.jsp";

    /** 首页bean */
    FilterWebView mWebView;
    /* 页面参数 */
    private HashMap mDataMap;
    /* url*/
    String mUrl;
    /* 是否是第一次加载*/
    private boolean mIsFirstLoad;       
    // 上拉刷新后，加载完成的回调
    RefreshCallback mOnPageLoadListener;
    // 判断是否是个人中心未登录界面
    private boolean isPersonalUnLogin;
    /**
     * Taken from the data map key BOTTOM_NAVIGATION_VIEW in updatePageVariables. The value "5"
     * sets mIsListeningChannel, and the tag is also the key for LocalLoginUtil description
     * lookups.
     */
    String mBottomNavigationTabTag;
    // 个人中心未登录界面
    private UnloginMyPageView mUnLoginView; 
    // 包起来的显示上拉刷新的FrameLayout
    private FrameLayout frame;
    // 是否是从切换本地主页面的首页加载
    private boolean mIsFromLocalMainActivity;
    /** 更新提示界面 */
    private LoadingDialog mProgressAlertDialog;

    private String event;

    /** 版本更新 */
    CheckUpdatePresenter mCheckUpdatePresenter;

    /**
     * Set from the client key of parsed update info and handed to the upgrade activity as the
     * update_url extra.
     */
    String sendURL;//更新地址

    /** 是否是时间统计的标记 */
    boolean mTimeUmengFlag;

    // 导航监听
    private OnTabChangeListener mNaviListener;

    /**
     * Fields are assigned before initData and initView because initView reads
     * mIsFromLocalMainActivity to decide whether the listen bar exists and whether the hint is
     * attached. The URL is stored directly, without setUrl's check, so the first load uses exactly
     * what the caller passed.
     */
    public MainWebPage(SuperAbstractActivity parent, String urlFrom, boolean isFromLocalMainActivity)
    {
        super(parent, parent);
        mParent = parent;
        mUrl = urlFrom;
        mIsFromLocalMainActivity = isFromLocalMainActivity;
        initData();
        initView();
    }

    /**
     * True from setUnloginView until setPersonalView, while the not-logged-in view replaces the
     * web content.
     */
    public boolean isPersonalUnLogin()
    {
        return isPersonalUnLogin;
    }    

    /**
     * Registers mBroadcastReceiver for four actions, not exported to other apps. It first
     * unregisters the same receiver and ignores the failure, because unregistering a receiver that
     * is not registered throws IllegalArgumentException. This way a repeated call never leaves a
     * duplicate registration.
     */
    private void initData()
    {
        // 订阅广播
        IntentFilter filter = new IntentFilter();
        // Refresh action; the receiver either consumes it once, reloads the success URL, or
        // reloads the current or personal page.
        filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction("NEWSPAPER_TAB_URL_AVAILABLEcom.andreader.prein");
        filter.addAction("PERSONAL_PAGE_BIND_BROADCASTcom.andreader.prein");
        filter.addAction("VOICESEARCH");
        try {
            mParent.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        mParent.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);        
    }

    /**
     * Builds the tree bottom-up: the WebView goes into mContentLayout, PullRefreshLayout wraps
     * that, and frame holds the pull layout plus the main progress bar as the only child of this
     * page. setPersonalView rebuilds frame the same way, so both places must change together.
     */
    private void initView()
    {
        // Anonymous subclass so that a refresh requested by the FilterWebView itself runs this
        // page's refresh, which resets the error flags and reloads mUrl without cache.
        mWebView = new FilterWebView(mParent){
            @Override
            protected void refreshView()
            {
                MainWebPage.this.refresh();
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.FILL_PARENT,
                android.widget.FrameLayout.LayoutParams.FILL_PARENT));
        mWebView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        // A wide viewport together with overview mode makes pages lay out at their declared width
        // and open zoomed out to fit the screen.
        this.mWebView.getSettings().setUseWideViewPort(true);
        this.mWebView.getSettings().setLoadWithOverviewMode(true);
        // Field initializers run before the constructor body, so mWebViewClient already exists
        // here; all navigation, error and finish handling goes through it.
        this.mWebView.setWebViewClient(this.mWebViewClient);
        this.mWebView.setVerticalScrollBarEnabled(false);

        mContentLayout = new FrameLayout(mParent);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                android.widget.FrameLayout.LayoutParams.FILL_PARENT));

        // 建立进行栏
        mProgressBar = new ProgressBarImplBlock(mParent,mWebView);
        // Only pages built from the local main activity path get the second bar; statistics bind
        // to it below, and hideProgressBar swaps it in.
        if(mIsFromLocalMainActivity)
        {
            mListenProgressBar = new ProgressBarImplBlock(mParent,mWebView);
        }

        // The hint is always inflated, but it is attached only for pages outside the local main
        // activity and off the personal tab. Elsewhere it stays detached, while show, hide and
        // animation calls still run on it.
        mLogionLoadingHintView = (LogionLoadingHintView) ((LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.logion_loading_data_hint, null);

        mContentLayout.addView(mWebView);
        // LocalMainActivity.getInstance() is used without a null check here, so building a page
        // with isFromLocalMainActivity false requires that instance to exist.
        if (!mIsFromLocalMainActivity && !LocalMainActivity.getInstance().getBookStoreView().isPersonalTab())
        {
            mContentLayout.addView(mLogionLoadingHintView);
        }
        // 绑定听书进度
        if(mListenProgressBar!=null)
        {
            // Listening statistics are tied to the listen bar's chrome client, not to the main
            // bar's.
            StatisticsHelper.bindWebView(mParent, mWebView, mListenProgressBar.mWebChromeClient);
        }
        // This page is the pull listener, so a pull gesture ends up in pullRefreshStart.
        mPullRefreshView = new PullRefreshLayout(mParent, mContentLayout, mWebView, this);
        // 包起来的显示上拉刷新的FrameLayout
        frame = new FrameLayout(mParent);
        frame.addView(mPullRefreshView, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        // The progress bar is added after the pull layout, so FrameLayout draws it on top of the
        // web content.
        frame.addView(mProgressBar.getProgressBar(), LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        addView(frame);
    }

    public void setOnPageLoadListener(RefreshCallback listener)
    {
        // onRefresh on this callback fires at every onPageFinished, including finishes of the
        // bundled error page.
        this.mOnPageLoadListener = listener;
    }

    /**
     * 
     * @param isFirstLoad
     *        是否是首次加载
     */
    public void loadUrlFirst(boolean isFirstLoad)
    {
        // Both branches show the main progress bar and differ only in the hint: a first load
        // starts its animation and shows it, a later load hides it. The load itself always runs
        // cache-first, because timeUmengFlag is false.
        this.mIsFirstLoad = isFirstLoad;
        if (mIsFirstLoad)
        {
            mProgressBar.getProgressBar().setVisibility(VISIBLE);
            if(mLogionLoadingHintView!=null)
            {
                mLogionLoadingHintView.startAnimation();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
        }
        else 
        {
          mProgressBar.getProgressBar().setVisibility(VISIBLE);
            // 隐藏loading图标
            if(mLogionLoadingHintView!=null)
            {
                mLogionLoadingHintView.setVisibility(View.INVISIBLE);
            }
        }
        // 加载首页网址
        if (mWebView != null)
        {
            Logger.debug("MainWebLoad", "loadURl First" + mUrl);
            hideCancelView();
            loadUrl(this.mUrl, false);
        }

    }
    /**
     * 
     * @param title
     *        顶标题
     */
    final void setTopTitle(String title)
    {
        try
        {
        	this.mTitleText = title;
        	// onNavigate(null) asks the navigation listener to redraw the title. Any exception,
        	// including a null mNaviListener before setOnNavigateListener, is swallowed after the
        	// title is already stored.
        	this.mNaviListener.onNavigate(null);
        }
        catch (Exception e)
        {
        }

    }
    /**
     * 
     * @return 顶标题
     */
   public String getTopTitle()
    {
        return mTitleText;
    }
    /**
     * @return 底部按钮Tag
     */
    public String GetBottomNaviTag()
    {
        // Needs updatePageVariables to have run; before that, and after clear, mDataMap is null.
        return (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW");
    }
    /**
     * 收听频道提示
     */
    final void listenNotice()
    {
        // 收听频道的提示
        if (NetState.getInstance().getNetworkType() == NetworkType.WIFI)
        {
            // On Wi-Fi the notice is only marked as seen and never shown. On other networks the
            // toast appears only while isFirstInListenbookChannel returns false, and marking it
            // right away makes that the single showing.
            AppPreferences.markFirstInListenbookChannel();
            AppPreferences.commit();
        }
        else
        {
            if (!AppPreferences.isFirstInListenbookChannel())
            {
                Toast.makeText(mParent, R.string.toast_first_in_listenbook_channel, Toast.LENGTH_LONG)
                        .show();
                AppPreferences.markFirstInListenbookChannel();
                AppPreferences.commit();
            }
        }
    }
    /**
     * 
     * @param url
     * @param timeUmengFlag
     *        是否是时间统计的加载，是则不使用缓存
     */
    public void loadUrl(String url, boolean timeUmengFlag)
    {
        // Requires a non-null url. Script calls to setClientValue run inside the current page, so
        // they arm no timer. Both flags are cleared first, so onPageFinished treats the result as
        // a successful load unless an error callback sets mHasCanceled again. mUrl changes only
        // when setUrl accepts the value.
        if (mWebView != null)
        {
            if(!url.startsWith("javascript:setClientValue"))
            {
                startTimeoutTimer();
            }
            mHasCanceled = false;
            mNeedRefresh = false;
            setUrl(url); 
            mTimeUmengFlag = timeUmengFlag;
            if (timeUmengFlag)
            {
                // A timed load first clears the current page's session storage by script and
                // disables caching, so the measured time covers a real network fetch. Otherwise
                // cached content is used whenever present, even if expired.
                mWebView.loadUrl("javascript:clearSessionStorage()");
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            else
            {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // 书城页面统计
            if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView().isRecommendTab())
            {
                // 点击书城图标进入书城
                StatisticsHelper.onEvent(mParent, "bookstore_enterBookStore");
            }
            // The bookstore entry event is counted on every call while the recommend tab is
            // active, so reloads and in-page navigations through this method count too.
            mWebView.loadUrl(url);
        }
    }
    /**
     * 是否是tab页url
     * 
     * @param sUrl
     * @return
     */
    final boolean isTabUrl(String sUrl)
    {
        // The marker may appear anywhere in the URL; such links stay in this WebView instead of
        // opening CommonWebPage.
        return sUrl.contains("ftl_isTab=1");
    }
    /**
     * 开始加载网址之前，开启计时器
     */
    final void startTimeoutTimer()
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            // Runs TimeoutTask once after 45000 ms, unless stopTimeoutTimer cancels it first.
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }
    /**
     * 暂停计时
     */
    final synchronized void stopTimeoutTimer()
    {
        // Synchronized on this page. cancel discards the pending task, purge drops it from the
        // queue, and nulling mTimer lets the next startTimeoutTimer arm a new deadline.
        // mTimeoutTask keeps its old reference until clear.
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
    /**
     * 刷新
     */
    @Override
    public void refresh()
    {
        // Resetting these two flags makes the next error and auth redirect be handled afresh; for
        // example, autoLogin is tried again on the next personal-page auth redirect. mUrl is then
        // reloaded with caching off.
        mNeedClearView = true;
        mShowPersonFailed = false;
        // Only an INVISIBLE bar is brought back; a bar hidden with GONE by showProgressBar or
        // hideProgressBar stays hidden.
        if(mProgressBar!=null&&mProgressBar.getProgressBar().getVisibility()==View.INVISIBLE)
        {
            mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
        }
        loadUrl(this.mUrl, true);
    }
    /**
     * 主页重新获得焦点
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Wrapped because mWebView is null after clear; the exception is only printed.
            mWebView.onResume();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        hideCancelView();
        // mCompleteData becomes true once any load ends, with success or with the error page, and
        // nothing resets it. After the first completed load the hint therefore stays hidden on
        // every resume.
        if (mCompleteData)
        {
            hideLogionLoadingHintView();
        }
        else
        {
            showLogionLoadingHintView();
        }
        // A pending refresh wins and reloads without cache. Otherwise mHasCanceled triggers a
        // cache-first reload: it is true at construction, after any error, and after every
        // updatePageVariables. A successful finish leaves both flags false, so resuming just shows
        // the existing page.
        if (mNeedRefresh)
        {
            loadUrl(this.mUrl, true);
        }
        else if(mHasCanceled)//书城页面按返回键
        { 
            loadUrl(this.mUrl, false);
        }
    }
    /**
     * 主页失去当前焦点
     */
    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // Same null guard as onResume for a page that has been cleared.
            mWebView.onPause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }    
    /**
     * 主页销毁时
     */
    @Override
    public void onDestroy()
    {
        // All teardown lives in clear, which also calls the superclass clear.
        this.clear();
    }

     @Override
    public void onStop()
     {
     }

    public void sendRequest()
     {
    
     }
     /**
      * 菜单键与返回键的处理
      * 
      * @param event
      * @return
      */
     @Override
     public boolean dispatchKeyEvent(KeyEvent event)
     {
         // Menu and back keys are fully consumed (ret stays true); only other keys reach the
         // superclass. A menu press notifies the activity and, on the personal tab without user
         // permission, is passed on to the not-logged-in view. Back acts on release only if a
         // press was seen first, then switches to the bookshelf and counts a statistic.
         boolean ret = true;
         if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                 && event.getAction() == KeyEvent.ACTION_DOWN)
         {
             if (LocalMainActivity.getInstance() != null)
             {
                 LocalMainActivity.onMenuKeyDown();
             }
             // This line calls getInstance() again without the null check used just above, so it
             // needs the activity instance to exist.
             if (!LoginModel.hasUserPermission()
                     && LocalMainActivity.getInstance().getBookStoreView().isPersonalTab() && mUnLoginView != null)
             {
                 mUnLoginView.dispatchKeyEvent(event);
             }
         }
         else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
         {
             if (event.getAction() == KeyEvent.ACTION_DOWN)
             {
                 isKeyDown = true;
             }
             else if (event.getAction() == KeyEvent.ACTION_UP)
             {
                 // 调用系统返回事件抬起接口统计返回键
                 if (isKeyDown)
                 {
                     if (LocalMainActivity.getInstance() != null)
                     {
                         LocalMainActivity.getInstance().showBookShelf();
                         StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_clickBackToBookshelf");
                     }
                 }
                 isKeyDown = false;
             }
         }
         else
         {
             ret = super.dispatchKeyEvent(event);
         }
         return ret;
     }
     /**
      * Set on each back press and cleared on every back release, which pairs a release with a
      * press this view actually received.
      */
     private boolean isKeyDown; 
     /**
      * Cuts the URL at the first "&tokenid=" and drops everything after it, later parameters
      * included; null or empty input gives null. Example: "a.jsp?x=1&tokenid=9&y=2" becomes
      * "a.jsp?x=1", while a tokenid placed right after "?" is kept. It is used only for logging in
      * onPageFinished.
      */
     final String getUrlNoToken(String url)
     {
         if (url == null || url.equalsIgnoreCase(""))
         {
             return null;
         }
         String noTokenUrl = url;
         int indexT = url.indexOf("&tokenid=");
         if (indexT != -1)
         {
             noTokenUrl = url.substring(0, indexT);
         }
         return noTokenUrl;
     }
    /**
     * 停止加载并显示错误页面
     */
    public void stopLoading()
    {
        try
        {
            if (mWebView != null)
            {
                mWebView.stopLoading();
                if (mWebViewClient != null)
                {
                    // Calls the client's error callback by hand with code 0 and null strings to
                    // reuse its path: mark the load cancelled and complete, end the pull, show
                    // error.html, stop the timer and reset the title. The timeout handler reaches
                    // this method, and any exception here is dropped.
                    mWebViewClient.onReceivedError(mWebView, 0, null, null);
                } 
            } 
             hideLogionLoadingHintView();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 弹更新提示框
     * 
     * @param dialogType
     */
    final void startUpgradeView(int dialogType)
    {
        // Starts the upgrade activity unless UpgradeDialog.instanceActive says one is already
        // showing, passing the dialog type and sendURL. The update handler below passes 1 for
        // enabled client info and 3 otherwise.
        if (!UpgradeDialog.instanceActive)
        {
            Intent intent = new Intent(mParent, UpgradeDialog.class);
            intent.putExtra(UpgradeDialog.dialogTypeKey, dialogType);
            intent.putExtra("update_url", sendURL);
            mParent.startActivity(intent);
        }
    }
    /**
     * 更新提示框消失
     */
    final void dismissDialog()
    {
        // Does nothing when no dialog exists or it is not showing, so the update handler can call
        // it on every branch.
        if (this.mProgressAlertDialog != null)
        {
            if (this.mProgressAlertDialog.isShowing())
            {
                this.mProgressAlertDialog.dismiss();
            }
        }
    }
    /**
     * 更新提示框显示
     */
    final void showProgressDialog()
    {
        // Each call replaces mProgressAlertDialog with a new dialog that cannot be cancelled;
        // dismissDialog acts on this latest one.
        mProgressAlertDialog = new LoadingDialog(mParent, false);
        mProgressAlertDialog.setCancelable(false);
        mProgressAlertDialog.show();
    }

    @Override
    public void pullRefreshStart()
    {
        // The channel tag is read up front but is used only when neither the recommend tab nor the
        // personal tab is active.
        String tab = ChannelMainActivity.getChannelTag();
        // Starts one statistics timer named after the active view, then refreshes. refresh loads
        // with timeUmengFlag true, so onPageFinished stops the timer of the same name. The
        // recommend tab wins, then the personal tab, then the channel tag; for example, tag "3"
        // with neither tab active starts time_dicovery_magazinePageLoad. Unknown tags start no
        // timer.
        if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView().isRecommendTab())
        {
            StatisticsHelper.startTimer("time_bookstoreHomeLoad");
        }
        else if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView().isPersonalTab())
        {
            StatisticsHelper.startTimer("time_personalPageLoad");
        }
        else if(tab != null && !tab.equals(""))
        {
            if("5".equals(tab)){
                StatisticsHelper.startTimer("time_dicovery_listenPageLoad");
            }else if("2".equals(tab)){
                StatisticsHelper.startTimer("time_dicovery_cartoonPageLoad");
            }else if("7".equals(tab)){
                StatisticsHelper.startTimer("time_dicovery_newspaperPageLoad");
            }else if("3".equals(tab)){
                StatisticsHelper.startTimer("time_dicovery_magazinePageLoad");
            }else if("6".equals(tab)){
                StatisticsHelper.startTimer("time_dicovery_PicturePageLoad");
            }   
        }
        this.refresh();
    }

    public void pullRefreshFinish(boolean success)
    {
        // The success flag is not read; both outcomes just end the pull animation.
        if (mPullRefreshView != null)
        {
            mPullRefreshView.completeRefresh();
        }
    }
    /**
     * 更新主页的参数
     */
    @Override
    public void updatePageVariables(HashMap dataMap)
    {
        // Switches to the state of the tab described by dataMap. Saved state is looked up with the
        // data map itself as key, so by HashMap equality any map with equal contents finds the
        // same entry. With no entry, defaults are used: cancelled true, refresh false, and a URL
        // from LocalLoginUtil for newspaper channels or from TOP_NAVIGATION_VIEW otherwise.
        // Defaults are not stored; only savePageVariables stores.
        super.updatePageVariables(dataMap);
        if (this.mParent != null)
        {
            this.mDataMap = dataMap;

            mBottomNavigationTabTag = (String) mDataMap.get("BOTTOM_NAVIGATION_VIEW");
            // The listening flag makes the next onPageStarted use the listen bar and show the
            // listen notice, after which the flag is cleared.
            this.mIsListeningChannel = "5".equals(mBottomNavigationTabTag);

            HashMap map = (HashMap) mTabVariablesMap.get(mDataMap);
            if (map == null)
            {
                map = new HashMap();
                map.put(VARIABLE_TAG_HAS_CANCELED, true);
                map.put(VARIABLE_TAG_NEED_REFRESH, false);
                if (mIsNewsPaperChannel)
                {
                	SuperAbstractActivity activity = mParent;
                	LocalLoginUtil util = LocalLoginUtil.getInstance();
                    map.put(VARIABLE_TAG_URL, util.getDescriptionValue(mBottomNavigationTabTag));
                }
                else
                {
                    map.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
                }
            }
            // Every map, default or saved, holds Boolean values under both keys, so these unboxing
            // casts never see null.
            mHasCanceled = (Boolean) map.get(VARIABLE_TAG_HAS_CANCELED);
            mNeedRefresh = (Boolean) map.get(VARIABLE_TAG_NEED_REFRESH);
            // setUrl ignores null, empty or invalid values, so mUrl then keeps the previous tab's
            // URL.
            this.setUrl((String) map.get(VARIABLE_TAG_URL));
            // setUrl rejects empty strings, so mUrl is empty here only if it was already empty;
            // the newspaper lookup fills that case.
            if ("".equalsIgnoreCase(mUrl) && mIsNewsPaperChannel)
            {
                SuperAbstractActivity activity = mParent;
                LocalLoginUtil util = LocalLoginUtil.getInstance();
                this.setUrl(util.getDescriptionValue(mBottomNavigationTabTag));
            }
        }
    }
    /**
     * 保存主页的参数
     */
    @Override
    public void savePageVariables()
    {
        // Cancelled is always stored as true, so returning to a tab makes the next onResume reload
        // it. mNeedRefresh is kept, so a pending no-cache reload survives the switch. The stored
        // URL is the tab's configured one, not the page last browsed. Requires mDataMap from
        // updatePageVariables.
        super.savePageVariables();
        HashMap map = new HashMap();
        map.put(VARIABLE_TAG_HAS_CANCELED, true);
        map.put(VARIABLE_TAG_NEED_REFRESH, mNeedRefresh);
        if (mIsNewsPaperChannel)
        {
        	SuperAbstractActivity activity = mParent;
        	LocalLoginUtil util = LocalLoginUtil.getInstance();
            map.put(VARIABLE_TAG_URL, util.getDescriptionValue(mBottomNavigationTabTag));
        }
        else
        {
            map.put(VARIABLE_TAG_URL, mDataMap.get("TOP_NAVIGATION_VIEW"));
        }
        mTabVariablesMap.put(mDataMap, map);
    }
    /**
     * 
     * @param eventName
     * @param eventValue
     *        触发事件统计
     */
    private void startTrackOnEvent(String eventName, String eventValue)
    {
    	CMTrack.getInstance();
        // Sends the event name and value to CMTrack with the parent activity as context.
        CMTrack.trackEvent(mParent, eventName, eventValue);
    }

    /**
     * 资源回收
     */
    @Override
    public void clear()
    {
        // 退出，回收计数器
        stopTimeoutTimer();
        // Teardown order: the timer stops first so no deadline fires into a destroyed view, and
        // the task is cancelled as well. Then the receiver is unregistered so no broadcast reloads
        // a nulled WebView. The WebView is then detached, stopped and destroyed.
        if (mTimeoutTask != null)
        {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }
        // 取消广播订阅
        if (mBroadcastReceiver != null)
        {
            try
            {
                mParent.unregisterReceiver(mBroadcastReceiver);
            }
            catch (Exception e)
            {
                Logger.error("MainWebClear", "mainwebpage" + e.getMessage());
            }
            // With the field nulled, a second clear skips unregistering.
            mBroadcastReceiver = null;
        }
        // 释放webview
        if (mWebView != null)
        {
            if(mContentLayout != null)
            {
                mContentLayout.removeView(mWebView);    
            }
            mWebView.removeAllViews();
            mWebView.stopLoading(); 
            mWebView.destroy();
            // After this point every method that touches mWebView without a null check fails, so
            // none should run after clear.
            mWebView = null;
        }        
        if (mDataMap != null)
        {
            mDataMap.clear();
            mDataMap = null;
        }
        if (mTabVariablesMap != null)
        {
            mTabVariablesMap.clear();
            // Nulled, so updatePageVariables and savePageVariables must not run after clear.
            mTabVariablesMap = null;
        }
        if (mProgressBar != null)
        {
            mProgressBar.clear();
        }  
        if(mListenProgressBar != null)
        {
            mListenProgressBar.clear();
        }
        if (mPullRefreshView != null)
        {
            mPullRefreshView.release();
            mPullRefreshView.setBackgroundDrawable(null);
            mPullRefreshView = null;
        }
        if (mContentLayout != null)
        {
            mContentLayout.removeAllViews();
            mContentLayout.setBackgroundDrawable(null);
            mContentLayout = null;
        }
        mUrl = null;
        mBottomNavigationTabTag = null;
        event = null;
        sendURL = null;
        // 回收更新相关
        if (mProgressAlertDialog != null)
        {
            mProgressAlertDialog.release();
            mProgressAlertDialog = null;
        }
        if (mCheckUpdatePresenter != null)
        {
            mCheckUpdatePresenter.release();
            mCheckUpdatePresenter = null;
        }
        mNaviListener = null;
        mTitleText = null;

        // mView holds the view passed to the last error-page callback. Its destroy is wrapped so a
        // failure here does not stop the rest of the teardown.
        if (mView != null)
        {
            try
            {
                mView.destroy();
                mView = null;
            }
            catch (Exception e)
            {
            }
        }
        if(mLogionLoadingHintView!=null)
        {
            mLogionLoadingHintView.release();
            mLogionLoadingHintView = null;
        }
        // The base class is released last, after this page's own views and listeners.
        super.clear();
    }

    @Override
    public String getFocusTab()
    {
        // The focus-tab interface carries no tab state here: the getter returns null and the two
        // setters below do nothing.
        return null;
    }

    public void setFocusedTab(String tab)
    {
    }

    public void updateTabs(String first, String second, String third)
    {
    }

    public void setOnNavigateListener(OnTabChangeListener listener)
    {
        this.mNaviListener = listener;
    }

    /**
     * Shows the main bar, hides the listen bar and sends page progress to the main bar's chrome
     * client; hideProgressBar does the reverse. Both dereference mListenProgressBar, so they
     * require a page built with isFromLocalMainActivity true.
     */
    public void showProgressBar()
    {
        mProgressBar.getProgressBar().setVisibility(View.VISIBLE);
        mListenProgressBar.getProgressBar().setVisibility(View.GONE);
        mWebView.setWebChromeClient(mProgressBar.getWebChromeClient());
    }

    public void hideProgressBar()
    {
        mProgressBar.getProgressBar().setVisibility(View.GONE);
        mListenProgressBar.getProgressBar().setVisibility(View.VISIBLE);
        mWebView.setWebChromeClient(mListenProgressBar.getWebChromeClient());
    }

    public ProgressBarImplBlock getProgressView()
    {
        // Null for pages not built from the local main activity.
        return mListenProgressBar;
    }

    public WebView getWebView()
    {
        return mWebView;
    }

    public void setUrl(String url)
    {
        // Null, empty or invalid input leaves the old mUrl in place rather than clearing it.
        if (!TextUtils.isEmpty(url) && FilterWebView.isUrlValide(url))
        {
            this.mUrl = url;
        }
    }

    /**
     * 显示个人中心未登录界面
     */
    public void setUnloginView()
    {
        // Empties frame and this view, then shows a new UnloginMyPageView. The pull layout and
        // progress bar stay referenced in fields, so setPersonalView can reattach them.
        isPersonalUnLogin = true;
        mUnLoginView = new UnloginMyPageView(mParent, mParent);
        frame.removeAllViews();
        removeAllViews();
        addView(mUnLoginView);
    }

    /**
     * 从未登录界面切回个人中心页面
     */
    public void setPersonalView()
    {
        // Acts only after setUnloginView. It rebuilds the same tree as initView and gives focus to
        // the pull layout; if clear has already nulled mPullRefreshView, the page stays empty.
        if (isPersonalUnLogin)
        {
            isPersonalUnLogin = false;
            frame.removeAllViews();
            removeAllViews();
            if (mPullRefreshView != null)
            {
                frame.addView(mPullRefreshView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                frame.addView(mProgressBar.getProgressBar(), LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                addView(frame);
                mPullRefreshView.requestFocus();
                mPullRefreshView.setFocusableInTouchMode(true);
            }
        }
    }

    final void hideLoadingHintView()
    {
        // Hides the hint only under the same conditions under which initView attached it: built
        // outside the local main activity and not on the personal tab. The client callbacks call
        // it together with hideLogionLoadingHintView.
        if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView() != null
                && mLogionLoadingHintView != null && !mIsFromLocalMainActivity
                && !LocalMainActivity.getInstance().getBookStoreView().isPersonalTab())
        {
            mLogionLoadingHintView.stopAnimation();
            mLogionLoadingHintView.setVisibility(View.GONE);
        }
    }

    /** 加载页面的回调 */
    private WebViewClient mWebViewClient = new WebViewClient()
    {
        // Always returns true, so the WebView never follows a link on its own and every navigation
        // is decided here. sms links open the SMS composer, and tel and about:blank links are
        // dropped. Personal-page auth redirects and portal links show error.html; other links open
        // CommonWebPage or load here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if (url.indexOf("sms:") != -1)
            {
                // Everything after the first "sms:" becomes the smsto target; for example,
                // "sms:123" opens the composer for 123.
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                mParent.startActivity(intent);
            }
            else if (!url.contains("tel:") && !url.contains("about:blank"))
            {
                // 个人中心跳转到鉴权页面，显示错误页面
                if (url.contains("MyPHomepage.jsp") && url.contains("sso%2Fauth"))
                {
                    // autoLogin is tried only on the first such redirect after a refresh;
                    // mShowPersonFailed then blocks further attempts until refresh clears it.
                    if (!mShowPersonFailed)
                    {
                        LoginModel.getInstance().autoLogin((Handler) null);
                    }
                    // These steps match onReceivedError, except that the title is not reset.
                    mHasCanceled = true;
                    mCompleteData = true;
                    mShowPersonFailed = true;
                    pullRefreshFinish(false);
                    mView = view;
                    view.loadDataWithBaseURL("file:///android_asset/error.html",
                            AppConfig.readAssetFile(mParent, "error.html"), "text/html", "utf-8", null);
                    view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
                    hideLogionLoadingHintView();
                    hideLoadingHintView();
                    stopTimeoutTimer();
                }
                else if (url.contains("http://m.portal.example"))
                {
                    // Portal links show the error page but turn mNeedClearView off, so the next
                    // successful finish keeps mView; refresh turns it back on. Flags and timer are
                    // left as they are in this branch.
                    mNeedClearView = false;
                    mView = view;
                    view.loadDataWithBaseURL("file:///android_asset/error.html",
                            AppConfig.readAssetFile(mParent, "error.html"), "text/html", "utf-8", null);
                }
                else
                {
                    // 非当前页面的链接在新页面中打开
                    if (!mIsNewsPaperChannel && !isTabUrl(url) && (mUrl == null || !url.contains(mUrl))
                            && FilterWebView.isUrlValide(url))
                    {
                        // A link opens in CommonWebPage when the page is not a newspaper channel,
                        // the link is not a tab URL, it does not contain mUrl, and it is valid;
                        // otherwise it loads here. Example: with mUrl "x/home.jsp",
                        // "x/home.jsp?p=2" stays here and "x/book.jsp" opens a new page. On the
                        // personal tab the extra isFromMyspace is added.
                        if (LocalMainActivity.getInstance().getBookStoreView().isPersonalTab())
                        {
                            Intent intent = new Intent(mParent, CommonWebPage.class);
                            intent.putExtra("URL", url);
                            intent.putExtra("isFromMyspace", true);
                            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                            mParent.startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(mParent, CommonWebPage.class);
                            intent.putExtra("URL", url);
                            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                            mParent.startActivity(intent);
                        }
                    }
                    else
                    {
                        loadUrl(url, false);
                    }
                    Logger.warn("MainWebUrl", "MainWebPage url :" + url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            Logger.info("MainWebPageTrace", "mainwebpage start");
            // On the listening channel the listen bar starts, which needs a page built with
            // isFromLocalMainActivity true. The flag is cleared further down, so only the first
            // page start after updatePageVariables uses that bar and shows the notice.
            if (mIsListeningChannel)
            {
                mListenProgressBar.startLoad();
            }
            else
            {
                mProgressBar.startLoad();
            }
            if (mLogionLoadingHintView != null && mLogionLoadingHintView.getVisibility() == View.VISIBLE)
            {
                mLogionLoadingHintView.startAnimation();
            }
            Logger.info("MainWebPage", "onPageStarted URL=" + url);
            if (mIsListeningChannel)
            {
                mIsListeningChannel = false;
                listenNotice();
            }
            // Real navigations re-arm the deadline, but the script call and the error page do not,
            // so showing error.html starts no new timer. startTimeoutTimer does nothing while a
            // deadline runs.
            if (!url.startsWith("javascript:setClientValue")
                    && !url.equalsIgnoreCase("file:///android_asset/error.html"))
            {
                startTimeoutTimer();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Runs for every finish, error.html included. The listener and statistics run first.
            // The success block needs mHasCanceled false, so finishing the error page after an
            // error does not mark success or change the title.
            Logger.info("MainWebPage", "onPageFinished URL=" + url);
            Logger.info("MainWebPage", "noTokenUrl URL=" + getUrlNoToken(url));
            if (mOnPageLoadListener != null)
            {
                mOnPageLoadListener.onRefresh();
            }
            String tab = ChannelMainActivity.getChannelTag();
            if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView() != null
                    && LocalMainActivity.getInstance().getBookStoreView().isRecommendTab())
            {
                // time_startClient is stopped on every finish while the recommend tab is active,
                // not only on the first one.
                StatisticsHelper.stopTimer(mParent, "time_startClient");
            }
            // 时间统计
            if (mTimeUmengFlag)
            {
                // Only timed loads, such as refresh, stop a named timer. The tab order matches
                // pullRefreshStart, so the timer that was started is the one ended.
                if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView().isRecommendTab())
                {
                    StatisticsHelper.stopTimer(mParent, "time_bookstoreHomeLoad");
                }
                else if (LocalMainActivity.getInstance() != null && LocalMainActivity.getInstance().getBookStoreView().isPersonalTab())
                {
                    StatisticsHelper.stopTimer(mParent, "time_personalPageLoad");
                }
                else if (tab != null && !tab.equals(""))
                {
                    if ("5".equals(tab)) {
                        StatisticsHelper.stopTimer(mParent, "time_dicovery_listenPageLoad");
                    } else if ("2".equals(tab)) {
                        StatisticsHelper.stopTimer(mParent, "time_dicovery_cartoonPageLoad");
                    } else if ("7".equals(tab)) {
                        StatisticsHelper.stopTimer(mParent, "time_dicovery_newspaperPageLoad");
                    } else if ("3".equals(tab)) {
                        StatisticsHelper.stopTimer(mParent, "time_dicovery_magazinePageLoad");
                    } else if ("6".equals(tab)) {
                        StatisticsHelper.stopTimer(mParent, "time_dicovery_PicturePageLoad");
                    }
                }
            }
            hideLogionLoadingHintView();
            hideLoadingHintView();
            // 保存cookie
            if (url.contains("reader.example"))
            {
                // For URLs on the reader host, the WebView's cookies for that URL are copied into
                // app config after each finish.
                String cookie = CookieManager.getInstance().getCookie(url);
                Logger.info("MainWebPageTrace", "mainwebpage Cookies saved");
                AppConfig.saveCookies(cookie);
            }
            if (!mHasCanceled)
            {
                mCompleteData = true;
                pullRefreshFinish(true);
                String title = view.getTitle();
                // The page title becomes the top title unless it is null, empty or about:blank.
                if (title != null && !title.equals("") && !title.equals("about:blank"))
                {
                    setTopTitle(title);
                }
                stopTimeoutTimer();
                // The error-page holder is cleared unless the portal branch turned mNeedClearView
                // off.
                if (mNeedClearView)
                {
                    mView = null;
                }
            }
        }

        // Cancelling the handler refuses the load after the SSL error. The rest repeats
        // onReceivedError: error page, flags, hint, timer, and the app name as title.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            handler.cancel();
            mView = view;
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    AppConfig.readAssetFile(mParent, "error.html"), "text/html", "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            hideLoadingHintView();
            stopTimeoutTimer();
            setTopTitle(AppConfig.getAppContext().getString(R.string.app_name));
        }

        // stopLoading calls this with code 0 and null strings; the body reads none of those
        // arguments, so that call follows the same path.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            mView = view;
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    AppConfig.readAssetFile(mParent, "error.html"), "text/html", "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            hideLoadingHintView();
            stopTimeoutTimer();
            setTopTitle(AppConfig.getAppContext().getString(R.string.app_name));
        }

        // The first resource that StringUtils.isPageResourceUrl accepts counts as the page being
        // ready, ending the pull, hint and timer before onPageFinished. mHasCanceled is left
        // false, so onPageFinished still runs its success block later.
        @Override
        public void onLoadResource(WebView view, String url)
        {
            Logger.info("MainWebPage", "onLoadResource URL=" + url);
            if (!mHasCanceled && StringUtils.isPageResourceUrl(url))
            {
                mCompleteData = true;
                pullRefreshFinish(true);
                hideLogionLoadingHintView();
                hideLoadingHintView();
                stopTimeoutTimer();
                mView = null;
            }
        }
    };

    /** 超时处理 */
    Handler mTimeoutHandler = new Handler()
    {
        // Any message becomes stopLoading, which shows the error page. The no-argument Handler is
        // bound to the looper of the thread that builds this page.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            stopLoading();
        }
    };

    // 页面刷新等广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.warn("MainWebPage", "mBroadcastReceiver, onReceive action = " + action);
            if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(action))
            {
                // A set mLoginB makes the refresh broadcast be consumed once: the flag is reset
                // and nothing reloads.
                if (mWebView.mLoginB)
                {
                    mWebView.mLoginB = false;
                }
                else
                {
                    // After a session timeout, FilterWebView's success URL is reloaded without
                    // cache when it is non-empty. loadUrl clears mNeedRefresh again, so the flag
                    // stays true only when there is no success URL, and onResume then reloads
                    // mUrl.
                    if (mWebView.sessionOut)
                    {
                        mNeedRefresh = true;
                        mWebView.sessionOut = false;
                        if (FilterWebView.getSuccessUrl() != null
                                && !FilterWebView.getSuccessUrl().equalsIgnoreCase(""))
                        {
                            loadUrl(FilterWebView.getSuccessUrl(), true);
                        }
                    }
                    else
                    {
                        // Outside the personal tab, or with user permission, mUrl reloads without
                        // cache; on the personal tab MY_PERSON_SPACE loads as well. At least one
                        // loadUrl always runs in this branch, so mNeedRefresh ends false.
                        mNeedRefresh = true;
                        if (!LocalMainActivity.getInstance().getBookStoreView().isPersonalTab()||(LoginModel.hasUserPermission()))    
                        {
                            loadUrl(mUrl, true);
                        } 
                        // 个人中心更新未绑定界面与已绑定界面
                        if (LocalMainActivity.getInstance().getBookStoreView().isPersonalTab())
                        {
                            loadUrl(MY_PERSON_SPACE, true);
                        }           
                    }
                }
            }
            // 加载报刊tab页面
            else if ("NEWSPAPER_TAB_URL_AVAILABLEcom.andreader.prein".equals(action))
            {
                // Fills mUrl only for a newspaper channel that has no URL yet. It loads at once
                // unless the last load was cancelled or failed, in which case onResume loads it.
                if (mIsNewsPaperChannel && ((mUrl == null) || (mUrl.equalsIgnoreCase(""))))
                {
                	SuperAbstractActivity activity = mParent;
                	LocalLoginUtil util = LocalLoginUtil.getInstance();
                    setUrl(util.getDescriptionValue(mBottomNavigationTabTag));
                    if (!mHasCanceled)
                    {
                        loadUrl(mUrl, false);
                    }
                }
            }/*****************************首页广播处理结束*******************************/
            /*****************************个人中心首页相关广播处理********************************/
            // 个人中心绑定状态变化时刷新页面
            else if ("PERSONAL_PAGE_BIND_BROADCASTcom.andreader.prein".equals(action))
            {
                // A binding change reloads mUrl without cache and with the error flags reset.
                refresh();
            }/*****************************个人中心首页相关广播处理结束********************************/
            else if ("VOICESEARCH".equals(action))
            {
                // The KEYWORD extra is appended as kw to the URL extra, for http or https only.
                // This call bypasses loadUrl, so no timer, flag reset or cache mode change takes
                // place.
                String url = intent.getStringExtra("KEYWORD");
                String str = intent.getStringExtra("URL");
                if (str != null)
                {
                    String scheme = Uri.parse(str).getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    {
                        mWebView.loadUrl(str + "&kw=" + url);
                    }
                }
            }
        }
    };
    /** 重新登录的接口 */
    private LoginRequiredAction mRefreshAgent = new LoginRequiredAction()
    {
        @Override
        public void execute()
        {
            // On the personal tab the activity switches to the bookstore tab; in bookstore mode
            // this page refreshes instead.
            if (LocalMainActivity.getInstance().getBookStoreView().isPersonalTab())
            {
                LocalMainActivity.getInstance().showBookStoreTab();
            }
            else if (LocalMainActivity.getInstance().isBookStoreMode())
            {
                refresh();
            }
        }
    };

    /*-----------------------------------------更新相关代码--------------------------------------------*/
    /** 更新显示处理类 */
    private Handler mCheckUpdateHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.arg1 is compared as a string against fixed result codes.
            String resultCode = String.valueOf(msg.arg1);
            if (resultCode!= null)
            {
                // These two codes dismiss the progress dialog and show an error dialog, unless
                // ErrorDialogManager.dismissDialogs reports that it closed existing dialogs.
                if (resultCode.equalsIgnoreCase("-1") || resultCode.equalsIgnoreCase("7071"))
                {
                    dismissDialog();
                    if(ErrorDialogManager.dismissDialogs(mParent))
                    {
                        return;
                    }
                    ErrorDialogManager errorDialogManager = new ErrorDialogManager(mParent);
                    errorDialogManager.showError(resultCode, new LoginCallback()
                    {
                        @Override
                        public void resendRequest(boolean isCancel)
                        {
                            // A true isCancel retries: the dialog is shown again and the update
                            // check is sent with no bundle. mCheckUpdatePresenter must be set by
                            // then.
                            if (isCancel)
                            {
                                showProgressDialog();
                                mCheckUpdatePresenter.send((Bundle) null);
                            }
                        }
                    });
                }
                else if (resultCode.equals("-2"))
                {
                    dismissDialog();
                    // This code dismisses the dialog and shows the server's message for it as a
                    // short toast.
                    Toast.makeText(mParent, AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT)
                            .show();
                }
                else if (resultCode.equalsIgnoreCase("7016"))
                {
                    dismissDialog();
                    Toast.makeText(mParent,
                            MainWebPage.this.getResources().getString(R.string.help_abort_not_have_update),
                            Toast.LENGTH_SHORT).show();
                }
                else if (resultCode.equalsIgnoreCase("0"))
                {
                    // Code 0 carries the parsed XmlDocument in msg.obj; null just dismisses the
                    // dialog.
                    XmlDocument doc = (XmlDocument) msg.obj;
                    if (doc == null)
                    {
                        dismissDialog();
                    }
                    else
                    {

                        // The client key becomes sendURL. Without a key only the dialog closes;
                        // otherwise the upgrade activity starts with type 1 for enabled info and 3
                        // otherwise.
                        Register_ClientInfo clientInfo = HttpUtils.parseUpdateInfo(doc);
                        sendURL = clientInfo.getClientKey();

                        if (sendURL == null)
                        {
                            dismissDialog();
                        }
                        else
                        {
                            dismissDialog();
                            if (clientInfo.isEnabled())
                            {
                                startUpgradeView(1);
                            }
                            else
                            {
                                startUpgradeView(3);
                            }
                        }
                    }
                }
            }
        }
    };
}
