/*
 * Shows a server-chosen web page inside the app. onCreate either loads a URL passed in the intent
 * or, through sendRequest, asks one of four presenters for the page address; ResultHandler
 * receives the reply and calls initView. initView builds the web view, toolbar and progress bar
 * and starts a 45-second timeout, which BSViewWebClient restarts and stops as pages load. A newer
 * instance finishes the previous one through the static mSelf, and the helper classes in this
 * package read and write the activity's package-private fields directly. Back-key handling and the
 * JS charge callback decide the result code returned to the caller.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.BindWeiboPresenter;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.GetLinkPresenter;
import com.obletec.bplusc.presenter.PersonalLinkListPresenter;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.presenter.model.GetPersonalLinkListRsp;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.BPlusCWebView.Actions;
import com.obletec.bplusc.web.JSWebView.JsObserver;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * 网页展示界面
 */
public class BSView extends CMActivity implements JsObserver {
    /**
     * Values of the BIND_FROM_TAG extra; onKeyUp compares them ignoring case to choose which
     * screen's handler receives the user-info request.
     */
    public static final String BIND_FROM_TAG = "BIND_FROM_TAG";
    public static final String FROM_COMMENT_TAG = "FROM_COMMENT_TAG";
    public static final String FROM_RECOMMEND_TAG = "FROM_RECOMMEND_TAG";
    public static final String FROM_SHARE_TAG = "FROM_SHARE_TAG";

    /*
     * 返回结果码
     */
    static final public int RESULT_CANCEL = 1;
    /**
     * RESULT_CANCEL is set when a newer instance replaces this one or there is no network,
     * RESULT_OK and RESULT_ERROR are set in the payment-link flow, and RESULT_CONTINUEAFTERCHARGE
     * comes from the JS callback.
     */
    static final public int RESULT_OK = 2;
    static final public int RESULT_ERROR = 3;
    static final public int RESULT_CONTINUEAFTERCHARGE = 4;
    static final public int RESULT_CATALOGPAY = 100;

    // 分享到新浪微博标签
    private final String SHARE_SINA = "2";
    // 加载超时时长（毫秒）
    private final int TIME_OUT_DELAY = 45 * 1000;
    // 当前的单例对象
    static BSView mSelf;
    // 加载对话框
    private LoadingDialog mProgressDialog;
    // 错误提示
    ErrorDialogManager mErrorDialog;
    // bsview的webview
    JSWebView mWebView;
    // 继续分享的类型标签
    private String mWeiboList = SHARE_SINA;
    // block的ID
    String mBlockId;
    // 页面ID
    String mPageId = "-99";
    // 内容ID
    String mContentID;
    // 目录ID
    String mCatalogID;
    // 章节ID
    String mChapterID;
    // 分享内容
    private String mContent;
    private String mBookName;
    private int mStyle;
    // 链接类型
    private int mLinkType;
    /**
     * Read from PAYMENT_LINK_TYPE, with -1 meaning absent; any other value selects the
     * descriptions request and makes this screen report RESULT_OK or RESULT_ERROR.
     */
    int mPaymentLinkType;
    // 个人链接的类型
    private String mPersonalLinkType;
    private String mPersonalLinkDes;
    // 返回时跳转的页面标记
    private String mReturnBackActivity;
    // 章节序号
    int offset = 0;
    // 频道
    private String mChannel;
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy; read through status().
     */
    private int status = 0;
    // 请求是否已取消
    boolean mIsCancel = false;
    /**
     * Set on a back key-down so that onKeyUp acts only on a press that started on this screen.
     */
    private boolean mIsKeyDown = false;
    /**
     * When true, the page URL comes from the LOADING_URL_TAG extra and no presenter request is
     * sent.
     */
    private boolean mDirectLoading = false;
    // 加载进度条
    ProgressBarImplBlock mProgressBar;
    private WebViewBarImplBlock mWebViewBar;
    private LinearLayout mPageContentLayout;

    /**
     * Non-null only while a timeout is scheduled; startTimeoutTimer checks it so deadlines don't
     * stack, and stopTimeoutTimer clears it.
     */
    private Timer mTimer;
    private TimeoutTask mTimeoutTask;

    /**
     * Receives presenter replies; it is created in the constructor, so it exists before onCreate
     * sends any request.
     */
    public Handler mHandler;

