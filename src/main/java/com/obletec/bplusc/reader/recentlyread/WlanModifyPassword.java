/*
 * Screen for changing the account's password. The save button and LoginRetryCallback both run
 * submitPasswordChange, which checks the connection and the three fields, opens the progress
 * dialog through requestHandler, and sends the encrypted new password to CheckWeakPwdPresenter.
 * That reply reaches resultHandler, which calls handleWeakPasswordResult. On a passing result, it
 * sends the encrypted old and new passwords with the stored session ids to
 * ModifyPasswordPresenter, and that reply goes to requestHandler. The presenters, the progress
 * dialog, requestCancelled and pendingNewPassword are package fields that the handler classes read
 * and write directly.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.CheckWeakPwdPresenter;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.PasswordEditCombinationView;

public class WlanModifyPassword extends SupportActivity {

    private static final String logTag = "WlanModifyPassword";

    private static WlanModifyPassword instance;

    /**
     * Opened by PasswordChangeHandler on message 777 and closed by dismissProgressDialog; null
     * when no dialog is open.
     */
    Dialog progressDialog = null;

    /**
     * Reset to false before each weak-password request. While it is true, PasswordChangeHandler
     * only closes the dialog and drops the result.
     */
    boolean requestCancelled = false;

    private com.obletec.bplusc.view.EditTextWithDel accountEditText = null;
    PasswordEditCombinationView oldPasswordView = null;
    PasswordEditCombinationView newPasswordView = null;
    PasswordEditCombinationView againPasswordView = null;

    private Button saveButton = null;

    private int aliveFlag = 0;
    private int editTextPaddingLeft;
    private int textSize;
    private int textColor;
    private int cancelTextColor;

    /**
     * Plain-text new password, kept from when the change request is sent until
     * PasswordChangeHandler saves it on success.
     */
    String pendingNewPassword;
    private ModifyPasswordPresenter changePasswordPresenter;
    /**
     * Set for each weak-password request, and cleared by ResultHandler once its result has been
     * handled.
     */
    CheckWeakPwdPresenter passwordRequest = null;

    /**
     * Both handlers use the no-argument Handler constructor, so they run on the looper of the
     * thread that builds the activity.
     */
    Handler resultHandler = new ResultHandler(this);

    Handler requestHandler = new PasswordChangeHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_modify_password);

        instance = this;
        aliveFlag = 1;

        this.accountEditText = (EditTextWithDel) this.findViewById(R.id.loginNoET);
        this.accountEditText.setIconDrawable(null,false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        this.editTextPaddingLeft = getResources().getDimensionPixelSize(R.dimen.modify_password_edittext_paddingleft);
        // These hold resource ids, not resolved colours or sizes, which is what the set...Res
        // methods expect.
        this.textColor = R.color.black;
        this.cancelTextColor = R.color.cmalertdialog_cancelbtn_text_color;

        this.textSize = R.dimen.bind_number_textsize;

        this.oldPasswordView = (PasswordEditCombinationView) this.findViewById(R.id.oldPasswordET);
        this.oldPasswordView.setHint(this.getString(R.string.cmwap_modify_old_password_edittext_msg));
        // The old password allows 20 characters, matching the 4-to-20 check in
        // submitPasswordChange. The new fields allow 16, matching validatePassword's 6-to-16
        // range.
        this.oldPasswordView.setMaxLength(20);
        this.oldPasswordView.setTextColorRes(this.textColor);
        this.oldPasswordView.setHintColorRes(this.cancelTextColor);
        this.oldPasswordView.setTextSizeRes(this.textSize);
        this.oldPasswordView.setEditPadding(this.editTextPaddingLeft);

        this.oldPasswordView.setIconsPadding(0, 40);

        this.newPasswordView = (PasswordEditCombinationView) this.findViewById(R.id.newPasswordET);
        this.newPasswordView.setHint(this.getString(R.string.cmwap_modify_password_edittext_msg));
        this.newPasswordView.setMaxLength(16);
        this.newPasswordView.setTextColorRes(this.textColor);
        this.newPasswordView.setHintColorRes(this.cancelTextColor);
        this.newPasswordView.setTextSizeRes(this.textSize);
        this.newPasswordView.setEditPadding(this.editTextPaddingLeft);

        this.newPasswordView.setIconsPadding(0, 40);

        this.againPasswordView = (PasswordEditCombinationView) this.findViewById(R.id.againPasswordET);
        this.againPasswordView.setHint(this.getString(R.string.cmwap_modify_password_edittext_msg_again));
        this.againPasswordView.setMaxLength(16);
        this.againPasswordView.setTextColorRes(this.textColor);
        this.againPasswordView.setHintColorRes(this.cancelTextColor);
        this.againPasswordView.setTextSizeRes(this.textSize);
        this.againPasswordView.setEditPadding(this.editTextPaddingLeft);

        this.againPasswordView.setIconsPadding(0, 40);

        this.saveButton = (Button) this.findViewById(R.id.savePasswordBut);

        this.saveButton.setOnClickListener(new SaveButtonClickListener(this));

        // Initialised here, before PasswordChangeHandler reads and writes preferences on success.
        AppPreferences.init(this);

        try {
            // The account shown comes from the name extra of the starting intent.
            String userAccount = this.getIntent().getStringExtra("name");
            this.accountEditText.setText(userAccount);
        } catch (NullPointerException e) {
            Logger.error(logTag, "we met NullPointerException when we get 'name' from other page, so the text on the view probably be blank!");
        }
        
        this.accountEditText.setFocusable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes any open progress dialog so it does not outlive the window, and releases the change
     * presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        aliveFlag = 0;
        accountEditText=null;
        oldPasswordView=null;
        newPasswordView=null;
        againPasswordView=null;
        dismissProgressDialog();
        if (this.saveButton != null) {            
            this.saveButton.setBackgroundDrawable(null);
            this.saveButton = null;
        }
        if (this.changePasswordPresenter != null) {
            this.changePasswordPresenter.release();
            this.changePasswordPresenter = null;
        }

    }

    // Validates the three password fields and, if they pass, starts the weak-password check
    static void submitPasswordChange(WlanModifyPassword activity) {
        // Checked first, so while offline nothing is validated or cleared.
        if(!NetState.getInstance().isConnected()){
            Toast.makeText(activity, R.string.login_network_error_hint,
                    Toast.LENGTH_LONG).show();
            return;
        }
        
        String oldPasswordValue = activity.oldPasswordView.getPasswordEdit().getText().toString().trim();
        EditText oldPasswordEdit = activity.oldPasswordView.getPasswordEdit();
        boolean oldFlag = true;
        
        // A blank old password, or one outside 4 to 20 characters after trimming, empties the
        // field and stops. For example, "abc" fails and "abcd" passes.
        String temp=oldPasswordValue.trim();
        if (null==temp || "".equals(temp)) {
            Toast.makeText(activity,R.string.wlan_modify_password_empty, Toast.LENGTH_LONG).show();
            oldFlag = false;
            oldPasswordEdit.setText("");
            oldPasswordEdit.setFocusable(true);
        }else{
        	
        	if (temp.length() < 4) {
                Toast.makeText(activity,R.string.wlan_error_message_password_length_less_than_four, Toast.LENGTH_LONG).show();
                oldFlag = false;
                oldPasswordEdit.setText("");
                oldPasswordEdit.setFocusable(true);
        	}else if(temp.length() > 20){
                Toast.makeText(activity,R.string.wlan_error_message_password_length_more_than_twenty, Toast.LENGTH_LONG).show();
                oldFlag = false;
                oldPasswordEdit.setText("");
                oldPasswordEdit.setFocusable(true);
        	}
        }
        if (oldFlag == false) {
            return;
        }
        // Each new field is checked on its own, so an invalid first field stops the flow before
        // the second is examined.
        String tempPassword = activity.newPasswordView.getPasswordEdit().getText().toString().trim();
        if (activity.validatePassword(tempPassword, activity.newPasswordView.getPasswordEdit())==false){
        	return;
        }
        
        tempPassword = activity.againPasswordView.getPasswordEdit().getText().toString().trim();
        if (activity.validatePassword(tempPassword, activity.againPasswordView.getPasswordEdit())==false){
        	return;
        }
            // Both fields are read again. Equality is tested on trimmed text, so surrounding
            // spaces never cause a mismatch.
            String newPassword = activity.newPasswordView.getPasswordEdit().getText().toString().trim();
            String againPassword = activity.againPasswordView.getPasswordEdit().getText().toString().trim();
            
            if (!newPassword.equals(againPassword)) {
                Toast.makeText(activity, activity.getString(R.string.error_check_againPassword), Toast.LENGTH_LONG).show();
                activity.newPasswordView.requestFocus();
            } else {
                // Message 777 opens the progress dialog through requestHandler before anything is
                // sent.
                activity.requestHandler.sendEmptyMessage(777);
                if (!NetState.getInstance().isConnected()) {
                    Toast.makeText(activity, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                    activity.requestHandler.sendEmptyMessage(0);
                } else {
                	// Cleared so that PasswordChangeHandler does not discard the result of this
                	// attempt.
                	activity.requestCancelled = false;

                	if (!NetState.getInstance().isConnected()) {
                        activity.showAlertDialog(activity, "", activity.getString(R.string.network_error_hint));
                    } else {
                    	// Only the encrypted new password goes into the check request, and its
                    	// reply goes to resultHandler.
                    	String encrptedPasswordNew = LoginModel.getInstance(activity).encryptPassword(newPassword);
               		 	Bundle data = new Bundle();
               		 	data.putString("password", encrptedPasswordNew);               	 
               		 
               		 	activity.passwordRequest = new CheckWeakPwdPresenter(activity.resultHandler);
               		 	activity.passwordRequest.send(data);
                	}
                	
                }
            }
    }
       
	/**
	 * Returns false for what 0 and for the network-error statuses, and true otherwise.
	 * ResultHandler calls it only with 142 and does not use the return value.
	 */
	public final boolean handleWeakPasswordResult(String statusCode, int what) {
    	if (what == 0) {
            return false;
        }
    	
        // statusCode comes from String.valueOf in ResultHandler, so for example arg1 -2 arrives as
        // "-2".
        if (statusCode == null
                || statusCode.equals("-1")
                || statusCode.equalsIgnoreCase("-2")
                || statusCode.equalsIgnoreCase("7071")) {
        	showAlertDialog(this, "", getString(R.string.network_error_hint));
            return false;
        }
        
        // Any other non-zero status shows the message AppConfig gives for that code.
        if (!statusCode.equals("0")) {
            showAlertDialog(this, "", AppConfig.getServerResponseMessage(statusCode));
            return true;
        }
        
        // resultCode is the presenter's own field, separate from statusCode. It is read here
        // before ResultHandler clears passwordRequest.
        if (passwordRequest != null) {
            String resultCode = passwordRequest.resultCode;
            Logger.debug(logTag, "handleResultCheckWeakPassword, resultCode = " + resultCode + ", resultMsg = " + passwordRequest.resultMsg);

            if (resultCode.equals("0")) {
                // A new ModifyPasswordPresenter is made for each attempt and reports to
                // requestHandler.
                changePasswordPresenter = new ModifyPasswordPresenter(requestHandler);
                Bundle data = new Bundle();
                String oldPassword = oldPasswordView.getPasswordEdit().getText().toString().trim();
                String newPassword = newPasswordView.getPasswordEdit().getText().toString().trim();
                // Both passwords are trimmed and encrypted the same way as in the weak-password
                // check. The session ids come from LoginPrefs.
                data.putString("oldPassword", LoginModel.getInstance(this).encryptPassword(oldPassword));
                data.putString("newPassword", LoginModel.getInstance(this).encryptPassword(newPassword));
                data.putString("answer", null);
                data.putString("identityId", LoginPrefs.getIdentityId());
                data.putString("passId", LoginPrefs.getPassId());
                data.putString("uSessionId", LoginPrefs.getUSessionId());
                changePasswordPresenter.send(data);
                // Kept in plain text so PasswordChangeHandler can store it once the change
                // succeeds.
                pendingNewPassword = newPassword;
            } else if (resultCode.equals("340093")) {
                this.showAlertDialog(this, "", this.getResources().getString(R.string.toast_input_new_password));
                newPasswordView.getPasswordEdit().requestFocus();
                Logger.error(logTag, "impossible return code");
            } else if (resultCode.equals("22920")) {
                this.showAlertDialog(this, "", this.getString(R.string.password_length_invalid));
                newPasswordView.getPasswordEdit().requestFocus();
            }
        }
        return true;
    }
	
	/**
	 * Accepts trimmed text of 6 to 16 characters. For example, "abc12" fails with the too-short
	 * toast, and a failing field is emptied and given focus.
	 */
	private boolean validatePassword(String temp,EditText editText){
		boolean flag=true;
		temp=temp.trim();
        if (null==temp || "".equals(temp)) {
            Toast.makeText(this,R.string.wlan_modify_password_empty, Toast.LENGTH_LONG).show();
            editText.setText("");
            editText.requestFocus();
            flag=false;
        }else{
        	if (temp.length() < 6) {
	            Toast.makeText(this,R.string.wlan_error_message_password_length_less_than_six, Toast.LENGTH_LONG).show();
	            editText.setText("");
	            editText.requestFocus();
	            flag=false;
	        }
        	
        	if (temp.length() > 16) {
	            Toast.makeText(this,R.string.wlan_error_message_password_length_more_than_sixteen, Toast.LENGTH_LONG).show();
	            editText.setText("");
	            editText.requestFocus();
	            flag=false;
	        }
        	
        }
        return flag;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
        	 finish();
             break;
         case KeyEvent.KEYCODE_MENU:
             break;
         default:
             return super.onKeyDown(keyCode, event);
     }
     return true;
	}

    /**
     * Nulls the field after dismissing, so later calls from onDestroy or the handlers do nothing.
     */
    final void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
    
    /**
     * Shows a one-button alert. The confirm button is handled by SecurityCancelListener, which is
     * given the dialog.
     */
    final void showAlertDialog(final Context context, String title, String msg) {
        // Each call builds and shows a fresh dialog, and earlier dialogs are not tracked.
        CustomAlertDialog alert = new CustomAlertDialog(context, 0);
        alert.setTitleText(title);
        alert.setMessageText(msg);
        alert.setMessageLineSpacing();
        alert.setConfirmButton(R.string.button_confirm, new SecurityCancelListener(this, alert));
        alert.show();
    }
}
