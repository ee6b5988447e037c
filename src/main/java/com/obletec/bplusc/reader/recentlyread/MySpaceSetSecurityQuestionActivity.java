/*
 * Screen where a user picks a security question and submits an answer. onCreate reads the user
 * name, password and front user name from the Intent; with no user name it fetches data through
 * SecurityQuestionPresenter, and with one it shows the registration result panels. The question
 * list sits in a PopupWindow built by toggleQuestionPopup, and submitSecurityQuestion sends the
 * chosen question and answer through SetMySecurityQuestionPresenter, both presenters reporting to
 * one Handler. A layout listener feeds keyboard visibility into onKeyboardVisibilityChanged, and
 * dispatchKeyEvent uses that state so Back first closes the popup, then the keyboard.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.SecurityQuestionPresenter;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.NewEditTextWithDel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class MySpaceSetSecurityQuestionActivity extends SupportActivity implements KeyboardVisibilityCallback{
	/**
	 * Set in onCreate and cleared in onDestroy; showConfirmDialog builds its dialog on this
	 * reference rather than on this.
	 */
	private static MySpaceSetSecurityQuestionActivity instance;
	LinearLayout mySecurityQuestionLayout;
	/**
	 * question 1
	 */
	RelativeLayout securityQuestion1Layout;
	/**
	 * question 2
	 */
	RelativeLayout securityQuestion2Layout;
	/**
	 * question 3
	 */
	RelativeLayout securityQuestion3Layout;
	/**
	 * question 4
	 */
	RelativeLayout securityQuestion4Layout;
	/**
	 * question 5
	 */
	RelativeLayout securityQuestion5Layout;
	TextView titleText;
	/**
	 * Time of the last keyboard visibility change, compared against in hideSoftKeyboard.
	 */
	private long softKeyTime;
	private TextView successUsernameView;
	private TextView successPasswordView;
	PopupWindow popupWindow;
	LinearLayout setSecurityLayout;
	
	private LinearLayout questionLayout;
	TextView questionView;
	NewEditTextWithDel answerEdit;
	TextView completeQuestionView;
	TextView completeAnswerView;
	
	private Button submitButton;
	private Button completeButton;
	
	private LoadingDialog loadingDialog;
	
	private LayoutInflater layoutInflater;
	
	View completeView;
	
	private LinearLayout registerPresentationLayout;
	
	/**
	 * Presenter for the initial fetch; created only when the Intent has no user name and the
	 * network is up, and released in onDestroy.
	 */
	private SecurityQuestionPresenter requestTask;
	
	/**
	 * Presenter for the submission; each submit releases the previous one before creating its own,
	 * so only one is alive at a time.
	 */
	SetMySecurityQuestionPresenter completeTask;
	
	private CMTitleBar titleBar;
	
	boolean questionSelected = false;
	boolean answerSubmitted = false;
	
	/**
	 * Set to the protect_question2 string in onCreate, so that default is what is submitted until
	 * another question is stored here.
	 */
	String question = "";
	String answer = "";
	String username = "";
	String password = "";
	String frontUsername = "";
	/**
	 * Filled by toggleQuestionPopup from the popup layout; entries stay null until the first popup
	 * is built.
	 */
	TextView[] questionViews = new TextView[5];
	
	/**
	 * False when the Username extra is missing or empty; it chooses between the fetch path and the
	 * registration panels and decides whether a submit carries the user header.
	 */
	boolean hasUsername = true;
	
	 /**
     * The helper to listen the state of soft keyboard show/hide
     */
    private SoftKeyboardHelper keyboardWatcher = null;
	/**
	 * Current and previous keyboard visibility, shifted by onKeyboardVisibilityChanged on each
	 * change.
	 */
	private boolean softKeyVisible = false;
	boolean prevSoftKeyVisible = false;
	
	View.OnClickListener questionItemClickListener = new SecurityQuestionClickListener(this);
	View.OnClickListener submitClickListener = new SubmitAnswerClickListener(this);
	/**
	 * Receives results from both presenters; onDestroy empties its queue and drops it.
	 */
	Handler handler = new SecurityQuestionResultHandler(this);
	
	static void markAnswerSubmitted(MySpaceSetSecurityQuestionActivity activity) {
		activity.answerSubmitted = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, which is why this precedes the
		// layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myspace_set_security_question);
		instance = this;
		Intent intent = getIntent();

		username = intent.getStringExtra("Username");
		password = intent.getStringExtra("strPassWord");

		frontUsername = intent.getStringExtra("strUserNameFront");

		if (username == null || username.isEmpty()) {
			hasUsername = false;
		}
		question = getString(R.string.protect_question2);
		if (!hasUsername) {
			// Offline only shows a toast and nothing is requested; the rest of the screen is still
			// built.
			if (!NetState.getInstance().isConnected()) {
				Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			}else{
				showLoading();
				Bundle bundle = new Bundle();
				
				HashMap<String,String> headers = new HashMap<String,String>();
				// The header value comes from LoginModel here; submitSecurityQuestion uses the
				// same "hesders" key and header name with the encoded front user name instead.
				headers.put("x-obletec-msisdn",LoginModel.getDymPwdKey());
				bundle.putSerializable("hesders", headers);
				requestTask = new SecurityQuestionPresenter(handler);
			requestTask.send(bundle);
			}
		}
		layoutInflater = LayoutInflater.from(this);
		// Inflated separately from the content view with no parent; its title bar, question,
		// answer and complete button are looked up from it rather than from the activity.
		completeView = layoutInflater.inflate(R.layout.myspace_complete_set_security_question, null);
		titleBar = (CMTitleBar)completeView.findViewById(R.id._title_bar);
		titleBar.setTitle(R.string.set_security_question);
		setTitleBarText(getString(R.string.set_security_question));		
		Logger.debug("Koval", "setTitle : "+getClass());
		setSecurityLayout = (LinearLayout)this.findViewById(R.id.set_security_layout);
		questionLayout = (LinearLayout)this.findViewById(R.id.mysecurityquestion_layout);
		questionLayout.setOnClickListener(new SecurityQuestionPopupClickListener(this));
		questionView = (TextView)this.findViewById(R.id.question);
		answerEdit = (NewEditTextWithDel)this.findViewById(R.id.answer);
		answerEdit.setSuppressClear(false);
		answerEdit.applyDrawables(null, null);
		// Keeps the keyboard hidden when the screen opens even though the answer field is present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		submitButton = (Button)this.findViewById(R.id.submit);
		submitButton.setOnClickListener(submitClickListener);
		completeQuestionView = (TextView)completeView.findViewById(R.id.question);
		completeAnswerView = (TextView)completeView.findViewById(R.id.answer);
		completeButton = (Button)completeView.findViewById(R.id.complete);
		
		completeButton.setOnClickListener(new SetSecurityQuestionSuccessListener(this));
		
		registerPresentationLayout = (LinearLayout)this.findViewById(R.id.register_presentation_Layout);
		// With a user name, the registration panels show the name and password passed in the
		// Intent.
		if (hasUsername) {
			setSecurityLayout.setVisibility(View.VISIBLE);
			successUsernameView = (TextView)this.findViewById(R.id.register_success_username_value);
			successUsernameView.setText(username);
			successPasswordView = (TextView)this.findViewById(R.id.register_success_password_value);
			successPasswordView.setText(password);
			
			registerPresentationLayout.setVisibility(View.VISIBLE);
		}
		
        keyboardWatcher = new SoftKeyboardHelper(this);

        // Watch for keyboard open/close
        final View decorView = this.getWindow()
                .getDecorView();
        // Every global layout of the decor view goes to KeyboardLayoutListener, which is given
        // keyboardWatcher and this activity as its KeyboardVisibilityCallback.
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new KeyboardLayoutListener(keyboardWatcher, decorView, this));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so the static field does not keep the destroyed activity reachable.
		instance = null;
		dismissLoading();
		loadingDialog = null;
		answerEdit = null;
		completeAnswerView = null;
		questionView = null;
		completeQuestionView = null;
		
		if (null != completeButton) {
			completeButton.setBackgroundDrawable(null);
			completeButton = null;
		}
		
		if (null != submitButton) {
			submitButton.setBackgroundDrawable(null);
			submitButton = null;
		}
		
		if (null != setSecurityLayout) {
			setSecurityLayout.removeAllViews();
			setSecurityLayout = null;
		}
		if (null != requestTask) {
			requestTask.release();
			requestTask = null;
		}
		// Drops any result messages already queued so they are not handled after the screen is
		// gone.
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	/**
	 * Needs questionViews filled by toggleQuestionPopup first. The row whose text equals question
	 * gets the selected colour and every other row the normal title colour, so calling it after
	 * each change of question keeps one row marked.
	 */
	protected final void updateQuestionColors(){
		for (int i = 0; i < questionViews.length; i++) {
			if(question.equals(questionViews[i].getText())){
				questionViews[i].setTextColor(getResources().getColor(R.color.security_questions_selected));
			}else{
				questionViews[i].setTextColor(getResources().getColor(R.color.Unite_title_text));
			}
		}
	}
	
	/**
	 * Works as a toggle: a showing popup is dismissed; otherwise a fresh layout is inflated and
	 * the question rows, title and questionViews are rebound to its views, so these fields refer
	 * to the newest popup.
	 */
	static void toggleQuestionPopup(MySpaceSetSecurityQuestionActivity activity) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		} else {
			View view = LayoutInflater.from(activity).inflate(R.layout.protect_questions_dialog, null);
			activity.mySecurityQuestionLayout = (LinearLayout)view.findViewById(R.id.mysecurityquestion_layout);
			activity.securityQuestion1Layout = (RelativeLayout)view.findViewById(R.id.securityQuestion1_layout);
			activity.securityQuestion2Layout = (RelativeLayout)view.findViewById(R.id.securityQuestion2_layout);
			activity.securityQuestion3Layout = (RelativeLayout)view.findViewById(R.id.securityQuestion3_layout);
			activity.securityQuestion4Layout = (RelativeLayout)view.findViewById(R.id.securityQuestion4_layout);
			activity.securityQuestion5Layout = (RelativeLayout)view.findViewById(R.id.securityQuestion5_layout);
			activity.mySecurityQuestionLayout.setOnClickListener(activity.questionItemClickListener);
			activity.securityQuestion1Layout.setOnClickListener(activity.questionItemClickListener);
			activity.securityQuestion2Layout.setOnClickListener(activity.questionItemClickListener);
			activity.securityQuestion3Layout.setOnClickListener(activity.questionItemClickListener);
			activity.securityQuestion4Layout.setOnClickListener(activity.questionItemClickListener);
			activity.securityQuestion5Layout.setOnClickListener(activity.questionItemClickListener);
			activity.titleText = (TextView)view.findViewById(R.id.TitleText);
			activity.questionViews[0] = (TextView)view.findViewById(R.id.securityQuestion1);
			activity.questionViews[1] = (TextView)view.findViewById(R.id.securityQuestion2);
			activity.questionViews[2] = (TextView)view.findViewById(R.id.securityQuestion3);
			activity.questionViews[3] = (TextView)view.findViewById(R.id.securityQuestion4);
			activity.questionViews[4] = (TextView)view.findViewById(R.id.securityQuestion5);
			activity.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			activity.popupWindow.setOnDismissListener(new PopupDismissListener(activity));
			activity.popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.alertdialog_bg));
			// Touches outside can close it, and because it takes no focus, key events keep
			// reaching the activity's dispatchKeyEvent.
			activity.popupWindow.setOutsideTouchable(true);
			activity.popupWindow.setFocusable(false);
			activity.popupWindow.update();
		}
	}
	
	static void submitSecurityQuestion(MySpaceSetSecurityQuestionActivity activity) {
		// Offline, only a toast with the message AppConfig holds for code "-2" is shown and
		// nothing is sent.
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(activity, AppConfig.getServerResponseMessage("-2"), Toast.LENGTH_SHORT).show();
		} else {
			activity.showLoading();
			String encodedFrontUsername = "";
			try {
				// A null or empty front user name stays an empty string; otherwise it is
				// URL-encoded as UTF-8, so for example a space becomes a plus sign.
				if (activity.frontUsername != null && !"".equals(activity.frontUsername)) {
					encodedFrontUsername = URLEncoder.encode(activity.frontUsername, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (activity.completeTask != null) {
				activity.completeTask.release();
				activity.completeTask = null;
			}
			activity.completeTask = new SetMySecurityQuestionPresenter(activity.handler);
			Bundle bundle = new Bundle();
			bundle.putString("question", activity.question);
			bundle.putString("answer", activity.answer);
			// The user header is added only on the path with a user name; without one the bundle
			// carries just question and answer.
			if (activity.hasUsername) {
				HashMap<String,String> headers = new HashMap<String,String>();
				headers.put("x-obletec-msisdn", encodedFrontUsername);
				bundle.putSerializable("hesders", headers);
			}
			activity.completeTask.send(bundle);
		}
	}
	
	final void showLoading() {
		// A new dialog is created on every call, with its cancel callback bound to this activity.
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.setCancelCallback(new SecurityQuestionCancelListener(this));
		if (loadingDialog!= null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		
	}
	
	final void dismissLoading() {
		if (loadingDialog != null&& loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onBackClickListener() {
			hideSoftKeyboard();
		super.onBackClickListener();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Menu is always consumed, so it has no effect on this screen; both down and up events
		// pass through here.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		} else if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back closes an open popup first and drops the reference, so the next
			// toggleQuestionPopup call builds a new one.
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
				return true;
			}
			
			if (hideSoftKeyboard()) {
				return true;
			}

		}
		return super.dispatchKeyEvent(ev);
	}
	
	/**
	 * Returns true when the key event should be consumed. If the keyboard is showing, focus is
	 * cleared and the keyboard hidden. If it is hidden but was showing and closed less than 500 ms
	 * ago, the Back is swallowed once: a change at time t and a Back at t+200 ms return true and
	 * clear prevSoftKeyVisible, so the next Back goes through.
	 */
	final boolean hideSoftKeyboard() {
		boolean handle = false;

		Logger.info("softStatus", "pre:" + prevSoftKeyVisible + ", current:"
				+ softKeyVisible);
		if (softKeyVisible) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getCurrentFocus();
			if (view != null) {
				Logger.debug("CMActivity", "Current focus is " + view);
				view.clearFocus();
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			softKeyVisible = false;
			handle = true;
		} else {
			if (prevSoftKeyVisible) {
				long divideTime = System.currentTimeMillis() - softKeyTime;
				Logger.info("divideTime", "" + divideTime);
				if (divideTime < 500) {
					prevSoftKeyVisible = false;
					handle = true;
				}
			}

		}
		return handle;
	}
	@Override
	public final void onKeyboardVisibilityChanged(boolean visible) {
		Logger.debug("CMActivity", "onSoftKeyBoardVisible = " + visible);
		// Records when and from which state the keyboard changed, which hideSoftKeyboard uses for
		// its 500 ms window.
		softKeyTime = System.currentTimeMillis();
		prevSoftKeyVisible = softKeyVisible;
		softKeyVisible = visible;
	}
	/**
	 * The dialog is built on the static instance, which is non-null only between onCreate and
	 * onDestroy; one dimension resource sets the message padding on all four sides.
	 */
	public final void showConfirmDialog(String title, String text) {
		// get message dialog builder

		CustomAlertDialog dialogBuilder = new CustomAlertDialog(instance, 0);

		// set message dialog title and text
		dialogBuilder.setTitleText(title);
		dialogBuilder.setMessageText(text);

		dialogBuilder.setMessageLineSpacing();

		int padding = (int) this.getResources().getDimension(
				R.dimen.cmreader_dialog_text_padding);
		dialogBuilder.setMessagePadding(padding, padding, padding, padding);

		dialogBuilder.setConfirmButton(R.string.button_confirm,
				new DialogConfirmListener(this, dialogBuilder));

		dialogBuilder.show();
	}

}
