/*
 * Shows a recharge web page in a JSWebView, wrapped in a pull-to-refresh layout with a progress
 * bar and a loading hint shown above it. The start URL comes from the intent or a stored
 * description. If neither gives one, it is requested through GetDescriptionsPresenter and arrives
 * in handleResult. In every case "fsrc=3" is added before the URL is loaded. Loads started through
 * loadUrl arm a 45-second timer and clear mHasCanceled; the WebViewClient callbacks then either
 * record success or show the bundled error.html and set mHasCanceled so onResume retries.
 * Broadcast receivers and onActivityResult feed refresh requests, SMS verification codes and
 * payment results back into the page through JavaScript or new loads.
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
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.obletec.bplusc.bookshelf.FullWidthBottomDialog;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.parser.DescriptionParser;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.SmsUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.view.CenterMenuItem;
import com.obletec.bplusc.view.SlidingMenuPanel;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Implements PullRefreshListener so a pull-down reloads mUrl, and JSWebView.JsObserver so page
 * scripts can close the page with result 4.
 */
public class RechargeWebPage extends SupportActivity implements PullRefreshListener, JSWebView.JsObserver {

    /**
     * Matched in onActivityResult, where the returned result_url and iscancle extras decide what
     * the page loads next.
     */
    public static final int REQUEST_WECHAT_PAY = 323;// 微信支付界面对应的请求码

    /**
     * Action that mPayReceiver listens for; its result_url extra chooses between loading a result
     * page and running the go-back script.
     */
    public static final String BROADCAST_WECHAT_PAY_FINISHED = "broadcast_wechat_pay_finished";

    /**
     * Default expected sender of a verification SMS when the operator type is 1 and
     * startSMSReceiver supplied no sender.
     */
    public static final String MOBILE_NUM = "10658080";

    /**
     * Default sender for any other operator type.
     */
    public static final String UNICOM_NUM = "10655198666";

    /**
     * Default marker passed to SmsUtil.getVerifyCode when startSMSReceiver supplied no featureStr.
     */
    public static final String DEFAULT_FEATURE = "：";

    /**
     * Live instance returned by getInstance; set in onCreate and cleared in onDestroy, so it is
     * null when no page exists.
     */
    private static RechargeWebPage mSelf;

    JSWebView mWebView;

    String mTitleText;

    LogionLoadingHintView mLogionLoadingHintView;

    private FrameLayout mPageContentLayout;

    ProgressBarImplBlock mProgressBar;

    /**
     * Milliseconds before an unfinished load counts as failed: 45000 ms is 45 seconds.
     */
    private final int TIME_OUT_DELAY = 45000;

    /**
     * Non-null only while a timeout is pending; startTimeoutTimer uses it as its "already running"
     * check.
     */
    private Timer mTimer;

    private TimeoutTask mTimeoutTask;

    /**
     * Set on back key down so that onKeyUp only acts on a back press that began in this activity.
     */
    private boolean mIsKeyDown = false;

    /**
     * True while no load is running or after the last load failed. It starts true so the first
     * onResume loads mUrl. loadUrl clears it and each error callback sets it again.
     */
    boolean mHasCanceled = true;

    /**
     * Set by the refresh broadcast so the next onResume reloads mUrl with session storage cleared.
     */
    boolean mNeedRefresh = false;

    /**
     * True once any page or resource has loaded; while it is false, a back press finishes the
     * activity.
     */
    boolean mHasEverSucceeded = false;

    /**
     * URL that refresh reloads. It is updated by successful http pages other than login and error
     * pages, and by payment results.
     */
    String mUrl;

    /**
     * Set when a payment result URL from request 322 is loaded, so the next back click finishes
     * the activity.
     */
    private boolean mHasAlipay = false;

    private PullRefreshLayout mPullRefreshView;

    private FrameLayout frame;

    FullWidthBottomDialog mMenuDialog = null;

    private SlidingMenuPanel mCenterMenuPanel;