    // 个人链接列表
    ArrayList mPersonalLink;
    // 绑定来源页面标记
    private String mClassName;
    /**
     * Shared with TimeoutHandler, which calls its onReceivedError to show the error page.
     */
    WebViewClient mWebViewClient = new BSViewWebClient(this);

    Handler mTimeoutHandler = new TimeoutHandler(this);

    /** 构造方法，初始化handler */
    public BSView() {
        super();
        mHandler = new ResultHandler(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // mSelf holds the most recently created BSView; an older instance is closed with
        // RESULT_CANCEL so that Instance() and the web client address this one.
        if (mSelf != null && mSelf != this) {
            setResult(RESULT_CANCEL);
            mSelf.finish();
            mSelf = null;
        }
        mSelf = this;

        // Without a connection the screen is closed with RESULT_CANCEL.
        NetState netState = NetState.getInstance();
        boolean isConnect = netState.isConnected();
        if (!isConnect) {
            setResult(RESULT_CANCEL);
            finish();
        }
        // 其他需要的初始化
        status = 1;
        // The loading dialog must exist before sendRequest, which shows it.
        initDialog();

        FrameLayout basePageContentLayout = new FrameLayout(this);
        mPageContentLayout = new LinearLayout(this);
        mPageContentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
        mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);
        basePageContentLayout.addView(mPageContentLayout);

        setContentView(basePageContentLayout);

        // Extras must be read before the branch below, because mDirectLoading and the request
        // choice come from them.
        getIntentData();

        // A direct load needs a non-empty LOADING_URL_TAG; otherwise the user is told the URL
        // could not be fetched and the screen closes.
        if (mDirectLoading) {
            if (getIntent().getStringExtra("LOADING_URL_TAG") != null
                    && !getIntent().getStringExtra("LOADING_URL_TAG").equalsIgnoreCase("")) {
                this.initView(getIntent().getStringExtra("LOADING_URL_TAG"));
            } else {
                Toast.makeText(this, getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            sendRequest();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending timeout from firing after destruction, and clearing
        // mWebView makes TimeoutHandler skip its work.
        stopTimeoutTimer();

        if (mWebView != null) {
            mWebView = null;
        }
        status = 0;
    }

    private void initDialog() {

        // Cancelling the dialog finishes the activity through CancelCallback.
        mProgressDialog = new LoadingDialog(this, false);
        mProgressDialog.setCancelCallback(new CancelCallback(this));
    }

    private void getIntentData() {
        // This overwrites the SHARE_SINA default of mWeiboList with the extra, which is null when
        // missing. Missing ints become -1 (0 for style), and sendRequest depends on these
        // defaults.
        mBlockId = getIntent().getStringExtra("blockID");
        mLinkType = getIntent().getIntExtra("LINK_TYPE", -1);
        mWeiboList = getIntent().getStringExtra("WEIBO_LIST_TAG");
        mPersonalLinkType = getIntent().getStringExtra("PERSONAL_LINK_TYPE");
        mPersonalLinkDes = getIntent().getStringExtra("PERSONAL_LINK_DESCRIPTION");
        mReturnBackActivity = getIntent().getStringExtra("CONTINUE_SHARE_TAG");
        mContent = getIntent().getStringExtra("CONTENT_TAG");
        mContentID = getIntent().getStringExtra("CONTENT_ID_TAG");
        mBookName = getIntent().getStringExtra("BOOKNAME_TAG");
        mPaymentLinkType = getIntent().getIntExtra("PAYMENT_LINK_TYPE", -1);
        mStyle = getIntent().getIntExtra("style", 0);
        mDirectLoading = getIntent().getBooleanExtra("DIRECT_LOADING_TAG", false);
        mChannel = getIntent().getStringExtra("CHANGE_TITLE");
        mClassName = getIntent().getStringExtra(BIND_FROM_TAG);
    }

    /**
     * Picks one request by priority: WEIBO_LIST_TAG, then PERSONAL_LINK_TYPE, then LINK_TYPE, then
     * PAYMENT_LINK_TYPE. For example, an intent with LINK_TYPE 3 and PAYMENT_LINK_TYPE 1 sends
     * only the link request. ResendCallback calls this again after a successful retry, which is
     * why mIsCancel is cleared and the dialog is reshown on each call. With none of these extras
     * the screen just closes.
     */
    final void sendRequest() {
        mIsCancel = false;
        mProgressDialog.show();
        Bundle bundle = new Bundle();
        if (mWeiboList != null) {
            BindWeiboPresenter presenter = new BindWeiboPresenter(mHandler);

            bundle.putString("type", mWeiboList);
            presenter.send(bundle);
        } else if (mPersonalLinkType != null) {
            PersonalLinkListPresenter presenter = new PersonalLinkListPresenter(mHandler);

            presenter.send(null);
        } else if (mLinkType != -1) {
            GetLinkPresenter presenter = new GetLinkPresenter(mHandler);

            bundle.putInt("type", mLinkType);
            bundle.putString("objectId", mBlockId);
            presenter.send(bundle);
        } else if (mPaymentLinkType != -1) {
            GetDescriptionsPresenter presenter = new GetDescriptionsPresenter(mHandler);
            ArrayList<String> keys = new ArrayList<String>();
            // ResultHandler looks up the reply under this same key.
            keys.add("pub_rechargeable_bc_id");
            bundle.putStringArrayList("keys", keys);
            presenter.send(bundle);
        } else {
            dismissDialog();
            finish();
        }
    }

    /**
     * Called once a URL is known, either from onCreate or from ResultHandler. It builds the web
     * view with this activity as JS observer, puts the toolbar above a FrameLayout that layers the
     * progress bar over the web view, starts the timeout and then loads the URL.
     */
    final void initView(String loadUrl) {
        // 设置webview
        mWebView = new JSWebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 设置背景色
        mWebView.setBackgroundColor(getResources().getColor(R.color.background_color_oct));

        // 设置JS回调观察者
        mWebView.setJsObserver(this);

        // 设置控制条（工具条）
        mWebViewBar = new WebViewBarImplBlock(this, mWebView, mClassName);
        // 设置进度条
        mProgressBar = new ProgressBarImplBlock(BSView.this, mWebView);

        FrameLayout rlContainer = new FrameLayout(this);
        rlContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rlContainer.addView(mWebView);
        rlContainer.addView(mProgressBar.getProgressBar());
        mPageContentLayout.addView(mWebViewBar.getWebViewBar());
        mPageContentLayout.addView(rlContainer);

        // Started before loadUrl so that the 45-second limit covers the first page.
        startTimeoutTimer();

        // 设置webview的url
        mWebView.loadUrl(loadUrl);
        // 设置webclient
        mWebView.setWebViewClient(mWebViewClient);
    }

    /**
     * 启动定时任务
     */
    final void startTimeoutTimer() {
        // Does nothing while a timer exists, so repeated onPageStarted calls keep the first
        // deadline. A fresh Timer is created each time because a cancelled Timer cannot schedule
        // again.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * 停止定时任务
     */
    final synchronized void stopTimeoutTimer() {
        // Null-checked and synchronized, so onDestroy and the several web-client callbacks can
        // call it repeatedly; nulling mTimer lets the next start schedule again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public WebViewBarImplBlock getBar() {
        return mWebViewBar;
    }

    /**
     * Returns the most recently created screen, or null before any onCreate; the web client uses
     * it to update the toolbar.
     */
    public static BSView Instance() {
        return mSelf;
    }

    public int status() {
        return status;
    }

    /**
     * Returns the title of the last entry whose getUrl() equals mPersonalLinkType (ignoring case),
     * or "" when none matches. For type "0" an entry also needs an icon URL containing
     * mPersonalLinkDes. With des "a" and entries ("0", icon "x") and ("0", icon "a.png"), the
     * first is skipped and the second's title is returned. mPersonalLink and mPersonalLinkType
     * must be non-null.
     */
    final String getLoadUrl() {
        String loadUrl = "";
        for (int i = 0; i < mPersonalLink.size(); i++) {
            if (((GetPersonalLinkListRsp) mPersonalLink.get(i)).getUrl().equalsIgnoreCase(mPersonalLinkType)) {
                if (mPersonalLinkType.equalsIgnoreCase("0") && !((GetPersonalLinkListRsp) mPersonalLink.get(i)).getIconUrl().contains(mPersonalLinkDes)) {
                    continue;
                } else {
                    loadUrl = ((GetPersonalLinkListRsp) mPersonalLink.get(i)).getTitle();
                }

            }
        }

        return loadUrl;
    }

    /**
     * 从url的查询串中取出关键字后面的值
     * @param url 链接
     * @param keyword 关键字
     * @return 关键字对应的值，找不到时为空串
     */
    final String getKeywordString(String url, String keyword) {
        // Searches for the first occurrence of keyword, starting at the '?' or at the start when
        // there is none (indexOf treats -1 as 0), and returns the text up to the next '&' or the
        // end. For "readbook.jsp?bid=12&cid=7", "bid=" gives "12", "cid=" gives "7", and a missing
        // key gives "".
        String result = "";
        int startIndex = -1;
        int endIndex = -1;

        if (url.indexOf("?") != -1) {
            startIndex = url.indexOf("?");
        }

        if (url.indexOf(keyword, startIndex) != -1) {
            startIndex = url.indexOf(keyword, startIndex);
            startIndex += keyword.length();
            endIndex = url.indexOf("&", startIndex);

            if (endIndex != -1) {
                result = url.substring(startIndex, endIndex);
            } else {
                result = url.substring(startIndex, url.length());
            }
        } else {
            result = "";
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key-down is consumed and only sets mIsKeyDown; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mIsKeyDown = true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only when the matching key-down was seen, and clears the flag so that one press
        // closes the screen once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mIsKeyDown) {
                mIsKeyDown = false;

                // 根据上一个页面调转到原来的页面
                if ("CONTINUE_SHARE_TAG".equals(mReturnBackActivity)) {
                    // 重新启动之前的页面activity
                    Intent i = new Intent(BSView.this, ShareWeiboActivity.class);
                    // Reopens the share screen with the share extras this screen received.
                    i.putExtra("WEIBO_LIST_TAG", mWeiboList);
                    i.putExtra("CONTENT_TAG", mContent);
                    i.putExtra("CONTENT_ID_TAG", mContentID);
                    i.putExtra("BOOKNAME_TAG", mBookName);
                    i.putExtra("style", mStyle);

                    startActivity(i);

                    // If a known source screen is still alive, its handler receives the user-info
                    // reply instead of this activity; if its instance is missing or the tag is
                    // unknown, nothing is sent.
                    if (null != mClassName) {
                        Handler handler = null;
                        if (mClassName.equalsIgnoreCase(FROM_COMMENT_TAG)) {
                            if (null != CommentIssue.getInstance()) {
                                handler = CommentIssue.getInstance().getHandler();
                            }
                        } else if (mClassName.equalsIgnoreCase(FROM_SHARE_TAG)) {
                            if (null != ShareWeiboActivity.getInstance()) {
                                handler = ShareWeiboActivity.getInstance().getHandler();
                            }
                        } else if (mClassName.equalsIgnoreCase(FROM_RECOMMEND_TAG)) {
                            if (null != RecommendBook.getInstance()) {
                                handler = RecommendBook.getInstance().getResultHandler();
                            }
                        }

                        if (null != handler) {
                            Bundle bundle = new Bundle();
                            HashMap<String, String> hesders = new HashMap<String, String>();
                            // The header map goes into the bundle under the key "hesders", spelled
                            // exactly this way.
                            hesders.put("x-obletec-msisdn", LoginModel.getDymPwdKey());
                            bundle.putSerializable("hesders", hesders);

                            UserInfoPresenter userPresenter = new UserInfoPresenter(handler);
                            userPresenter.send(bundle);
                        }
                    }
                }

                // Payment-link screens report RESULT_OK on back; other screens keep any result set
                // earlier.
                if (mPaymentLinkType != -1) {
                    setResult(RESULT_OK);
                }

                finish();
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * Dismisses only a dialog that exists and is showing, so ResultHandler can call it on every
     * reply.
     */
    final void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * @return mWeiboList
     */
    public String getmWeiboList() {
        return mWeiboList;
    }

    /**
     * @return mReturnBackActivity
     */
    public String getmReturnBackActivity() {
        return mReturnBackActivity;
    }

    public String getmChannel() {

        return mChannel;
    }

    /**
     * @return mContent
     */
    public String getmContent() {
        return mContent;
    }

    /**
     * @return mContentID
     */
    public String getmContentID() {
        return mContentID;
    }

    /**
     * @return mBookName
     */
    public String getmBookName() {
        return mBookName;
    }

    /**
     * @return mStyle
     */
    public int getmStyle() {
        return mStyle;
    }

    /**
     * 与JSWeb接口的实现
     */
    @Override
    public void handleJSCallback(Actions action, Bundle param) {
        // Only continueTasksAfterCharge is acted on: it closes the screen with
        // RESULT_CONTINUEAFTERCHARGE. Other actions are ignored.
        switch (action) {
        case continueTasksAfterCharge: {
            setResult(RESULT_CONTINUEAFTERCHARGE);
            finish();
        }
            break;
        default:
            break;
        }
    }
}
