/*
 * Lets the user bind a payment phone number: they type the number or pick it from contacts,
 * request an SMS verification code for it, then submit the number and the code. Both requests pass
 * through sendRequest. It checks the network, hides the keyboard and shows the loading dialog. It
 * then gives a Bundle with a header map to one of two presenters, and both presenters were built
 * on presenterHandler. handleResponse reads the reply code for request 33 (verification code) or
 * 34 (binding). The interrupted flag is shared by sendRequest, handleCancel and handleResponse, so
 * replies that arrive after the dialog was cancelled are dropped. The static instance and the SMS
 * receiver are set up in onCreate and torn down in onDestroy.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.reader.ui.share.ContactsActivity;
import com.obletec.bplusc.view.NewEditTextWithDel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onClick serves the contact picker, the get-code button and the bind button, which are the only
 * views given this listener.
 */
public class BindPaymentNumber extends SupportActivity implements View.OnClickListener {

    /**
     * Inflated in onCreate with no parent; onDestroy removes its children before dropping it.
     */
    private LinearLayout rootView;
    /** 绑定支付号码输入编辑框 */
    NewEditTextWithDel paymentNumberInput;
    /** 验证码输入编辑框 */
    NewEditTextWithDel verifyCodeInput;
    /** 获取验证码按钮 */
    private TextView getCodeButton;
    /** 马上绑定按钮 */
    private TextView bindButton;
    /**警告的提示字符串*/
    private String noticeText;
    /**警告的提示文字显示*/
    private TextView noticeTextView;
    /**警告的提示文字显示图标*/
    private Drawable noticeDrawable;
    /**绑定类型*/
    private int bindType;
    /**
     * Built only after a successful bind reply, to carry the bound number back to the caller.
     */
    private Intent resultIntent;
    
    /**倒计时类*/
    private VerifyCodeTimer countDownTimer;

    /** 绑定手机号相关界面上下文 */
    protected Context activityContext;

    /**
     * Points at the most recently created screen; onCreate registers the SMS receiver through
     * getInstance, so this must be set first.
     */
    private static BindPaymentNumber instance;

    private final String logTag = "BindPaymentNumber";

    /**
     * 1 from onCreate until onDestroy, 0 otherwise.
     */
    private int activeState = 0;

    /** 绑定支付号码输入编辑框文字 */
    private String paymentNumStr;

    /** 验证码输入编辑框文字 */
    private String verifyCodeStr;
    
    /** 选择联系人按钮 */
    private ImageView selectContactButton;

    /**
     * The contact search list starts hidden; the back key hides it again before leaving the
     * screen.
     */
    LinearLayout smsSearchLayout;
    ListView smsSearchListView;
    com.obletec.bplusc.reader.ui.share.ContactSearchAdapter smsAdapter;
    
    /** 获取验证码请求的Action字符串 */
    private final String smsVerifyAction = "getSMSVerifyCode";
    /** 绑定请求的Action字符串 */
    private final String bindAction = "bindPayMsisdn";

    /**
     * Both presenters are created in onCreate and released and nulled in onDestroy, which is why
     * sendRequest checks for null.
     */
    private com.obletec.bplusc.presenter.SmsVerifyCodePresenter smsVerifyPresenter;
    private com.obletec.bplusc.presenter.BindPayMsisdnPresenter bindPresenter;

    /**
     * Created once in onCreate; its cancel callback is a BindPaymentCancelListener.
     */
    protected com.obletec.bplusc.view.LoadingDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.activeState = 1;
        instance = this;
        this.activityContext = this;

        // Default result 6 reaches the caller unless a successful bind replaces it with 5.
        this.setResult(6);

        smsVerifyPresenter = new com.obletec.bplusc.presenter.SmsVerifyCodePresenter(presenterHandler);
        bindPresenter = new com.obletec.bplusc.presenter.BindPayMsisdnPresenter(presenterHandler);

        Intent intent = getIntent();
        continueShareTag = intent.getStringExtra("CONTINUE_SHARE_TAG");
        // The bind type defaults to 0; only 100 and 200 choose a notice text, and any other value
        // leaves noticeText null.
        bindType = intent.getIntExtra("BIND_PHONE_NUMBER", 0);
        switch(bindType){
        case 100:
            noticeText = getString(R.string.bind_account_pay_notice);
            break;
        case 200:
            noticeText = getString(R.string.warm_prompt_content);
            break;
        }

