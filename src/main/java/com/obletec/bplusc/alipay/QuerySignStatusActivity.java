/*
 * Drives binding an Alipay withholding agreement to the signed-in account. onCreate checks whether
 * the Alipay client at or above minVersionCode is installed, then either queries the current sign
 * status or, when started with isBindAlipay and a status object, goes straight to the next step.
 * Every presenter is given handler, and handleMessage switches on msg.what: 130 for sign status,
 * 139 for security sign, 140 for the client auth result, 134 for the account fetch, 136 for the
 * verify code, 135 for the bind and 138 for countdown ticks. With the client, the path runs
 * status, security sign, client auth, account fetch, verify code, bind, then a delayed re-query;
 * without it, the user fills a form, requests a code and binds. The re-query sets pendingBind, so
 * case 130 reports the bind outcome and returns result 101 once the status is "T".
 */
package com.obletec.bplusc.alipay;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.AlipayAccountPresenter;
import com.obletec.bplusc.presenter.MiguAlipaySignPresenter;
import com.obletec.bplusc.presenter.QuerySignStatusPresenter;
import com.obletec.bplusc.presenter.SecuritySignForClientPresenter;
import com.obletec.bplusc.presenter.VerifyCodePresenter;
import com.obletec.bplusc.presenter.model.GetAlipayAccountRsp;
import com.obletec.bplusc.presenter.model.GetAlipayVerifyCodeRsp;
import com.obletec.bplusc.presenter.model.MiguAlipaySignRsp;
import com.obletec.bplusc.presenter.model.QuerySignStatusRsp;
import com.obletec.bplusc.presenter.model.SecuritySignForClientRsp;
import com.obletec.bplusc.presenter.parser.AlipayAccountParser;
import com.obletec.bplusc.presenter.parser.AlipayVerifyCodeParser;
import com.obletec.bplusc.presenter.parser.SecuritySignParser;
import com.obletec.bplusc.presenter.parser.SignStatusParser;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.obletec.bplusc.web.CommonWebPage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class QuerySignStatusActivity extends SupportActivity implements View.OnClickListener {
    private String tag = "QuerySignStatusActivity";

    /**
     * Self-reference set first in onCreate; it is the Context handed to the dialogs, AlipayUtils
     * calls and toasts.
     */
    QuerySignStatusActivity activity;

    private LoadingDialog loadingDialog = null;

    /**
     * While true, handleMessage skips the next message entirely and clears the flag, so one set
     * suppresses exactly one message; messages with what 0 also clear it.
     */
    boolean ignoreMessage = false;

    /**
     * Read from the intent; together with a passed-in status it skips the initial status query in
     * onCreate.
     */
    private boolean isBindAlipay = false;

    /**
     * Chooses between the verify-code panel (client present, auth via the client) and the manual
     * account form in initLayout and in case 130.
     */
    boolean alipayInstalled = false;

    /**
     * When this is non-null it is reused; otherwise each status query hands a null presenter to
     * AlipayUtils.startIdentifyRequest.
     */
    private QuerySignStatusPresenter queryRequest = null;
    /**
     * Comes from the intent extra or from a 130 reply, and is sent back to the caller under
     * "querySignStatusRsp" with result code 101.
     */
    private QuerySignStatusRsp querySignStatusRsp = null;

    /**
     * The request helpers below use a stored presenter if one is set and otherwise build a new one
     * bound to handler for each send.
     */
    private AlipayAccountPresenter authRequest = null;
    /**
     * Filled by case 134; reget_code_button and btn_bind_now need its userId and sign to be
     * non-empty before they send anything.
     */
    private GetAlipayAccountRsp alipayAccountRsp = null;

    private MiguAlipaySignPresenter bindRequest = null;
    private MiguAlipaySignRsp miguSignRsp = null;

    private VerifyCodePresenter accountRequest = null;
    /**
     * Filled by case 136; its expireTime value is passed as the applyID of the bind request, so a
     * bind is only sent after a code request has produced one.
     */
    private GetAlipayVerifyCodeRsp verifyCodeRsp = null;

    private ImageView checkView;
    private TextView agreementView;
    /**
     * Starts checked and is shared by both check icons, so toggling the icon on one panel also
     * gates the bind button on the other.
     */
    private boolean agreementChecked = true;

    AlipaySignDialog accountTypeDialog = null;

    /**
     * validateInput treats 2 as an 11-character account that doubles as the phone, and 3 as an
     * account containing '@' with a separate 11-character phone.
     */
    int accountType = 2;

    private LinearLayout signContent;

    private RelativeLayout accountTypeLayout;

    TextView accountTypeView;

    private TextView accountTypeLeftView;

    private Drawable arrowDrawable;

    private TextView bindNowView;

    NewEditTextWithDel accountInput;
    LinearLayout bindPhoneLayout;
    NewEditTextWithDel bindPhoneInput;
    private NewEditTextWithDel verifyCodeInput;
    private String verifyCode;
    TextView getVerifyCodeView;

    Button regetCodeButton;

    private TextView verifyNumberView;
    private RegisterEditTextWithDel phoneInput;

    private LinearLayout verifyContent;
    private Button bindButton;
    private ImageView checkVerifyView;
    private TextView agreementVerifyView;

    /**
     * Reset to 5 on each successful bind; case 138 counts it down and re-queries the status when
     * it reaches 0.
     */
    private int countdownSeconds = 5;
    private CountDownThread countDownThread;

    /**
     * Set only when the countdown after a bind ends, so case 130 can tell a post-bind re-query
     * from the first status check.
     */
    private boolean pendingBind = false;

    /**
     * Opened in CommonWebPage when either agreement text is tapped.
     */
    private String agreementUrl = "http://agreement.example/rbc/p/alipayagreemt.jsp";

    private String account;
    private String phone;

    /**
     * authCode and alipayOpenId are set only by a successful case 140; initLayout on the client
     * path shows a failure toast if either is empty.
     */
    private String authCode = null;
    private String alipayOpenId = null;

    /**
     * Phase markers: requestSecuritySign sets stateSign when it sends, and case 139 sets
     * stateSecurity when the reply arrives.
     */
    private int stateIdle = 0;
    int stateSign = 1;
    private int stateSecurity = 2;
    int state = stateIdle;

    /**
     * Set the first time initLayout inflates the layout.
     */
    boolean isVerifyLayout = false;

    /**
     * The Alipay client counts as installed only at this versionCode or higher; a package name
     * match alone is not enough.
     */
    public int minVersionCode = 65;
    public String alipayPackage = "com.eg.android.AlipayGphone";

    private SecuritySignForClientPresenter signRequest;
    private SecuritySignForClientRsp securitySignRsp;

    /**
     * Passed as the sign type to startSignRequest; the other string arguments are sent empty.
     */
    private String signType = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // Without an intent both extras keep their defaults, so the flow falls through to
        // queryStatus.
        if (null != intent) {
            isBindAlipay = intent.getBooleanExtra("isBindAlipay", false);
            if (null != intent.getSerializableExtra("querySignStatusRsp")) {
                querySignStatusRsp = (QuerySignStatusRsp) intent.getSerializableExtra("querySignStatusRsp");
            }
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, false);
        }
        // The cancel and dismiss listeners are attached each time onCreate runs, with this
        // activity as their target.
        loadingDialog.setCancelCallback(new DialogCancelListener(this));
        loadingDialog.setDismissListener(new DialogDismissListener(this));
        AlipayUtils.getInstance();
        // The Alipay client counts as installed only from minVersionCode on
        boolean installed = false;
        // Scans every installed package; for example, a client whose versionCode is 64 leaves
        // installed false, so the manual form is used.
        List<PackageInfo> installedPackages = activity.getPackageManager().getInstalledPackages(0);
        for (int index = 0; index < installedPackages.size(); index++) {
            if (installedPackages.get(index).packageName.equalsIgnoreCase(alipayPackage)
                    && installedPackages.get(index).versionCode >= minVersionCode) {
                installed = true;
                break;
            }
        }
        alipayInstalled = installed;

        // A caller that already holds a status and asks to bind skips the status query: with the
        // client it starts the security sign, otherwise it shows the form at once.
        if (isBindAlipay && null != querySignStatusRsp) {
            if (alipayInstalled) {
                requestSecuritySign();
            } else {
                initLayout();
            }
        } else {
            queryStatus();
        }

    }

    /**
     * Inflates the layout and shows either the verify panel (client present) or the sign form,
     * wiring only the listeners of the visible panel; the fields of the hidden panel stay null.
     */
    private void initLayout() {
        setContentView(R.layout.query_sign_status);
        isVerifyLayout = true;

        signContent = (LinearLayout) findViewById(R.id.ll_sign_content);
        verifyContent = (LinearLayout) findViewById(R.id.ll_verify_content);

        // ResourceHelper is tried first, and the app's own resource is the fallback when it
        // returns null.
        arrowDrawable = ResourceHelper.getDrawable(R.drawable.setting_plugin_arrow);
        if (arrowDrawable == null) {
            arrowDrawable = getResources().getDrawable(R.drawable.setting_plugin_arrow);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Scales the arrow by screen width: up to 320 px gives half size, 321 to 719 two thirds,
        // 720 to 800 intrinsic, over 800 one and a half; for example, a 30 px icon on a 480 px
        // screen becomes 20 px.
        if (dm.widthPixels <= 320) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() / 2, arrowDrawable.getIntrinsicHeight() / 2);
        } else if (dm.widthPixels < 720) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 2 / 3, arrowDrawable.getIntrinsicHeight() * 2 / 3);
        } else if (dm.widthPixels > 800) {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth() * 3 / 2, arrowDrawable.getIntrinsicHeight() * 3 / 2);
        } else {
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }

        if (alipayInstalled) {
            setTitleBarText(getResources().getString(R.string.input_verify_code_title));

            // 验证登录内容
            verifyNumberView = (TextView) findViewById(R.id.verify_number);
            phoneInput = (RegisterEditTextWithDel) findViewById(R.id.register_phonenumber);
            regetCodeButton = (Button) findViewById(R.id.reget_code_button);
            bindButton = (Button) findViewById(R.id.btn_bind_now);
            checkVerifyView = (ImageView) findViewById(R.id.iv_alipay_check_verify);
            agreementVerifyView = (TextView) findViewById(R.id.tv_alipay_agreement_verify);

            // The number hint starts blank and is filled in case 134 once the account reply
            // arrives.
            verifyNumberView.setText("");
            SpannableString span = new SpannableString(agreementVerifyView.getText());
            // Colours characters 2 to 7 of the agreement text; SpannableString.setSpan throws if
            // the text is shorter than 8 characters.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reader_progress_auto_bright_select)), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementVerifyView.setText(span);

            bindButton.setOnClickListener(this);
            checkVerifyView.setOnClickListener(this);
            agreementVerifyView.setOnClickListener(this);
            regetCodeButton.setOnClickListener(this);
            phoneInput.setFocusable(true);

            signContent.setVisibility(View.GONE);
            verifyContent.setVisibility(View.VISIBLE);

            // The non-short-circuit | evaluates both checks, and either value being empty blocks
            // the account fetch; the toast passes false, so the loading dialog is not hidden here.
            if (TextUtils.isEmpty(authCode) | TextUtils.isEmpty(alipayOpenId)) {
                showMessage(getResources().getString(R.string.get_alipay_account_fail), false);
            } else if (AlipayUtils.getInstance().checkNetwork(activity, loadingDialog)) {
                AlipayUtils.getInstance().showLoading(loadingDialog);
                AlipayAccountPresenter presenter = authRequest == null ? new AlipayAccountPresenter(handler)
                        : authRequest;
                Bundle bundle = new Bundle();
                bundle.putString("identifyId", AlipayUtils.getInstance().getIdentifyId(activity));
                bundle.putString("authCode", authCode);
                bundle.putString("alipayOpenId", alipayOpenId);
                presenter.send(bundle);
            }
        } else {
            alipayInstalled = false;
            setTitleBarText(getResources().getString(R.string.alipay_title));
            accountTypeLayout = (RelativeLayout) findViewById(R.id.rl_account_type);
            accountTypeView = (TextView) findViewById(R.id.tv_account_type);
            accountTypeLeftView = (TextView) findViewById(R.id.tv_account_type_left);
            // The scaled arrow is drawn to the right of the account-type label, which opens
            // AlipaySignDialog on tap.
            accountTypeLeftView.setCompoundDrawables(null, null, arrowDrawable, null);

            accountInput = (NewEditTextWithDel) findViewById(R.id.et_bind_account);
            bindPhoneLayout = (LinearLayout) findViewById(R.id.ll_bind_phone);
            bindPhoneInput = (NewEditTextWithDel) findViewById(R.id.et_bind_phone);
            verifyCodeInput = (NewEditTextWithDel) findViewById(R.id.et_verify_code);
            getVerifyCodeView = (TextView) findViewById(R.id.tv_get_verify_code);

            bindNowView = (TextView) findViewById(R.id.tv_bind_now);
            checkView = (ImageView) findViewById(R.id.iv_alipay_check);
            agreementView = (TextView) findViewById(R.id.tv_alipay_agreement);
            SpannableString span = new SpannableString(agreementView.getText());
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.reader_progress_auto_bright_select)), 2,
                    8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementView.setText(span);
            accountTypeLayout.setOnClickListener(this);
            bindNowView.setOnClickListener(this);
            checkView.setOnClickListener(this);
            agreementView.setOnClickListener(this);
            getVerifyCodeView.setOnClickListener(this);

            signContent.setVisibility(View.VISIBLE);
            verifyContent.setVisibility(View.GONE);

            // The account field takes phone-style input capped at 11 characters, matching the
            // length check for account type 2.
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            accountInput.requestFocus();
        }
    }

    /**
     * Shows loading and starts the sign-status request; case 130 parses its reply. If the network
     * check fails, nothing is sent.
     */
    private void queryStatus() {
        if (AlipayUtils.getInstance().checkNetwork(activity, loadingDialog)) {
            AlipayUtils.getInstance().showLoading(loadingDialog);
            AlipayUtils.getInstance().startIdentifyRequest(queryRequest, activity, handler);
        }
    }

    /**
     * Requests a verify code; case 136 handles the reply. The manual form passes the account with
     * an empty user id, while the client path passes the fetched userId as the phone and its sign
     * as alipayUserId.
     */
    private void requestAccountSign(String bindedPhone, String alipayAccount, String alipayUserId) {
        if (AlipayUtils.getInstance().checkNetwork(activity, loadingDialog)) {
            AlipayUtils.getInstance().showLoading(loadingDialog);
            VerifyCodePresenter presenter = accountRequest == null ? new VerifyCodePresenter(handler)
                    : accountRequest;
            Bundle bundle = new Bundle();
            bundle.putString("identifyId", AlipayUtils.getInstance().getIdentifyId(activity));
            bundle.putString("bindedPhone", bindedPhone);
            bundle.putString("alipayAccount", alipayAccount);
            bundle.putString("alipayUserId", alipayUserId);
            presenter.send(bundle);
        }
    }

    /**
     * Sends the bind with the typed code; applyId carries the expireTime from the code reply, and
     * case 135 handles the result.
     */
    private void requestBind(String verifyCode, String bindedPhone, String applyId, String alipayAccount,
            String alipayUserId) {
        if (AlipayUtils.getInstance().checkNetwork(activity, loadingDialog)) {
            AlipayUtils.getInstance().showLoading(loadingDialog);
            MiguAlipaySignPresenter presenter = bindRequest == null ? new MiguAlipaySignPresenter(handler)
                    : bindRequest;
            Bundle bundle = new Bundle();
            bundle.putString("verifyCode", verifyCode);
            bundle.putString("identifyId", AlipayUtils.getInstance().getIdentifyId(activity));
            bundle.putString("bindedPhone", bindedPhone);
            bundle.putString("applyID", applyId);
            bundle.putString("alipayAccount", alipayAccount);
            bundle.putString("alipayUserId", alipayUserId);
            presenter.send(bundle);
        }
    }

    /**
     * state changes only after the network check passes, so a failed check leaves it unchanged;
     * case 139 handles the reply.
     */
    private void requestSecuritySign() {
        if (AlipayUtils.getInstance().checkNetwork(activity, loadingDialog)) {
            state = stateSign;
            AlipayUtils.getInstance().showLoading(loadingDialog);
            AlipayUtils.getInstance()
                    .startSignRequest(signRequest, activity, handler, "", signType, "", "", "");
        }
    }

    /**
     * arg1 carries the result code and obj the response text. The shared codes are handled before
     * the switch: "-1" and "7071" show a retry dialog unless dismissDialogs reports that one was
     * already open, "-2" shows the server message and finishes, and "9009" starts login with
     * loginListener.
     */
    final boolean handleMessage(Message msg) {
        String code = String.valueOf(msg.arg1);
        int what = msg.what;
        if (what != 0 && !ignoreMessage) {
            if (code == null) {
                new ErrorDialogManager(QuerySignStatusActivity.this).showErrorToast();
                finish();
                return false;
            } else if (code != null && (code.equalsIgnoreCase("-1") || code.equalsIgnoreCase("7071"))) {
                if (!ErrorDialogManager.dismissDialogs(QuerySignStatusActivity.this)) {
                    new ErrorDialogManager(QuerySignStatusActivity.this).showError(code, new RetryClickListener(this));
                }
                return true;
            } else if (code != null && code.equals("-2")) {
                showMessage(AppConfig.getServerResponseMessage(code), false);
                finish();
                return true;
            } else if (code != null && "9009".equals(code)) {
                LoginManager.loginForResult(QuerySignStatusActivity.this, loginListener);
                return true;
            }
            // String.valueOf turns a null obj into the text "null", which is not empty, so the
            // isEmpty checks below pass and the parser receives it.
            String responseMessage = String.valueOf(msg.obj);
            switch (what) {
            case 130:
                // A status counts only when it parses and has a non-empty next date. "T" returns
                // it to the caller; otherwise a post-bind re-query reports failure, and a first
                // check starts the security sign (client) or shows the form.
                if (code.equalsIgnoreCase("0") && !TextUtils.isEmpty(responseMessage)) {
                    querySignStatusRsp = new SignStatusParser().parseSignStatus(responseMessage);
                    if (querySignStatusRsp != null && !TextUtils.isEmpty(querySignStatusRsp.getNextDate())) {
                        if ("T".equals(querySignStatusRsp.getStatus())) {
                            if (pendingBind) {
                                pendingBind = false;
                                showMessage(getResources().getString(R.string.bind_alipay_success), true);
                            }
                            AlipayUtils.getInstance().hideLoading(loadingDialog);
                            Intent querySignResultIntent = new Intent();
                            Bundle querySignResultBundle = new Bundle();
                            querySignResultBundle.putSerializable("querySignStatusRsp", querySignStatusRsp);
                            querySignResultIntent.putExtras(querySignResultBundle);
                            // Result code 101 with the status object under "querySignStatusRsp" is
                            // what the caller receives after a successful sign.
                            setResult(101, querySignResultIntent);
                            finish();
                        } else {
                            if (pendingBind) {
                                pendingBind = false;
                                showMessage(getResources().getString(R.string.bind_alipay_fail), true);
                            } else {
                                if (alipayInstalled) {
                                    requestSecuritySign();
                                } else {
                                    AlipayUtils.getInstance().hideLoading(loadingDialog);
                                    initLayout();
                                }
                            }
                        }
                    } else {
                        showMessage(getResources().getString(R.string.query_sign_status_fail), true);
                    }
                } else {
                    showMessage(getResources().getString(R.string.query_sign_status_fail), true);
                    finish();
                }
                break;
            case 134:
                if (code.equalsIgnoreCase("0") && !TextUtils.isEmpty(responseMessage)) {
                    alipayAccountRsp = new AlipayAccountParser().parseAlipayAccount(responseMessage);
                    // In this reply the account field holds the result status, and "200" means
                    // success; the userId is shown in place of the placeholder number and then
                    // used as the phone for the code request.
                    if (alipayAccountRsp != null && "200".equals(alipayAccountRsp.getAccount())) {
                        verifyNumberView.setText(getResources().getString(R.string.verify_tip_default_phonenumber)
                                .replace("18888888888", alipayAccountRsp.getUserId()));
                        phone = alipayAccountRsp.getUserId();
                        // The loading dialog stays up, because the code request follows at once
                        // and case 136 hides it.
                        requestAccountSign(phone, "", alipayAccountRsp.getSign());
                    } else if (alipayAccountRsp == null) {
                        showMessage(getResources().getString(R.string.get_alipay_account_fail), true);
                    } else {
                        showMessage(
                                AlipayUtils.getInstance().buildErrorText(activity, R.string.get_alipay_account_fail, "",
                                        alipayAccountRsp.getAccount()), true);
                    }
                } else {
                    showMessage(getResources().getString(R.string.get_alipay_account_fail), true);
                }
                break;
            case 136:
                // Loading is hidden first, so every outcome below leaves only a toast.
                AlipayUtils.getInstance().hideLoading(loadingDialog);
                if (code.equalsIgnoreCase("0") && !TextUtils.isEmpty(responseMessage)) {
                    verifyCodeRsp = new AlipayVerifyCodeParser().parseAlipayVerifyCode(responseMessage);
                    if (verifyCodeRsp != null && !TextUtils.isEmpty(verifyCodeRsp.getVerifyCode())) {
                        // Success needs both "200" and an expireTime; the countdown thread starts
                        // and the toast puts the phone in place of "*".
                        if ("200".equals(verifyCodeRsp.getVerifyCode())
                                && !TextUtils.isEmpty(verifyCodeRsp.getExpireTime())) {
                            countDownThread = new CountDownThread(this);
                            countDownThread.start();
                            showMessage(
                                    getResources().getString(R.string.get_verify_code_success).replace("*", phone),
                                    false);
                        } else {
                            if ("32011".equals(verifyCodeRsp.getVerifyCode())) {
                                showMessage(
                                        AlipayUtils.getInstance().buildErrorText(activity,
                                                R.string.alipay_account_haved_bind, "", verifyCodeRsp.getVerifyCode()),
                                        false);
                            } else {
                                if ("32004".equals(verifyCodeRsp.getVerifyCode())) {
                                    showMessage(
                                            AlipayUtils.getInstance().buildErrorText(activity,
                                                    R.string.migu_account_haved_bind, "", verifyCodeRsp.getVerifyCode()),
                                            false);
                                } else if ("32012".equals(verifyCodeRsp.getVerifyCode())) {
                                    showMessage(
                                            AlipayUtils.getInstance().buildErrorText(activity,
                                                    R.string.get_verify_code_fail, "", verifyCodeRsp.getVerifyCode()),
                                            false);
                                } else if ("32010".equals(verifyCodeRsp.getVerifyCode())) {
                                    // For 32010 the reply's phone field carries an error name,
                                    // which showErrorMessage looks up in signErrorTable to build a
                                    // numbered message.
                                    showErrorMessage(verifyCodeRsp.getPhone(), verifyCodeRsp.getVerifyCode(),
                                            signErrorTable);
                                } else {
                                    showMessage(getResources().getString(R.string.get_verify_code_fail), false);
                                }
                            }
                        }
                    } else {
                        showMessage(getResources().getString(R.string.get_verify_code_fail), false);
                    }
                } else {
                    showMessage(getResources().getString(R.string.get_verify_code_fail), false);
                }
                break;
            case 135:
                if (code.equalsIgnoreCase("0") && !TextUtils.isEmpty(responseMessage)) {
                    // The sign reply has the tags that SecuritySignParser reads: resultCode, and
                    // signResult with the detail.
                    SecuritySignForClientRsp signReply = new SecuritySignParser().parseSignResult(responseMessage);
                    miguSignRsp = new MiguAlipaySignRsp();
                    miguSignRsp.setSignStr(signReply.getSignature());
                    miguSignRsp.setSignUrl(signReply.getNonce());
                    if (miguSignRsp != null && !TextUtils.isEmpty(miguSignRsp.getSignStr())) {
                        // On "200" the status is not yet trusted: the countdown ticks (case 138)
                        // run, then the status is queried again with pendingBind set, while the
                        // loading dialog stays up.
                        if ("200".equals(miguSignRsp.getSignStr())) {
                            countdownSeconds = 5;
                            handler.sendEmptyMessageDelayed(138, 1000);
                        } else if ("32011".equals(miguSignRsp.getSignStr())) {
                            showMessage(
                                    AlipayUtils.getInstance().buildErrorText(activity,
                                            R.string.alipay_account_haved_bind, "", miguSignRsp.getSignStr()), true);
                        } else if ("32008".equals(miguSignRsp.getSignStr())) {
                            showMessage(
                                    AlipayUtils.getInstance().buildErrorText(activity, R.string.alipay_account_bind_ing,
                                            "", miguSignRsp.getSignStr()), true);
                        } else if ("32004".equals(miguSignRsp.getSignStr())) {
                            showMessage(
                                    AlipayUtils.getInstance().buildErrorText(activity, R.string.migu_account_haved_bind,
                                            "", miguSignRsp.getSignStr()), true);
                        } else if ("32012".equals(miguSignRsp.getSignStr())) {
                            showMessage(
                                    AlipayUtils.getInstance().buildErrorText(activity, R.string.bind_alipay_fail, "",
                                            miguSignRsp.getSignStr()), true);
                        } else {
                            // For 32010 the detail field holds the error name, looked up in
                            // bindErrorTable.
                            if ("32010".equals(miguSignRsp.getSignStr())) {
                                AlipayUtils.getInstance().hideLoading(loadingDialog);
                                showErrorMessage(miguSignRsp.getSignUrl(), miguSignRsp.getSignStr(), bindErrorTable);
                            } else {
                                showMessage(
                                        AlipayUtils.getInstance().buildErrorText(activity, R.string.bind_alipay_fail, "",
                                                miguSignRsp.getSignStr()), true);
                            }
                        }
                    } else {
                        showMessage(getResources().getString(R.string.bind_alipay_fail), true);
                    }
                } else if (miguSignRsp == null) {
                    showMessage(getResources().getString(R.string.bind_alipay_fail), true);
                } else {
                    showMessage(
                            AlipayUtils.getInstance().buildErrorText(activity, R.string.bind_alipay_fail, "",
                                    miguSignRsp.getSignStr()), true);
                }
                break;
            // The first tick comes 1000 ms after the bind and each later one 500 ms apart; from 5
            // the ticks land at 1000, 1500, 2000, 2500 and 3000 ms, and the last one reaches 0 and
            // re-queries.
            case 138:
                countdownSeconds--;
                if (countdownSeconds != 0) {
                    handler.sendEmptyMessageDelayed(138, 500);
                } else {
                    pendingBind = true;
                    queryStatus();
                }
                break;
            case 139:
                // state is set before the reply is checked, so it changes even when the security
                // sign failed.
                state = stateSecurity;
                if (code.equalsIgnoreCase("0") && !TextUtils.isEmpty(responseMessage)) {
                    securitySignRsp = new SecuritySignParser().parseSignResult(responseMessage);
                    if (securitySignRsp != null && "200".equals(securitySignRsp.getSignature())) {
                        try {
                            // The nonce is AES-decrypted with the identify id as key and then
                            // URL-decoded as UTF-8 to get the auth info for the client.
                            String nonce = securitySignRsp.getNonce();
                            String authInfo = URLDecoder.decode(AesCipherUtil.decrypt(nonce, AlipayUtils
                                    .getInstance().getIdentifyId(activity)), "UTF-8");
                            AlipayUtils alipayUtils = AlipayUtils.getInstance();
                            // Empty output or the text "BadPaddingException" counts as a failed
                            // decryption and only shows a toast; otherwise AlipayPayTask runs on a
                            // new thread with handler.
                            if (!TextUtils.isEmpty(authInfo) && !"BadPaddingException".equals(authInfo)) {
                                new Thread(new AlipayPayTask(alipayUtils, this, authInfo, handler)).start();
                            } else {
                                Toast.makeText(this, alipayUtils.buildErrorText(this, R.string.security_sign_client,
                                        "", "BadPaddingException"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            showMessage(
                                    AlipayUtils.getInstance().buildErrorText(activity, R.string.security_sign_client,
                                            "", securitySignRsp.getSignature()), true);
                            finish();
                        }
                    } else if (securitySignRsp == null) {
                        showMessage(getResources().getString(R.string.security_sign_client), true);
                        finish();
                    } else {
                        showMessage(
                                AlipayUtils.getInstance().buildErrorText(activity, R.string.security_sign_client, "",
                                        securitySignRsp.getSignature()), true);
                        finish();
                    }
                } else {
                    showMessage(getResources().getString(R.string.security_sign_client), true);
                    finish();
                }
                break;

            case 140:
                AlipayUtils.getInstance().hideLoading(loadingDialog);
                // msg.obj must be the String result of the client auth; both resultStatus "9000"
                // and resultCode "200" are needed before the auth code and open id are stored and
                // the verify panel is built.
                AlipayAuthResult result = new AlipayAuthResult((String) msg.obj);
                String resultStatus = result.getResultStatus();

                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(result.getResultCode(), "200")) {
                    authCode = result.getAuthCode();
                    alipayOpenId = result.getAlipayOpenId();
                    initLayout();
                } else {
                    showMessage(AlipayUtils.getInstance().buildErrorText(activity, R.string.aliapy_auth_error, "",
                            resultStatus), false);
                    finish();
                }
                break;
            default:
                break;
            }
            return true;
        }
        // Reached for what 0 or while ignoreMessage is set; either way the flag is cleared.
        ignoreMessage = false;
        return true;
    }

    @Override
    protected void onDestroy() {
        // The countdown thread and the queued status-query ticks are cancelled before the views
        // they may update are released.
        handler.removeMessages(138);
        if (countDownThread != null) {
            countDownThread.cancel();
            countDownThread = null;
        }
        // The containers are emptied and the references dropped, so the widgets are released along
        // with the activity.
        if (accountTypeLayout != null) {
            accountTypeLayout.removeAllViews();
            accountTypeLayout = null;
        }
        if (signContent != null) {
            signContent.removeAllViews();
            signContent = null;
        }
        accountTypeLeftView = null;
        accountTypeView = null;
        account = null;
        phone = null;
        if (bindPhoneLayout != null) {
            bindPhoneLayout.removeAllViews();
            bindPhoneLayout = null;
        }
        accountInput = null;
        bindPhoneInput = null;
        verifyCodeInput = null;
        verifyCode = null;
        getVerifyCodeView = null;
        countDownThread = null;
        bindNowView = null;
        verifyNumberView = null;
        phoneInput = null;
        regetCodeButton = null;
        bindButton = null;
        checkView = null;
        agreementView = null;
        if (verifyContent != null) {
            verifyContent.removeAllViews();
            verifyContent = null;
        }
        verifyNumberView = null;
        phoneInput = null;
        regetCodeButton = null;
        checkVerifyView = null;
        agreementVerifyView = null;
        bindButton = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_get_verify_code:
            // validateInput also sets phone, so the code request sends the phone derived for the
            // current account type.
            if (validateInput()) {
                requestAccountSign(phone, accountInput.getText().toString(), "");
            }
            break;
        case R.id.tv_bind_now:
            if (!agreementChecked) {
                showMessage(getResources().getString(R.string.check_agreement), false);
            } else {
                if (validateInput()) {
                    verifyCode = verifyCodeInput.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        showMessage(getResources().getString(R.string.alipay_verify_code_empty), false);
                    } else {
                        // Binding on the form needs an earlier code request that returned "200"
                        // with an expireTime; otherwise the code-error toast is shown.
                        if (verifyCodeRsp != null && "200".equals(verifyCodeRsp
                                .getVerifyCode()) && !TextUtils.isEmpty(verifyCodeRsp.getExpireTime())) {
                            requestBind(verifyCode, phone, verifyCodeRsp.getExpireTime(), account, "");
                        } else {
                            showMessage(getResources().getString(R.string.alipay_verify_code_error), false);
                        }
                    }
                }
            }
            break;
        case R.id.rl_account_type:
            // The dialog is created once and reused, and accountTypeHandler is set again before
            // each show.
            if (accountTypeDialog == null) {
                accountTypeDialog = new AlipaySignDialog(activity);
            }
            accountTypeDialog.setHandler(accountTypeHandler);
            accountTypeDialog.show();
            break;
        // Flips the shared agreementChecked flag and swaps the icon to match.
        case R.id.iv_alipay_check:
            if (agreementChecked) {
                agreementChecked = false;
                checkView.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_uncheck));
            } else {
                agreementChecked = true;
                checkView.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_check));
            }
            break;
        case R.id.tv_alipay_agreement:
        case R.id.tv_alipay_agreement_verify:
            Intent intent = new Intent(activity, CommonWebPage.class);
            intent.putExtra("URL", agreementUrl);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            startActivity(intent);
            break;
        case R.id.reget_code_button:
            // Requesting the code again on the verify panel reuses the userId and sign from the
            // last account reply; without them it shows the empty-phone toast.
            if (alipayAccountRsp != null && !TextUtils.isEmpty(alipayAccountRsp.getUserId())
                    && !TextUtils.isEmpty(alipayAccountRsp.getSign())) {
                requestAccountSign(alipayAccountRsp.getUserId(), "", alipayAccountRsp.getSign());
            } else {
                showMessage(getResources().getString(R.string.alipay_phone_empty), false);
            }
            break;
        case R.id.iv_alipay_check_verify:
            if (agreementChecked) {
                agreementChecked = false;
                checkVerifyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_uncheck));
            } else {
                agreementChecked = true;
                checkVerifyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.alipay_check));
            }
            break;
        case R.id.btn_bind_now:
            if (!agreementChecked) {
                showMessage(getResources().getString(R.string.check_agreement), false);
            } else {
                // On the verify panel the code is read from phoneInput.
                verifyCode = phoneInput.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    showMessage(getResources().getString(R.string.alipay_verify_code_empty), false);
                } else {
                    if (alipayAccountRsp != null && !TextUtils.isEmpty(alipayAccountRsp.getUserId())
                            && !TextUtils.isEmpty(alipayAccountRsp.getSign())) {
                        // Unlike the form path, this only needs an expireTime and does not check
                        // the "200" status.
                        if (verifyCodeRsp != null && !TextUtils.isEmpty(verifyCodeRsp.getExpireTime())) {
                            requestBind(verifyCode, alipayAccountRsp.getUserId(), verifyCodeRsp.getExpireTime(), "",
                                    alipayAccountRsp.getSign());
                        } else {
                            showMessage(getResources().getString(R.string.alipay_verify_code_error), false);
                        }
                    } else {
                        showMessage(getResources().getString(R.string.alipay_phone_empty), false);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Reads the account, derives phone and returns whether a request may be sent, showing a toast
     * on most failures; account types other than 2 and 3 pass without checks.
     */
    private boolean validateInput() {
        account = accountInput.getText().toString();
        if (accountType == 2) {
            phone = account;
            if (TextUtils.isEmpty(account)) {
                showMessage(getResources().getString(R.string.alipay_account_empty), false);
                return false;
            } else if (account.length() != 11) {
                showMessage(getResources().getString(R.string.alipay_account_formate_error), false);
                return false;
            }
        } else if (accountType == 3) {
            phone = bindPhoneInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                showMessage(getResources().getString(R.string.alipay_account_empty), false);
                return false;
            } else if (account.indexOf("@") <= 0) {
                showMessage(getResources().getString(R.string.alipay_account_formate_error), false);
                return false;
            } else if (TextUtils.isEmpty(phone)) {
                showMessage(getResources().getString(R.string.alipay_phone_empty), false);
                return false;
            } else if (phone.length() != 11) {
                // A phone of the wrong length fails without a toast.
                return false;
            }
        }
        return true;
    }

    /**
     * Field initializers run during construction, before onCreate, so handler already exists when
     * the first request is sent.
     */
    private Handler handler = new SignStatusHandler(this);

    /**
     * Passed to LoginManager when a reply carries code "9009".
     */
    private LoginRequiredAction loginListener = new LoginCallbackImpl(this);

    /**
     * failed=true also hides the loading dialog, which the terminal error paths need; false leaves
     * it showing for hints raised while a request may still be running.
     */
    final void showMessage(String message, boolean failed) {
        if (failed) {
            AlipayUtils.getInstance().hideLoading(loadingDialog);
        }
        AlipayUtils.getInstance().showToast(activity, message);
    }

    /**
     * Given to AlipaySignDialog each time it is shown.
     */
    private Handler accountTypeHandler = new AccountTypeHandler(this);

    /**
     * Looked up by showErrorMessage for 32010 verify-code replies; a row's position sets the
     * numeric suffix of the shown status, so reordering rows changes the codes users see. An empty
     * second column passes empty detail text.
     */
    private String[][] signErrorTable = { { "AGREEMENT_DETAIL_CONFILCT_ERROR", "" },
            { "USER_REALNAME_STAUTS_ERROR", "该支付宝账号未实名认证，获取验证码失败" },
            { "MERCHANT_AGREEMENT_ERROR", "" },
            { "USER_MOBILE_NOT_MATCH_ERROR", "该支付宝账号绑定手机号异常，获取验证码失败" },
            { "BUSINESS_NOT_SUPPORTED_ERROR", "" },
            { "PAY_TOOL_INFO_ERROR", "" },
            { "USER_NOT_EXSIT_ERROR", "该支付宝账号不存在，获取验证码失败" },
            { "ERROR_RISK_ACCOUNT_FROZEN", "该支付宝账号已冻结，获取验证码失败" },
            { "ERROR_RISK_ACCOUNT_NOT_BIND_MOBILE", "该支付宝账号未绑定手机号，获取验证码失败" },
            { "ERROR_RISK_ACCOUNT_STEAL", "该支付宝账号有安全风险，获取验证码失败" },
            { "ERROR_RISK_TWO_PASSWORD_SAME", "该支付宝账号有安全风险，获取验证码失败" },
            { "ERROR_RISK_BATCH_REGISTER", "该支付宝账号有安全风险，获取验证码失败" },
            { "ERROR_RISK_BATCH_CERTIFIED", "" },
            { "ERROR_RISK_BLANCE_PAY_CLOSE", "该支付宝账号有安全风险，获取验证码失败" },
            { "ERROR_RIST_CTU_REFUSE", "该支付宝账号有安全风险，获取验证码失败" },
            { "ILLGALE_ARGUMENT", "" },
            { "ILLEGAL_SIGN", "" },
            { "ILLEGAL_DYN_MD5_KEY", "" },
            { "ILLEGAL_ENCRYPT", "" },
            { "ILLEGAL_SERVICE", "" },
            { "ILLEGAL_USER", "" },
            { "ILLEGAL_PARTNER", "" },
            { "ILLEGAL_EXTERFACE", "" },
            { "ILLEGAL_PARTNER_EXTERFACE", "" },
            { "ILLEGAL_SECURITY_PROFILE", "" },
            { "ILLEGAL_SIGN_TYPE", "" },
            { "ILLEGAL_CHARSET", "" },
            { "ILLEGAL_CLIENT_IP", "" },
            { "HAS_NO_PRIVILEGE", "" },
            { "ILLEGAL_DIGEST_TYPE", "" },
            { "ILLEGAL_ENCODING", "" },
            { "ILLEGAL_SYSTEM", "" },
            { "ILLEGAL_REQUEST_REFERER", "" }, };

    /**
     * Looked up for 32010 bind replies; the search stops at the first match, so a name listed
     * twice always gets the suffix of its earlier row.
     */
    private String[][] bindErrorTable = { { "ILLEGAL_ARGUMENT", "" },
            { "VALIDATECODE_ANSWER_ERROR", "验证码错误，请重新输入" },
            { "VALIDATECODE_EXPIRED", "验证码失效，请重新获取" },
            { "VALIDATECODE_IS_NOT_EXIST", "验证码失效，请重新获取" },
            { "VALIDATECODE_VALIDATE_TIMES_LIMIT", "验证码失效，请重新获取" },
            { "USER_STATUS_NOT_ALLOW_SIGN", "" },
            { "USER_BALANCE_PAYMENT_CLOSED", "该支付宝账号余额支付已关闭，代扣服务开通失败" },
            { "USER_TYPE_NOT_ALLOW_SIGN", "" },
            { "USER_CERTIFY_NOT_ALLOW_SIGN", "该支付宝账号未实名认证，代扣服务开通失败" },
            { "USER_HAS_BLOCK", "该支付宝账号已冻结，代扣服务开通失败" },
            { "ACCOUNT_STATUS_ERROR", "" },
            { "MERCHANT_SIGN_NOT_FOUND", "" },
            { "MERCHANT_SIGN_STATUS_NOT_NORMAL", "" },
            { "OUT_OF_MERCHANT_SERVICE_DATE_RANGE", "" },
            { "MERCHANT_SIGN_DUT_CONFIRM_TYPE_NOT_FOUND", "" },
            { "USER_MOBILE_NOT_ALLOW_SIGN", "" },
            { "USER_SIGNED", "该阅读账号已绑定过支付宝，请勿重新绑定" },
            { "ACCOUNT_STATUS_ERROR", "" },
            { "SIGN_HAS_RISK", "该支付宝账号有安全风险，代扣服务开通失败" },
            { "BIZ_NO_INVALID_ERROR", "" },
            { "VERIFY_FAIL_OF_CERT_NO", "" },
            { "AUTHOREE_NOT_MATCH_ERROR", "" },
            { "USER_NOT_EXIST_ERROR", "该支付宝账号不存在，代扣服务开通失败" },
            { "USER_REALNAME_STAUTS_ERROR", "该支付宝账号未实名认证，代扣服务开通失败" },
            { "USER_MOBILE_NOT_BINDED_ERROR", "该支付宝账号未绑定手机号，代扣服务开通失败" },
            { "USER_ACCOUNT_FROZEN_ERROR", "该支付宝账号已冻结，代扣服务开通失败" },
            { "USER_ACCOUNT_BALANCE_PAY_CLOSED_ERROR", "该支付宝账号余额支付已关闭，代扣服务开通失败" } };

    /**
     * Finds the error name's row and shows a message with the row text and signStatus plus a
     * three-digit, 1-based row number; for example, "USER_NOT_EXSIT_ERROR" at index 6 with "32010"
     * gives "32010-007". An empty or unknown name shows nothing.
     */
    private void showErrorMessage(String error, String signStatus, String[][] errorTable) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        int errorIndex = -1;
        for (int index = 0; index < errorTable.length; index++) {
            if (error.equals(errorTable[index][0])) {
                errorIndex = index;
                break;
            }
        }
        if (errorIndex != -1) {
            String errorStatus = "";
            // One-digit row numbers get "-00" and larger ones "-0", so index 9 gives "32010-010";
            // a table of 100 rows or more would produce four digits.
            if (errorIndex + 1 < 10) {
                errorStatus = signStatus + "-00";
            } else {
                errorStatus = signStatus + "-0";
            }
            errorStatus += errorIndex + 1;
            showMessage(AlipayUtils.getInstance().buildErrorText(activity, R.string.get_verify_code_fail,
                    errorTable[errorIndex][1], errorStatus), false);
        }
    }

}
