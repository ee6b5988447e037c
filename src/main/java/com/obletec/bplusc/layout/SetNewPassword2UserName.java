/*
 * Screen that sets a new password after a security-question step, using the "answer" and
 * "UserNameUTF8" extras. validateAndCheckPassword checks the typed password locally and hands it,
 * encrypted, to a CheckWeakPwdPresenter that reports to handler. handleCheckResult calls
 * submitNewPassword once the password is accepted. submitNewPassword gives a
 * ModifyPasswordPresenter the new encrypted password, the answer and a header holding the user
 * name, with modifyHandler as reply target. handleModifyResult turns the reply code into a toast,
 * dialog or log entry and broadcasts the change on success. sInstance keeps one live screen.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMAccountActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckWeakPwdPresenter;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.PasswordEditCombinationView;

import java.util.HashMap;

public class SetNewPassword2UserName extends CMAccountActivity
{
    private final String tag = "SetNewPassword2UserName";

    /**
     * The live screen. onCreate finishes any other instance, and onDestroy clears this field only
     * while it still points to the one being destroyed.
     */
    static SetNewPassword2UserName sInstance = null;

    private int mode = 0;

    PasswordEditCombinationView passwordView = null;
    private Button confirmButton = null;
    /**
     * The security-question answer taken from the extras and sent with the new password.
     */
    private String answer = "";

    AbsPresenter presenter = null;
    /**
     * The pending weak-password check. handleCheckResult reads its resultCode and resultMsg, and
     * clearCheckPresenter nulls it.
     */
    CheckWeakPwdPresenter checkPresenter = null;

    /**
     * Reply target for the weak-password check.
     */
    Handler handler = new SetNewPassword2UserNameHandler(this);
    /**
     * Reply target for ModifyPasswordPresenter in submitNewPassword.
     */
    private Handler modifyHandler = new SetNewPassword2UserNameResultHandler(this);

    private String userName = null;

    static void clearPresenter(SetNewPassword2UserName activity)
    {
        activity.presenter = null;
    }

    static void clearCheckPresenter(SetNewPassword2UserName activity)
    {
        activity.checkPresenter = null;
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        Logger.info("SetNewPassword2UserName", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(icicle);

        setContentView(R.layout.setting_code);
        if(null == sInstance || sInstance == this)
        {
        }
        else
        {
            sInstance.finish();
            sInstance = null;
        }

        sInstance = this;

        mode = 1;

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen needs at least
        // the answer extra.
        answer = extras.getString("answer");

        setTitleBarText(getString(R.string.wlan_login_registertext));
        Logger.debug("Jienan", "setTitle : " + String.valueOf(getClass()));
        
        passwordView = (PasswordEditCombinationView)findViewById(R.id.new_code_edittext);
        passwordView.setHint(getString(R.string.register_password_hint));
        passwordView.setMaxLength(16);//设置最大长度为16
        passwordView.setHintColorRes(R.color.hint_login_text_color);
        passwordView.setTextSizeRes(R.dimen.register_protocol_text_size_m);
        passwordView.setIconsPadding(0, 20);

        confirmButton = (Button)findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new SetNewPassword2UserNameClickListener(this));

        // Sent as the x-obletec-msisdn header in submitNewPassword.
        userName = getIntent().getStringExtra("UserNameUTF8");
    }

    @Override
    protected void onResume()
    {
        Logger.info("SetNewPassword2UserName", "onResume");

        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        Logger.info("SetNewPassword2UserName", "onDestroy");

        // Guarded so that a newer instance that already took sInstance keeps it.
        if (sInstance == this)
            sInstance = null;
        mode = 0;

        passwordView = null;
        confirmButton = null;
        if(null != presenter)
        {
            presenter.release();
            presenter = null;
        }

        super.onDestroy();
    }

    /**
     * Static. A trimmed password that is empty or shorter than 6 characters gets a dialog and a
     * refocus: "abcde" is refused, "abcdef" passes. A valid password is encrypted and sent through
     * a new CheckWeakPwdPresenter that replaces checkPresenter; offline, only the network hint
     * appears. The plain text is not stored, so submitNewPassword reads the view again.
     */
    static void validateAndCheckPassword(SetNewPassword2UserName activity)
    {
        boolean isValid = false;
        String newPwd = activity.passwordView.getPasswordEdit().getText().toString().trim();

        if (StringUtils.isEmpty(newPwd))
        {
            showDialog(activity, "", activity.getResources().getString(R.string.toast_input_new_password));
            // Makes the edit focusable first so that requestFocus can take effect.
            activity.passwordView.getPasswordEdit().setFocusable(true);
            activity.passwordView.getPasswordEdit().requestFocus();
        }
        else if (newPwd.length() < 6)
        {
            showDialog(activity, "", activity.getResources().getString(R.string.wlan_error_message_password_length_less_than_six));
            activity.passwordView.getPasswordEdit().requestFocus();
        }
        else
        {
            isValid = true;
        }

        if (isValid)
        {
            // 网络状态不通，直接提示网络
            if (!NetState.getInstance().isConnected())
            {
                showDialog(activity, "", activity.getString(R.string.network_error_hint));
            }
            else
            {
                LoginModel loginModel = LoginModel.getInstance(activity);
                String encryptedPwd = loginModel.encryptPassword(newPwd);

                Bundle data = new Bundle();
                data.putString("password", encryptedPwd);

                activity.checkPresenter = new CheckWeakPwdPresenter(activity.handler);
                activity.checkPresenter.send(data);
            }
        }
    }

    /**
     * Returns false when lastErrorCode is 0 (no dialog) or when the code means a network failure;
     * every other path returns true. Example: errorCode "0" with checkPresenter.resultCode "0"
     * calls submitNewPassword and returns true.
     */
    public final boolean handleCheckResult(String errorCode, int lastErrorCode)
    {
        boolean handleSuccess = false;

        if (lastErrorCode != 0)
        {
            // Null, "-1", "-2" and "7071" are the codes treated as a network failure here.
            if (null != errorCode
                && !errorCode.equals("-1")
                && !errorCode.equalsIgnoreCase("-2")
                && !errorCode.equalsIgnoreCase("7071"))
            {
                if (errorCode.equals("0"))
                {
                    // A null checkPresenter skips all result handling but still returns true.
                    if(null != checkPresenter)
                    {
                        String resultCode = checkPresenter.resultCode;
                        String resultMsg = checkPresenter.resultMsg;

                        Logger.debug(tag, "handleResultCheckWeakPassword, resultCode = " + resultCode + ", resultMsg = " + resultMsg);
                        // "0" moves on to the submit step. The two other listed codes refocus the
                        // field with a message, and an unlisted result code shows nothing.
                        if (resultCode.equals("0"))
                        {
                            submitNewPassword();
                        }
                        else if (resultCode.equals("340093"))
                        {
                            showDialog(this, "", getResources().getString(R.string.toast_input_new_password));
                            passwordView.getPasswordEdit().requestFocus();
                            Logger.error(tag, "impossible return code");
                        }
                        else if (resultCode.equals("22920"))
                        {
                            showDialog(this, "", getString(R.string.password_length_invalid));
                            passwordView.getPasswordEdit().requestFocus();
                        }
                    }
                }
                else
                {
                    // Any other error code is shown using the text AppConfig maps to it.
                    showDialog(this, "", AppConfig.getServerResponseMessage(errorCode));
                }

                handleSuccess = true;
            }
            else
            {
                // 只提示网络状态
                showDialog(this, "", getString(R.string.network_error_hint));
                handleSuccess = false;
            }
        }

        return handleSuccess;
    }
    
    /**
     * Each call builds a new dialog with padded message text; its confirm button only closes it,
     * through DialogCloseOnClickListener.
     */
    static void showDialog(Context context, String titleText, String messageText)
    {
        CustomAlertDialog alertDialog = new CustomAlertDialog(context, 0);
        alertDialog.setTitleText(titleText);
        alertDialog.setMessageText(messageText);
        alertDialog.setMessageLineSpacing();
        // getDimension returns pixels as a float, and the cast truncates, so 12.75 becomes 12.
        int padding = (int)context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        alertDialog.setMessagePadding(padding, padding, padding, padding);
        alertDialog.setConfirmButton(R.string.button_confirm, new DialogCloseOnClickListener(alertDialog));
        alertDialog.show();
    }
    
    final void submitNewPassword()
    {
        // Reads the trimmed text from the view again instead of from a stored field.
        final String newPwd = passwordView.getPasswordEdit().getText().toString().trim();
        // 网络状态不通，直接提示网络
        if (!NetState.getInstance().isConnected())
        {
            showDialog(this, "", getResources().getString(R.string.network_error_hint));
            return;
        }
        
        LoginModel loginModel= LoginModel.getInstance(this);
        final String encrpytedNewPwd = loginModel.encryptPassword(newPwd);
        
        Bundle data = new Bundle();
        // oldPassword is put as null, and the answer goes along with the new password.
        data.putString("oldPassword", null);
        data.putString("newPassword", encrpytedNewPwd);
        data.putString("answer", answer);

        HashMap<String, String>  httpHeaders_values  = new HashMap<String,String>();
        httpHeaders_values.put("x-obletec-msisdn", userName);
        data.putSerializable("hesders", httpHeaders_values );
        // The presenter is not stored in a field; its reply reaches modifyHandler.
        new ModifyPasswordPresenter(modifyHandler).send(data);
        
        // The spinner starts after sending, and handleModifyResult hides it first.
        showProgressDialog();
    }

    /**
     * Static reply handler that always dismisses the spinner first. "7071" opens
     * ErrorDialogManager with a resend callback unless one is already showing. Null or "-1" shows
     * the network hint and returns false; every other code returns true. "0" toasts and broadcasts
     * the new password, "4011" and "4012" are only logged, "7099" toasts its server text, and an
     * unlisted code such as "5000" shows the modify-limited message.
     */
    static boolean handleModifyResult(SetNewPassword2UserName activity, String resultCode)
    {
        boolean handled = true;
        activity.dismissProgressDialog();

        if (null != resultCode && resultCode.equalsIgnoreCase("7071"))
        {
            // Checked so that repeated replies do not stack error dialogs.
            if (!ErrorDialogManager.isShowing(activity))
            {
                new ErrorDialogManager(activity).showError(resultCode, new SetNewPassword2UserNameResendCallback(activity));
            }
        }
        else if (null != resultCode && !resultCode.equalsIgnoreCase("-1"))
        {
            if (resultCode.equals("-2"))
            {
                showDialog(activity, "", AppConfig.getServerResponseMessage(resultCode));
            }
            else if (resultCode.equals("0"))
            {
                Toast.makeText(activity, activity.getString(R.string.toast_password_modify_success), Toast.LENGTH_LONG).show();
                // The broadcast carries the plain trimmed text from the view, not the encrypted
                // form.
                activity.onPasswordChanged(activity.passwordView.getPasswordEdit().getText().toString().trim());
            }
            else if (resultCode.equals("4008"))
            {
                showDialog(activity, "", activity.getString(R.string.server_response_4008));
            }
            else if (resultCode.equals("4011"))
            {
                Logger.error("SetNewPassword2UserName", "result:4011");
            }
            else if (resultCode.equals("4012"))
            {
                Logger.error("SetNewPassword2UserName", "result:4012");
            }
            else if ("7099".equals(resultCode))
            {
                Toast.makeText(activity, AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT).show();
            }
            else
            {
                showDialog(activity, "", activity.getString(R.string.personal_modify_password_limited));
            }
        }
        else
        {
            showDialog(activity, "", activity.getResources().getString(R.string.network_error_hint));
            handled = false;
        }

        return handled;
    }
    
    @Override
    protected final void releasePresenter()
    {
        // Releases and nulls both stored presenters, so a second call does nothing.
        if (null != presenter)
        {
            presenter.release();
            presenter = null;
        }
        
        if (null != checkPresenter)
        {
            checkPresenter.release();
            checkPresenter = null;
        }
    }

    /** Hides the soft keyboard of the focused field, if one is showing. */
    final void hideInputMethod() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Tells every account screen of the flow that the password is changed; each then closes. */
    final void onPasswordChanged(String newPassword) {
        // setPackage limits delivery to receivers in this app; they must match the "operation
        // success" action and read the "Password" extra.
        sendBroadcast(new Intent("operation success").setPackage(getPackageName())
                .putExtra("Password", newPassword));
    }
}
