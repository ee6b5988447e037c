/*
 * Screen that sets a new password for a phone number passed in the "PhoneNumber" extra.
 * checkPasswordInput stores the trimmed input in password if it is long enough.
 * checkPasswordStrength then hands it, encrypted, to a CheckWeakPwdPresenter that reports to
 * handler. handleCheckResult reads that presenter's result and, when the password is accepted and
 * the network is up, opens GetVerifyCode4Reset with the number and password.
 * handleOperationSuccess, a base-class override, logs in with the returned password. sInstance
 * keeps at most one such screen open.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMAccountActivity;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckWeakPwdPresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.PasswordEditCombinationView;

public class SetNewPassword2Phonenumber extends CMAccountActivity
{
    /**
     * The live screen. onCreate finishes any other instance, and onDestroy clears this field only
     * if it still points to the instance being destroyed.
     */
    private static SetNewPassword2Phonenumber sInstance = null;
    /**
     * Static handler passed as the callback of the password login in handleOperationSuccess.
     */
    private static Handler sHandler = new ResetPasswordTouristHandler();

    private TextView phoneNumberView = null;
    PasswordEditCombinationView passwordView = null;

    private Button verifyCodeButton = null;

    /**
     * The pending CheckWeakPwdPresenter. It is released in onDestroy and releasePresenter, and
     * clearPresenter nulls it without releasing it.
     */
    AbsPresenter presenter = null;

    private String phoneNumber = null;
    /**
     * Set by checkPasswordInput to the trimmed input and overwritten in handleOperationSuccess.
     * checkPasswordStrength encrypts it, and it is passed as an extra to GetVerifyCode4Reset.
     */
    String password = null;

    /**
     * Per-instance reply target given to each CheckWeakPwdPresenter.
     */
    Handler handler = new SetNewPassword2PhoneHandler(this);

    static void clearPresenter(SetNewPassword2Phonenumber activity)
    {
        activity.presenter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.info("SetNewPassword", "onCreate");

        // Must come before super.onCreate and setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_new_password);

        if(null == sInstance || sInstance == this)
        {
        }
        else
        {
            sInstance.finish();
            sInstance = null;
        }

        sInstance = this;

        phoneNumberView = (TextView)findViewById(R.id.reset_phonenumber);

        passwordView = (PasswordEditCombinationView)findViewById(R.id.reset_password);
        passwordView.setHint(getString(R.string.register_password_hint));
        passwordView.setMaxLength(16);//设置最大长度为16
        passwordView.setHintColorRes(R.color.hint_login_text_color);
        passwordView.setTextSizeRes(R.dimen.register_protocol_text_size_m);

        verifyCodeButton = (Button)findViewById(R.id.get_verify_code_button);

        verifyCodeButton.setOnClickListener(new SetNewPassword2ClickListener(this));

        // 获得上期请求的手机号，以此做为缺省输入号码
        Intent getIntent = getIntent();
        phoneNumber = getIntent.getStringExtra("PhoneNumber");

        Logger.debug("SetNewPassword", "received strPhoneNumber = " + phoneNumber);

        // A null or empty extra leaves the number view as the layout defines it.
        if(null != phoneNumber)
        {
            if(!phoneNumber.equals(""))
            {
                phoneNumberView.setText(phoneNumber);
            }
        }
    }

    @Override
    protected void onResume()
    {
        Logger.info("SetNewPassword", "onResume");
        
        // Turns the button back on after handleCheckResult disabled it while opening the code
        // screen, so coming back allows another try; the null check covers onResume after
        // onDestroy.
        if (null != verifyCodeButton)
        {
            verifyCodeButton.setEnabled(true);
        }

        super.onResume();
    }

    @Override
    protected final void handleOperationSuccess(String returnString)
    {
        Logger.debug("SetNewPassword", "handleOperationSuccess");
        // Nothing happens while the login activity is showing. Otherwise the returned string
        // becomes the password, the credentials are stored, setDymPwdLogin is set to false, and a
        // password login runs with sHandler.
        if (!CMActivity.isLoginActivityShow()) {
            password = returnString;
            LoginModel.getInstance().setCredentials(phoneNumber, password);
            AppPreferences.setDymPwdLogin(false);
            LoginModel.getInstance().userPasswordLogin(true, sHandler, phoneNumber, password);
        }
    }

    @Override
    protected final void handleOperationFailed(boolean result)
    {
        Logger.debug("SetNewPassword", "handleOperationFailed");

        // Only a true result shows the length message; false shows nothing.
        if(true == result)
        {
            showDialog(this, "", getString(R.string.password_length_invalid));
        }
    }
    
    @Override
    public void onDestroy()
    {
        Logger.info("SetNewPassword", "onDestroy");

        if (sInstance == this)
            sInstance = null;

        phoneNumberView = null;
        passwordView = null;
        verifyCodeButton = null;
        // Any pending presenter is released before the base teardown.
        if(null != presenter)
        {
            presenter.release();
            presenter = null;
        }

        super.onDestroy();
    }
    
    protected final void checkPasswordStrength()
    {
        // 网络状态不通，直接提示网络
        if(!NetState.getInstance().isConnected())
        {
            showDialog(this, "", getString(R.string.network_error_hint));
            return;
        }
        
        // The spinner appears only after the network check passes, so an offline attempt shows
        // just the hint.
        showProgressDialog();

        LoginModel loginModel= LoginModel.getInstance(this);
        // password must already hold checkPasswordInput's value; only the encrypted form goes into
        // the bundle under "password".
        String strPassword = loginModel.encryptPassword(password);

        Bundle data = new Bundle();
        data.putString("password", strPassword);

        // Each call builds a new presenter and replaces the field; handleCheckResult later reads
        // its resultCode and resultMsg.
        presenter = new CheckWeakPwdPresenter(handler);
        presenter.send(data);
    }

    /**
     * Returns true when the reply was handled with a message or navigation, and false when
     * lastErrorCode is 0 or the code means a network failure. Example: a non-zero lastErrorCode,
     * errorCode "0" and resultCode "0" while online opens the code screen and returns true.
     */
    public final boolean handleCheckResult(String errorCode, int lastErrorCode)
    {
        boolean handleSuccess = false;

        // A zero lastErrorCode returns false at once and shows no dialog.
        if (lastErrorCode == 0)
        {
            handleSuccess = false;
            return handleSuccess;
        }

        // A null code, "-1", "-2" or "7071" leads to the network hint; every other code counts as
        // handled.
        if (null != errorCode
            && !errorCode.equals("-1")
            && !errorCode.equalsIgnoreCase("-2")
            && !errorCode.equalsIgnoreCase("7071"))
        {
            if (errorCode.equals("0"))
            {
                // instanceof is false for a null presenter, for example after clearPresenter; then
                // no dialog appears, but true is still returned.
                if(presenter instanceof CheckWeakPwdPresenter)
                {
                    CheckWeakPwdPresenter checkPresenter = (CheckWeakPwdPresenter)presenter;

                    String resultCode = checkPresenter.resultCode;
                    String resultMsg = checkPresenter.resultMsg;

                    Logger.debug("SetNewPassword", "handleResultCheckWeakPassword, resultCode = " + resultCode + ", resultMsg = " + resultMsg);
                    // "0" accepts the password. The two other listed codes show a message and
                    // refocus the field, and an unlisted result code shows nothing.
                    if (resultCode.equals("0"))
                    {
                        hideInputMethod();
                        hideInputMethod();

                        // 网络状态不通，直接提示网络
                        if(!NetState.getInstance().isConnected())
                        {
                            showDialog(this, "", getString(R.string.network_error_hint));
                        }
                        else
                        {
                            Intent intent = new Intent(this, GetVerifyCode4Reset.class);
                            intent.putExtra("PhoneNumber", phoneNumber);
                            intent.putExtra("Password", password);

                            startActivity(intent);
                            // Disabled so the same step cannot start twice; onResume enables it
                            // again.
                            verifyCodeButton.setEnabled(false);
                        }
                    }
                    else if (resultCode.equals("340093"))
                    {
                        showDialog(this, "", getResources().getString(R.string.toast_input_new_password));
                        passwordView.requestFocus();
                        Logger.error("SetNewPassword", "impossible return code");
                    }
                    else if (resultCode.equals("22920"))
                    {
                        showDialog(this, "", getString(R.string.password_length_invalid));
                        passwordView.requestFocus();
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
            return handleSuccess;
        }

        return handleSuccess;
    }

    /**
     * Static check of the trimmed input. Empty, or fewer than 6 characters, shows a dialog and
     * returns false; otherwise the input is stored in password and true is returned. For example,
     * "  abc12 " trims to 5 characters and is rejected.
     */
    static boolean checkPasswordInput(SetNewPassword2Phonenumber activity)
    {
        boolean isValid = false;
        String newPassword = activity.passwordView.getPasswordEdit().getText().toString().trim();

        if (StringUtils.isEmpty(newPassword))
        {
            activity.showDialog(activity, "", activity.getResources().getString(R.string.toast_input_new_password));
            activity.passwordView.requestFocus();
        }
        else if (newPassword.length() < 6)
        {
            activity.showDialog(activity, "",
                    activity.getResources().getString(R.string.wlan_error_message_password_length_less_than_six));
            activity.passwordView.getPasswordEdit().requestFocus();
        }
        else
        {
            activity.password = newPassword;
            isValid = true;
        }

        return isValid;
    }
    
    /**
     * Releases and nulls the pending presenter; it does nothing when there is none.
     */
    @Override
    protected final void releasePresenter()
    {
        if (null != presenter)
        {
            presenter.release();
            presenter = null;
        }
    }
    
    /**
     * Each call builds a new dialog whose confirm button is handled by
     * SetNewPassword2DialogListener.
     */
    final void showDialog(Context context, String titleText, String messageText)
    {
        CustomAlertDialog alertDialog = new CustomAlertDialog(context, 0);
        alertDialog.setTitleText(titleText);
        alertDialog.setMessageText(messageText);
        alertDialog.setMessageLineSpacing();
        alertDialog.setConfirmButton(R.string.button_confirm,
                new SetNewPassword2DialogListener(this, alertDialog));
        alertDialog.show();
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
