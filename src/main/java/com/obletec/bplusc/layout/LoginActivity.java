package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoadingDialogFragment;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.WeiboLoginModel;
import com.obletec.bplusc.presenter.RegUserByThirdPartyPresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The login screen: account and password, or a Weibo or WeChat account. While a login runs, the
 * progress dialog (resultReceiver) counts up; the result of LoginModel is stored by
 * LoginActivityHandler and taken up by LoginStatusHandler once the progress is done. The caller's
 * pending callback (LoginManager) runs on success, and is cancelled when the user leaves.
 */
public class LoginActivity extends CMActivity implements View.OnClickListener {
    static final String TAG = "LoginActivity";

    /**
     * Cleared in onDestroy only while it still points to this screen, so an older screen's destroy
     * cannot wipe a newer one.
     */
    static LoginActivity instance = null;
    /** Set while the screen was opened to log in with another account. */
    public static boolean isSwitchingAccount = false;
    /** True between onResume and onPause. */
    public static boolean isActive = false;

    LoginRequiredAction loginCallback;
    Handler loginHandler = new LoginActivityHandler(this);
    Handler remindHandler = new LoginStatusHandler(this);
    Handler alertHandler = new LoginDialogHandler(this);
    Handler thirdPartyHandler = new ThirdPartyLoginHandler(this);
    Handler bundleHandler = new LoginBundleHandler(this);
    private Handler cancelHandler;

    /** The login progress dialog; it reports to alertHandler when its count is done. */
    LoadingDialogFragment resultReceiver;
    /**
     * -100 means no result yet. showLoading resets both fields before each attempt, and
     * handleLoginResult ignores -100.
     */
    int lastStatus = -100;
    int lastArg = -100;
    boolean loginFlag = false;

    EditText usernameEdit;
    private EditText passwordEdit;
    String password;

    WeiboLoginModel weiboLoginModel;
    ThirdPartyLoginType thirdPartyType;

    private final WlanRapidLoginReceiver rapidLoginReceiver = new WlanRapidLoginReceiver(this);

