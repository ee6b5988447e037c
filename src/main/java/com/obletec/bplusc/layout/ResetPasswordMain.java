/*
 * Starts a password reset from an account name. The name is validated, classified as a phone
 * number or another account, and checked with the server before the user moves to the next step.
 * checkAccountName must succeed first, because it fills accountName and isPhoneAccount, which the
 * request and result methods read. The result methods branch on server codes and open
 * SetNewPassword2Phonenumber, PasswordSecurityQuestionValidate or a dialog. The static
 * activeInstance is set on create and resume and cleared on destroy, and it is what the static
 * showErrorDialog draws on.
 */
package com.obletec.bplusc.layout;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMAccountActivity;
import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckAccountInUsePresenter;
import com.obletec.bplusc.presenter.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.SecurityQuestionPresenter;
import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.parser.ReaderUserInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.RegisterEditTextWithDel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordMain extends CMAccountActivity {

    /**
     * Account name handed in under the "Username" extra; a null or empty value leaves the field
     * blank.
     */
    private String intentUsername;
    private final String logTag = "ResetPasswordMain";
    private RegisterEditTextWithDel accountNameEdit = null;
    private Button confirmButton = null;
    AbsPresenter presenter = null;

    /**
     * Host for the static showErrorDialog and the dialogs below; set in initData on create and
     * resume and cleared in onDestroy, so showErrorDialog does nothing once the screen is
     * destroyed.
     */
    static ResetPasswordMain activeInstance = null;

    /**
     * Together with isPhoneAccount, gates the encrypted phone lookup in sendCheckAccountRequest;
     * when it is false the plaintext account-in-use check is sent instead.
     */
    private boolean canSubmit = false;

    /**
     * Trimmed name that last passed checkAccountName; left unchanged when validation fails.
     */
    String accountName;
    /**
     * True when the last accepted name was an 11-digit number; picks the branch in
     * sendCheckAccountRequest and handleResultCode.
     */
    boolean isPhoneAccount;

    // 查询到的密保问题.
    private String securityQuestion = null;

    /**
     * UTF-8 URL-encoded account name filled by requestVerifyCode, sent in the msisdn header and
     * passed on as the UserNameUTF8 extra; stays empty if encoding never ran.
     */
    String encodedAccountName = "";

    /**
     * Receives the replies of the account checks sent by sendCheckAccountRequest.
     */
    Handler uiHandler = new ResetPasswordHandler(this);

    /**
     * Receives the reply of the security question request from requestVerifyCode; detached in
     * onDestroy.
     */
    Handler userInfoHandler = new ResetPasswordResultHandler(this);

    @Override
    protected final void handleOperationSuccess(String password) {
        Logger.debug(logTag, "handleOperationSuccess");
        // 重置密码成功.
        if (isLoginActivityShow()) {
            // 如果是登录页面点击的"找回密码"返回的登录页面并填写已经重置成功的账号密码.
            Intent intent = new Intent();
            intent.putExtra("AccountName", accountName);
            intent.putExtra("Password", password);
            setResult(Activity.RESULT_OK, intent);
        } else {
            Logger.error(logTag, "wrong activity flow!!! should have login activity.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(logTag, "onCreate");

        // 去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The title feature is requested above, before super.onCreate and setContentView, because
        // window features must be set before any content is added.
        super.onCreate(savedInstanceState);

        // Read before initView, which pre-fills the field from this extra.
        getIntentData();
        // 设置布局
        setContentView(R.layout.protect_back_code);

        initData();
        // 初始化
        initView();
    }

    @Override
    protected void onResume() {
        Logger.info(logTag, "onResume");
        super.onResume();
        // Registers this instance again as activeInstance, so a screen that comes back to the
        // front becomes the dialog host again.
        initData();
    }

    private void initData() {
        Logger.info(logTag, "initData");
        activeInstance = this;

    }

    private void getIntentData() {
        // 接受intent
        // 通过上一页传过来的账号
        intentUsername = this.getIntent().getStringExtra("Username");
    }

    private void initView() {
        Logger.info(logTag, "initView");
        setTitleBarBookStoreVisibility(View.GONE);
        setTitleBarText(getString(R.string.reset_password_main_title));
        Logger.debug("Jordan", "setTitle : " + getClass());
        accountNameEdit = (RegisterEditTextWithDel) findViewById(R.id.account_name_edittext);
        accountNameEdit.updateDrawables(null, null, null);

        if (intentUsername != null && !intentUsername.equals("")) {
            accountNameEdit.setText(intentUsername);
        }

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new ResetPasswordClickListener(this));
    }

    final boolean checkAccountName() {
        Exception exception = null;
        String accountName = accountNameEdit.getText().toString().trim();
        Logger.debug("CMActivity", "checkAccountName() accountName = " + accountName);

        try {
            if (accountName.equals("")) {
                exception = new Exception(getString(R.string.account_name_empty));
                throw exception;
            }

            if (StringUtils.isNumeric(accountName)) {
                if (accountName.length() != 11) {
                    exception = new Exception(getString(R.string.account_name_wrong));
                    throw exception;
                }
                isPhoneAccount = true;
            } else {
                if (accountName.length() < 5) {
                    exception = new Exception(getString(R.string.account_name_wrong));
                    throw exception;
                }

                // 如果是email格式
                Pattern emailPattern = Pattern.compile("^(\\w+([-_.]*\\w+))@(\\w+[-]*\\w+.){1,63}\\w+$");
                Matcher matcher = emailPattern.matcher(accountName);
                if (matcher.matches()) {
                    exception = new Exception(getString(R.string.account_name_not_support_mail_address));
                    throw exception;
                }

                isPhoneAccount = false;
            }

            // Stored only after every rule has passed, so a failed attempt keeps the previous
            // value.
            this.accountName = accountName;

            return true;
        } catch (Exception e) {
            Logger.debug(logTag, e.getMessage());
            showErrorDialog("", e.getMessage());
            accountNameEdit.requestFocus();
            return false;
        }
    }

    /**
     * Without a connection only the network error dialog appears. Otherwise a progress dialog is
     * shown and one presenter is sent: the encrypted phone lookup when isPhoneAccount and
     * canSubmit both hold, else the plaintext account-in-use check. In both cases the presenter is
     * kept in presenter so cancelRequest can stop it, and its reply goes to uiHandler.
     */
    protected final void sendCheckAccountRequest() {
    	if (!NetState.getInstance().isConnected()) {
    		showErrorDialog("", this.getString(R.string.network_error_hint));
    	} else {
	        showProgressDialog();
	
	        if (isPhoneAccount && canSubmit) {
	            // 检查用户是否申请过咪咕账号
	            final ArrayList<String> msisdnList = new ArrayList<String>();

	            // 加密accountName
	            msisdnList.add(encryptAccountName(accountName));

	            Bundle arguments = new Bundle();
	            final Handler uiHandler = ResetPasswordMain.this.uiHandler;
	            presenter = new CheckReaderUserPresenter(uiHandler);
	            arguments.putStringArrayList("msisdnList", msisdnList);
	            Map<String, String> headers = new HashMap<String, String>();
	            // Both requests carry the login-type header with the value "3".
	            headers.put("x-obletec-login-type", "3");
	            arguments.putSerializable("headers", (Serializable) headers);
	            presenter.send(arguments);
	            return;
	        }
	
	        // 检查账号是否可用
	        Bundle arguments = new Bundle();
	        // 明文的accountname
	        arguments.putString("accountName", accountName);
	        Map<String, String> headers = new HashMap<String, String>();
	        headers.put("x-obletec-login-type", "3");
	        arguments.putSerializable("headers", (Serializable) headers);
	        final Handler uiHandler = ResetPasswordMain.this.uiHandler;
	        presenter = new CheckAccountInUsePresenter(uiHandler);
	        presenter.send(arguments);
    	}
    }

    /**
     * Uses the MD5 digest of a fixed string, taken in the platform default charset, as a 16-byte
     * AES key for AesCipherUtil; returns null if any step throws, and that null is what gets added
     * to the list.
     */
    private static String encryptAccountName(String accountName) {
        String encryptedAccountName = null;

        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final byte[] key = md5.digest("ACCOUNT_KEY_PLACEHOLDER".getBytes());
            encryptedAccountName = AesCipherUtil.encryptWithKey(accountName, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedAccountName;
    }


    /**
     * Maps the reply code of an account check to the next step. A handleType of 0 returns false at
     * once; null, "-1", "-2" and "7071" show the network error and return false. For a phone
     * account, "0" means not registered, "7072" or "4022" opens the new-password screen and "7119"
     * refocuses the field. For other names, "7072" fetches the security question instead and
     * "4017" is treated like "7119". Any other code shows the server message, and these branches
     * return true.
     */
    public final boolean handleResultCode(String resultCode, int handleType) {
    	if (handleType == 0) {
    		return false;
    	}
        // Operation is failed or canceled
        if (resultCode == null || resultCode.equals("-1") || resultCode.equalsIgnoreCase("-2") || resultCode.equalsIgnoreCase("7071")) {// 网络异常
            showErrorDialog("", this.getString(R.string.network_error_hint));
            return false;
        }

        // 检查账号是否已被注册.
        else if (isPhoneAccount) {
            // 检查用户是否申请过咪咕账号时返回"0"表示未申请.
            if (resultCode.equals("0")) {
                showNotRegisteredDialog();
            } else if (resultCode.equals("7072") || (resultCode.equals("4022"))) {
                // 跳转到设置新密码页面.
                navigateToSetNewPassword();
            } else if (resultCode.equals("7119")) {
                showErrorDialog("", getString(R.string.server_response_7119));
                accountNameEdit.requestFocus();
            } else {
                showErrorDialog("", AppConfig.getServerResponseMessage(resultCode));
            }
            return true;
        } else {
            if (resultCode.equals("0")) {
                showNotRegisteredDialog();
            } else if (resultCode.equals("7072")) {
                requestVerifyCode();
            } else if (resultCode.equals("7119") || (resultCode.equals("4017"))) {
                showErrorDialog("", getString(R.string.server_response_7119));
                accountNameEdit.requestFocus();
            } else {
                showErrorDialog("", AppConfig.getServerResponseMessage(resultCode));
            }
            return true;
        }
    }

    /**
     * Handles the reply of the encrypted phone lookup: msg.what 0 returns false, arg1 is the
     * result code and obj is the parsed reply document.
     */
    public final boolean handleUserInfoResult(Message msg) {
    	// Built from an int, so resultCode is never null here; the network codes below are
    	// compared as text.
    	String resultCode = String.valueOf(msg.arg1);
    	if (msg.what == 0) {
    		return false;
    	}
        // Operation is failed or canceled
        if (resultCode == null || resultCode.equals("-1") || resultCode.equalsIgnoreCase("-2") || resultCode.equalsIgnoreCase("7071")) {// 网络异常
            showErrorDialog("", this.getString(R.string.network_error_hint));
            return false;
        }

        int what = msg.arg1;
        final Object obj = msg.obj;

        if (what == 0) {
            XmlDocument xmlDoc = (XmlDocument) obj;
            if (xmlDoc == null) {
                showErrorDialog("", this.getString(R.string.network_error_hint));
                return false;
            }

            ReaderUserInfoParser parser = new ReaderUserInfoParser();
            ArrayList<ReaderUserInfo> readerUserInfos = ReaderUserInfoParser
                    .parseReaderUserInfoList(xmlDoc);

            // Only a reply with exactly one entry is acted on, and its user name field holds the
            // type. A "-1" shows the wrong phone number dialog; any other count or type does
            // nothing and still returns true.
            if (readerUserInfos.size() == 1) {
                ReaderUserInfo info = readerUserInfos.get(0);
                String type = info.getUserName();
                // type = "0"表示未申请咪咕阅读账号.
                if (type.equals("0")) {
                    showNotRegisteredDialog();
                }
                // type = "1"或"2"时跳转到设置新密码页面.
                else if (type.equals("1") || type.equals("2")) {
                    navigateToSetNewPassword();
                } else if (type.equals("-1")) {
                    showErrorDialog(getString(R.string.title_wrong_phonenumber),
                            getString(R.string.server_response_7119));
                }
            }

        } else {

            showErrorDialog("", this.getString(R.string.network_error_hint));
            return false;
        }
        return true;
    }

    @Override
    protected final void cancelRequest() {
        // 取消当前请求
        if (presenter != null) {
            // Clearing the reference after cancel makes a second call do nothing.
            presenter.cancel();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on showErrorDialog finds no instance; pending messages on userInfoHandler are
        // dropped so no security question result is handled after destruction.
        activeInstance = null;
        accountNameEdit = null;
        confirmButton = null;
        cancelRequest();
        userInfoHandler.removeCallbacksAndMessages(null);
        userInfoHandler = null;
    }

    /**
     * Hides the keyboard before opening SetNewPassword2Phonenumber with the account name as
     * entered.
     */
    private void navigateToSetNewPassword() {
        hideInputMethod();
        Intent intent = new Intent(ResetPasswordMain.this, SetNewPassword2Phonenumber.class);
        intent.putExtra("PhoneNumber", accountName);// 传明文手机号
        ResetPasswordMain.this.startActivity(intent);
    }

    /**
     * Requests the security question of a non-phone account. The name is URL-encoded as UTF-8 (for
     * example "ab c" becomes "ab+c") and sent in the msisdn header, and the reply goes to
     * userInfoHandler. The progress dialog is shown only after sending, and
     * handleSecurityQuestionResult dismisses it as its first step.
     */
    final void requestVerifyCode() {
    	if (!NetState.getInstance().isConnected()) {
    		showErrorDialog("", this.getString(R.string.network_error_hint));
    	} else {
	        try {
	            if (accountName != null && !"".equals(accountName)) {
	                encodedAccountName = URLEncoder.encode(accountName, "UTF-8");
	            }
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	        }
	
	        Bundle arguments = new Bundle();
	        Map<String, String> headers = new HashMap<String, String>();
	
	        final LoginModel loginUtil = LoginModel.getInstance(this);
	
	        headers.put("x-obletec-msisdn", encodedAccountName);
	        arguments.putSerializable("hesders", (Serializable) headers);
	        this.presenter = new SecurityQuestionPresenter(userInfoHandler);
	        this.presenter.send(arguments);
	
	        showProgressDialog();
    	}
    }

    /**
     * Dismisses the progress dialog and routes the security question reply. "7071" shows an error
     * with a resend callback unless dismissDialogs reports that it closed existing dialogs; null
     * or "-1" shows the network error and returns false; "-2" shows the server message. "0" reads
     * the first question element and opens PasswordSecurityQuestionValidate with the encoded name
     * and the question, which is empty if the reply has none. "7155" offers registration, "2006"
     * shows its message, "7099" shows a toast, and other codes do nothing. The document is cleared
     * in finally on every path.
     */
    public final boolean handleSecurityQuestionResult(String resultCode, XmlDocument xmlDoc) {
        try {
            dismissProgressDialog();
            // 处理7071错误码
            if (resultCode != null && resultCode.equalsIgnoreCase("7071")) {
                if (!ErrorDialogManager.dismissDialogs(ResetPasswordMain.this)) {
                    final ErrorDialogManager errDialog = new ErrorDialogManager(this);
                    errDialog.showError(resultCode, new ResetPasswordResendCallback(this));
                }
                return true;
            }
            // 网络异常
            if (resultCode == null || resultCode.equalsIgnoreCase("-1")) {
                showErrorDialog("", this.getString(R.string.network_error_hint));
                return false;
            } else if (resultCode.equals("-2")) {
                showErrorDialog("", AppConfig.getServerResponseMessage(resultCode));
                return true;
            }

            if (resultCode.equals("0")) {
                // 成功获取密保问题.
                // 解析返回的密保问题:
                String question = "";
                if (xmlDoc != null) {
                    final ArrayList<XmlElement> nodeList = xmlDoc
                            .getElementList("Response.GetMySecurityQuestionRsp.question");
                    if (null != nodeList) {
                        final XmlElement element = nodeList.get(0);
                        if (element != null) {
                            question = element.getText();
                        }
                    }
                }
                securityQuestion = question;
                // 进入验证密保问题的界面
                Intent intent = new Intent(ResetPasswordMain.this, PasswordSecurityQuestionValidate.class);
                intent.putExtra("UserNameUTF8", encodedAccountName);
                intent.putExtra("SecurityQuestion", securityQuestion);
                ResetPasswordMain.this.startActivity(intent);
            } else {
                if (resultCode.equals("7155")) {
                    // Confirm, labelled with the register title, goes to
                    // ResetPasswordRegisterListener; cancel goes to DialogCancelListener.
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activeInstance, 2);
                    customAlertDialog.setMessageText(getString(R.string.not_set_security_question));
                    customAlertDialog.setMessageLineSpacing();
                    // 设置文本内容与屏幕边距
                    int padding = (int) activeInstance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
                    customAlertDialog.setMessagePadding(padding, padding, padding, padding);
                    customAlertDialog.setConfirmButton(R.string.register_title, new ResetPasswordRegisterListener(this,
                            customAlertDialog));
                    customAlertDialog.setCancelButton(R.string.button_cancel, new DialogCancelListener(this,
                            customAlertDialog));
                    customAlertDialog.show();
                    return true;
                } else if (resultCode.equals("2006")) {
                    showErrorDialog("", getResources().getString(R.string.server_response_2006));
                    return true;
                } else {
                    if ("7099".equals(resultCode)) {
                        Toast.makeText(activeInstance, AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return false;
        }  finally { 
            if(xmlDoc != null) 
                xmlDoc.clear(); 
        } 
        return true;
    }

    /**
     * Builds an alert on activeInstance with the given title and message, padded on all four sides
     * by the dialog padding dimension, whose confirm button only dismisses it; does nothing when
     * no instance is active.
     */
    private static void showErrorDialog(String title, String message) {
        if (activeInstance == null) {
            return;
        }
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activeInstance, 0);
        customAlertDialog.setTitleText(title);
        customAlertDialog.setMessageText(message);
        customAlertDialog.setMessageLineSpacing();
        // 设置文本内容与屏幕边距
        int padding = (int) activeInstance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        customAlertDialog.setMessagePadding(padding, padding, padding, padding);
        customAlertDialog.setConfirmButton(R.string.button_confirm, new DialogDismissListener(customAlertDialog));
        customAlertDialog.show();

    }

    /**
     * Offers registration for an unknown account; unlike showErrorDialog it does not check
     * activeInstance, so it must only be called while this screen is registered.
     */
    private void showNotRegisteredDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activeInstance, 2);
        customAlertDialog.setMessageText(getString(R.string.account_name_not_registered));
        customAlertDialog.setMessageLineSpacing();
        // 设置文本内容与屏幕边距
        int padding = (int) activeInstance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        customAlertDialog.setMessagePadding(padding, padding, padding, padding);
        customAlertDialog.setConfirmButton(R.string.register_title, new ResetPasswordConfirmListener(this,
                customAlertDialog));
        customAlertDialog
                .setCancelButton(R.string.button_cancel, new DialogCloseListener(this, customAlertDialog));
        customAlertDialog.show();
    }

    /** Hides the soft keyboard of the focused field, if one is showing. */
    final void hideInputMethod() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
