/*
 * Runs account registration as an activity with three screens that share one window: phone number
 * plus password, SMS verification code, and user name with an image verification code. A click on
 * a screen is first checked locally. A request is then sent through a presenter built on the
 * shared handler, and the replies are judged by isExpectedResponse, handleCheckResult,
 * handleResponse and handleResetPasswordResult, which choose the next screen or show an error
 * dialog. The phone flow chains a weak-password check, an account check, an SMS code request, and
 * finally a register or reset-password request. registerType records which screen is showing,
 * while resetPasswordMode, verifyState and the tracking flags carry state from one request to the
 * next. Keyboard visibility arrives through onResult and decides whether a back press only closes
 * the keyboard.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.crypto.AesCipherUtil;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.CheckAccountInUsePresenter;
import com.obletec.bplusc.presenter.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.CheckWeakPwdPresenter;
import com.obletec.bplusc.presenter.GetVerificationsPresenter;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.ResetPasswordPresenter;
import com.obletec.bplusc.presenter.SmsVerifyCodePresenter;
import com.obletec.bplusc.presenter.model.ReaderUserInfo;
import com.obletec.bplusc.presenter.parser.ReaderUserInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.LoadingHintViewSmall;
import com.obletec.bplusc.view.PasswordEditCombinationView;
import com.obletec.bplusc.view.RegisterEditTextWithDel;
import com.obletec.bplusc.web.SimpleWebPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens to clicks and touches on its own views, and takes keyboard visibility changes through
 * onResult from ResultCallback.
 */
public class WLanRegister extends SupportActivity implements View.OnClickListener, View.OnTouchListener, ResultCallback
{
	/**
	 * Holds the UTF-8 URL-encoded user name written by submitUserNameRegister. It is static, so
	 * the phone register request (when dialogs are enabled) and the security-question intent read
	 * whatever value was last stored, which may still be null if the user-name flow never ran.
	 */
	public static String encodedUserName;
	
    /**
     * Holds the plain password from the last register submission, copied into the result intent
     * after a successful phone registration.
     */
    public static String registerPassword;
    
	/**
	 * Set to this activity in onCreate and used as the owner of dialogs and toasts.
	 */
	Context context;

    /**
     * Sent as the "type" argument of every verification image request.
     */
    private final String accountType = "5";
    
	private final String logTag = "WLanRegister";
	/**
	 * These three action names are matched case-insensitively in sendRequest to pick the request
	 * to build.
	 */
	private final String sendVerifyCodeAction = "getSMSVerifyCode";
	private final String registerAction = "register";
	private final String resetPasswordAction = "resetPassword";
	
    /**
     * While true, handleResponse ignores every reply; nothing in this class sets it.
     */
    boolean dismissed = false;
    
	/**
	 * Starts as the "PhoneNumber" extra, is replaced by the trimmed field text on each register
	 * click, and is restored after recreation; the code screen shows it with a "+86 " prefix.
	 */
	String phoneNumber;
	private String userName;
	/**
	 * Trimmed SMS code read by checkVerificationCode or onSaveInstanceState; sendRequest sends it,
	 * and a restore writes it back into the field.
	 */
	private String verificationCode;
    /**
     * Phone-flow password captured on the register click; it refills the field when the phone
     * screen is rebuilt, and the reset-password request and result intent use it.
     */
    private String password;
    
	private static final int STATE_START = 1;

	private static final int STATE_END = 0;

	/**
	 * Set to STATE_START in onCreate and to STATE_END in onDestroy.
	 */
	private int activeState = STATE_START;
	
    /**
     * Time of the last onResult call; hideSoftInput compares it with the current time to decide
     * whether the keyboard closed within the last 500 ms.
     */
    private long lastSoftInputChangeTime;

	/**
	 * Names the screen that is showing. Each show method sets it, and onDestroy sets it to NONE.
	 * It decides which replies are accepted and what back does, and its ordinal is saved across
	 * recreation.
	 */
	RegisterMode registerType;

	/**
	 * Exists only on the phone screen; the register click reads the number from it.
	 */
	private RegisterEditTextWithDel phoneNumberEdit = null;
	PasswordEditCombinationView passwordEdit = null;
	private TextView switchToUserNameButton = null;
	private TextView protocolContentView = null;
	private TextView protocolTextView = null;

	private TextView verifyNumberView = null;
	/**
	 * On the code screen this view has the same id as the phone field, so the two are never on
	 * screen together.
	 */
	RegisterEditTextWithDel verificationCodeEdit = null;
	/**
	 * Exists only on the code screen; enableVerifyCodeButton and showCountDown change it only
	 * while that screen is showing.
	 */
	private Button resendCodeButton = null;

	RegisterEditTextWithDel userNameEdit = null;
    PasswordEditCombinationView userNamePasswordEdit = null;
    RegisterEditTextWithDel userNameVerifyCodeEdit = null;
	/**
	 * Each screen rebinds this to its own submit button, so it always refers to the button of the
	 * latest layout.
	 */
	private Button registerButton = null;
	LoadingDialog registerProgressDialog = null;
	/**
	 * Shows the image code on the user-name screen; onDestroy clears its background so the decoded
	 * drawable is dropped.
	 */
	ImageView verifyImageView = null;
	
	protected LoadingDialog progressDialog = null;
	protected LoadingHintViewSmall checkingView;
	
	/**
	 * The latest presenter sent for an image, register or reset request. A new send replaces it,
	 * and only the one held here is released in onDestroy.
	 */
	AbsPresenter currentPresenter = null;
	/**
	 * Kept after sending so the type 142 branch of handleResponse can read its resultCode and
	 * resultMsg.
	 */
	CheckWeakPwdPresenter checkPasswordPresenter = null;
	/**
	 * Rebuilt each time the phone screen is shown; only SMS code requests go through it.
	 */
	private SmsVerifyCodePresenter registerRequestPresenter;
	private SoftKeyboardHelper layoutHelper = null;

	/**
	 * Current and previous keyboard visibility, both shifted by onResult and read by
	 * hideSoftInput.
	 */
	private boolean softInputShown = false;
	boolean previousSoftInputShown = false;

	/**
	 * True when the activity started with a UserName extra; then back from the user-name screen
	 * finishes the activity instead of returning to the phone screen.
	 */
	private boolean userNameMode = false;
	/**
	 * Outcome of the asynchronous user-name availability check; checkUserNameRegister only submits
	 * once it reads VERIFY_SUCCESSED.
	 */
	VerifyState verifyState = VerifyState.NOT_VERIFIED;
	/**
	 * Has two uses. In the phone flow it means the number is already registered, so the code
	 * request uses type "8" and the finish button sends a reset-password request. In the user-name
	 * flow it means submit was pressed before the name check replied, so the type 119 reply
	 * submits automatically.
	 */
	boolean resetPasswordMode = false;
    /**
     * Set together when an SMS code request is sent. If they are still set when the user leaves by
     * back or destroy, a "false" result is reported once and the flag is cleared.
     */
    boolean manualRegisterTracked = false;
    boolean verifyCodeTracked = false;

	/**
	 * True only for the duration of onRestoreInstanceState, so showVerificationCodeInput refills
	 * the saved code instead of restarting the countdown.
	 */
	private boolean restoringState = false;

	private CheckBox agreementCheckBox;

    /**
     * Stores resource ids, not resolved values; the password views resolve them through
     * setHintColorRes and setTextSizeRes.
     */
    private int hintTextColor;

    private int protocolTextSize;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        // A window feature must be requested before any content view is set, and every screen
        // below calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

		context = this;
		
		this.startTrackOnEvent("rate_reg_callReg", "");

		activeState = STATE_START;

		// A non-null "UserName" extra, even an empty one, selects user-name registration;
		// otherwise the phone screen is shown.
		phoneNumber = this.getIntent().getStringExtra("PhoneNumber");
		userName = this.getIntent().getStringExtra("UserName");
		
		Logger.info(logTag, "strUserName = " + userName);
		
		hintTextColor = R.color.hint_login_text_color;
		protocolTextSize = R.dimen.register_protocol_text_size_m;
		
		if(null != userName)
		{
			registerType = RegisterMode.USER_NAME_REGISTER;
			userNameMode = true;
		}
		else
		{
			registerType = RegisterMode.PHONE_NUMBER_REGISTER;
			userNameMode = false;
		}
		
		
        setTitleBarText(getString(R.string.user_register));
        Logger.info("Taylor", "setTitle : " + this.getClass());
		
        if(registerType == RegisterMode.USER_NAME_REGISTER)
        {
        	showUserNameRegister();
        }
        else
        {
        	showPhoneNumberRegister();
        }
		
