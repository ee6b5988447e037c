/*
 * Screen where a tourist account binds a phone number using an SMS verification code. onCreate
 * builds four presenters that report to the one handler field, registers an SMS receiver and
 * starts a balance query. Clicks check the inputs and call sendRequest, and replies come back to
 * handleResponse, which picks the case by msg.what and the status by msg.arg1. Binding is a
 * two-step chain: the account check must answer 0 or 7072 before the bind request is sent. A
 * successful bind stores the returned password, number and type, starts a tourist login, sets
 * result code 5 and finishes. phoneNumber and verifyCode are captured on click and read again when
 * requests are built and replies handled.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.BindAccountPresenter;
import com.obletec.bplusc.presenter.CheckAccountInUsePresenter;
import com.obletec.bplusc.presenter.GetTouristInfoPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.presenter.UserTicketInfoPresenter;
import com.obletec.bplusc.presenter.model.bindAccounReq;
import com.obletec.bplusc.presenter.parser.AesPasswordParser;
import com.obletec.bplusc.presenter.parser.TicketInfoParser;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.bplusc.web.JSWebView;

import java.util.HashMap;

/**
 * 绑定手机号界面
 */
public class BindAccountActivity extends SupportActivity implements View.OnClickListener
{
    
    /**
     * Log tag for the warning and error lines that sendRequest writes through Logger.
     */
    private final String tag = "BindAccountActivity";
    
    /** 验证账号调用接口或者结果 **/
    String checkAccountAction = "chkAccountInUse";
    
    /** 验证账号时的isChkBookmark参数 **/
    private String checkBookmarkFlag = "1";
    
    /** 获取验证码调用接口或者结果 **/
    String smsVerifyCodeAction = "getSMSVerifyCode";
    
    /** 获取验证码发送短信的类型码 **/
    private String verifyCodeType = "9";
    
    /** 绑定账号调用接口或者结果 **/
    String bindAccountAction = "bindAccount";
    
    /** 绑定账号类型标志 **/
    private String bindType = "3";
    
    /** 查询余额调用接口或者结果 **/
    String ticketInfoAction = "getUserTicketInfo";
    
    
    /**
     * 界面加载进度框
     */
    protected LoadingDialog loadingDialog = null;
    
    /**
     * 当前activity对象
     */
    BindAccountActivity activity;
    
    /**
     * 是否忽略当前返回结果标志
     */
    boolean ignoreResult = false;
    
    /**
     * 绑定成功返回结果
     */
    private Intent resultIntent;
    
    /**
     * 绑定的手机号
     */
    private String phoneNumber;
    
    /**
     * 输入的验证码
     */
    private String verifyCode;
    
    /**
     * bindAccounReq对象
     */
    private bindAccounReq bindRequest;
    
    /** 手机号输入框 */
    private NewEditTextWithDel phoneEditText;
    
    /** 验证码输入框*/
    NewEditTextWithDel verifyCodeEditText;
    
    /** 获取验证码按钮*/
    TextView getVerifyCodeView;
    
    /** 获取验证码倒计时类*/
    private VerifyCodeCountDownTimer countDownTimer;
    
    /** 立即绑定按钮*/
    private TextView bindNowView;
    
    /** 余额提示*/
    private TextView ticketNoticeView;
    
    /** 余额提示loading*/
    private LoadingHintViewSmall ticketLoadingView;
    
    /** 绑定提示*/
    private TextView warnNoticeView;
    
    /** warnNoticeView 显示的图标*/
    private Drawable noticeDrawable;
    
    /**
     * 账号验证类
     */
    private CheckAccountInUsePresenter checkAccountPresenter;
    
    /**
     * 发送验证码类
     */
    private SmsVerifyCodePresenter smsPresenter;
    
    /**
     * 绑定账号类
     */
    private BindAccountPresenter bindPresenter;
    
    /**
     * 查询余额类
     */
    private UserTicketInfoPresenter ticketPresenter;
    
    /**
     * 来源标志
     */
    private String continueShareTag = null;
    
    /**
     * 获取短信验证码回调
     */
    private static final int SWITCH_MSISDN = 33;
    
    /**
     * 立即绑定到服务器
     */
    private static final int SWITCH_BIND_ACCOUNT = 125;
    
    /**
     * 查询余额
     */
    private static final int SWITCH_TICKET_INFO = 117;
    