    public static LoginActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.login_activity);
        // The pending callback is read once, at creation. The same object goes to CancelHandler,
        // so pressing back cancels exactly this action.
        loginCallback = LoginManager.getPendingCallback();
        cancelHandler = new CancelHandler(this, loginCallback);

        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forgot_password).setOnClickListener(this);
        findViewById(R.id.login_reset_by_phone).setOnClickListener(new OpenResetPasswordListener(this));
        findViewById(R.id.login_weibo).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        findViewById(R.id.login_root).setOnTouchListener(new LoginActivityTouchListener(this));

        Intent intent = getIntent();
        isSwitchingAccount = intent.getBooleanExtra("switchPhoneAccount", false);
        if (intent.getBooleanExtra("clearEditText", false)) {
            usernameEdit.setText("");
            passwordEdit.setText("");
        }
        // Registered in onCreate and unregistered in onDestroy. Both calls must stay in these
        // callbacks, so each registration is matched by one unregister.
        registerReceiver(rapidLoginReceiver, new IntentFilter("com.taltato.prein.WLANRAPIDLOGIN.LOADING"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(rapidLoginReceiver);
        if (weiboLoginModel != null) {
            weiboLoginModel.release();
            weiboLoginModel = null;
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Leaving the screen without logging in cancels the caller's pending action once. */
    @Override
    public void onBackPressed() {
        // The cancel message is handled after this method returns, while the screen is already
        // finishing.
        cancelHandler.sendEmptyMessage(0);
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumed hides the soft keyboard from the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_button) {
            startLoginFlow(this);
        } else if (id == R.id.login_register) {
            // Request code 101. Its result fills the form in onActivityResult.
            startActivityForResult(new Intent(this, WLanRegister.class), 101);
        } else if (id == R.id.login_forgot_password) {
            showForgotPasswordDialog();
        } else if (id == R.id.login_weibo) {
            thirdPartyType = ThirdPartyLoginType.Sina_WeiBo_SDK;
            if (weiboLoginModel == null) {
                weiboLoginModel = new WeiboLoginModel(this, thirdPartyHandler);
            }
            weiboLoginModel.authorize();
        } else if (id == R.id.login_weixin) {
            thirdPartyType = ThirdPartyLoginType.WeiXin;
            // The app id is read from the manifest meta-data key wx_app_id.
            IWXAPI api = WXAPIFactory.createWXAPI(this, readWxAppId(), true);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            // sendReq is tried only when WeChat is installed. Both kinds of failure show the same
            // toast.
            if (!api.isWXAppInstalled() || !api.sendReq(req)) {
                Toast.makeText(this, R.string.wx_start_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String readWxAppId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("wx_app_id");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Asks before opening the reset by account name (ResetPasswordMain). */
    private void showForgotPasswordDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this, 2);
        dialog.setTitleText(getString(R.string.reset_password_main_title));
        dialog.setConfirmButton(R.string.button_reset_password, new ForgotPasswordClickListener(this, dialog));
        dialog.setCancelButton(R.string.button_cancel, new DialogCancelClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Checks the form and starts a password login. The account may not be empty, and the password
     * needs 6 to 16 characters. Returns whether the login was started.
     */
    static boolean startLoginFlow(LoginActivity activity) {
        // Only the account is trimmed. The password is checked and sent exactly as typed, spaces
        // included.
        String account = activity.usernameEdit.getText().toString().trim();
        String pwd = activity.passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, R.string.account_name_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(activity, R.string.wlan_error_message_empty_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Length counts chars: "abcde" (5) is refused, 6 to 16 chars pass, and 17 chars are
        // refused.
        if (pwd.length() < 6 || pwd.length() > 16) {
            Toast.makeText(activity, R.string.password_length_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The password is kept on the activity before the request starts.
        activity.password = pwd;
        activity.showLoading();
        LoginModel.getInstance(activity).userPasswordLogin(true, activity.loginHandler, account, pwd);
        return true;
    }

    /** Shows the login progress; its end reaches alertHandler. */
    final void showLoading() {
        // A failed attempt has already taken its progress down.
        if (resultReceiver != null && resultReceiver.isAdded()) {
            resultReceiver.cancelLoading();
        }
        lastStatus = -100;
        lastArg = -100;
        resultReceiver = new LoadingDialogFragment(alertHandler);
        resultReceiver.show(getSupportFragmentManager(), "login_loading");
    }

    /**
     * Takes the stored login result: 1 and 3 log in, 2 asks for a client upgrade, anything else
     * shows the server's message and leaves the form open; -100 means no result came.
     */
    static void handleLoginResult(LoginActivity activity, int status, int arg) {
        Logger.debug(TAG, "handleLoginResult status = " + status + ", arg = " + arg);
        switch (status) {
        case -100:
            break;
        case 1:
        case 3:
            isSwitchingAccount = false;
            // The callback is cleared before it runs, so it runs at most once. setResult and
            // finish come first, then the callback runs while the screen closes.
            LoginRequiredAction callback = activity.loginCallback;
            activity.loginCallback = null;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            if (callback != null) {
                callback.execute();
            }
            break;
        case 2:
            new ErrorDialogManager(activity).showUpgradeDialog(1, null);
            break;
        default:
            // arg, not status, picks the message: for status 0 and arg 401 the text for "401" is
            // shown.
            Toast.makeText(activity, AppConfig.getServerResponseMessage(String.valueOf(arg)),
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }

    /** A login error reported by the server: progress stops and its message is shown. */
    static void handleLoginError(LoginActivity activity, String code) {
        if (activity.resultReceiver != null) {
            activity.resultReceiver.cancelLoading();
        }
        Toast.makeText(activity, AppConfig.getServerResponseMessage(code), Toast.LENGTH_SHORT).show();
    }

    /** An error without a known meaning: progress stops and the generic message is shown. */
    static void handleUnknownError(LoginActivity activity, String code) {
        if (activity.resultReceiver != null) {
            activity.resultReceiver.cancelLoading();
        }
        Toast.makeText(activity, activity.getString(R.string.error_dialog_msg_other) + code,
                Toast.LENGTH_SHORT).show();
    }

    /** Weibo has authorised the user; the registration that follows runs under the progress. */
    public final void onWeiboAuthorized() {
        showLoading();
    }

    /**
     * The WeChat sign-in result from WXEntryActivity: the token and user info, or null when it
     * failed. It is taken up on this screen's thread by LoginBundleHandler.
     */
    public final void onWxAuthResult(Bundle result) {
        bundleHandler.obtainMessage(0, result).sendToTarget();
    }

    /** Registers the WeChat user with the reading server; the reply goes to thirdPartyHandler. */
    static void handleBundle(LoginActivity activity, Bundle bundle) {
        if (bundle == null) {
            Toast.makeText(activity, R.string.wx_start_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.thirdPartyType = ThirdPartyLoginType.WeiXin;
        activity.showLoading();
        Bundle params = new Bundle();
        // The openid is used both as the account name and as weiboUserId.
        params.putString("accountName", bundle.getString("openid"));
        params.putString("nickName", bundle.getString("nickname"));
        params.putString("sex", bundle.getString("sex"));
        params.putString("weiboUserId", bundle.getString("openid"));
        params.putString("weiboType", "3");
        params.putString("msisdn", "");
        params.putString("oauthToken", bundle.getString("access_token"));
        params.putString("refreshToken", bundle.getString("refresh_token"));
        params.putString("oauthTokenSecret", "");
        params.putString("expiresTime", bundle.getString("expires_in"));
        new RegUserByThirdPartyPresenter(activity.thirdPartyHandler).send(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Weibo model, including results with code 101.
        if (weiboLoginModel != null) {
            weiboLoginModel.authorizeCallBack(requestCode, resultCode, data);
        }
        // 101: back from ResetPasswordMain or WLanRegister, with the account (and on success the
        // new password).
        if (requestCode == 101 && data != null) {
            String account = data.getStringExtra("AccountName");
            if (account != null) {
                usernameEdit.setText(account);
            }
            // The password is filled only on RESULT_OK. A cancelled screen can still fill in the
            // account.
            if (resultCode == RESULT_OK && data.getStringExtra("Password") != null) {
                passwordEdit.setText(data.getStringExtra("Password"));
            }
        }
    }
}