		// The listener is registered on the decor view so every layout pass can re-measure
		// keyboard visibility, whichever screen's content is set.
		layoutHelper = new SoftKeyboardHelper(this);
		SoftKeyboardHelper helper = layoutHelper;
		View decorView = getWindow().getDecorView();
		// Reports soft keyboard visibility changes back through onResult(boolean).
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardLayoutListener(helper, decorView, this));
	}
	
	/**
	 * Registered by registerSmsReceiver only after a successful code reply; it is unregistered
	 * before a resend and in onDestroy.
	 */
	private BroadcastReceiver smsReceiver = new SmsVerifyReceiver(this);

	private TextWatcher textWatcher = new PasswordFilterWatcher(this);

	/**
	 * Every presenter is given this handler; onDestroy drops its pending messages and nulls it so
	 * no late reply reaches the torn-down views.
	 */
	Handler handler = new ResultHandler(this);

	public final void registerSmsReceiver() {
		Logger.info("WLanRegister", "registerReceiverSMSCode");
    	// Listens for the incoming-SMS broadcast at the highest allowed priority.
    	IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    	filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(smsReceiver, filter);
    }

	@Override
	protected void onResume() {
		Logger.info("WLanRegister", "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The order matters: the views and presenter are dropped before the handler, the receiver
		// and the timer, so nothing queued afterwards can touch a released screen.
		super.onDestroy();
		
		Logger.info("WLanRegister", "onDestroy");
		registerType = RegisterMode.NONE;
		userNameEdit = null;
		userNamePasswordEdit = null;
		userNameVerifyCodeEdit = null;
		registerButton = null;
		registerProgressDialog = null;
		// Clearing the background releases the drawable decoded from the downloaded image file.
		if (verifyImageView != null) {
		    verifyImageView.setBackgroundDrawable(null);
		    verifyImageView = null;
		}
		agreementCheckBox = null;
		// Only the latest presenter is released; earlier ones were simply replaced.
		if(currentPresenter != null)
		{
			currentPresenter.release();
			currentPresenter = null;
		}
		
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		
		// unregisterSmsReceiver tolerates a receiver that was never registered, for example when
		// no code reply ever succeeded.
		unregisterSmsReceiver();
		smsReceiver = null;
		// Cancelling stops ticks that would otherwise update a button of a destroyed layout.
		if(verifyCodeTimer != null)
		{
			verifyCodeTimer.cancel();
		}
		
		activeState = STATE_END;

		// A flow that started an SMS code request but never reached a final reply is reported as
		// failed here, under the reset or register key chosen by resetPasswordMode.
		if (manualRegisterTracked) {
            if (this.resetPasswordMode) {
                StatisticsHelper.onEventWithValue(
                        ContextUtil.getContext(),
                        "manual_register_resetPassword",
                        "false");
            } else {
                StatisticsHelper.onEventWithValue(
                        ContextUtil.getContext(),
                        "successRate_manual_register", 
                        "false");
            }
            
            manualRegisterTracked = false;
        }
        
        if (verifyCodeTracked) {
            StatisticsHelper.onEventWithValue(
                    ContextUtil.getContext(),
                    "successRate_verificationCode",
                    "false");
            
            verifyCodeTracked = false;
        }
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that case is only logged, so this can be called before any registration and more than once.
	 */
	private void unregisterSmsReceiver() {
		try {
			unregisterReceiver(smsReceiver);
		} catch(IllegalArgumentException e) {
			Logger.warn("WLanRegister", e.toString());
		}
	}

	/**
	 * Rebuilds the phone screen from scratch. It runs on create, on back from the code screen,
	 * when leaving the user-name screen outside userNameMode, and after reset errors 7118 and
	 * 4008. It also makes a new SMS presenter and stops any running countdown.
	 */
	private void showPhoneNumberRegister()
	{
		hideSoftInput();
		setContentView(R.layout.phone_number_register);
		phoneNumberEdit = (RegisterEditTextWithDel)findViewById(R.id.register_phonenumber);
		phoneNumberEdit.updateDrawables(null, null, null);
		// Show the phone number passed in.
		if(null != phoneNumber && !phoneNumber.equals(""))
		{
			phoneNumberEdit.setText(phoneNumber);
			phoneNumberEdit.requestFocus();
		}
		
		passwordEdit = (PasswordEditCombinationView)findViewById(R.id.register_password);
		passwordEdit.setHint(getString(R.string.register_password_hint));
		// Together with the minimum of 6 checked on click, this allows passwords of 6 to 16
		// characters.
		passwordEdit.setMaxLength(16);
		WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
		// The display width is in pixels and chooses the icon padding only by exact match: 1080
		// gives 45, 480 gives 10, and any other width (for example 720) gives 20.
		int windowWidth = manager.getDefaultDisplay().getWidth();

        passwordEdit.setHintColorRes(hintTextColor);
		passwordEdit.setTextSizeRes(protocolTextSize);
		
		if (1080 == windowWidth) {
			passwordEdit.setIconsPadding(0, 45);
		} else if (480 == windowWidth) {
			passwordEdit.setIconsPadding(0, 10);
		} else {
			passwordEdit.setIconsPadding(0, 20);
		}
        
        // Puts back the password typed before moving to the code screen, so going back does not
        // lose it.
        if (!StringUtils.isEmpty(this.password)) {
            EditText passwordInput = passwordEdit.getPasswordEdit();
            passwordInput.setText(password);
        }
        
		switchToUserNameButton = (TextView)findViewById(R.id.register_by_username_button);
		registerButton = (Button)findViewById(R.id.register_button);
		agreementCheckBox = (CheckBox)findViewById(R.id.agreement_checkbox);
		protocolContentView = (TextView)findViewById(R.id.register_protocol_content);
		protocolTextView = (TextView)findViewById(R.id.register_protocol_text);

		registerButton.setOnClickListener(this);
		switchToUserNameButton.setOnClickListener(this);
		protocolContentView.setOnClickListener(this);
		protocolTextView.setOnClickListener(this);

		// A new presenter is bound to the current handler each time this screen is built.
		registerRequestPresenter = new SmsVerifyCodePresenter(handler);
		
		if(verifyCodeTimer != null)
		{
			verifyCodeTimer.cancel();
		}
		
		// Set last, so the replies accepted while this screen builds still follow the previous
		// mode.
		registerType = RegisterMode.PHONE_NUMBER_REGISTER;
	}

	/**
	 * Going back to NOT_VERIFIED makes the next submit run the availability check again.
	 */
	public final void resetVerifyState() {
	    verifyState  = VerifyState.NOT_VERIFIED;
	}

	/**
	 * Encrypts a string with AesCipherUtil using a 16-byte key, the MD5 digest of a fixed
	 * constant. Any exception is printed and null is returned. The type 142 branch uses it to
	 * encrypt the phone number for the reader-user check.
	 */
	private static String encryptPassword(String password) {
        String encryptedPassword = null;
        try {
        	encryptedPassword = AesCipherUtil.encryptWithKey(password, MessageDigest.getInstance("MD5").digest("REGISTER_KEY_PLACEHOLDER".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedPassword;
    }
    
	/**
	 * Switches to the code screen. On a normal entry it disables resend and starts the countdown.
	 * During a restore it only refills the saved code, so the countdown is not restarted by
	 * recreation.
	 */
	final void showVerificationCodeInput() 
	{
		hideSoftInput();
		setContentView(R.layout.verification_code_input);

		verifyNumberView=(TextView)findViewById(R.id.verify_number);
		verificationCodeEdit=(RegisterEditTextWithDel)findViewById(R.id.register_phonenumber);
		verificationCodeEdit.updateDrawables(null, null, null);
		resendCodeButton=(Button)findViewById(R.id.reget_code_button);

		// The number is shown with a fixed country prefix; only the bare number is ever sent.
		String mobileNumber = "+86 " + phoneNumber;

		verifyNumberView.setText(mobileNumber);

		registerButton = (Button)findViewById(R.id.finish_register_button);

		registerButton.setOnClickListener(this);
		resendCodeButton.setOnClickListener(this);

		if(restoringState)
		{
			verificationCodeEdit.setText(verificationCode);
		}
		else
		{
			resendCodeButton.setEnabled(false);
			startVerifyCodeTimer();
		}

		// Setting the mode to VERIFICATION_CODE makes later type 33 replies update this screen
		// rather than open it again.
		registerType = RegisterMode.VERIFICATION_CODE;
	}

	/**
	 * Builds the user-name screen. Each call clears the password and code fields, requests a new
	 * verification image (replacing currentPresenter), and shows the refresh drawable until the
	 * image reply arrives.
	 */
	private void showUserNameRegister() 
	{
	    StatisticsHelper.onEvent(
                ContextUtil.getContext(),
                "rigister_clickUserName");

		hideSoftInput();
		setContentView(R.layout.wlan_register);

		userNameEdit = (RegisterEditTextWithDel)findViewById(R.id.register_username);
		userNameEdit.updateDrawables(null, null, null);
		userNameEdit.addTextChangedListener(new InputChangeWatcher(this));
		// Show the user name passed in.
		if(null != userName && !userName.equals(""))
		{
			userNameEdit.setText(userName);
		}
		else
		{
			userNameEdit.setText("");
		}

        // Focus always lands on the user-name field, whether or not it was prefilled.
        userNameEdit.requestFocus();
        
		checkingView = (LoadingHintViewSmall)findViewById(R.id.checking_phonenumber_anim);
		
		userNameVerifyCodeEdit = (RegisterEditTextWithDel)findViewById(R.id.register_verification_code_edittext);
		userNameVerifyCodeEdit.updateDrawables(null, null, null);
		userNameVerifyCodeEdit.setOnFocusChangeListener(new VerifyFocusListener(this));
		
		verifyImageView = (ImageView)findViewById(R.id.verification_code_imageview);

		userNamePasswordEdit = (PasswordEditCombinationView)findViewById(R.id.register_password);
        userNamePasswordEdit.setHint(getString(R.string.register_password_hint));
        userNamePasswordEdit.setMaxLength(16);
        
        userNamePasswordEdit.setHintColorRes(hintTextColor);
		userNamePasswordEdit.setTextSizeRes(protocolTextSize);
        userNamePasswordEdit.setIconsPadding(0, 20);
        userNamePasswordEdit.setOnFocusChangeListener(new SecondVerifyFocusListener(this));
        
		agreementCheckBox = (CheckBox)findViewById(R.id.agreement_checkbox);
		protocolContentView = (TextView)findViewById(R.id.register_protocol_content);
		protocolTextView = (TextView)findViewById(R.id.register_protocol_text);
		
		registerButton = (Button)findViewById(R.id.immediately_register);

		// The image request goes out before the listeners are attached, so its reply may come back
		// while the screen is still being wired.
		requestVerifyImage();
		
        registerButton.setVisibility(View.VISIBLE);
        userNamePasswordEdit.setPassword("");
        userNameVerifyCodeEdit.setText("");
        verifyImageView.setBackgroundResource(R.drawable.verification_code_refresh);
        
		registerType = RegisterMode.USER_NAME_REGISTER;
		
		userNameEdit.setOnTouchListener(this);
		userNamePasswordEdit.setOnTouchListener(this);
        userNamePasswordEdit.setPressed(false);
        
		userNameVerifyCodeEdit.setOnTouchListener(this);
		registerButton.setOnClickListener(this);
		verifyImageView.setOnClickListener(this);
		protocolContentView.setOnClickListener(this);
		protocolTextView.setOnClickListener(this);
	}

	/**
	 * Skips empty input so an untouched field raises no dialog; otherwise checkUserName checks the
	 * name and may send the availability request.
	 */
	void checkUserNameInput()
	{
		String strUserName = userNameEdit.getText().toString().trim();
		if (!strUserName.equals(""))
		{
			checkUserName(strUserName);
		}
	}

	/**
	 * Sends the user-name register request. The encoded name goes out both as the nickname and as
	 * the msisdn header, the password is encrypted by LoginModel, and the image code is sent with
	 * the session id kept by SmsVerifyCodePresenter. The type 104 branch of handleResponse treats
	 * a "0" reply on this screen as success.
	 */
	final void submitUserNameRegister() 
	{
	    StatisticsHelper.onEvent(
                context,
                "rigister_clickRegisterNow");

		String strUserName = userNameEdit.getText().toString().trim();
		String passwd = userNamePasswordEdit.getPasswordEdit().getText().toString().trim();
		String verifyCode = userNameVerifyCodeEdit.getText().toString().trim();

		try {
			// If encoding fails, encodedUserName keeps its earlier value.
			encodedUserName = URLEncoder.encode(strUserName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		
		// The plain password is stored in the static field before it is encrypted, so it can be
		// passed on after success.
		registerPassword = passwd;
		String encryptPassword = LoginModel.getInstance(WLanRegister.this).encryptPassword(WLanRegister.registerPassword);
		Bundle args = new Bundle();
		args.putBoolean("includeResponse", true);
		args.putString("password", encryptPassword);
		args.putString("verifyCode", verifyCode);
		args.putString("verifyCodeType", "0");
		args.putString("sessionId", SmsVerifyCodePresenter.getSessionId());
		
		args.putString("nickname", encodedUserName);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", encodedUserName);
        headers.put("x-obletec-login-type", "3");
        args.putSerializable("headers", headers);

		currentPresenter = new RegisterPresenter(handler);
		currentPresenter.send(args);

		showRegisterProgress();
	}
	
	/**
	 * Decides whether the user-name form may be submitted. Suppose the name was never checked:
	 * checkUserName sends the check and returns true, this sets resetPasswordMode, shows progress
	 * and returns false. The type 119 reply "0" then sets VERIFY_SUCCESSED and calls this again,
	 * and this time it continues to the field checks.
	 */
	final boolean checkUserNameRegister()
	{
	    boolean noError = false;
	    
		com.obletec.bplusc.util.Logger.info("WLanRegister", "CheckUsernameStatus = " + verifyState);
		
		boolean checkSuccess = false;
		switch(verifyState)
		{
		case VERIFY_SUCCESSED:
			checkSuccess = true;
			break;
		case NOT_VERIFIED:
			if(checkUserName(userNameEdit.getText().toString().trim()))
			{
				resetPasswordMode = true;
			}
			checkSuccess = false;
			break;
		case VERIFING:
			resetPasswordMode = true;
			checkSuccess = false;
			break;
		case VERIFY_FAILED:
			showErrorDialog(getString(R.string.register_username_text_wrong));
			userNameEdit.requestFocus();
			checkSuccess = false;
			break;
		case REGISTED:
			showUserNameExistsDialog();
			userNameEdit.requestFocus();
			checkSuccess = false;
			break;
		default:
			checkSuccess = false;
			break;
		}
		// When submission is deferred, the progress dialog stays until the availability reply
		// arrives.
		if(!checkSuccess)
		{
			if(resetPasswordMode)
			{
				showRegisterProgress();
				return false;
			}
			else
			{
				return false;
			}
		}
		
		String passwd = userNamePasswordEdit.getPasswordEdit().getText().toString().trim();
		String verifyCode = userNameVerifyCodeEdit.getText().toString().trim();
		// The checks run in order and only the first failure is shown: empty password, password
		// shorter than 6, empty image code, unchecked agreement, no network.
		if(passwd == null || "".equalsIgnoreCase(passwd))
		{
			showErrorDialog(getString(R.string.wlan_error_message_empty_password));
			userNamePasswordEdit.setFocusable(true);
		}
        else if (passwd.length() < 6) {
            showErrorDialog(this.getResources().
                                getString(R.string.wlan_error_message_password_length_less_than_six));
            userNamePasswordEdit.getPasswordEdit().requestFocus();
        }
		else if(verifyCode == null || "".equalsIgnoreCase(verifyCode))
		{
			showErrorDialog(getString(R.string.server_response_7110));
			userNameVerifyCodeEdit.requestFocus();
		}
		else if(false == agreementCheckBox.isChecked())
		{
			showErrorDialog(getString(R.string.register_agreement_text_hint));
		}
		else if(!NetState.getInstance().isConnected())
	    {
	    	showErrorDialog(AppConfig.getServerResponseMessage("-2"));
	    }
	    else
		{
			noError = true;
		}
		
		return noError;
	}
    
    /**
     * Acts only on the code screen. true locks the resend button, shows 30 and restarts the
     * countdown. false unlocks it at once and restores its label.
     */
    private void enableVerifyCodeButton(boolean enable)
    {
    	if(registerType==RegisterMode.VERIFICATION_CODE)
    	{
	    	if(enable)
	    	{
	    		resendCodeButton.setEnabled(false);
	    		showCountDown(30);
	    		startVerifyCodeTimer();
	    	}
	    	else
	    	{
	    		resendCodeButton.setEnabled(true);
	    		resendCodeButton.setText(getString(R.string.get_verifiy_code_button));
	    	}
    	}
    }
    
    /**
     * Colours the number inside the formatted countdown text. This relies on the number starting
     * at character index 3: a value below 10 covers the one character [3,4), and for example 30
     * covers [3,5).
     */
    final void showCountDown(int seconds)
    {
    	String text = String.format(getString(R.string.get_verifiy_code_count_down), seconds);
    	SpannableString ssb = new SpannableString(text);
        ForegroundColorSpan fcs;
        fcs = new ForegroundColorSpan(getResources().getColor(R.color.register_warning_color));
        if(seconds<10)
        {
        	ssb.setSpan(fcs, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
        	ssb.setSpan(fcs, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        resendCodeButton.setText(ssb);
    }
    
    private CountDownTimer verifyCodeTimer;
    
    /**
     * Cancelling and dropping the old timer first means only one countdown ever updates the
     * button.
     */
    private void startVerifyCodeTimer()
    {
    	if(verifyCodeTimer != null)
		{
			verifyCodeTimer.cancel();
			verifyCodeTimer = null;
		}
		// VerifyCountDownTimer is given this activity and started at once; start() returns the
		// same timer, which is kept for later cancellation.
		verifyCodeTimer = new VerifyCountDownTimer(this).start();
		Logger.info("WLanRegister", "verifyCodeTimer = " + verifyCodeTimer.toString());
    }
    
	/**
	 * Accepts only a non-empty code of exactly 6 characters after trimming; for example "12345"
	 * brings up the wrong-code dialog. The trimmed value stays in verificationCode for
	 * sendRequest.
	 */
	private boolean checkVerificationCode()
	{
		boolean noError = false;
		
		verificationCode = verificationCodeEdit.getText().toString().trim();

		Logger.info(logTag, "registPhoneNumber() strVerificationCode = ***");

		if (verificationCode == null || verificationCode.equals(""))
		{
			showErrorDialog(getString(R.string.verify_code_empty));
		}
		else if(verificationCode.length() != 6)
		{
			showErrorDialog(getString(R.string.register_wrong_code));
		}
		else
		{
			noError = true;
		}
		
		return noError;
	}
	
	/**
	 * Builds one of three requests named by action. Network state is checked and the keyboard
	 * hidden before the action is matched, and since the names differ only one branch runs.
	 */
	private void sendRequest(String action) {
		if (!NetState.getInstance().isConnected()) {
		    showErrorDialog(getString(R.string.network_error_hint));
        } else {
    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    		try {
                // getCurrentFocus can return null when nothing has focus; the exception that
                // follows is swallowed, so the request still goes out.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
    		
    		if (action.equalsIgnoreCase(sendVerifyCodeAction) ) {
    		    if (!NetState.getInstance().isConnected()) {
        			showErrorDialog(getString(R.string.network_error_hint));
        		} else {
        			Bundle args = new Bundle();
        			args.putString("payMsisdn", phoneNumber);
        			// Type "8" is used once the number is known to be registered (reset flow), and
        			// "7" for a new registration.
        			args.putString("verifyCodeType", resetPasswordMode ? "8" : "7");
        			HashMap<String, String> headers = new HashMap<String, String>();
        			headers.put("x-obletec-msisdn", phoneNumber);
        			args.putSerializable("hesders", headers);

        			// The SMS presenter exists only after the phone screen has been built at least
        			// once; without it nothing is sent and tracking does not start.
        			if (null != registerRequestPresenter) {
        				registerRequestPresenter.send(args);
        				showRegisterProgress();
                        // From here, leaving before a final reply is reported as a failure by
                        // onDestroy or back.
                        this.manualRegisterTracked = true;
                        this.verifyCodeTracked = true;
        			}
        		}
    		}
    		
    	    if (action.equalsIgnoreCase(registerAction)) 
    	    {
    	    	String passwd = passwordEdit.getPasswordEdit().getText().toString().trim();
    	    	if(verificationCode == null || "".equalsIgnoreCase(verificationCode)) {
    	    		userNameVerifyCodeEdit.setFocusable(true);
    		    } else if (!NetState.getInstance().isConnected()) {
    	            showErrorDialog(AppConfig.getServerResponseMessage("-2"));
    		    } else {
    		        // The plain password is kept so that a successful reply can return it in the
    		        // result intent.
    		        registerPassword = passwd;
    		        String encryptPassword = LoginModel.getInstance(WLanRegister.this).encryptPassword(passwd);
    		    	Bundle args = new Bundle();
    		    	args.putBoolean("includeResponse", true);
    		    	args.putString("password", encryptPassword);
    		    	args.putString("verifyCode", verificationCode);
	    			
    		    	// Only with dialogs enabled does the request carry the code type, the session
    		    	// id and the static encoded name.
    		    	if (AppConfig.getDialogEnabled()) {
    	    			args.putString("verifyCodeType", "0");
    	    			args.putString("sessionId", SmsVerifyCodePresenter.getSessionId());
    	    			args.putString("nickname", encodedUserName);
    	    		}
    				HashMap<String, String> headers = new HashMap<String, String>();
        			headers.put("x-obletec-msisdn", phoneNumber);
        			headers.put("x-obletec-login-type", "3");
        			args.putSerializable("headers", headers);

        			currentPresenter = new RegisterPresenter(handler);
    	        	currentPresenter.send(args);
    	        	
    	        	showRegisterProgress();
    			}
    	    }
    	    
    	    if (action.equalsIgnoreCase(resetPasswordAction)) 
    	    {
    	        if (!NetState.getInstance().isConnected()) {
                    showErrorDialog(getString(R.string.network_error_hint));
                } else {
                    // Reuses the password captured on the register click, because the code screen
                    // has no password field.
                    String encryptPassword = LoginModel.getInstance(WLanRegister.this).encryptPassword(password);
                    Bundle args = new Bundle();
                    args.putString("password", encryptPassword);
                    args.putString("verifyCode", verificationCode);
                    args.putString("verifyCodeType", "0");
                    args.putString("sessionId", SmsVerifyCodePresenter.getSessionId());
                    
                    HashMap<String, String> headers = new HashMap<String, String>();
        			headers.put("x-obletec-msisdn", phoneNumber);
        			args.putSerializable("hesders", headers);
                    
                    Logger.info(logTag, "x-obletec-msisdn: " + phoneNumber + ", verifyCode: ***");
                    
        			currentPresenter = new ResetPasswordPresenter(handler);
                    currentPresenter.send(args);
                    showRegisterProgress();
                }
    	    }
        }
	}
	
	/**
	 * Checks a user name and, if it passes, sends the availability request. Rules: not empty, at
	 * least 5 characters, not made only of digits, and only CJK characters U+4E00 to U+9FA5 or
	 * word characters. For example "12345" fails as all digits, "ab-cd" fails on the hyphen, and
	 * "ab_c1" passes. Returns true only when the request was sent.
	 */
	final boolean checkUserName(String userName)
	{
		boolean noError = false;
		
		if(userName==null || "".equals(userName))
		{
			showErrorDialog(getString(R.string.register_name_null));
			userNameEdit.setFocusable(true);
			return noError;
		}
		else if(userName.length() < 5)
		{
			showErrorDialog(getString(R.string.register_username_counterror));
			userNameEdit.setFocusable(true);
			Logger.info( "WLanRegister", Logger.getStackTraceString(new Throwable()) );
			return noError;
		}
		
		// "[0-9]*" also matches the empty string, but empty names were already rejected above.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(userName);
		if(matcher.matches())
		{
			showErrorDialog(getString(R.string.register_username_numbererror));
			userNameEdit.setFocusable(true);
			return noError;
		}
		
		pattern = Pattern.compile("[\\u4E00-\\u9FA5\\w_]*");
		matcher = pattern.matcher(userName);
		if(matcher.matches())
		{
			noError = true;
		}
		else
		{
			showErrorDialog(getString(R.string.register_username_text_wrong));
			userNameEdit.setFocusable(true);
			return noError;
		}
		if(noError)
		{
		    if (NetState.getInstance().isConnected()) {
		        Bundle args = new Bundle();
	            args.putString("accountName", (userName == null?"":userName));
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("x-obletec-login-type", "3");
	            args.putSerializable("headers", headers);
	            new CheckAccountInUsePresenter(handler).send(args);
	            
	            // The field stays locked and the spinner runs until the type 119 reply undoes
	            // both.
	            userNameEdit.lockInput();
	            checkingView.setVisibility(View.VISIBLE);
	            if(!checkingView.isLoading())
	            {
	                checkingView.startLoading();
	            }
	            
	            // Cleared here, because checkUserNameRegister sets the flag again after this
	            // returns true; the two steps must stay in that order.
	            resetPasswordMode = false;
	        } else {
	            showErrorDialog(AppConfig.getServerResponseMessage("-2"));
	            noError = false;
	        }
		}
		
		return noError;
	}
	
	/**
	 * Requests a new image code for the user-name screen and replaces currentPresenter. Returns
	 * true only if the request was sent, so onClick shows progress only then.
	 */
	final boolean requestVerifyImage() {
	    boolean noError = false;
	    
	    if (!NetState.getInstance().isConnected()) {
            showErrorDialog(getString(R.string.network_error_hint));
        } else {
            Bundle args = new Bundle();
            args.putString("type", accountType);
            args.putString("accountName", "");
            
            currentPresenter = new GetVerificationsPresenter(handler);
            currentPresenter.send(args);
            noError = true;
        }
	    
	    return noError;
	}
	
	/**
	 * Hides the keyboard and opens a new non-cancellable loading dialog with a cancel callback
	 * bound to this activity. The reference is replaced on each call, and dismissRegisterProgress
	 * closes only the latest one.
	 */
	final void showRegisterProgress() {
		Logger.info("WLanRegister", "showRegisterProgressDialog");
		hideSoftInput();
        registerProgressDialog = new LoadingDialog(this, false);

        registerProgressDialog.setCancelCallback(new ProgressCancelListener(this));
        registerProgressDialog.show();
	}

	/** Stops the verify-code countdown. */
	final void stopTrack() {
		if (verifyCodeTimer != null) {
			verifyCodeTimer.cancel();
		}
	}

	/**
	 * Ends the countdown and lets a new code be asked for. A cancelled request (failed true) also
	 * reports the verify-code attempt as failed.
	 */
	final void stopTrack(boolean failed) {
		// Cancels the countdown and unlocks resend. When failed is true and the verify-code
		// attempt is still being tracked, a "false" result is reported once.
		stopTrack();
		enableVerifyCodeButton(false);
		if (failed && verifyCodeTracked) {
			StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_verificationCode", "false");
			verifyCodeTracked = false;
		}
	}

	/** Lets the register button be pressed again once a reply is in. */
	final void setButtonState() {
		if (registerButton != null) {
			registerButton.setEnabled(true);
		}
	}

	void dismissRegisterProgress() {
		Logger.info("WLanRegister", "dismissRegisterProgressDialog");
		// Checking for null and then clearing the reference makes a second call do nothing.
		if (registerProgressDialog != null) {
			registerProgressDialog.dismiss();
			registerProgressDialog = null;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touched fields handle the event as usual.
        return false;
    }

	/**
	 * Each case that should be logged sets action and message, and trackEvent runs after the
	 * switch; cases that return early are never logged.
	 */
	@Override
	public void onClick(View v)
	{
		String message = null;
		int action = 0;
		
		switch (v.getId())
		{
		    case R.id.register_button:
		    {
		        action = 2;
		        message = "onClick Phone number register button pressed.";
		        Logger.info(logTag, "startRegister");
		        StatisticsHelper.onEvent(
		                ContextUtil.getContext(),
		                "register_clickRegister");
		        boolean noError = false;
		        
		        // The number must be exactly 11 characters after trimming; this check does not
		        // look at whether they are digits.
		        phoneNumber = phoneNumberEdit.getText().toString().trim();
		        Logger.info(logTag, "startRegister() strPhoneNumber = " + phoneNumber);
		        if (StringUtils.isEmpty(phoneNumber))
		        {
		            showErrorDialog(getString(R.string.register_number_hint));
		            phoneNumberEdit.requestFocus();
		        }
		        else if (phoneNumber.length() != 11)
		        {
		            showErrorDialog(getString(R.string.account_name_wrong));
		            phoneNumberEdit.requestFocus();
		        }
		        else
		        {
		            noError = true;
		        }
		        
		        if (noError)
		        {
		            // The password is read only once the number has passed, and it must have at
		            // least 6 characters.
		            noError = false;
		            password = passwordEdit.getPasswordEdit().getText().toString().trim();
		            
		            Logger.info(logTag, "startRegister() strPassword = ***");
		            if (StringUtils.isEmpty(password))
		            {
		                showErrorDialog(getString(R.string.wlan_error_message_empty_password));
		                passwordEdit.getPasswordEdit().requestFocus();
		            }
		            else if (password.length() < 6) {
		                showErrorDialog(this.getResources().
		                        getString(R.string.wlan_error_message_password_length_less_than_six));
		                passwordEdit.getPasswordEdit().requestFocus();
		            }
		            else
		            {
		                noError = true;
		            }
		        }
		        
		        if (noError)
		        {
		            // With the agreement unchecked, the dialog is given the view that had focus so
		            // its confirm listener can act on it.
		            if(false == agreementCheckBox.isChecked())
		            {
		                String text = getString(R.string.register_agreement_text_hint);
		                View view = getCurrentFocus();
		                hideSoftInput();
		                CustomAlertDialog dialog = new CustomAlertDialog(context, 0);
		                dialog.setMessageText(text);
		                dialog.setConfirmButton(R.string.button_confirm, new DialogFocusClickListener(this, dialog, view));
		                dialog.show();
		            }
		            else
		            {
		                hideSoftInput();
		                if(!NetState.getInstance().isConnected())
		                {
		                    showErrorDialog(getString(R.string.network_error_hint));
		                }
		                else
		                {
		                	// Progress is shown before the weak-password check; the type 142
		                	// branch of handleResponse goes on to the account check and shows
		                	// progress again.
		                	showRegisterProgress();
		                	
		                    String encryptPassword = LoginModel.getInstance(WLanRegister.this).encryptPassword(password);
		                    Bundle args = new Bundle();
		                    args.putString("password", encryptPassword);
		                    checkPasswordPresenter = new CheckWeakPwdPresenter(handler);
		                    checkPasswordPresenter.send(args);
		                }
		            }
		        }
		    }
		        break;
		        
		    case R.id.register_by_username_button:
		    {
		        action = 4;
		        message = "onClick switch to user name register link selected.";
		        this.showUserNameRegister();
		    }
		        break;
		    
		    case R.id.register_protocol_content:
	            Intent intent = new Intent(WLanRegister.this, SimpleWebPage.class);
	            intent.putExtra("isFromRegister", true);
	            intent.putExtra("URL", "http://wap.reader.example/rbc/p/yhfwxy.jsp?vt=3");
	            startActivity(intent);
	            return;
		        
		    case R.id.register_protocol_text:
		        // A tap on the agreement text flips the checkbox.
		        this.agreementCheckBox.setChecked(this.agreementCheckBox.isChecked() ? false : true);
		        return;
		    case R.id.reget_code_button:
			    // The receiver is unregistered first because a successful code reply registers it
			    // again.
			    unregisterSmsReceiver();
			    sendRequest(sendVerifyCodeAction);
			    return;
		    case R.id.finish_register_button:
		        action = 3;
		        message = "onClick Phone number register/reset submit button pressed.";
		        // The same finish button sends a reset-password request when the number was found
		        // registered, and a register request otherwise; both need a valid 6-character code
		        // first.
		        if(resetPasswordMode)
                {
                    Logger.info(logTag, "modifyPassword");
                    StatisticsHelper.onEvent(
                            ContextUtil.getContext(),
                            "register_clickFinish");

                    if(true == checkVerificationCode())
                    {
                        sendRequest(resetPasswordAction);
                    }
                }
                else
                {
                    Logger.info(logTag, "registPhoneNumber");
                    StatisticsHelper.onEvent(
                            ContextUtil.getContext(),
                            "register_clickFinish");
                    
                    if(checkVerificationCode()) {
                        sendRequest(registerAction);
                    }
                }
		        break;
		    case R.id.verification_code_imageview:
		        hideSoftInput();
                // Progress is shown only when the image request was actually sent.
                if (requestVerifyImage()) {
                    showRegisterProgress();
                }
                break;
            case R.id.immediately_register:
                action = 5;
                message = "onClick User name register button pressed.";
                // Submits only when the name check has already passed and every field is valid;
                // otherwise checkUserNameRegister shows a dialog or defers the submit.
                if (checkUserNameRegister()) {
                    this.submitUserNameRegister();
                }
                break;
		    default:
		        break;
		}
		if(message != null)
		{
			trackEvent(action, message, 4);
		}
	}
	
	/**
	 * Builds a page id by appending the decimal value of pageIdBase plus action to CODE_PREFIX,
	 * and prefixes the message with "WLanRegister.". trackType 1 writes it as text, 4 as an event,
	 * and any other value logs nothing.
	 */
	static void trackEvent(int action, String message, int trackType)
    {
        String pageId = String.valueOf(com.obletec.bplusc.util.AppConstants.CODE_PREFIX)
                + (com.obletec.bplusc.util.AppConstants.pageIdBase + action);
        StringBuilder messageBuilder = new StringBuilder("");
        messageBuilder.append("WLanRegister.");
        messageBuilder.append(message);

        if (1 == trackType)
        {
            TrackLogger.getInstance().logText(pageId, messageBuilder.toString());
        }
        else if (4 == trackType)
        {
            TrackLogger.getInstance().logEventText(pageId, messageBuilder.toString());
        }
    }

	// Tells whether a response of the given request type belongs to the current page.
	boolean isExpectedResponse(int requestType)
	{
		boolean expected = false;
		switch (registerType)
		{
			case PHONE_NUMBER_REGISTER:
				if (142 == requestType || 33 == requestType)
				{
					expected = true;
				}
				if (AppConfig.getDialogEnabled())
				{
					if (119 == requestType)
					{
						expected = true;
					}
					break;
				}
				if (110 == requestType)
				{
					expected = true;
				}
				break;
			case USER_NAME_REGISTER:
				if (119 == requestType || 123 == requestType || 104 == requestType)
				{
					expected = true;
				}
				break;
			case VERIFICATION_CODE:
				if (33 == requestType || 120 == requestType || 104 == requestType)
				{
					expected = true;
				}
				break;
			default:
				break;
		}
		return expected;
	}

	// Handles the reader user check and the verification image responses.
	boolean handleCheckResult(String resultCode, int requestType, Object data)
	{
		if (requestType != 0)
		{
			if (resultCode == null || resultCode.equals("-1") || resultCode.equalsIgnoreCase("-2")
					|| resultCode.equalsIgnoreCase("7071"))
			{
				showErrorDialog(getString(R.string.network_error_hint));
				return false;
			}
			switch (requestType)
			{
				case 110:
				case 119:
				{
					if (!AppConfig.getDialogEnabled())
					{
						if (resultCode.equals("0"))
						{
							XmlDocument response = (XmlDocument) data;
							if (response == null)
							{
								showErrorDialog(getString(R.string.network_error_hint));
								break;
							}
							ArrayList userList = ReaderUserInfoParser.parseReaderUserInfoList(response);
							String userStatus;
							// Exactly one entry is needed. Its getUserName value serves as the
							// status: "0" leads to a register code request, "1" or "2" to a reset
							// code request, and anything else, including the "" used when the list
							// has another size, to the wrong-number dialog.
							if (userList.size() == 1)
							{
								ReaderUserInfo info = (ReaderUserInfo) userList.get(0);
								userStatus = info.getUserName();
								Logger.info(logTag, "Check reader user " + info.getUserId() + " " + userStatus);
							}
							else
							{
								userStatus = "";
							}
							if (userStatus.equals("0"))
							{
								trackEvent(6, "handleCheckReaderUser Phone number not registered, enter register", 4);
								// The mode is set before sendRequest because the code request
								// chooses its type from resetPasswordMode.
								resetPasswordMode = false;
								sendRequest(sendVerifyCodeAction);
								break;
							}
							if (!userStatus.equals("1") && !userStatus.equals("2"))
							{
								trackEvent(8, "handleCheckReaderUser Phone number check failed, result is " + userStatus, 1);
								getString(R.string.title_wrong_phonenumber);
								showErrorDialog(getString(R.string.register_wrong_number));
								break;
							}
							trackEvent(7, "handleCheckReaderUser Phone number had registered, enter reset password", 4);
							resetPasswordMode = true;
							sendRequest(sendVerifyCodeAction);
							break;
						}
						if ("7099".equals(resultCode))
						{
							Toast.makeText(context, AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT).show();
						}
						break;
					}
					if (resultCode.equals("0"))
					{
						trackEvent(6, "handleCheckReaderUser Phone number not registered, enter register", 4);
						resetPasswordMode = false;
						sendRequest(sendVerifyCodeAction);
						break;
					}
					// In dialog mode, 7072 on this check means the number exists, so the flow
					// switches to reset password.
					if (resultCode.equals("7072"))
					{
						trackEvent(7, "handleCheckReaderUser Phone number had registered, enter reset password", 4);
						resetPasswordMode = true;
						sendRequest(sendVerifyCodeAction);
						break;
					}
					if ("7099".equals(resultCode))
					{
						Toast.makeText(context, AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT).show();
						break;
					}
					trackEvent(8, "handleCheckReaderUser Phone number check failed, result is " + resultCode, 1);
					getString(R.string.title_wrong_phonenumber);
					showErrorDialog(getString(R.string.register_wrong_number));
					break;
				}
				case 123:
				{
					Bundle result = (Bundle) data;
					if (resultCode.equals("0"))
					{
						String fileName = null;
						if (result != null)
						{
							fileName = result.getString("filename");
						}
						// The image is decoded from the downloaded file and the file is then
						// deleted, so only the in-memory drawable remains.
						if (fileName != null && Uri.parse(fileName) != null)
						{
							verifyImageView.setBackgroundDrawable(Drawable.createFromPath(fileName));
							HttpUtils.deleteFile(fileName);
						}
						trackEvent(20, "handleGetVerifications Get verification image success.", 4);
						break;
					}
					// A failed image reply shows a dialog only when AppConfig has a non-empty
					// message for its code.
					if (AppConfig.getServerResponseMessage(resultCode) != null
							&& !"".equals(AppConfig.getServerResponseMessage(resultCode)))
					{
						getString(R.string.default_title_text);
						showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
						trackEvent(21, "handleGetVerifications Get verification image failed, result code is " + resultCode, 1);
					}
					break;
				}
				default:
					break;
			}
		}
		return true;
	}

	// Handles the responses of the register, verify code, account check and weak password requests.
	boolean handleResponse(String resultCode, int requestType)
	{
		boolean noError = true;
		if (requestType != 0 && !dismissed)
		{
			if (resultCode != null && !resultCode.equals("-1") && !resultCode.equals("-2")
					&& !resultCode.equals("7071"))
			{
				switch (requestType)
				{
					case 33:
					{
						Logger.info(logTag, "handleGetSMSVerifyCode");
						// Every code reply restarts the 30-second lock first; the 7188 and 7124
						// branches then unlock resend at once.
						enableVerifyCodeButton(true);
						if (resultCode.equalsIgnoreCase("0"))
						{
							trackEvent(9, "handleGetSMSVerifyCode Get SMS verify code success.", 4);
							// Only a successful reply registers the SMS receiver and, from the
							// phone screen, opens the code screen; a resend on the code screen
							// stays where it is.
							registerSmsReceiver();
							if (registerType == RegisterMode.PHONE_NUMBER_REGISTER)
							{
								showVerificationCodeInput();
							}
						}
						else if (resultCode.equalsIgnoreCase("2010"))
						{
							trackEvent(10, "handleGetSMSVerifyCode Get SMS verify code failed, wrong number.", 1);
							getString(R.string.title_wrong_phonenumber);
							showErrorDialog(getString(R.string.invalid_phonenumber));
						}
						else if (resultCode.equalsIgnoreCase("7188"))
						{
							trackEvent(11, "handleGetSMSVerifyCode Get SMS verify code failed, result code is " + resultCode, 1);
							enableVerifyCodeButton(false);
							getString(R.string.default_title_text);
							showErrorDialog(getString(R.string.get_verify_code_failed));
						}
						else if (resultCode.equalsIgnoreCase("7124"))
						{
							trackEvent(12, "handleGetSMSVerifyCode Get SMS verify code failed, out of max count limit.", 4);
							enableVerifyCodeButton(false);
							showErrorDialog(getString(R.string.getverifycode_limit));
						}
						else if (resultCode.equalsIgnoreCase("7072"))
						{
							trackEvent(13, "handleGetSMSVerifyCode Get SMS verify code failed, phone number had registed.", 1);
							getString(R.string.default_title_text);
							showErrorDialog(getString(R.string.phonenumber_was_registed));
						}
						else
						{
							trackEvent(11, "handleGetSMSVerifyCode Get SMS verify code failed, result code is " + resultCode, 1);
							getString(R.string.default_title_text);
							showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
						}
						// On the code screen the field is cleared and focused for every reply,
						// success included.
						if (registerType == RegisterMode.VERIFICATION_CODE)
						{
							verificationCodeEdit.setText("");
							verificationCodeEdit.requestFocus();
						}
						// A failed code request ends verify-code tracking with the result code as
						// the reported value.
						if (!resultCode.equals("0") && verifyCodeTracked)
						{
							StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_verificationCode", resultCode);
							verifyCodeTracked = false;
						}
						break;
					}
					case 104:
						// On the user-name screen a "0" reply finishes this activity and opens the
						// security-question screen with the name, the plain password and the
						// encoded name. 7072 and 7110 show their own messages, and every failure
						// asks for a new image.
						if (RegisterMode.USER_NAME_REGISTER == registerType)
						{
							if (resultCode.equals("0"))
							{
								this.startTrackOnEvent("rate_reg_regSucess", "");
								Toast.makeText(this, R.string.register_success_info, Toast.LENGTH_LONG).show();
								hideSoftInput();
								finish();
								String strUserName = userNameEdit.getText().toString().trim();
								String passwd = userNamePasswordEdit.getPasswordEdit().getText().toString().trim();
								Intent intent = new Intent(context, MySpaceSetSecurityQuestionActivity.class);
								intent.putExtra("Username", strUserName);
								intent.putExtra("strPassWord", passwd);
								intent.putExtra("strUserNameFront", encodedUserName);
								startActivityForResult(intent, 0);
								StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_usernameRegister", "true");
								trackEvent(14, "handleRegister account register success.", 4);
								break;
							}
							if (resultCode.equalsIgnoreCase("7072"))
							{
								showErrorDialog(getString(R.string.register_response_7072));
								userNameEdit.requestFocus();
								userNameVerifyCodeEdit.setText("");
								requestVerifyImage();
							}
							else if (resultCode.equalsIgnoreCase("7110"))
							{
								showErrorDialog(getString(R.string.server_response_7110));
								userNameVerifyCodeEdit.setText("");
								requestVerifyImage();
								userNameVerifyCodeEdit.requestFocus();
							}
							else if (AppConfig.getServerResponseMessage(resultCode) != null)
							{
								showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
								requestVerifyImage();
							}
							// A failure is reported twice under the same key: first "false", then
							// the raw result code.
							StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_usernameRegister", "false");
							trackEvent(15, "handleRegister account register failed, result code is " + resultCode, 1);
							StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_usernameRegister", resultCode);
							break;
						}
						// The phone register reply ends manual-register tracking here whatever the
						// result.
						manualRegisterTracked = false;
						if (resultCode.equalsIgnoreCase("0"))
						{
							Toast.makeText(this, R.string.register_success_info, Toast.LENGTH_LONG).show();
							hideSoftInput();
							// The caller receives the number and the plain password as AccountName
							// and Password with RESULT_OK.
							Intent intent = new Intent();
							intent.putExtra("AccountName", phoneNumber);
							intent.putExtra("Password", registerPassword);
							setResult(RESULT_OK, intent);
							finish();
							StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_phoneRegister", "true");
							StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_manual_register", "true");
							trackEvent(14, "handlePhoneNumberRegister account register success.", 4);
							if (verifyCodeTracked)
							{
								StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_verificationCode", "others");
								verifyCodeTracked = false;
							}
							break;
						}
						if (resultCode.equalsIgnoreCase("7110"))
						{
							showErrorDialog(getString(R.string.register_wrong_code));
						}
						else if (resultCode.equalsIgnoreCase("2010"))
						{
							showErrorDialog(getString(R.string.register_wrong_code));
						}
						else if (resultCode.equalsIgnoreCase("7124"))
						{
							showErrorDialog(getString(R.string.getverifycode_limit));
						}
						else if (resultCode.equalsIgnoreCase("4008"))
						{
							showErrorDialog(getString(R.string.server_response_4008));
						}
						else if (!resultCode.equalsIgnoreCase("4009") && !resultCode.equalsIgnoreCase("4010")
								&& !resultCode.equalsIgnoreCase("4016"))
						{
							showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
						}
						StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_phoneRegister", "false");
						StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_manual_register", "false");
						trackEvent(15, "handlePhoneNumberRegister account register failed, result code is " + resultCode, 1);
						StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_phoneRegister", resultCode);
						StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_manual_register", resultCode);
						break;
					case 119:
						// Any reply ends the check: the spinner stops, the field unlocks, and the
						// state starts as VERIFY_FAILED until a branch below changes it.
						checkingView.setVisibility(View.GONE);
						if (checkingView.isLoading())
						{
							checkingView.stopLoading();
						}
						userNameEdit.unlockInput();
						verifyState = VerifyState.VERIFY_FAILED;
						if (resultCode.equals("0"))
						{
							verifyState = VerifyState.VERIFY_SUCCESSED;
							// With a deferred submit, a "0" reply runs the full form check and
							// submits at once; if the form check fails, control falls through to
							// the success tracking below.
							if (resetPasswordMode)
							{
								Logger.info(logTag, "Auto Start Register Again");
								resetPasswordMode = false;
								if (checkUserNameRegister())
								{
									submitUserNameRegister();
									break;
								}
							}
						}
						else if (!resultCode.equals("7072") && !resultCode.equals("4022"))
						{
							if (resultCode.equals("7119"))
							{
								showErrorDialog(getString(R.string.server_response_7119));
								userNameEdit.requestFocus();
							}
							else if (!resultCode.equals("4017") && AppConfig.getServerResponseMessage(resultCode) != null
									&& !"".equals(AppConfig.getServerResponseMessage(resultCode)))
							{
								showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
							}
						}
						else
						{
							verifyState = VerifyState.REGISTED;
							showUserNameExistsDialog();
							userNameEdit.requestFocus();
						}
						if (resultCode.equals("0"))
						{
							trackEvent(18, "handleChkAccountInUse User name not register, enter register", 4);
							break;
						}
						trackEvent(19, "handleChkAccountInUse User name check failed, result is " + resultCode, 1);
						break;
					// Both 120 and 123 replies at this point go to the reset-password result
					// handler.
					case 120:
					{
						handleResetPasswordResult(resultCode);
						break;
					}
					case 123:
					{
						handleResetPasswordResult(resultCode);
						break;
					}
					case 142:
						if (resultCode != null && !resultCode.equals("-1") && !resultCode.equalsIgnoreCase("-2")
								&& !resultCode.equalsIgnoreCase("7071"))
						{
							if (resultCode.equals("0"))
							{
								if (checkPasswordPresenter != null)
								{
									// The HTTP result passed in only says the request got through;
									// the presenter's own resultCode decides whether the password
									// is accepted.
									String checkCode = checkPasswordPresenter.resultCode;
									Logger.info(logTag, "handleResultCheckWeakPassword, resultCode = " + checkCode
											+ ", resultMsg = " + checkPasswordPresenter.resultMsg);
									if (checkCode.equals("0"))
									{
										if (!NetState.getInstance().isConnected())
										{
											showErrorDialog(getString(R.string.network_error_hint));
											break;
										}
										// Without dialogs the reader-user check is sent with the
										// phone number encrypted by encryptPassword; with dialogs
										// the account-in-use check is sent with the plain number.
										if (!AppConfig.getDialogEnabled())
										{
											ArrayList<String> msisdnList = new ArrayList<String>();
											// If encryption fails, the list carries a null entry.
											msisdnList.add(encryptPassword(phoneNumber));
											Bundle args = new Bundle();
											CheckReaderUserPresenter checkReaderUserPresenter = new CheckReaderUserPresenter(handler);
											args.putStringArrayList("msisdnList", msisdnList);
											HashMap<String, String> headers = new HashMap<String, String>();
											headers.put("x-obletec-login-type", "3");
											args.putSerializable("headers", headers);
											checkReaderUserPresenter.send(args);
										}
										else
										{
											Bundle args = new Bundle();
											args.putString("accountName", phoneNumber);
											HashMap<String, String> headers = new HashMap<String, String>();
											headers.put("x-obletec-login-type", "3");
											args.putSerializable("headers", headers);
											new CheckAccountInUsePresenter(handler).send(args);
										}
										showRegisterProgress();
										break;
									}
									// 340093 asks for a new password, and 22920 reports an invalid
									// length; both return focus to the password field.
									if (checkCode.equals("340093"))
									{
										showErrorDialog(getResources().getString(R.string.toast_input_new_password));
										passwordEdit.getPasswordEdit().requestFocus();
										Logger.error("WLanRegister", "impossible return code");
										break;
									}
									if (checkCode.equals("22920"))
									{
										showErrorDialog(getString(R.string.password_length_invalid));
										passwordEdit.getPasswordEdit().requestFocus();
									}
								}
								break;
							}
							showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
							break;
						}
						showErrorDialog(getString(R.string.network_error_hint));
						break;
					default:
						break;
				}
			}
			else
			{
				showErrorDialog(getString(R.string.network_error_hint));
				// A null code is reported as "false" so the statistics value is never null.
				if (resultCode == null)
				{
					resultCode = "false";
				}
				if (requestType == 104)
				{
					if (RegisterMode.USER_NAME_REGISTER == registerType)
					{
						StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_usernameRegister", resultCode);
					}
					else
					{
						StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_phoneRegister", resultCode);
					}
				}
				else if (requestType == 120)
				{
					StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "manual_register_resetPassword", resultCode);
				}
				noError = false;
			}
		}
		return noError;
	}
	
	/**
	 * Handles a reset-password reply and returns false only for network failure codes. "0" returns
	 * the number and the phone-flow password to the caller and finishes. 7118 and 4008 rebuild the
	 * phone screen and focus the password, 7091 clears the code field, and 4015 and 4016 show no
	 * dialog.
	 */
	final boolean handleResetPasswordResult(String resultCode)
    {
        boolean noError = true;
        
        if (resultCode == null || resultCode.equals("-1") || resultCode.equalsIgnoreCase("-2") || 
                resultCode.equalsIgnoreCase("7071")) {
            showErrorDialog(getString(R.string.network_error_hint));
            
            noError = false;
            trackEvent(
                    17, 
                    "handleResetPasswordResult reset password failed, "
                            + "result code is " + resultCode, 1);
        } else {
            if (resultCode.equals("0")) {
                Toast.makeText(this, getString(R.string.register_success_info), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("AccountName", phoneNumber);
                intent.putExtra("Password", password);
                setResult(RESULT_OK, intent);
                finish();
                
                trackEvent(16, 
                        "handleResetPasswordResult reset password success.", 4);
            } else if (resultCode.equals("7118")) {
                this.getString(R.string.title_wrong_password);
                showErrorDialog(getString(R.string.password_length_invalid));
                this.showPhoneNumberRegister();
                if (this.passwordEdit != null) {
                    this.passwordEdit.requestFocus();
                }
            } else if (resultCode.equals("7110")) {//wrong code
                showErrorDialog(getString(R.string.register_wrong_code));
            } else if (resultCode.equals("7091")) {
                showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
                if(this.registerType == RegisterMode.VERIFICATION_CODE) {
                	verificationCodeEdit.setText("");
                	verificationCodeEdit.requestFocus();
                }
            } else if (resultCode.equals("4008")) {
                showErrorDialog(getString(R.string.server_response_4008));
                this.showPhoneNumberRegister();
                if (this.passwordEdit != null) {
                    this.passwordEdit.requestFocus();
                }
            } else if (!resultCode.equals("4015") && !resultCode.equals("4016")) {
                showErrorDialog(AppConfig.getServerResponseMessage(resultCode));
            }
            
            // Every non-network reply is reported once under the reset key, either "true" or the
            // raw code.
            if (resultCode.equals("0")) {
                StatisticsHelper.onEventWithValue(
                        ContextUtil.getContext(),
                        "manual_register_resetPassword", "true");
            } else {
                StatisticsHelper.onEventWithValue(
                        ContextUtil.getContext(),
                        "manual_register_resetPassword", resultCode);
                
                trackEvent( 17, 
                        "handleResetPasswordResult reset password failed, "
                                + "result code is " + resultCode, 1);
            }
        }
        
        return noError;
    }
	
	/**
	 * Consumes back on both key-down and key-up but acts only on key-up. Other keys go to the
	 * default dispatch.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = true;
        
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode())
        {
            if (KeyEvent.ACTION_UP == event.getAction())
            {
                // If the press only closed the keyboard, the screen stays. Otherwise the user-name
                // screen goes back to the phone screen unless started in user-name mode, the code
                // screen goes back to the phone screen and ends the abandoned flow's tracking, and
                // anything else finishes.
                if (!hideSoftInput())
                {
                    switch (registerType)
                    {
                        case USER_NAME_REGISTER:
                            if (!this.userNameMode) {
                                this.showPhoneNumberRegister();
                                break;
                            }
                            finish();
                            break;
                        case VERIFICATION_CODE:
                        {
                            showPhoneNumberRegister();

                            if (this.manualRegisterTracked) {
                                if (this.resetPasswordMode) {
                                    StatisticsHelper.onEventWithValue(
                                            ContextUtil.getContext(),
                                            "manual_register_resetPassword",
                                            "false");
                                } else {
                                    StatisticsHelper.onEventWithValue(
                                            ContextUtil.getContext(),
                                            "successRate_manual_register",
                                            "false");
                                }

                                this.manualRegisterTracked = false;
                            }
                            break;
                        }
                        case PHONE_NUMBER_REGISTER:
                        default:
                            finish();
                    }
                }
            }
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        
        return result;
    }
	
	/**
	 * Returns true when the keyboard was open and is now hidden, or when it closed less than 500
	 * ms ago. For example, onResult(false) at time t followed by a back key-up at t+300 ms returns
	 * true and clears previousSoftInputShown, so the next press acts normally.
	 */
	final boolean hideSoftInput()
	{
	    Logger.warn("softStatus",
	            "pre:" + previousSoftInputShown + ", current:" + softInputShown);
	    
	    boolean result = false;
	    
	    if (softInputShown) {
	        InputMethodManager imm =
                    (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if(currentFocus != null)
            {
                com.obletec.bplusc.util.Logger.info("WLanRegister", "Current focus is " + currentFocus);
                // Focus is cleared before hiding so the field does not bring the keyboard back.
                currentFocus.clearFocus();
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            softInputShown = false;
            result = true;
        } else if (previousSoftInputShown) {
            long divideTime = System.currentTimeMillis() - lastSoftInputChangeTime;
            Logger.warn("divideTime", divideTime + "");
            if (divideTime < 500) {
                previousSoftInputShown = false;
                result = true;
            }
        }
	    
	    return result;
	}
	
	/**
	 * Handles the title-bar back action like the back key, except it never stops at just closing
	 * the keyboard.
	 */
	@Override
    public void onBackClickListener()
    {
	    hideSoftInput();
        switch (registerType) {
        case VERIFICATION_CODE: {
            showPhoneNumberRegister();
            
            if (manualRegisterTracked) {
                if (resetPasswordMode) {
                    StatisticsHelper.onEventWithValue(
                            ContextUtil.getContext(),
                            "manual_register_resetPassword",
                            "false");
                } else {
                    StatisticsHelper.onEventWithValue(
                            ContextUtil.getContext(),
                            "successRate_manual_register",
                            "false");
                }

                manualRegisterTracked = false;
            }
            break;
        }
        case USER_NAME_REGISTER: {
            if (!userNameMode) {
                this.showPhoneNumberRegister();
                break;
            }
            super.onBackClickListener();
            break;
        }
        default:
            super.onBackClickListener();
            break;
        }
    }
	
    @Override
    public final void onResult(boolean result) 
    {
        // Stamps the time and shifts the current state into previous before storing the new one,
        // which gives hideSoftInput its 500 ms window.
        lastSoftInputChangeTime = System.currentTimeMillis();
        previousSoftInputShown = softInputShown;
        softInputShown = result;
    }
    
    /**
     * Every error goes through this one-button dialog. The keyboard is hidden first, and the
     * confirm listener is given the activity and the dialog.
     */
    final void showErrorDialog(String hintText)
    {
        getCurrentFocus();
	    hideSoftInput();
	    CustomAlertDialog dialog = new CustomAlertDialog(context, 0);
        dialog.setMessageText(hintText);
        dialog.setConfirmButton(R.string.button_confirm, new ModeFocusClickListener(this, dialog));
        dialog.show();
    }
    
    /**
     * Offers two ways out when the name is taken: a reset-password button and a cancel button
     * labelled with the landing string, each listener bound to this activity and dialog.
     */
    final void showUserNameExistsDialog()
    {
	    hideSoftInput();
	    CustomAlertDialog dialog = new CustomAlertDialog(context, 2);
	    dialog.setMessageText(getString(R.string.register_response_7072));
	    dialog.setMessageLineSpacing();
        int textPadding =
                (int)context.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
        dialog.setMessagePadding(textPadding, textPadding, textPadding, textPadding);
	    dialog.setConfirmButton(R.string.button_reset_password,
	                            new RegisterResetPasswordClickListener(this, dialog));
	    dialog.setCancelButton(R.string.landing,
                                new CancelClickListener(this, dialog));
	    dialog.show();
    }
    
    /**
     * Only the code screen is saved (mode ordinal, phone number and current code); other screens
     * are rebuilt from the intent extras in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	Logger.info(logTag, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if(registerType == RegisterMode.VERIFICATION_CODE)
		{
			outState.putInt("currentViewType", registerType.ordinal());
			outState.putString("strPhoneNumber", phoneNumber);
			verificationCode = verificationCodeEdit.getText().toString().trim();
			outState.putString("strVerificationCode", verificationCode);
		}
    }
    
    @SuppressWarnings("synthetic-access")
	@Override
    protected void onRestoreInstanceState(Bundle inState)
    {
    	Logger.info(logTag, "onRestoreInstanceState");
		super.onRestoreInstanceState(inState);
		
		if(inState.containsKey("currentViewType"))
		{
			// Relies on RegisterMode keeping the same declaration order between save and restore,
			// because the ordinal indexes values().
			registerType = RegisterMode.values()[inState.getInt("currentViewType")];
			phoneNumber = inState.getString("strPhoneNumber");
			verificationCode = inState.getString("strVerificationCode");
		}
		
		// The flag wraps only the rebuild of the code screen, which onRestoreInstanceState draws
		// over the screen onCreate already built.
		restoringState = true;
		
		if(registerType == RegisterMode.VERIFICATION_CODE)
		{
			showVerificationCodeInput();
		}
		
		restoringState = false;
    }
}