    /**
     * 验证Account是否合法
     */
    private static final int SWITCH_CHECK_ACCOUNT = 119;
    
    /**
     * 接收短信广播消息
     */
    private BroadcastReceiver smsReceiver = new SmsCodeReceiver(this);
    
    /**
     * 登录回调
     */
    LoginRequiredAction loginCallback = new BindAccountSuccessCallback(this);
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before setContentView below, otherwise Android throws
        // when the feature is requested after content was added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Used as the Context for toasts, the loading dialog and the custom dialog; onDestroy sets
        // it back to null.
        activity = this;
        // All four presenters get the same handler field, which is already set here because field
        // initializers run before onCreate. They must exist before the balance query at the end of
        // this method.
        smsPresenter = new SmsVerifyCodePresenter(handler);
        bindPresenter = new BindAccountPresenter(handler);
        checkAccountPresenter = new CheckAccountInUsePresenter(handler);
        ticketPresenter = new UserTicketInfoPresenter(handler);
        
        //软件登录来源
        continueShareTag = getIntent().getStringExtra("CONTINUE_SHARE_TAG");
        // Views can only be looked up after setContentView has inflated the layout.
        setContentView(R.layout.bind_account);
        phoneEditText = findViewById(R.id.et_bind_account);
        phoneEditText.updateDrawables(null, null);
        verifyCodeEditText = findViewById(R.id.et_verify_code);
        verifyCodeEditText.setSuppressClear(false);
        verifyCodeEditText.updateDrawables(null, null);
        getVerifyCodeView = findViewById(R.id.tv_get_verify_code);
        // Both buttons share this activity as listener, and onClick tells them apart by view id.
        getVerifyCodeView.setOnClickListener(this);
        bindNowView = findViewById(R.id.tv_bind_now);
        bindNowView.setOnClickListener(this);
        ticketNoticeView = findViewById(R.id.tv_bind_ticket_notice);
        ticketLoadingView = findViewById(R.id.bind_account_ticket_loading);
        warnNoticeView = findViewById(R.id.tv_warn_notice);
        
        // 按屏幕宽度缩放提示图标
        noticeDrawable = getResources().getDrawable(R.drawable.bind_notice);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width tiers: up to 320 px halves the icon, 321 to 719 px takes two thirds, 720 to 800 px
        // keeps the intrinsic size, and above 800 px takes three halves. With integer division, a
        // 48 px icon on a 480 px wide screen gets 2 * 48 / 3 = 32 px.
        if (dm.widthPixels <= 320)
        {
            noticeDrawable.setBounds(0,
                    0,
                    noticeDrawable.getIntrinsicWidth() / 2,
                    noticeDrawable.getIntrinsicHeight() / 2);
        }
        else if (dm.widthPixels < 720)
        {
            noticeDrawable.setBounds(0,
                    0,
                    (2 * noticeDrawable.getIntrinsicWidth()) / 3,
                    (2 * noticeDrawable.getIntrinsicHeight()) / 3);
        }
        else if (dm.widthPixels > 800)
        {
            noticeDrawable.setBounds(0,
                    0,
                    (3 * noticeDrawable.getIntrinsicWidth()) / 2,
                    (3 * noticeDrawable.getIntrinsicHeight()) / 2);
        }
        else
        {
            noticeDrawable.setBounds(0,
                    0,
                    noticeDrawable.getIntrinsicWidth(),
                    noticeDrawable.getIntrinsicHeight());
        }
        
        // 屏幕宽度为1440时的设置
        if (dm.widthPixels == 1440)
        {
            // Replaces the three-halves bounds picked above when the width is exactly 1440 px,
            // doubling the intrinsic size; a 48 px icon becomes 96 px.
            noticeDrawable.setBounds(0,
                    0,
                    (2 * noticeDrawable.getIntrinsicWidth()),
                    (2 * noticeDrawable.getIntrinsicHeight()));
        }
        