    private CenterMenuItem mCenterMenuItem;;
    
    private GetDescriptionsPresenter mGetDescriptionsPresenter;
    
    private String calledNum;

    /**
     * Set after a payment result URL has been loaded, so back presses close the page.
     */
    private boolean wxpayover = false;

    private boolean mIsFromBindBank = false;

    /**
     * Expected sender of the verification SMS; set by startSMSReceiver, or chosen from the
     * operator type on the first SMS.
     */
    String callingNum;

    /** 目标功能字符串 */
    String featureStr;

    /**
     * Sends navigation through loadUrl and keeps the loading hint, timeout timer and pull-refresh
     * state in step with each load's outcome.
     */
    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // sms: links open the system compose screen, using the text after "sms:" as the
            // target; for example "sms:12345" gives "smsto:12345".
            if (url.indexOf("sms:") != -1) {
                // 调用系统发短信界面:
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(it);
            } else if (!url.contains("tel:")) {
                // Links to this portal host are not followed; the bundled error page is shown in
                // their place.
                if (url.contains("http://m.portal.example")) {
                    view.loadDataWithBaseURL("file:///android_asset/error.html",
                            FileUtils.readAssetFile(RechargeWebPage.this, "error.html"), "text/html", "utf-8", null);
                } else {
                    // Other links go through loadUrl so each one gets a fresh timeout and the
                    // loading hint.
                    loadUrl(url, false);
                }
            }

            // Returning true in every case stops the WebView from navigating on its own.
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.startLoad();

