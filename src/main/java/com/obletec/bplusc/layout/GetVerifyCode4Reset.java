/*
 * Runs the password-reset step where the user receives and enters an SMS verification code.
 * onCreate reads the phone number and password from the intent, shows the number, and immediately
 * sends a code request through SmsVerifyCodePresenter. submitResetPassword sends the reset through
 * ResetPasswordPresenter. Both presenters report back through the same handler, and handleResult
 * branches on the message code. Branch 33 restarts the resend countdown and, on "0", arms an SMS
 * receiver; branch 120 settles the reset and broadcasts the outcome. A static currentInstance
 * keeps one live screen and gives the static error dialog its context.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMAccountActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.ResetPasswordPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.NewEditTextWithDel;

import java.util.HashMap;
import java.util.Map;

/**
 * 重设密码：获取验证码
 *
 */

public class GetVerifyCode4Reset extends CMAccountActivity {
	private final String tag = "GetVerifyCode4Reset";
	
	private TextView phoneNumberView = null;
	
	NewEditTextWithDel codeEditText = null;
	
	private Button regetButton = null;
	
	private Button submitButton = null;
	
	private CountDownTimer countDownTimer;
	
	AbsPresenter presenter = null;
	
	String phoneNumber = null;
	
	String password = null;
	
	String verifyCode = null;
	
	/**
	 * Set when requestVerifyCode sends a request and cleared once handleResult handles a what-33
	 * result. cancelRequest reads it to decide whether a cancelled request still arms the SMS
	 * receiver and countdown.
	 */
	private boolean codeRequested = false;

	/**
	 * Shared by all instances: onCreate closes any older screen and stores itself here, and the
	 * static showErrorDialog uses it as the dialog's context.
	 */
	static GetVerifyCode4Reset currentInstance = null;
    
	/**
	 * Passed to every presenter this screen creates, so their results come back through it;
	 * onDestroy sets it to null.
	 */
	Handler handler = new VerifyCodeResultHandler(this);