        // setCompoundDrawables draws with the bounds already set on the drawable, which is why
        // every branch above calls setBounds first.
        warnNoticeView.setCompoundDrawables(noticeDrawable, null, null, null);
        setTitleBarText(getString(R.string.bind_account_title));
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(activity, false);
        }
        // Cancelling the loading dialog hands control to BindAccountCancelListener with this
        // activity.
        loadingDialog.setCancelCallback(new BindAccountCancelListener(this));
        
        // 动态注册短信自动填入验证码,设置优先级为1000
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 places this receiver early among ordered SMS_RECEIVED receivers. onDestroy
        // must keep the matching unregisterReceiver call.
        filter.setPriority(1000);
        registerReceiver(smsReceiver, filter);
        
        //查询余额
        sendRequest(ticketInfoAction);
        // Records entry to the screen. The balance query started just before does not wait for
        // this, and its reply is handled under SWITCH_TICKET_INFO.
        StatisticsHelper.onEvent(this, "visitor_enterBindPhone");
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Both branches re-read and trim the phone field, so phoneNumber holds the input as of the
        // last click when the request is built and when its reply is shown.
        switch (v.getId())
        {
        
        //获取验证码按钮单击事件
            case R.id.tv_get_verify_code:
                StatisticsHelper.onEvent(this, "visitor_bindPhone_getVerificationCode");
                // Clears the code field before a new code is requested, so the field is empty when
                // the new SMS arrives.
                verifyCodeEditText.setText("");
                phoneNumber = phoneEditText.getText().toString().trim();
                // trim() never yields null, so only the empty test decides. Fewer than 11
                // characters is rejected locally, and 11 or more goes to the server. A
                // 10-character entry shows invalid_phonenumber and sends nothing.
                if (phoneNumber != null && !"".equals(phoneNumber))
                {
                    if (phoneNumber.length() < 11)
                    {
                        Toast.makeText(activity, getString(R.string.invalid_phonenumber), Toast.LENGTH_LONG)
                                .show();
                    }
                    else
                    {
                        // 获取验证码
                        sendRequest(smsVerifyCodeAction);
                    }
                    
                }
                else
                {
                    Toast.makeText(activity, getString(R.string.no_phonenumber), Toast.LENGTH_LONG)
                            .show();
                }
                
                break;
            
            // 立即绑定按钮单击事件
            case R.id.tv_bind_now:
                phoneNumber = phoneEditText.getText().toString().trim();
                verifyCode = verifyCodeEditText.getText().toString().trim();
                // Both fields filled and a phone of at least 11 characters starts the chain with
                // the account check; the bind request only follows from that reply. The three
                // else-if branches choose the toast for a missing phone, a missing code, or both
                // missing.
                if (verifyCode != null && !"".equals(verifyCode) && phoneNumber != null && !"".equals(phoneNumber))
                {
                    if (phoneNumber.length() < 11)
                    {
                        Toast.makeText(activity, getString(R.string.invalid_phonenumber), Toast.LENGTH_LONG)
                                .show();
                    }
                    else
                    {
                        // 验证Account是否合法
                        sendRequest(checkAccountAction);
                    }
                }
                else if ((null == phoneNumber || "".equals(phoneNumber)) && verifyCode != null && !"".equals(verifyCode))
                {
                    Toast.makeText(activity, getString(R.string.phone_num_empty_notice), Toast.LENGTH_LONG)
                            .show();
                }
                else if ((verifyCode == null || verifyCode.equalsIgnoreCase("")) && (phoneNumber != null && !"".equals(phoneNumber)))
                {
                    Toast.makeText(activity, getString(R.string.no_verifycode), Toast.LENGTH_LONG)
                            .show();
                }
                else if (((null == phoneNumber || "".equals(phoneNumber)) && (null == verifyCode || "".equals(verifyCode))))
                {
                    Toast.makeText(activity, getString(R.string.verifycode_and_phone_num_empty), Toast.LENGTH_LONG)
                            .show();
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 处理响应消息
     */
    public final boolean handleResponse(Message msg)
    {
        // 返回状态
        String result = String.valueOf(msg.arg1);
        
        // 请求类型
        int type = msg.what;
        
        // Every reply closes the loading dialog first, including one that is then ignored.
        if (this.loadingDialog != null && this.loadingDialog.isShowing())
        {
            this.loadingDialog.dismiss();
        }
        
        // A what of 0 or a set ignoreResult skips all handling. The final else clears the flag, so
        // one reply is swallowed each time the flag is set.
        if (type != 0 && !this.ignoreResult)
        {
            if (result == null)
            {
                new ErrorDialogManager(this).showErrorToast();
                this.finish();
                return false;
            }
            else if (result != null && (result.equalsIgnoreCase("-1") || result.equalsIgnoreCase("7071")))
            {
                // For -1 and 7071 the error dialog opens only when dismissDialogs reports nothing
                // was closed. BindAccountResendListener is given the request type from msg.what.
                if (!ErrorDialogManager.dismissDialogs(this))
                {
                    ErrorDialogManager manager = new ErrorDialogManager(this);
                    manager.showError(result, new BindAccountResendListener(this, type));
                }
            }
            else if (result != null && result.equals("-2"))
            {
                // -2 shows the server message for that status and closes the screen.
                Toast.makeText(this, AppConfig.getServerResponseMessage(result), Toast.LENGTH_SHORT).show();
                this.finish();
            }
            else if (result != null && "9009".equals(result))
            {
                // 9009 starts a login for result with loginRetryListener, a BindAccountTask built
                // on this activity.
                LoginManager.loginForResult(this, loginRetryListener);
            }
            else
            {
                // Any other status is handled per request type, and each case compares the status
                // text with equalsIgnoreCase.
                switch (type)
                {
                    case SWITCH_MSISDN:
                        if (result.equalsIgnoreCase("0"))
                        {
                            // On 0 the code button takes its pressed background and a new
                            // VerifyCodeCountDownTimer starts; onDestroy cancels it. The success
                            // text is a format string filled with the number captured at the
                            // click.
                            getVerifyCodeView.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.bind_account_get_verify_code_bg_click));
                            countDownTimer = new VerifyCodeCountDownTimer(this);
                            countDownTimer.start();
                            String finishLoginToastMsg = String.format(this.getString(R.string.request_getSMSVerifyCode_sucess),
                                    phoneNumber);
                            Toast.makeText(this, finishLoginToastMsg, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else if (result.equalsIgnoreCase("2010"))
                        {
                            Toast.makeText(this, R.string.invalid_phonenumber, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else if (result.equalsIgnoreCase("3232"))
                        {
                            Toast.makeText(this, R.string.phonenumber_is_noncm, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else if (result.equalsIgnoreCase("7124"))
                        {
                            Toast.makeText(this, R.string.getverifycode_limit, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else if (result.equalsIgnoreCase("7188"))
                        {
                            Toast.makeText(this, R.string.get_verify_code_failed, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else
                        {
                            // Statuses not listed above show the message that AppConfig returns
                            // for that status code.
                            Toast.makeText(this, AppConfig.getServerResponseMessage(result), Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        break;
                    
                    // 立即绑定请求回调
                    case SWITCH_BIND_ACCOUNT:
                        // The raw status of every bind reply is recorded before it is checked.
                        StatisticsHelper.onEventWithValue(this, "visitor_bindPhone_clickBind", result);
                        if (result.equalsIgnoreCase("0"))
                        {
                            StatisticsHelper.onEvent(this, "visitor_bindPhone_bindSucceed");
                            
                            Toast.makeText(this, R.string.bind_account_success, Toast.LENGTH_LONG)
                                    .show();
                            // On success msg.obj points to the downloaded reply file. The password
                            // is parsed from it and stored before the file is deleted, so this
                            // order must hold.
                            String xmlPath = String.valueOf(msg.obj);
                            if (xmlPath != null)
                            {
                                com.obletec.bplusc.preferences.LoginPrefs.setTouristPassword(AesPasswordParser.parseAesPassword(xmlPath));
                                HttpUtils.deleteFile(xmlPath);
                            }
                            
                            // The bound number and bindType become the tourist account and account
                            // type. phoneNumber must still hold the value that was sent in the
                            // bind request.
                            LoginPrefs.setTouristBindAccount(phoneNumber);
                            LoginPrefs.setTouristAccountType(this.bindType);
                            
                            // 软件登录需要刷新
                            if (JSWebView.isRefresh
                                    && "JSWebViewActivity".equalsIgnoreCase(continueShareTag))
                            {
                                // Clears JSWebView.isRefresh only when the flag is set and the
                                // screen was opened with the JSWebViewActivity tag.
                                JSWebView.isRefresh = false;
                            }
                            
                            // Starts a tourist login and a tourist-info request, both given this
                            // handler, then asks the local main screen to refresh its bookstore
                            // data.
                            LoginModel.getInstance(this).touristLogin(handler);
                            getApplicationContext();
                            
                            new GetTouristInfoPresenter(handler).sendDefault();
                            // 绑定成功，提示本地主界面书城界面刷新书城的图书数据
                            LocalMainActivity.getInstance().requestBookStoreRefresh();
                            // Result code 5 with the PAY_ACCOUNT extra returns the bound number to
                            // the caller just before the activity finishes.
                            resultIntent = new Intent();
                            resultIntent.putExtra("PAY_ACCOUNT", phoneNumber);
                            // 将结果返回给调用者。
                            this.setResult(5, resultIntent);
                            // 关闭Activity。
                            this.finish();
                            
                        }
                        else if (result.equalsIgnoreCase("4018"))
                        {
                            // 邮箱账号不能绑定
                            Toast.makeText(this, R.string.email_cannot_bind, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else if (result.equalsIgnoreCase("4019"))
                        {
                            // 用户名账号不能绑定
                            Toast.makeText(this, R.string.user_name_cannot_bind, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else if (result.equalsIgnoreCase("4020"))
                        {
                            // 已达到当月限额
                            Toast.makeText(this, R.string.reach_limit_a_month, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else if (result.equalsIgnoreCase("4021"))
                        {
                            // 已达到当年限额
                            Toast.makeText(this, R.string.reach_limit_a_year, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else if (result.equalsIgnoreCase("7110"))
                        {
                            // 验证码有误
                            Toast.makeText(this, R.string.verify_code_error, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else if (result.equalsIgnoreCase("4024"))
                        {
                            // 已经绑定其他账号
                            StatisticsHelper.onEventWithValue(this, "visitor_bindPhone_promptContinue", "true");
                            // 4024 also records the promptContinue event with value true before
                            // showing the notice.
                            Toast.makeText(this, R.string.have_bind_account_notice, Toast.LENGTH_LONG)
                                    .show();
                        }
                        else
                        {
                            // Bind statuses not listed above fall back to AppConfig's message for
                            // the code.
                            Toast.makeText(this, AppConfig.getServerResponseMessage(result), Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        break;
                    
                    // 查询余额相关操作回调
                    case SWITCH_TICKET_INFO:
                        
                        // The small loading view is hidden and stopped whatever the status,
                        // undoing what sendRequest started for the balance query.
                        ticketLoadingView.setVisibility(View.GONE);
                        if (ticketLoadingView.isLoading())
                        {
                            ticketLoadingView.stopLoading();
                        }
                        
                        // 如果查询成功则解析结果
                        if (result.equalsIgnoreCase("0"))
                        {
                            
                            // On 0, msg.obj is the path of the downloaded reply. It is parsed and
                            // then deleted whether or not parsing produced a result.
                            String filePath = String.valueOf(msg.obj);
                            // A null parse result makes the whole method return false, after the
                            // file has been deleted.
                            if (null != filePath)
                            {
                                // 解析余额信息
                                ReaderInfo ticketInfo = TicketInfoParser.parseTicketInfo(filePath);
                                
                                // 删除下载文件
                                HttpUtils.deleteFile(filePath);
                                // 保存余额到本地
                                if (null != ticketInfo)
                                {
                                    // The stored total keeps the raw value, and the display
                                    // divides it by 100. For example, 1250 shows as 12.5 in place
                                    // of the asterisk in bind_ticket_notice_money, and a zero
                                    // value leaves the notice text untouched.
                                    AppPreferences.setTotalAmount(ticketInfo.startOffset);
                                    float monthBalance = (float) ticketInfo.startOffset / 100;
                                    if(monthBalance != 0)
                                    {
                                        ticketNoticeView.setText(this.getString(R.string.bind_ticket_notice_money).replace("*", String.valueOf(monthBalance)));
                                    }
                                }
                                else
                                {
                                    // 解析失败
                                    return false;
                                }
                            }
                        }
                        // 查询失败则显示错误信息
                        else
                        {
                            // A failed balance query only shows a toast; the notice text keeps
                            // whatever it had.
                            Toast.makeText(this, AppConfig.getServerResponseMessage(result), Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        break;
                    
                    // 立即绑定前验证账号回调
                    case SWITCH_CHECK_ACCOUNT:
                        // 0 or 7072 from the account check moves straight on to the bind request,
                        // reusing the phoneNumber and verifyCode captured at the click.
                        if (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("7072"))
                        {
                            sendRequest(bindAccountAction);
                        }
                        else if (result.equalsIgnoreCase("4022"))
                        {
                            // 账号缺少记录
                            final CustomAlertDialog dialog = new CustomAlertDialog(this.activity, 2);
                            // 4022 opens a two-button dialog. Confirm goes to
                            // BindAccountLoginClickListener and cancel to
                            // BindAccountDialogClickListener, and each is given the dialog.
                            dialog.setMessageText(getString(R.string.bind_account_missing_record));
                            
                            dialog.setConfirmButton(R.string.switch_change_phone_number,
                                    new BindAccountLoginClickListener(this, dialog))
                                    .setCancelButton(R.string.offline_download_continue_bind,
                                            new BindAccountDialogClickListener(this, dialog));
                            dialog.show();
                        }
                        
                        else if (result.equalsIgnoreCase("7119"))
                        {
                            // 7119 from the account check gets the same invalid-number toast as
                            // 2010 from the code request.
                            Toast.makeText(this, R.string.invalid_phonenumber, Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        else
                        {
                            Toast.makeText(this, AppConfig.getServerResponseMessage(result), Toast.LENGTH_LONG)
                                    .show();
                        }
                        
                        break;
                    
                    default:
                        break;
                }
                
                // Handled replies return true; false comes only from the null-status path and from
                // a failed balance parse.
                return true;
            }
            
            return true;
        }
        else
        {
            this.ignoreResult = false;
            return true;
        }
    }
    
    /**
     * Routes an action string to its presenter. The balance query runs with only the small loading
     * view. The SMS, check and bind actions hide the keyboard, show the modal loading dialog and
     * send a Bundle whose header map holds x-obletec-msisdn. With no connection nothing is sent
     * and only a toast appears.
     */
    void sendRequest(String action)
    {
        if (!NetState.getInstance().isConnected())
        {
            Toast.makeText(activity, getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                    .show();
        }
        //查询余额，异步请求
        else if (action.equalsIgnoreCase(ticketInfoAction))
        {
            ticketLoadingView.setVisibility(View.VISIBLE);
            if (!ticketLoadingView.isLoading())
            {
                ticketLoadingView.startLoading();
            }
            // The presenter null checks matter once onDestroy has released and nulled them.
            if (null != ticketPresenter)
            {
                ticketPresenter.sendDefault();
            }
        }
        else
        {
            try
            {
                // Any exception from here on is caught and logged, and the request is then not
                // sent. This includes the keyboard call when getCurrentFocus returns null.
                InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                
                // The dialog is shown before the presenter is called, and handleResponse dismisses
                // it when the reply arrives.
                if (this.loadingDialog != null && !this.loadingDialog.isShowing())
                {
                    this.loadingDialog.show();
                }
                Bundle bundle = new Bundle();
                HashMap headersMap = new HashMap();
                if (action.equalsIgnoreCase(smsVerifyCodeAction))
                {
                    // The SMS request carries the typed number twice: as payMsisdn in the Bundle
                    // and as the header value, along with verifyCodeType.
                    bundle.putString("payMsisdn", phoneNumber);
                    bundle.putString("verifyCodeType", verifyCodeType);
                    headersMap.put("x-obletec-msisdn", phoneNumber);
                    // The Bundle key "hesders" must match what the request's setRequestParams
                    // reads, or the x-obletec-msisdn header is silently dropped.
                    bundle.putSerializable("hesders",
                            headersMap);
                    if (smsPresenter != null)
                    {
                        smsPresenter.send(bundle);
                    }
                }
                
                else if (action.equalsIgnoreCase(bindAccountAction))
                {
                    // A fresh bindAccounReq is built for each attempt. An empty or blank identity
                    // id stops the send, closes the dialog just shown and shows the message for
                    // status -1.
                    bindRequest = new bindAccounReq();
                    String identityId = LoginPrefs.getIdentityId();
                    if (identityId == null || "".equals(identityId.trim()))
                    {
                        Logger.warn(tag,"sendRequest identityId is empty");
                        if (this.loadingDialog != null && this.loadingDialog.isShowing())
                        {
                            this.loadingDialog.dismiss();
                        }
                        Toast.makeText(this, AppConfig.getServerResponseMessage("-1"), Toast.LENGTH_LONG)
                                .show();
                    }
                    else
                    {
                        // The account id is the stored identity id and the account name is the
                        // phone. setPhone receives bindType and setToken the SMS code. Here the
                        // header value is LoginModel.getDymPwdKey() rather than the phone number
                        // used for the SMS request.
                        bindRequest.setAccountId(identityId);
                        bindRequest.setAccountName(phoneNumber);
                        bindRequest.setPhone(bindType);
                        bindRequest.setToken(verifyCode);
                        bundle.putSerializable("bindAccount", bindRequest);
                        headersMap.put("x-obletec-msisdn", LoginModel.getDymPwdKey());
                        bundle.putSerializable("hesders", headersMap);
                        if (bindPresenter != null)
                        {
                            bindPresenter.send(bundle);
                        }
                    }
                }
                
                else if (action.equalsIgnoreCase(checkAccountAction))
                {
                    // The account check sends the phone as accountName, the isChkBookmark flag and
                    // the same getDymPwdKey header as the bind request.
                    bundle.putString("accountName", phoneNumber);
                    bundle.putString("isChkBookmark", checkBookmarkFlag);
                    headersMap.put("x-obletec-msisdn", LoginModel.getDymPwdKey());
                    bundle.putSerializable("hesders",
                            headersMap);
                    if (checkAccountPresenter != null)
                    {
                        checkAccountPresenter.send(bundle);
                    }
                }
            }
            catch (Exception e)
            {
                // Only the exception text is logged; the loading dialog shown above stays open.
                Logger.error(tag, "sendRequest exception:" + e.toString());
            }
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 puts the select extra into the phone field, but only for RESULT_OK with a
        // non-null extra.
        switch (requestCode)
        {
            //输入框自动填充账号
            case 2:
                if ((resultCode == RESULT_OK) && (data != null)
                        && (data.getStringExtra("select") != null))
                {
                    phoneEditText.setText(data.getStringExtra("select"));
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * The loading dialog was cancelled: the pending requests are dropped.
     */
    static void cancelRequests(BindAccountActivity activity)
    {
        // Each presenter is checked for null because onDestroy releases and nulls all four.
        if (activity.smsPresenter != null)
        {
            activity.smsPresenter.cancel();
        }
        if (activity.bindPresenter != null)
        {
            activity.bindPresenter.cancel();
        }
        if (activity.checkAccountPresenter != null)
        {
            activity.checkAccountPresenter.cancel();
        }
        if (activity.ticketPresenter != null)
        {
            activity.ticketPresenter.cancel();
        }
    }

    @Override
    public void onBackClickListener()
    {
        // When the input method is active, the soft keyboard is toggled with HIDE_NOT_ALWAYS
        // before the base back handling runs.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onBackClickListener();
    }
    
    @Override
    protected void onDestroy()
    {
        // The timer is cancelled before its reference is dropped. The presenters are released and
        // nulled, which the null checks in sendRequest and cancelRequests depend on.
        activity = null;
        if(null != countDownTimer )
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (null != verifyCodeEditText)
        {
            verifyCodeEditText = null;
        }
        if (null != getVerifyCodeView)
        {
            getVerifyCodeView = null;
        }
        if (null != bindNowView)
        {
            bindNowView = null;
        }
        if (null != warnNoticeView)
        {
            warnNoticeView = null;
        }
        if (smsPresenter != null)
        {
            smsPresenter.release();
            smsPresenter = null;
        }
        if (bindPresenter != null)
        {
            bindPresenter.release();
            bindPresenter = null;
        }
        if (checkAccountPresenter != null)
        {
            checkAccountPresenter.release();
            checkAccountPresenter = null;
        }
        if(null != ticketPresenter )
        {
            ticketPresenter.release();
            ticketPresenter = null;
        }
        if (null != loadingDialog)
        {
            loadingDialog = null;
        }
        
        if (null != countDownTimer )
        {
            countDownTimer = null;
        }
        
        if (null != noticeDrawable )
        {
            noticeDrawable = null;
            
        }
        // Matches the registerReceiver call in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }
    
    /** 返回请求结果的handler对象 */
    public Handler handler = new BindAccountHandler(this);
    
    /**
     * 重新登录回调
     */
    public LoginRequiredAction loginRetryListener = new BindAccountTask(this);
}
