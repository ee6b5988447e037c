/*
 * Lets the user choose a new password for the account named in the "account" extra. A tap on the
 * confirm button validates both fields, then sends the encrypted password to
 * CheckWeakPwdPresenter. handleResultCode judges that check, and only when the check's own code is
 * "0" is the password encrypted again and sent, with the stored identity id, to
 * MiguUpgradePresenter. newPassword is written in onClick and read in handleResultCode, so it
 * carries the value between the two steps. presenter keeps the check request so cancelRequest can
 * stop it.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.CheckWeakPwdPresenter;
import com.obletec.bplusc.presenter.MiguUpgradePresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.PasswordEditCombinationView;

public class SetMiguPwdActivity extends SupportActivity implements View.OnClickListener {

    private final String logTag = "SetMiguPwdActivity";

    private String accountName;
    private TextView accountLabel;

    private PasswordEditCombinationView newPwdView;
    private PasswordEditCombinationView confirmPwdView;
    private Button confirmButton;

    String newPassword;
    private String confirmPassword;

    /**
     * 检查密码规范
     */
    CheckWeakPwdPresenter presenter = null;
    
    /**
     * Current loading dialog; replaced on each showProgressDialog call and nulled by
     * dismissProgressDialog.
     */
    LoadingDialog progressDialog = null;
    
    /**
     * Receives the reply of the weak-password check.
     */
    Handler uiHandler = new SetMiguPwdHandler(this);

    /**
     * Receives the reply of the password-setting request sent from handleResultCode.
     */
    private Handler userInfoHandler = new SetMiguPwdResultHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_migu_pwd);

        // 获取传入的账号
        accountName = getIntent().getStringExtra("account");
        accountLabel = (TextView) findViewById(R.id.account);
        String accountHint = String.format(getResources().getString(R.string.migu_account),
                accountName);
        accountLabel.setText(accountHint);

        newPwdView = (PasswordEditCombinationView) findViewById(R.id.migu_pwd1);
        newPwdView.setHint(getString(R.string.reset_migu_account_hint));
        // Both fields accept at most 16 characters; the (0, 20) icon padding set here is
        // overwritten by the width check below.
        newPwdView.setMaxLength(16);
        newPwdView.setHintColorRes(R.color.hint_login_text_color);
        newPwdView.setTextSizeRes(R.dimen.register_protocol_text_size_m);
        newPwdView.setIconsPadding(0, 20);

        confirmPwdView = (PasswordEditCombinationView) findViewById(R.id.migu_pwd2);
        confirmPwdView.setHint(getString(R.string.reset_migu_account_hint));
        confirmPwdView.setMaxLength(16);
        confirmPwdView.setHintColorRes(R.color.hint_login_text_color);
        confirmPwdView.setTextSizeRes(R.dimen.register_protocol_text_size_m);
        confirmPwdView.setIconsPadding(0, 20);

        confirmButton = (Button) findViewById(R.id.set_psd_OK_button);
        confirmButton.setOnClickListener(this);

        // 适配屏幕大小
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        // Icon padding by screen width in pixels: exactly 1440 gets (25, 40), 480 or less gets
        // (25, 10), and any other width, such as 1080, gets (15, 30).
        int widthPixels = mDisplayMetrics.widthPixels;
        if (widthPixels == 1440) {
            newPwdView.setIconsPadding(25, 40);
            confirmPwdView.setIconsPadding(25, 40);
        } else if (widthPixels <= 480) {
            newPwdView.setIconsPadding(25, 10);
            confirmPwdView.setIconsPadding(25, 10);
        } else {
            newPwdView.setIconsPadding(15, 30);
            confirmPwdView.setIconsPadding(15, 30);
        }

        // 获取屏幕宽度
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The default display width then sets the right padding of both edit fields: 100 px at
        // 1080, 60 px at 720, and unchanged at any other width.
        final int width = wm.getDefaultDisplay().getWidth();

        if (width == 1080) {
            newPwdView.getPasswordEdit().setPadding(0, 0, 100, 0);
            confirmPwdView.getPasswordEdit().setPadding(0, 0, 100, 0);
        } else if (width == 720) {
            newPwdView.getPasswordEdit().setPadding(0, 0, 60, 0);
            confirmPwdView.getPasswordEdit().setPadding(0, 0, 60, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure, each with a long toast and focus on
        // the field concerned: empty new password, new password under 6 characters, empty
        // confirmation, confirmation under 6, then mismatch. Both values are trimmed first, so "
        // abc123 " counts as 6 characters and passes.
        newPassword = newPwdView.getPasswordEdit().getText()
                .toString().trim();
        confirmPassword = confirmPwdView.getPasswordEdit().getText()
                .toString().trim();

        boolean rightInput = false;

        if (StringUtils.isEmpty(newPassword)) {
            Toast.makeText(SetMiguPwdActivity.this,
                    getString(R.string.toast_input_new_password),
                    Toast.LENGTH_LONG).show();
            newPwdView.setFocusable(true);
            newPwdView.requestFocus();
        }else if ((newPassword.length() < 6)) {
            Toast.makeText(
                    SetMiguPwdActivity.this,
                    getString(R.string.wlan_error_message_password_length_less_than_six),
                    Toast.LENGTH_LONG).show();
            newPwdView.getPasswordEdit().setFocusable(true);
            newPwdView.getPasswordEdit().requestFocus();
        } else if (StringUtils.isEmpty(confirmPassword)) {
            Toast.makeText(SetMiguPwdActivity.this,
                    getString(R.string.toast_input_confirm_password),
                    Toast.LENGTH_LONG).show();
            confirmPwdView.getPasswordEdit().setFocusable(true);
            confirmPwdView.getPasswordEdit().requestFocus();
        }else if ((confirmPassword.length() < 6)) {
            Toast.makeText(
                    SetMiguPwdActivity.this,
                    getString(R.string.wlan_error_message_password_length_less_than_six),
                    Toast.LENGTH_LONG).show();
            confirmPwdView.getPasswordEdit().setFocusable(true);
            confirmPwdView.getPasswordEdit().requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(SetMiguPwdActivity.this,
                    getString(R.string.error_check_againPassword),
                    Toast.LENGTH_LONG).show();
        } else {
            rightInput = true;
        }

        if (rightInput) {
            // 没有网络请求提示对话框.
            String password = newPassword;

            // Only fully valid input reaches this point: without a connection an error dialog
            // appears, otherwise the progress dialog is shown and the weak-password check is sent
            // with the encrypted password.
            if (!NetState.getInstance().isConnected()) {
                showErrorDialog(SetMiguPwdActivity.this, "",
                        SetMiguPwdActivity.this
                                .getString(R.string.network_error_hint));
            } else {
                                
				showProgressDialog();
				// 明文密码先加密再传得服务器
				final LoginModel loginModel = LoginModel
						.getInstance(this);
				final String enPassword = loginModel.encryptPassword(password);

				final Bundle arguments = new Bundle();
				arguments.putString("password", enPassword);
                presenter = new CheckWeakPwdPresenter(uiHandler);
                presenter.send(arguments);
            }
        }
    }


    /**
     * 处理密码检查请求的返回结果.
     */
    public final boolean handleResultCode(String resultCode, int operationType) {
        // A request type of 0 returns false, and the network codes show the network error and
        // return false. Any other code besides "0" shows the server message. For "0", the check
        // presenter's own resultCode decides: "0" sends the password-setting request, "340093" and
        // "22920" show an error and refocus the new password field, and other codes do nothing.
        // These paths return true.
        if (operationType == 0) {
            return false;
        }
        if (resultCode == null || resultCode.equals("-1")
                || resultCode.equalsIgnoreCase("-2")
                || resultCode.equalsIgnoreCase("7071")) {// 网络异常
            SetMiguPwdActivity.showErrorDialog(this, "", this.getString(R.string.network_error_hint));
            return false;
        } else {
            if (resultCode.equals("0")) {
                if (presenter != null) {
                    final String checkResultCode = presenter.resultCode;
                    Logger.debug(logTag, "handleResultCheckWeakPassword, resultCode = " + checkResultCode
                            + ", resultMsg = " + presenter.resultMsg);

                    if (checkResultCode.equals("0")) {
                        // The second request is also skipped, with the network error dialog, when
                        // the connection has dropped since the check.
                        if (!NetState.getInstance().isConnected()) {
                            SetMiguPwdActivity.showErrorDialog(this, "", this.getString(R.string.network_error_hint));
                        } else {
                            showProgressDialog();
                            // 明文密码先加密再传得服务器
                            final LoginModel loginModel = LoginModel.getInstance(this);
                            final String enPassword = loginModel.encryptPassword(newPassword);

                            // The identity id comes from LoginPrefs, not from the account extra,
                            // and the password is encrypted again from newPassword.
                            String UserKey = LoginPrefs.getIdentityId();
                            Bundle arguments = new Bundle();
                            arguments.putString("identityId", UserKey);
                            arguments.putString("pwd", enPassword);

                            /**
                             * 设置咪咕密码
                             */
                            MiguUpgradePresenter migupassword = new MiguUpgradePresenter(
                                    userInfoHandler);
                            // This presenter is held only locally, so cancelRequest cannot stop
                            // it.
                            migupassword.send(arguments);
                        }
                    } else if (checkResultCode.equals("340093")) {
                        SetMiguPwdActivity.showErrorDialog(this, "",
                                getResources().getString(R.string.toast_input_new_password));
                        newPwdView.getPasswordEdit().requestFocus();
                        Logger.error(logTag, "impossible return code");
                    } else if (checkResultCode.equals("22920")) {
                        SetMiguPwdActivity.showErrorDialog(this, "",
                                this.getString(R.string.password_length_invalid));
                        newPwdView.getPasswordEdit().requestFocus();
                    }
                }
            } else {
                showErrorDialog(this, "", AppConfig.getServerResponseMessage(resultCode));
            }
            return true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    // 在界面销毁时释放控件引用
    @Override
    public void onDestroy() {
        // The password views are released before super.onDestroy runs.
        newPwdView = null;
        confirmPwdView = null;
        super.onDestroy();
    }

    /**
     * Static and context-based, so any screen can call it: the message is padded on all sides by
     * the dialog padding dimension and the single confirm button dismisses the dialog.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context, 0);
        customAlertDialog.setTitleText(title);
        customAlertDialog.setMessageText(message);
        customAlertDialog.setMessageLineSpacing();
        // 设置文本内容与屏幕边距
        int padding = (int) context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        customAlertDialog.setMessagePadding(padding, padding, padding, padding);
        customAlertDialog.setConfirmButton(R.string.button_confirm, new DialogDismissOnClickListener(
                customAlertDialog));
        customAlertDialog.show();
    }
    
    /**
     * Hides the soft keyboard of the focused view, then shows a new LoadingDialog whose cancel
     * callback is SetMiguPwdCancelListener; every call creates a new dialog and overwrites
     * progressDialog.
     */
    private void showProgressDialog() {
        Logger.debug("CMActivity", "showProgressDialog");
        // 隐藏软键盘
        InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null)
            m.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        progressDialog = new LoadingDialog(this, false);
        progressDialog.setCancelCallback(new SetMiguPwdCancelListener(this));
        progressDialog.show();
    }

    /**
     * Stops only the weak-password check; a later "0" reply then finds presenter null in
     * handleResultCode and does nothing.
     */
    protected final void cancelRequest() {
        if (this.presenter != null) {
            this.presenter.cancel();
            this.presenter = null;
        }
    }

    /**
     * A second call does nothing, because the field is nulled after the dismiss.
     */
    protected final void dismissProgressDialog() {
        Logger.debug("CMActivity", "dismissProgressDialog");
        // 隐藏progress对话框
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