	/**
	 * Registered only by registerSmsReceiver; onDestroy unregisters it and tolerates the case
	 * where it was never registered.
	 */
	private BroadcastReceiver smsReceiver = new VerifyCodeSmsReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info(tag, "onCreate");
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_code_for_reset);
		// Keeps a single live reset screen: an older one is finished before this one takes its
		// place in currentInstance.
		if (currentInstance != null && currentInstance != this) {
			currentInstance.finish();
			currentInstance = null;
		}

		currentInstance = this;
		phoneNumberView = (TextView) findViewById(R.id.verify_number);
		codeEditText = (NewEditTextWithDel) findViewById(R.id.verify_code_edittext);
		codeEditText.setSuppressClear(false);
		codeEditText.applyDrawables(null, null);
		regetButton = (Button) findViewById(R.id.reget_code_button);
		//默认情况下倒计时还没开始,不可点击
		regetButton.setEnabled(false);
		regetButton.setOnClickListener(new VerifyCodeSendClickListener(this));
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new VerifyCodeResendClickListener(this));		
		phoneNumber = getIntent().getStringExtra("PhoneNumber");		
		password = getIntent().getStringExtra("Password");
		Logger.debug(tag, "received strPhoneNumber = " + phoneNumber);
		// The number is shown only when present, with a "+86 " prefix; a missing or empty extra
		// leaves the view as laid out.
		if (phoneNumber != null && !phoneNumber.equals(""))
		{
			String tempStr = "+86 " + phoneNumber;
			phoneNumberView.setText(tempStr);
		}		
		// A code is requested as soon as the screen opens; the resend button stays disabled until
		// toggleCountDown(false) re-enables it.
		requestVerifyCode();
	}
	
	@Override
	protected void onResume() {
		Logger.info(tag, "onResume");
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		Logger.info(tag, "onDestroy");
		// Only clears the static slot if it still points here, since a newer screen may already
		// have replaced it.
		if (currentInstance == this) {
			currentInstance = null;
		}
		codeEditText = null;
		submitButton = null;
		if (presenter != null) {
			presenter.release();
			presenter = null;
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, which happens when no code request succeeded and none was cancelled.
		try {
			unregisterReceiver(smsReceiver);  
        } catch (IllegalArgumentException e) {  
            //接收器未注册时调用unregister会抛IllegalArgumentException
			Logger.info("CMActivity", e.toString());
        } 
		handler = null;
		super.onDestroy();
	}
	
	/**
	 * Sends the code request for phoneNumber with verifyCodeType "8" and the msisdn header stored
	 * under the "hesders" key, the same key the reset request uses. With no network it only shows
	 * an error and leaves codeRequested and the presenter untouched.
	 */
	final void requestVerifyCode() {
		if (!NetState.getInstance().isConnected()) {
        	showErrorDialog(getString(R.string.network_error_hint));
			return;
        }
		Bundle requestParams = new Bundle();
		requestParams.putString("payMsisdn", phoneNumber);
		requestParams.putString("verifyCodeType", "8");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", phoneNumber);
		requestParams.putSerializable("hesders", (HashMap<String, String>) headers);
		Logger.debug("CMActivity", "payMsisdn" + ": " + phoneNumber
				+ ", verifyCodeType: "
				+ "8"
				+ ", x-obletec-msisdn"
				+ ": " + phoneNumber);
		// The result arrives later through handler into handleResult; showProgressDialog covers
		// the wait.
		presenter = new SmsVerifyCodePresenter(handler);
        presenter.send(requestParams);
        showProgressDialog();
		codeRequested = true;
	}
	
	/**
	 * Routes a presenter result by its message code. For any non-zero code, a null, "-1", "-2" or
	 * "7071" result counts as a network failure: the error dialog is shown and false returned.
	 * Otherwise the matching case runs and true is returned, including for codes with no case.
	 */
	public final boolean handleResult(String result, int what) {	
		if (what != 0 && ((result == null) || (result.equals("-1")) || result.equalsIgnoreCase("-2") || (result.equalsIgnoreCase("7071")))) {
			showErrorDialog(getString(R.string.network_error_hint));
			return false;
		}
		
		switch (what) {
		// Restarts the countdown whatever the result, so even after an error the user must wait
		// before asking again; only "0" arms the SMS receiver. Every path then clears and focuses
		// the code field and ends the pending-request state.
		case 33: {
			toggleCountDown(true);
			if (result.equalsIgnoreCase("0")){				
				registerSmsReceiver();
			} else if (result.equalsIgnoreCase("2010")) {
				String title = getString(R.string.title_wrong_phonenumber);
				String text = getString(R.string.invalid_phonenumber);
				showErrorDialog(text);
			} else if (result.equalsIgnoreCase("7188")) {
				String title = getString(R.string.request_error_title);
				String text = getString(R.string.get_verify_code_failed);
				showErrorDialog(text);
			} else if (result.equalsIgnoreCase("7124")) {
				showErrorDialog(getString(R.string.getverifycode_limit));
			} else {
				String title = getString(R.string.request_error_title);
				showErrorDialog(AppConfig.getServerResponseMessage(result));
			}
			
			codeEditText.setText("");
			codeEditText.requestFocus();
			codeRequested = false;
			return true;
		}
			
		// Reset result: "0" shows a toast and broadcasts the new password. "7118" and "4008"
		// report an account error, and "4015" and "4016" end silently. "7110", "7091" and any
		// other code show a dialog, and "7091" also clears the code field.
		case 120:
			if ((result == null) || (result.equals("-1")) || result.equalsIgnoreCase("-2") || (result.equalsIgnoreCase("7071"))) {
				showErrorDialog(getString(R.string.network_error_hint));	
				return true;
			}						
			
			if (result.equals("0")) {
				Toast.makeText(this,getString(R.string.toast_password_modify_success),Toast.LENGTH_LONG).show();
				onPasswordReset(password);
				return true;
			}			
			else if(result.equals("7118")) {
				handleAccountError();
				return true;
			} else if(result.equalsIgnoreCase("7110")){
				showErrorDialog(getString(R.string.register_wrong_code));
				return true;
			} else if(result.equals("7091"))	{
				showErrorDialog(AppConfig.getServerResponseMessage(result));		
				codeEditText.setText("");
				codeEditText.requestFocus();
				return true;
			} else if(result.equals("4008"))
			 {
				handleAccountError();
			}  
			else if(result.equals("4015") || result.equals("4016"))
			{
				return true;
			}
	
			else {
				showErrorDialog(AppConfig.getServerResponseMessage(result));				
				return true;
			}
			break;
		}

		return true;
	}
		
	/**
	 * Puts the remaining seconds on the resend button and colors only the digits, which must start
	 * at index 3 of the formatted string. One digit spans [3,4), e.g. 9; two digits span [3,5),
	 * e.g. 30.
	 */
	final void showCountDown(int remainTime) {		
		String notiStr = String.format(getString(R.string.get_verifiy_code_count_down), remainTime);
		SpannableString notiWithColor = new SpannableString(notiStr);
		ForegroundColorSpan foreSpan = new ForegroundColorSpan(getResources().getColor(R.color.register_warning_color));
		if (remainTime < 10) {
			notiWithColor.setSpan(foreSpan, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
			notiWithColor.setSpan(foreSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		regetButton.setText(notiWithColor);
	}
	
	/**
	 * true disables the button, shows 30 and starts a fresh timer; false re-enables the button
	 * with its normal label.
	 */
	final void toggleCountDown(boolean flag) {
		if (flag) {
			//show count down
	        regetButton.setEnabled(false);
			showCountDown(30);

			// Any running timer is cancelled first so two timers never tick onto the same button.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			countDownTimer = new VerifyCodeCountdownTimer(this);
	        countDownTimer.start();
	        Logger.debug("CMActivity", "verifyCodeTimer = " + countDownTimer.toString());
		}
		else {
			regetButton.setEnabled(true);
			regetButton.setText(getString(R.string.get_verifiy_code_button));
		}
	}
	
	@Override
	protected final void handleOperationFailed(boolean isNavigatedAway) {
		Logger.debug(tag, "handleOperationFailed");
		if (isNavigatedAway) {
			finish();
		}
	}

	// 校验输入的验证码：非空且为6位
	boolean checkVerifyCode() {
		verifyCode = codeEditText.getText().toString().trim();
		if (verifyCode != null && !verifyCode.equals("")) {
			if (verifyCode.length() != 6) {
				showErrorDialog(getString(R.string.register_wrong_code));
				return false;
			}
			return true;
		}
		showErrorDialog(getString(R.string.verify_code_empty));
		return false;
	}
    
    /**
     * Listens for incoming SMS broadcasts at priority 1000, the top of the range IntentFilter
     * allows apps (SYSTEM_HIGH_PRIORITY), so this receiver is ordered ahead of lower-priority
     * ones.
     */
    private void registerSmsReceiver() {
    	//register broadcast
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        this.registerReceiver(smsReceiver, filter);
    }

	/**
	 * Sends the reset request. The intent's password is encrypted by LoginModel, and the session
	 * id comes from SmsVerifyCodePresenter, tying this request to the earlier code request.
	 * codeRequested is not set here, so cancelling this request does not restart the countdown.
	 */
	void submitResetPassword() {
		if (!NetState.getInstance().isConnected()) {
			showErrorDialog(getString(R.string.network_error_hint));
			return;
		}
		String encryptedPassword = LoginModel.getInstance(this).encryptPassword(password);
		Bundle requestParams = new Bundle();
		requestParams.putString("password", encryptedPassword);
		requestParams.putString("verifyCode", verifyCode);
		requestParams.putString("verifyCodeType", "0");
		requestParams.putString("sessionId", SmsVerifyCodePresenter.getSessionId());
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", phoneNumber);
		requestParams.putSerializable("hesders", headers);
		Logger.debug("CMActivity", "x-obletec-msisdn: " + phoneNumber + ", verifyCodeType: 0");
		presenter = new ResetPasswordPresenter(handler);
		presenter.send(requestParams);
		showProgressDialog();
	}
    
    @Override
    protected final void cancelRequest() {
        if(presenter != null) {
			presenter.release();
			presenter = null;
		}
        if (codeRequested) {
    		registerSmsReceiver();
    		toggleCountDown(true);
    		codeRequested = false;
    	}
    }
    
	/**
	 * Static, so it depends on currentInstance: it must only be called while a screen is alive
	 * between onCreate and onDestroy.
	 */
	static void showErrorDialog(String message) {
        final CustomAlertDialog dialog = new CustomAlertDialog(GetVerifyCode4Reset.currentInstance, 0);
        dialog.setMessageText(message);       
        dialog.setMessageLineSpacing();
		int padding = (int)GetVerifyCode4Reset.currentInstance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
		dialog.setMessagePadding(padding, padding, padding, padding);
        dialog.setConfirmButton(R.string.button_confirm,
                new ReaderDialogDismissListener(dialog));
        dialog.show();
    }
	

    /** Hides the soft keyboard of the focused field, if one is showing. */
    final void hideInputMethod() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Tells every account screen of the flow that the password is reset; each then closes. */
    final void onPasswordReset(String newPassword) {
        // setPackage limits delivery to receivers in this app; the new password travels in the
        // "Password" extra.
        sendBroadcast(new Intent("operation success").setPackage(getPackageName())
                .putExtra("Password", newPassword));
    }

    /** The new password was refused: this screen closes and the password screen says why. */
    final void handleAccountError() {
        // Delivered only inside this app, with isPasswordIssue set to true.
        sendBroadcast(new Intent("operation failed").setPackage(getPackageName())
                .putExtra("isPasswordIssue", true));
    }
}