            // Loading about:blank closes the page.
            if (url.contains("about:blank")) {
                finish();
            } else {
                // 启动定时. 在指定时间内如果网页没有加载成功，那么将认为网页加载失败
                startTimeoutTimer();
                if (mLogionLoadingHintView != null) {
                    mLogionLoadingHintView.startAnimation();
                    mLogionLoadingHintView.setVisibility(View.VISIBLE);
                }
            }
        }

        public void onPageFinished(WebView view, String url) {
            // Skipped after a failure or timeout, so an error page that finishes loading does not
            // count as success.
            if (mHasCanceled == false) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);

                // 设置页面标题
                mTitleText = view.getTitle();
                // An empty title or about:blank leaves the current title bar text unchanged.
                if (mTitleText != null && !mTitleText.equals("") && !mTitleText.equals("about:blank")) {
                    setTitleBarText(mTitleText);
                    Logger.debug("Morgan", "setTitle : " + String.valueOf(getClass()));
                }

                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }

                // 页面加载完毕，隐藏“正在加载数据”提示界面
                hideLogionLoadingHintView();

                // Only http(s) pages are remembered. A login.jsp redirect or the bundled
                // error.html is skipped, so refresh goes back to the last content page.
                if (url != null && url.toLowerCase().startsWith("http") && !url.toLowerCase().contains("login.jsp")
                        && !url.endsWith("error.html")) {
                    // 保存当前URL地址，刷新时使用该地址重新加载
                    mUrl = url;
                }

                stopTimeoutTimer();
            }
        };

        @Override
        public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the page with a certificate problem; the rest follows the same
            // failure path as onReceivedError.
            handler.cancel();

            // Marks the load as failed, so onResume retries it and later onPageFinished or
            // onLoadResource calls are ignored.
            mHasCanceled = true;
            mHasEverSucceeded = false;

            pullRefreshFinish(false);

            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }

            // Replaces the failed content with the bundled error page.
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    FileUtils.readAssetFile(RechargeWebPage.this, "error.html"), "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

            // 页面加载出错，隐藏“正在加载数据”提示界面
            hideLogionLoadingHintView();

            stopTimeoutTimer();
        };

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The timeout handler also calls this method, with errorCode 0 and null strings; none
            // of these arguments are read here.
            mHasCanceled = true;
            mHasEverSucceeded = false;

            pullRefreshFinish(false);

            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }

            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    FileUtils.readAssetFile(RechargeWebPage.this, "error.html"), "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

            // 页面加载出错，隐藏“正在加载数据”提示界面
            hideLogionLoadingHintView();

            stopTimeoutTimer();
        };

        /*
         * 只有合法的资源地址加载时，才认为页面已加载成功
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (mHasCanceled == false) {
                // Any resource that StringUtils.isPageResourceUrl accepts is enough to reveal the
                // WebView and stop the timer, even before onPageFinished runs.
                boolean isUrl = StringUtils.isPageResourceUrl(url);
                if (isUrl) {
                    mHasEverSucceeded = true;
                    pullRefreshFinish(true);

                    if (mWebView != null) {
                        mWebView.setVisibility(View.VISIBLE);
                    }

                    // 资源加载成功，隐藏“正在加载数据”提示界面
                    hideLogionLoadingHintView();

                    stopTimeoutTimer();
                }
            }
        };
    };

    /**
     * 页面加载超时时，按加载出错处理
     */
    Handler mTimeoutHandler = new Handler() {

        // Any message is treated as a timeout: the load is stopped and onReceivedError is reused
        // so the error page and flags match a real failure.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mWebView != null) {
                mWebView.stopLoading();

                if (mWebViewClient != null) {
                    mWebViewClient.onReceivedError(mWebView, 0, null, null);
                }
            }

            // 页面加载超时，隐藏“正在加载数据”提示界面
            hideLogionLoadingHintView();
        };
    };

    /**
     * Registered in initData for the refresh, city-change and incoming-SMS actions, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(action)) {
                // mLoginB uses up one refresh broadcast without reloading. An expired session
                // reloads the stored success URL with session storage cleared. Otherwise the
                // reload waits for onResume.
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;
                    if (JSWebView.getSuccessUrl() != null && !JSWebView.getSuccessUrl().equalsIgnoreCase("")) {
                        loadUrl(JSWebView.getSuccessUrl(), true);
                    }
                } else {
                    mNeedRefresh = true;
                }
            } else if ("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein".equals(action)) {
                refresh();
            } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
                Logger.debug("pk", "[RechargeWebPage] receiver BroadcastConst.SMS_RECEIVED_ACTION");
                Bundle bundle = data.getExtras();
                // 从短信中提取验证码并自动填入页面
                if (null != bundle) {
                    String identifyingCode = "";

                    // With no sender from startSMSReceiver, the sender is chosen once from the
                    // operator type and then kept for later messages.
                    if (null == callingNum) {
                        PhoneStateManager.getInstance();
                        if (1 == PhoneStateManager.getOperatorType()) {
                            callingNum = MOBILE_NUM;
                        } else {
                            callingNum = UNICOM_NUM;
                        }
                    }

                    if (null == featureStr) {
                        featureStr = DEFAULT_FEATURE;
                    }

                    // An empty result means no code was extracted from the message for this sender
                    // and marker; only non-empty codes are passed to the page.
                    identifyingCode = SmsUtil.getVerifyCode(bundle, callingNum, featureStr);

                    Logger.debug("pk", "[RechargeWebPage] receiver identifyingCode");

                    if (!"".equals(identifyingCode)) {
                        // 将验证码输入浏览器
                        mWebView.loadUrl("javascript:nzmAutoEnter('" + identifyingCode + "')");
                    }
                }
            }
        }
    };

    /**
     * Menu items carry an Object[] tag whose first element is the item position; a missing or
     * non-numeric tag makes the click do nothing.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = 0;
            try {
                position = Integer.parseInt(((Object[]) v.getTag())[0].toString());
            } catch (Exception e) {
                return;
            }

            // Position 0 reloads the page; position 46 toggles the stored night-theme preference
            // together with the eye-protection mode.
            switch (position) {
            case 0:
                mMenuDialog.dismiss();
                refresh();
                break;
            case 46: {
                // 切换日间/夜间模式
                boolean isNightMode = AppPreferences.isNightTheme();
                if (CMTrack.enabled) {
                    if (!isNightMode) {
                        startTrackOnEvent("my_menu_night", "");
                    } else {
                        startTrackOnEvent("my_menu_day", "");
                    }
                }
                mMenuDialog.dismiss();
                if (!isNightMode) {
                    EyeProtectionManager.getInstance().applyNonNightMode();
                    AppPreferences.setNightTheme(true);
                    break;
                }
                EyeProtectionManager.getInstance().applyMode();
                AppPreferences.setNightTheme(false);
                break;
            }
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mSelf = this;

        setContentView(R.layout.common_simple_page_layout);
        // Result 2 is reported to the caller unless handleJSCallback or onActivityResult changes
        // it to 4.
        setResult(2);
        // initData runs first so that mUrl is known. The receiver it registers uses mWebView,
        // which initView creates right after on the same thread.
        initData();
        initView();
        
        try {
            // The flag is looked up by reflection, so a platform without this field is skipped.
            getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException e) {
            // Field may not exist on this Android version
        } catch (IllegalAccessException e) {
        }
        
        // Registered after initView because mPayReceiver loads content into mWebView.
        registerWeChatReceiver();
    }

    private void initData() {
        getIntentData();

        // The refresh and city-change actions are app-specific strings; SMS_RECEIVED_ACTION
        // delivers incoming messages for code extraction.
        IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
        mHasAlipay = false;
    }

    private void getIntentData() {
        // 获取intent传送过来的URL
        Intent intent = getIntent();

        mUrl = intent.getStringExtra("URL");

        // 未传入URL时，先取充值页地址，仍为空则请求充值页id
        if (StringUtils.isEmpty(mUrl)) {
            mUrl = DescriptionParser.getRechargeableBcId();
            if (StringUtils.isEmpty(mUrl)) {
                // Returns early: the URL arrives later in handleResult, which adds fsrc itself,
                // and mIsFromBindBank keeps its default of false.
                sendGetDescriptions();
                return;
            }
        }

        if (mUrl != null && !mUrl.contains("fsrc")) {
            if (!mUrl.contains("?")) {
                mUrl += "?fsrc=3";
            } else if (!mUrl.endsWith("?")) {
                mUrl += "&fsrc=3";
            } else {
                mUrl += "fsrc=3";
            }
        }

        // When true, onBackClickListener finishes the activity.
        mIsFromBindBank = intent.getBooleanExtra("isFromBindBank", false);
    }

    private void initView() {
        // 取得页面显示的容器控件
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);

        // ------------------------------ 准备WEB控件 ----------------------------------------
        mWebView = new JSWebView(this) {
            @Override
            protected void refreshView() {
                // The web view's own refresh request reloads through the activity so the timer and
                // loading hint restart.
                RechargeWebPage.this.refresh();
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setJsObserver(this);

        // ------------------------------ 准备WEB通知条（包括进度条等继承在网页上的控件）控件 ----------------------------------------
        FrameLayout fr = new FrameLayout(this);
        fr.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The progress bar is bound to mWebView and started in onPageStarted.
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        fr.addView(mWebView);

        // -------------------------------- 准备下拉刷新控件 ----------------------------------
        mPullRefreshView = new PullRefreshLayout(this, fr, mWebView, this);

        // ------------------------------- 准备载入WEB的等待界面 -----------------------------------
        frame = new FrameLayout(this);
        // 将下拉刷新放在中间
        frame.addView(mPullRefreshView, -1, -2);
        // 将加载进度条放在上面
        frame.addView(mProgressBar.getProgressBar(), -1, -2);

        // Inflated without a parent and added after frame, so it draws above the web content until
        // hideLogionLoadingHintView removes it.
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(this).inflate(
                R.layout.logion_loading_data_hint, null);

        // 将frame添加到显示区域
        mPageContentLayout.addView(frame);

        // Stays hidden until a finished page, an accepted resource or an error makes it visible.
        mWebView.setVisibility(View.INVISIBLE);

        // 将载入等待界面添加到显示区域
        mPageContentLayout.addView(mLogionLoadingHintView);
    }

    @Override
    public void onBackClickListener() {
        // After a payment result page from request 322, a back click closes the page.
        if (mHasAlipay) {
            mHasAlipay = false;
            finish();
        } else {
            if (!NetState.getInstance().isConnected()) {
                finish();
            }
            if (!mHasEverSucceeded) {
                finish();
            }
            if(wxpayover==true){
                finish();
            }
            if(mIsFromBindBank == true){
                finish();
            }
            // Lets the page decide how to go back by running its c2b_pressGoBack.js script.
            String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
            mWebView.loadUrl("javascript:" + javaScript);
        }
    }

    /**
     * Entry point for loads that need the timeout and loading hint. When login is true, the page's
     * session storage is first cleared through clearSessionStorage().
     */
    final void loadUrl(String url, boolean login) {
        if (mWebView != null) {
            // 启动定时. 在指定时间内如果网页没有加载成功，那么将认为网页加载失败
            startTimeoutTimer();

            // Clearing mHasCanceled lets onPageFinished and onLoadResource count this load as a
            // success.
            mHasCanceled = false;
            mNeedRefresh = false;
            if (login == true) {
                mWebView.loadUrl("javascript:clearSessionStorage()");
            }
            // Turns off the cache so every load fetches fresh content.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.loadUrl(url);

            if (mLogionLoadingHintView != null) {
                mLogionLoadingHintView.startAnimation();
                mLogionLoadingHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refresh() {
        // Refresh always clears session storage before reloading mUrl.
        loadUrl(mUrl, true);
    }

    final void hideLogionLoadingHintView() {
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stopAnimation();
            // The hint is removed from the layout rather than hidden, so a second call finds
            // nothing to remove.
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }

    /**
     * 启动定时器
     * <p>
     * 注意：启动定时器前，先判断定时器是否已经正在运行，防止因为重复调用而导致的定时器失效的问题
     * </p>
     */
    final void startTimeoutTimer() {
        // Repeated starts keep the first deadline. Only after stopTimeoutTimer clears mTimer does
        // a new start begin a fresh 45-second window.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so it is discarded and the next
            // start creates a new one.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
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

        // mNeedRefresh reloads with session storage cleared. Otherwise a failed or never-started
        // load (mHasCanceled) is retried without clearing. A page that loaded successfully is left
        // as it is.
        if (mUrl != null) {
            if (mNeedRefresh) {
                loadUrl(mUrl, true);
            } else if (mHasCanceled) {
                loadUrl(mUrl, false);
            }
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
        // Both receivers registered in initData and registerWeChatReceiver are removed here.
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mPayReceiver);
        // The timer is stopped before mWebView is nulled; the timeout handler checks mWebView for
        // null.
        stopTimeoutTimer();
        mWebView.stopLoading();
        mWebView.destroy();
        mWebView = null;
        mSelf = null;

        if (mMenuDialog != null) {
            mMenuDialog.release();
            mMenuDialog = null;
        }

        if (mCenterMenuPanel != null) {
            mCenterMenuPanel.release();
            mCenterMenuPanel = null;
        }

        if (mCenterMenuItem != null) {
            mCenterMenuItem.release();
            mCenterMenuItem = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean presseMenu = false;

        // Menu key down is consumed so it has no effect here; all other events take the normal
        // dispatch path.
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            presseMenu = true;
        }

        return presseMenu || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        // Back is consumed on key down and handled on key up.
        case KeyEvent.KEYCODE_BACK:
            mIsKeyDown = true;
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A back key up with no matching key down in this activity is consumed and ignored.
            if (mIsKeyDown) {
                mIsKeyDown = false;
                if (!NetState.getInstance().isConnected()) {
                    finish();
                }
                if (!mHasEverSucceeded) {
                    finish();
                }
                if(wxpayover==true){
                    finish();
                }
                // Hands the back action to the page's go-back script.
                String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
                mWebView.loadUrl("javascript:" + javaScript);
                return true;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    public void pullRefreshStart() {
        refresh();
    }

    /**
     * Ends the pull animation on both the success and the failure paths.
     */
    public void pullRefreshFinish(boolean isSave) {
        if (mPullRefreshView != null) {
            mPullRefreshView.completeRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("wxpay", "----RechargeWebPage----onActivityResult-----requestCode------" + requestCode);
        Logger.info("", "----RechargeWebPage----onActivityResult-----requestCode------" + requestCode);
        Logger.info("", "--------onActivityResult-----resultCode------" + resultCode);
        // Result codes are checked before request codes. Result 2 or 101 reloads for any request,
        // and result 3 closes the page with result 4.
        if (resultCode == 2 || resultCode == 101) {
            refresh();
        } else if (resultCode == 3) {
            setResult(4);
            finish();
        } else if (requestCode == 322) {
            String WapPayback = null;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    WapPayback = bundle.getString("payback");
                }
            }
            Logger.info("", "--------onActivityResult---------payback-----" + WapPayback);
            // A payback URL other than the "noshow" sentinel is loaded and mHasAlipay is set;
            // otherwise the page runs its go-back script.
            if (WapPayback != null && !WapPayback.equals("noshow")) {
                mHasAlipay = true;
                mWebView.loadUrl(WapPayback);
            } else {
                String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
                mWebView.loadUrl("javascript:" + javaScript);
            }

        } else if (requestCode == REQUEST_WECHAT_PAY) {
            String WapPayback = null;
            if (data != null) {
                Logger.info("wxpay", "--------onActivityResult---------data-----" + data);
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    WapPayback = bundle.getString("result_url");
                    String isCancel = bundle.getString("iscancle");
                    // An iscancle value of "2" is turned into the "noshow" sentinel, so a
                    // cancelled payment runs the go-back script.
                    if (isCancel != null && isCancel.equals("2")) {
                        WapPayback = "noshow";
                    }
                    
                }
            }
            Logger.info("wxpay", "--------onActivityResult---------weixinpayback-----" + WapPayback);
            // The result URL becomes mUrl so later refreshes reload it, and wxpayover makes back
            // presses close the page.
            if (WapPayback != null && !WapPayback.equals("noshow")) {                
                mWebView.loadUrl(WapPayback);
                wxpayover = true;
                mUrl = WapPayback;
            }else{                    
                String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
                mWebView.loadUrl("javascript:" + javaScript);
            }

        }
    }

    @Override
    public void handleJSCallback(BPlusCWebView.Actions action, Bundle bundle) {
        // continueTasksAfterCharge closes the page with result 4, the same code onActivityResult
        // uses for result 3.
        switch (action) {
        case continueTasksAfterCharge:
            setResult(4);
            finish();
            break;
        default:
            break;
        }
    }

    public static RechargeWebPage getInstance() {
        return mSelf;
    }

    /**
     * Clears the page's code box and stores the sender, called number and marker. A null map keeps
     * the earlier values; missing keys become null, so the SMS receiver falls back to its
     * defaults.
     */
    public void startSMSReceiver(HashMap data) {
        // 清空JS中验证码输入框中的数据
        mWebView.loadUrl("javascript:nzmAutoEnter('')");

        if (null != data) {
            callingNum = (String) data.get("callingNum");
            calledNum = (String) data.get("calledNum");
            featureStr = (String) data.get("featureStr");
        }

        Logger.debug("pk", "[RechargeWebPage] startSMSReceiver callingNum = " + callingNum + " , calledNum = " + calledNum
                + " , featureStr = " + featureStr);
    }
    
    /**
     * Requests the pub_rechargeable_bc_id description. The presenter is created once and reports
     * back to mHandleResultHandlerSelf.
     */
    final void sendGetDescriptions() {
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<String>();
        list.add("pub_rechargeable_bc_id");
        bundle.putStringArrayList("keys", list);
        if (null == mGetDescriptionsPresenter) {
            mGetDescriptionsPresenter = new GetDescriptionsPresenter(mHandleResultHandlerSelf);
        }
        mGetDescriptionsPresenter.send(bundle);
    }
    
    public Handler mHandleResultHandlerSelf = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 becomes the string key that handleResult branches on (arg1 0 gives "0"); obj
            // carries the XmlDocument reply.
            handleResult(String.valueOf(msg.arg1), msg.what, msg.obj);
        }
    };
    
    /**
     * Given to the error dialog for key 7071; a committed retry requests the description again.
     */
    LoginCallback _callBack = new LoginCallback() {
        
        @Override
        public void resendRequest(boolean isCommit) {
            if(isCommit) {
                sendGetDescriptions();
            }            
        }
    };
    
    /**
     * Key "0" parses the reply and loads the URL with fsrc added. Key "7071" shows an error dialog
     * unless ErrorDialogManager.dismissDialogs returns true. Any other key closes the page with a
     * toast.
     */
    public void handleResult(String key, int what, Object retObj) {
        XmlDocument resm = (XmlDocument) retObj;
        if ("0".equals(key)) {
            new DescriptionParser();
            mUrl = (String) DescriptionParser.parseDescriptions(resm).get("pub_rechargeable_bc_id");
            if (mUrl != null) {// 充值URL后需传fsrc = 3
                // Here only "fsrc=" counts as already present, while getIntentData checks for
                // "fsrc".
                if (mUrl.contains("fsrc=")) {
                    // 已带fsrc参数，直接加载
                } else if (!mUrl.contains("?")) {
                    mUrl += "?fsrc=3";
                } else if (!mUrl.endsWith("?")) {
                    mUrl += "&fsrc=3";
                } else {
                    mUrl += "fsrc=3";
                }
                // Loads with session storage cleared.
                loadUrl(mUrl, true);
            } else {
                // With no URL in the reply there is nothing to show, so the page closes.
                Toast.makeText(RechargeWebPage.this, getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if("7071".equals(key)) {
            if(ErrorDialogManager.dismissDialogs(RechargeWebPage.this)) {
                return;
            }
            
            ErrorDialogManager _cb = new ErrorDialogManager(RechargeWebPage.this);
            _cb.showError("7071", _callBack);
        } else {
            Toast.makeText(RechargeWebPage.this, getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
    public void SmsSendResultsToWap(String isSuccess) {
        String result = isSuccess;
        // Passes the send result into the page's SmsSendResults function as a quoted string
        // argument.
        mWebView.loadUrl("javascript:SmsSendResults('" + result + "')");
    }

    /**
     * Handles BROADCAST_WECHAT_PAY_FINISHED. An empty result_url runs the go-back script, an http
     * or https URL is loaded, and any other scheme is ignored.
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && BROADCAST_WECHAT_PAY_FINISHED.equals(intent.getAction())) {
                String result_url = intent.getStringExtra("result_url");
                Logger.info("Casey", "RechargeWebPage...mPayreceiver...WeChat...result_url..." + result_url);
                if (StringUtils.isEmpty(result_url)) {
                    String c2bPressGoBack = mWebView.getJavaScript("c2b_pressGoBack.js");
                    mWebView.loadUrl("javascript:" + c2bPressGoBack);
                } else if (isWebUrl(result_url)) {
                    mWebView.loadUrl(result_url);
                } 
            }
        }
    };

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    
    /**
     * 注册微信支付结果广播
     */
    private void registerWeChatReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_WECHAT_PAY_FINISHED);
        // RECEIVER_NOT_EXPORTED stops broadcasts sent by other apps from reaching mPayReceiver.
        registerReceiver(mPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
	
}