        // The inflated root is kept in a field so onDestroy can clear it.
        rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bind_payment_number_layout, null);
        this.setContentView(rootView);

        paymentNumberInput = (NewEditTextWithDel) findViewById(R.id.payout_number_value);
        paymentNumberInput.updateDrawables(null, null);
        verifyCodeInput = (NewEditTextWithDel) findViewById(R.id.verification_code_value);
        verifyCodeInput.setSuppressClear(false);
        verifyCodeInput.updateDrawables(null, null);
        getCodeButton = (TextView) findViewById(R.id.get_verification_code);
        bindButton = (TextView) findViewById(R.id.bind_now);
        selectContactButton = (ImageView) findViewById(R.id.select_contact);
        smsSearchLayout = (LinearLayout) findViewById(R.id.sms_search_listview_layout);
        // Hidden at start; only the back key and the contact button touch its visibility here.
        smsSearchLayout.setVisibility(View.GONE);

        smsSearchListView = (ListView) findViewById(R.id.sms_search_listview);
        noticeTextView = (TextView) findViewById(R.id.warn_notice_text);

        final String textContent = noticeText;
        if (noticeTextView != null) {
            if (!com.obletec.bplusc.util.StringUtils.isEmpty(textContent)) {
                noticeTextView.setText(textContent);
            }
        }
        /**加载提示图标*/
        noticeDrawable = this.getResources().getDrawable(R.drawable.bind_notice);
        // The icon is scaled by screen width: up to 320 px it is halved, below 720 it is two
        // thirds, from 720 to 800 it keeps its size, and above 800 it is 1.5x. An intrinsic width
        // of 96 at 480 px gives 64.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm.widthPixels <= 320) {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() / 2,
                    noticeDrawable.getIntrinsicHeight() / 2);
        }
        else if (dm.widthPixels < 720) {
            noticeDrawable.setBounds(0, 0, (noticeDrawable.getIntrinsicWidth() * 2) / 3,
                    (noticeDrawable.getIntrinsicHeight() * 2) / 3);
        }
        else if (dm.widthPixels > 800) {
            noticeDrawable.setBounds(0, 0, (noticeDrawable.getIntrinsicWidth() * 3) / 2,
                    (noticeDrawable.getIntrinsicHeight() * 3) / 2);
        }
        else {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth(), noticeDrawable.getIntrinsicHeight());
        }
        // Exactly 1440 px overrides the 1.5x bounds set above, so a 96 px icon becomes 192 rather
        // than 144.
        if (dm.widthPixels == 1440) {
            noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth() * 2, noticeDrawable.getIntrinsicHeight() * 2);
        }
        
        // setCompoundDrawables draws with the bounds set above, which is why every width branch
        // sets them first.
        noticeTextView.setCompoundDrawables(noticeDrawable, null, null, null);
        
        
        setTitleBarText(getString(R.string.bind_payment_phone));
        com.obletec.bplusc.util.Logger.debug("Xiaoming","setTitle : " + this.getClass());

        selectContactButton.setOnClickListener(this);

        /** 绑定支付号码输入编辑框添加事件监听器 */
        paymentNumberInput.addTextChangedListener(new PhoneNumberTextWatcher(this));
        
        // Needs smsSearchListView, which was found earlier in this method.
        initSmsSearch();

        // Always null on first creation, because the field starts as null.
        if (progressDialog == null) {
            progressDialog = new com.obletec.bplusc.view.LoadingDialog(this, false);
        }
        progressDialog.setCancelCallback(new BindPaymentCancelListener(this));
        
        // Only fills local values, so it leaves no state on the screen.
        initLoginInfo();

        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        
        // Listens for incoming SMS broadcasts at priority 1000.
        IntentFilter receiverFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        receiverFilter.setPriority(1000);
        
        // getInstance returns this screen here because instance was set at the top of onCreate;
        // onDestroy unregisters the same receiver.
        BindPaymentNumber.getInstance().registerReceiver(smsReceiver, receiverFilter);
    }

    /**
     * 验证输入是否是合法的手机号码 , 通过正则表达式
     */
    static boolean isValidPhoneNumber(String _number) {
        // Accepts exactly 11 digits and nothing else: "12345678901" passes, while "+8612345678901"
        // or "123-4567" fail.
        String regex = "^\\d{11}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(_number);
        return matcher.matches();
    }
    
    /**
     * 发送HTTP请求
     * @param propertiesAction
     */
    final void sendRequest(String propertiesAction) {
        // Without a connection the user sees a toast, and neither the dialog nor a request goes
        // out.
        if (!com.obletec.bplusc.httpservice.network.NetState.getInstance().isConnected()) {
            Toast.makeText(activityContext, getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can return null when no view has focus; the empty catch lets the
            // request go on anyway.
            inputMethodManager.hideSoftInputFromWindow(BindPaymentNumber.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

        // A new request is answered again after an earlier cancel
        interrupted = false;

        // 弹出一个Progress
        if (null != progressDialog && !progressDialog.isShowing()) {
            // The dialog is shown only if it is not already up, so repeated taps do not stack it.
            progressDialog.show();
        }
        
        
        // Only these two action names, matched ignoring case, lead to a presenter call.
        if (propertiesAction.equalsIgnoreCase("getSMSVerifyCode")) {

            Bundle params = new Bundle();
            // paymentNumStr was read from the input by onClick just before this call.
            params.putString("payMsisdn", paymentNumStr);
            params.putString("verifyCodeType", "2");
            HashMap hesders = new HashMap();
            // The logged-in number travels in a header map stored under the key "hesders".
            hesders.put("x-obletec-msisdn", com.obletec.bplusc.login.LoginModel.getMsisdn());     
            params.putSerializable("hesders", hesders);

            if (null != smsVerifyPresenter) {
                smsVerifyPresenter.send(params);
            }
        }
        else if (propertiesAction.equalsIgnoreCase("bindPayMsisdn")) {

            Bundle params = new Bundle();
            params.putString("payMsisdn", paymentNumStr);
            // verifyCodeStr was also read by onClick, so binding always sends what was on screen
            // when the button was tapped.
            params.putString("verifyCode", verifyCodeStr);
            HashMap hesders = new HashMap();
            hesders.put("x-obletec-msisdn", com.obletec.bplusc.login.LoginModel.getMsisdn());     
            params.putSerializable("hesders", hesders);

            bindPresenter.send(params);
        }
    }
    
    /**
     * HTTP响应结果处理
     * 
     * @param obj
     * @param request
     * @return
     */
    public final boolean handleResponse(String obj, int request) {
        // Stays true on every path except an empty reply.
        boolean is_handle = true;  

        // 销毁Progress
        if (null != progressDialog && progressDialog.isShowing()) {
            // The dialog is dismissed for every reply, including request 0 and replies dropped
            // after a cancel.
            progressDialog.dismiss();
        }

        // Request 0 gets no further handling beyond closing the dialog.
        if (request != 0) {

            // After the user cancelled, the reply is ignored until sendRequest clears the flag.
            if (interrupted) {
                return is_handle;
            }

            // 结果为空
            if (obj == null) {
                // A null reply shows a generic error, closes the screen and returns false.
                new ErrorDialogManager(BindPaymentNumber.this).showErrorToast();
                finish();
                is_handle = false;
            }
            
            else if (obj != null && (obj.equalsIgnoreCase("-1") || obj.equalsIgnoreCase("7071"))) {
                // If an error dialog is already up, it is not stacked; otherwise the resend
                // listener keeps the request code so the same request can be repeated.
                if (ErrorDialogManager.isShowing(this)) {
                    return true;
                }
                ErrorDialogManager dialog = new ErrorDialogManager(BindPaymentNumber.this);
                dialog.showError(obj, new BindPaymentResendListener(BindPaymentNumber.this, request));
                return true;
            } else if (obj != null && obj.equals("-2")) {
                // -2 shows the server's message for that code and closes the screen.
                Toast.makeText(this, com.obletec.bplusc.util.AppConfig.getServerResponseMessage(obj), Toast.LENGTH_SHORT).show();
                finish();
                return true;
            } else if (obj != null && "9009".equals(obj)) {
                // 9009 starts a login; loginListener is the action to run once the login finishes.
                com.obletec.bplusc.login.LoginManager.loginForResult(this, loginListener);
                return true;
            }

            // 正常状态
            else {

                // 33 answers the get-code request and 34 answers the bind request; other codes are
                // ignored.
                switch (request) {
                // 获取支付验证码
                case 33:
                    // On "0" the button is greyed and a countdown timer takes it over; the toast
                    // inserts the number into the format string.
                    if (obj.equalsIgnoreCase("0")) {
                        getCodeButton.setBackgroundDrawable(com.obletec.bplusc.reader.ui.ResourceHelper.getDrawable(R.drawable.graybutton_pressed));
                        countDownTimer = new VerifyCodeTimer(getCodeButton);
                        countDownTimer.start();
                        Toast.makeText(this, String.format(activityContext.getString(R.string.request_getSMSVerifyCode_sucess),paymentNumStr),
                            Toast.LENGTH_LONG).show();
                    }
                    else if (obj.equalsIgnoreCase("2010")) {
                        Toast.makeText(this, R.string.invalid_phonenumber, Toast.LENGTH_LONG).show();
                    }else if(obj.equalsIgnoreCase("3232")){
                        Toast.makeText(this, R.string.phonenumber_is_noncm, Toast.LENGTH_LONG).show();
                    }
                    else if (obj.equalsIgnoreCase("7124")) {
                        Toast.makeText(this, R.string.getverifycode_limit, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // Codes without a specific string fall back to the server message table.
                        Toast.makeText(this, com.obletec.bplusc.util.AppConfig.getServerResponseMessage(obj), Toast.LENGTH_LONG).show();
                    }
                    break;
                // 绑定支付号码
                case 34:
                    // Only a "0" bind reply closes the screen; every failure code leaves it open
                    // so the user can retry.
                    if (obj.equalsIgnoreCase("0")) {
                        Toast.makeText(this, R.string.request_bindPayMsisdn_sucess, Toast.LENGTH_LONG).show();
                        // The caller receives result 5 with the bound number under
                        // "PAYMENTMUNSTR", and the number is also saved in LoginPrefs.
                        resultIntent = new Intent();
                        resultIntent.putExtra("PAYMENTMUNSTR", paymentNumStr);
                        // The bound number is persisted as well as returned in the result intent.
                        com.obletec.bplusc.preferences.LoginPrefs.setPayMsisdn(paymentNumStr);
                        setResult(5, resultIntent);
                        finish();
                    }
                    else if(obj.equalsIgnoreCase("7122")) {
                        Toast.makeText(this, R.string.bindphonenumber_failed, Toast.LENGTH_LONG).show();
                    }
                    else if(obj.equalsIgnoreCase("7110")) {
                        Toast.makeText(this, R.string.check_verifycode_failed, Toast.LENGTH_LONG).show();
                    }else if(obj.equalsIgnoreCase("7125")) {
                        Toast.makeText(this, R.string.cmphonenumber_isnot_support, Toast.LENGTH_LONG).show();
                    }else if(obj.equalsIgnoreCase("3232")){
                        Toast.makeText(this, R.string.phonenumber_is_noncm, Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(this, com.obletec.bplusc.util.AppConfig.getServerResponseMessage(obj), Toast.LENGTH_LONG).show();
                    }                    
                    break;
                default:
                    break;
                }
            }
        }

        return is_handle;
    }

    /**
     * If this function will mark sure the event has already been handled.
     * 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes the contact search list and consumes the event; the menu key
        // is always consumed.
        boolean rst = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if(smsSearchLayout != null){
                if(smsSearchLayout.getVisibility() == View.VISIBLE){
                    smsSearchLayout.setVisibility(View.GONE);
                    
                    return true;
                }
            }
            break;
            
        case KeyEvent.KEYCODE_MENU:
            rst = true;
            break;
        default:
            break;
        }

        // Unconsumed keys go to the superclass.
        return (rst ? rst : super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the static instance so getInstance returns null after this screen ends.
        this.activeState = 0;
        instance = null;
        if (null != paymentNumberInput) {
            paymentNumberInput = null;
        }
        if (null != verifyCodeInput) {
            verifyCodeInput = null;
        }
        if (null != getCodeButton) {
            getCodeButton = null;
        }
        if (null != bindButton) {
            bindButton = null;
        }
        if(null != noticeTextView){
            noticeTextView = null;
        }
        if (null != selectContactButton) {
            selectContactButton.setBackgroundDrawable(null);
            selectContactButton = null;
        }
        if(null != smsSearchLayout){
            smsSearchLayout.removeAllViews();
            smsSearchLayout.setBackgroundDrawable(null);
            smsSearchLayout = null;
        }        
        // Presenters are released as well as nulled, while the other fields are only dropped.
        if (null != smsVerifyPresenter) {
            smsVerifyPresenter.release();
            smsVerifyPresenter = null;
        }
        if (null != bindPresenter) {
            bindPresenter.release();
            bindPresenter = null;
        }
        if (null != progressDialog) {
            progressDialog = null;
        }
        if (null != smsAdapter) {
            smsAdapter = null;
        }
        if (null != rootView) {
            rootView.removeAllViews();
            rootView = null;
        }
        if(null != countDownTimer){
            countDownTimer = null;
        }
        if (null != noticeDrawable) {
            noticeDrawable = null;
        }
        
        // Matches the registration done in onCreate.
        unregisterReceiver(smsReceiver);
        
        super.onDestroy();
    }

    /**
     * Returns null before the first onCreate and after onDestroy.
     */
    public static BindPaymentNumber getInstance() {
        return instance;
    }
    
    
    
    /**
     * 点击响应事件
     * 
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.select_contact:
            smsSearchLayout.setVisibility(View.GONE);
            // Request code 2 and page_from 2 pair with case 2 in onActivityResult, which fills in
            // the picked number.
            Intent fromContactIntent = new Intent(getBaseContext(), ContactsActivity.class);
            fromContactIntent.putExtra("page_from", 2);
            startActivityForResult(fromContactIntent, 2);
            break;
        case R.id.get_verification_code:
            // Any previously entered code is cleared before a new one is requested.
            verifyCodeInput.setText("");
            paymentNumStr = paymentNumberInput.getText().toString().trim();
            com.obletec.bplusc.util.Logger.debug(logTag, "getVerifyCode() mPaymentNumStr = " + paymentNumStr);
            // The check is on length, not on digits: "123" gets the too-short toast, and both an
            // empty number and a 12-character number get the combined toast.
            if (paymentNumStr != null && !paymentNumStr.equalsIgnoreCase("") && paymentNumStr.length() == 11) {
                sendRequest("getSMSVerifyCode");
            }
            else if(!paymentNumStr.equalsIgnoreCase("") && paymentNumStr.length()<11){//号码过短
                Toast.makeText(activityContext, getString(R.string.no_phonenumber), Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(activityContext, getString(R.string.no_verifycode_and_phonenumber), Toast.LENGTH_LONG)
                    .show();
            }
            break;
        case R.id.bind_now:
            paymentNumStr = paymentNumberInput.getText().toString().trim();
            verifyCodeStr = verifyCodeInput.getText().toString().trim();
            com.obletec.bplusc.util.Logger.debug(logTag, "getVerifyCode() mPaymentNumStr = " + paymentNumStr);
            // The code is written to the log masked, never as typed.
            com.obletec.bplusc.util.Logger.debug(logTag, "getVerifyCode() mVerifyCodeStr = ***");
            // A request goes out only with a non-empty code and an 11-character number.
            if (verifyCodeStr != null && !verifyCodeStr.equalsIgnoreCase("") && paymentNumStr != null
                && !paymentNumStr.equalsIgnoreCase("") && paymentNumStr.length() == 11) {
                sendRequest("bindPayMsisdn");
            }
            else if ((paymentNumStr == null || paymentNumStr.equalsIgnoreCase("") || paymentNumStr.length() != 11)
                && (verifyCodeStr != null && !verifyCodeStr.equalsIgnoreCase(""))) {
                Toast.makeText(activityContext, getString(R.string.no_phonenumber), Toast.LENGTH_LONG).show();
            }
            else if ((verifyCodeStr == null || verifyCodeStr.equalsIgnoreCase("")) && (paymentNumStr != null
                && !paymentNumStr.equalsIgnoreCase(""))) {
                Toast.makeText(activityContext, getString(R.string.no_verifycode), Toast.LENGTH_LONG).show();
            }

            else {
                Toast.makeText(activityContext, getString(R.string.no_verifycode_and_phonenumber), Toast.LENGTH_LONG)
                    .show();
            }
            break;
        default:
            break;
        }
    }
    
    
    /**
     * 系统返回键处理
     */
    @Override
    public void onBackClickListener() {
        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) this
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled off before the superclass handles the back action.
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        
        super.onBackClickListener();
    }
    
    String pendingNumber;
    
    
    /**
     * Set to true when a contact number is accepted; resetNumberSelection clears it.
     */
    boolean numberSelected = false;
    private String continueShareTag;
    boolean finishPending = false;
    boolean resendEnabled = false;
    
    
    /**
     * 初始化登录信息
     */
    void initLoginInfo() {

        String loginStateStr = null;
        String msisdn = "";
        String userID = "";
        // 已登录
        if (com.obletec.bplusc.login.LoginModel.hasUserPermission()) {

            // 手机客户端登录成功
            if (com.obletec.bplusc.login.LoginModel.isMobileLogin()) {
                msisdn = com.obletec.bplusc.preferences.LoginPrefs.getMsisdn();
                // Only a stored number starting with "8" gets a user ID: login type 5 uses the
                // account name, and any other type URL-decodes the number as UTF-8.
                if (msisdn != null && msisdn.startsWith("8")) {
                    int type = com.obletec.bplusc.login.LoginModel.getInstance(this.activityContext).getLoginType();
                    if (type == 5) {
                        loginStateStr = "微信登录";
                        userID = com.obletec.bplusc.preferences.LoginPrefs.getAccountName();
                        userID = (userID == null ? "" : userID);
                    } else {
                        try {
                            userID = URLDecoder.decode(com.obletec.bplusc.login.LoginModel.getMsisdn(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // 不是手机登录，游客模式
            else {
                // A guest session and a logged-out user each get their own status string.
                loginStateStr = this.activityContext.getString(R.string.toast_visitor);
            }
        } else {
            loginStateStr = this.activityContext.getString(R.string.channel_navigation_item_info_suffix_default);
        }

    }
    
    /**
     * Passed to the login flow when a reply carries 9009.
     */
    public com.obletec.bplusc.login.LoginRequiredAction loginListener = new SmsCodeRequestTask(this);
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 2: {
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK reply with a "select" extra is used.
                if ((null != data) && (null != data.getStringExtra("select"))) {
                    String tmpStr = data.getStringExtra("select");

                    numberSelected = true;
                    // Every "-" is removed, and so is every "+86", so "+86123-4567-8901" becomes
                    // "12345678901" before it is checked.
                    if (tmpStr.contains("-")) {
                        tmpStr = tmpStr.replace("-", "");
                    }
                    if (tmpStr.startsWith("+86")) {
                        tmpStr = tmpStr.replace("+86", "");
                    }
                    if (!isValidPhoneNumber(tmpStr)) {
                        Toast.makeText(BindPaymentNumber.this, R.string.register_wrong_number, Toast.LENGTH_LONG).show();
                        // A number that fails the check is cleared from the input.
                        paymentNumberInput.setText("");
                    } else {
                        // A number that passed validation is 11 long, so the cursor goes to
                        // position 11, the end of the text.
                        int length = tmpStr.length();
                        int maxLength = 11;
                        if (length <= maxLength) {
                            maxLength = length;
                        }
                        paymentNumberInput.setText(tmpStr);
                        paymentNumberInput.setSelection(maxLength);
                        // The number field takes focus from the code field so further edits land
                        // on the number.
                        paymentNumberInput.requestFocus();
                        verifyCodeInput.clearFocus();
                    }
                }
            }
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * Sets up the adapter, item clicks and a scroll listener that hides the keyboard.
     */
    private void initSmsSearch(){
        smsAdapter = new com.obletec.bplusc.reader.ui.share.ContactSearchAdapter(getBaseContext());
        smsSearchListView.setAdapter(smsAdapter);
        smsSearchListView.setOnItemClickListener(new ContactItemClickListener(this));
        smsSearchListView.setOnScrollListener(new HideKeyboardScrollListener(this));
    }
    
    Handler uiHandler = new ContactSearchHandler(this);
    
    Thread worker;
    
    /**
     * A field initializer, so it exists before onCreate registers it.
     */
    private BroadcastReceiver smsReceiver = new SmsReceiver(this);
    
    boolean interrupted = false;

    /**
     * The loading dialog was cancelled: replies still on their way are dropped.
     */
    final void handleCancel() {
        // Stays set until the next sendRequest clears it.
        interrupted = true;
    }

    /**
     * The first edit after a contact was picked only ends that selection.
     */
    final void resetNumberSelection() {
        numberSelected = false;
    }
    
    /**
     * Field initializers run at construction, before onCreate, so this handler exists when both
     * presenters are built from it.
     */
    Handler presenterHandler = new ResultStatusHandler(this);
}
