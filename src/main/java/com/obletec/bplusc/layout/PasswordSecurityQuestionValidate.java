/*
 * Checks the user's answer to a security question as a step of password recovery. onCreate shows
 * the question taken from the intent and keeps the user name. submitAnswer sends the trimmed
 * answer through ValidateMySecurityQuestionPresenter, with the user name as the msisdn header.
 * handleResponse turns the result code into a dialog or, on "0", opens SetNewPassword2UserName
 * with the user name and answer. A static currentInstance keeps one live screen and is the context
 * for the static showDialog.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMAccountActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.ValidateMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.NewEditTextWithDel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 忘记密码——安全问题验证
 *
 */

public class PasswordSecurityQuestionValidate extends CMAccountActivity{

    /**
     * onCreate closes any older screen and stores itself here; showDialog uses it as the dialog's
     * context.
     */
    static PasswordSecurityQuestionValidate currentInstance = null;

    private final String tag = "PasswordSecurityQuestionValidate";

    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int stage = 0;

    private TextView questionView = null;

    NewEditTextWithDel answerEditText = null;

    private Button nextButton = null;
    
    private String question ="";
    
    /**
     * Holds the last trimmed answer; handleResponse passes it on to the next screen on success.
     */
    String answer="";
    
    AbsPresenter presenter = null;
    
    String userName=null;
   
    private String securityQuestion;
    
    /**
     * Given to each presenter created in submitAnswer so it can deliver its result.
     */
    Handler handler = new ValidateHandler(this);
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(tag, "onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_key);
        if (currentInstance != null && currentInstance != this) {
        	currentInstance.finish();
    		currentInstance = null;
        }
        	
        // 初始化数据
        Logger.info(tag, "initData");			
        currentInstance = this;
        
        stage =1;   
        
       // getExtras() returns null when the intent has no extras, so the starting intent must carry
       // them.
       Bundle bundle=getIntent().getExtras();
       question=bundle.getString("question");
        
        
        // 显示区域
        Logger.info(tag, "initView");		
        questionView = (TextView) findViewById(R.id.question);
        questionView.setText(question);
        answerEditText = (NewEditTextWithDel) findViewById(R.id.answer);
        answerEditText.setSuppressClear(false);
        answerEditText.updateDrawables(null, null);
        nextButton = (Button) findViewById(R.id.next_step);
        nextButton.setOnClickListener(new ValidateClickListener(this));
        
        // This value is sent as the x-obletec-msisdn header and passed on to
        // SetNewPassword2UserName.
        userName=getIntent().getStringExtra("UserNameUTF8");
        securityQuestion=getIntent().getStringExtra("SecurityQuestion");
        
        // Replaces the text set from the "question" extra, so the "SecurityQuestion" extra is what
        // the user sees; TextView shows a null extra as empty.
        questionView.setText(securityQuestion);
    }

    @Override
    protected void onResume() {
    	Logger.info(tag, "onResume");
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	// Only clears the slot if a newer screen has not already taken it.
    	if (currentInstance == this) {
    		currentInstance = null;
    	}
    	stage = 0;
    	questionView = null;
    	answerEditText = null;
    	nextButton = null;

    	super.onDestroy();
    }

    /**
     * Stores the trimmed answer only when it is non-empty. An empty or whitespace-only answer
     * shows a prompt, refocuses the field and returns false.
     */
    protected final boolean validateAnswer() {
        String answerBuf = answerEditText.getText().toString().trim();
        if (StringUtils.isEmpty(answerBuf)){
        	showDialog("", getString(R.string.toast_input_security_answer));
        	answerEditText.requestFocus();
            return false;
		}    
    	
    	answer = answerBuf;
        return true;
    }

    void submitAnswer() {
        if (!NetState.getInstance().isConnected()) {
            showDialog("", getString(R.string.network_error_hint));
            return;
        }
        // Reads the field again rather than relying on validateAnswer, so this method works on its
        // own.
        answer = answerEditText.getText().toString().trim();
        if (StringUtils.isEmpty(answer)) {
            showDialog("", getString(R.string.input_key));
            answerEditText.setFocusable(true);
            answerEditText.requestFocus();
            return;
        }
        Bundle requestParams = new Bundle();
        requestParams.putString("answer", answer);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", userName);
        requestParams.putSerializable("hesders", headers);
        // Releases any earlier request before the new presenter is made, so only one request is in
        // flight.
        cancelRequest();
        presenter = new ValidateMySecurityQuestionPresenter(handler);
        presenter.send(requestParams);
        showProgressDialog();
    }
    
    /**
     * Closes the progress dialog and acts on the result code. It returns false only for a null or
     * "-1" result or a missing resource, and true otherwise.
     */
    final public boolean handleResponse(String result, XmlDocument xmlDoc) {
        try{
        	dismissProgressDialog();
	        if(result != null && result.equalsIgnoreCase("7071"))
	        {
	        	if (!ErrorDialogManager.dismissDialogs(PasswordSecurityQuestionValidate.this))
	        	{
		        	ErrorDialogManager dialogManager = new ErrorDialogManager(PasswordSecurityQuestionValidate.this);
		        	dialogManager.showError(result, new ResendListener(PasswordSecurityQuestionValidate.this));
	        	}
	        	return true;
	        }
	        else
	        if(result == null || result.equalsIgnoreCase("-1"))
	        {
	            showDialog("", getString(R.string.network_error_hint));
	            return false;
	        }
	        if(result.equals("0"))
	        {
	        	// On success the next screen receives the same user name and the answer just
	        	// checked.
	        	Intent intent=new Intent(PasswordSecurityQuestionValidate.this, SetNewPassword2UserName.class);
	    		intent.putExtra("UserNameUTF8",userName);
	    		intent.putExtra("answer",answer);
	    		startActivity(intent);
	    		}
	        else
              if(result.equals("-2"))
	        {
	        	showDialog(getString(R.string.default_title_text), AppConfig.getServerResponseMessage(result));
	        	return true;
	        }	        
	        else
	        if(result.equals("7116") || result.equals("7117"))
	        {
	        	// For the wrong-answer codes the server's text is used when present, taken from
	        	// the first Response.ValidateMySecurityQuestionRsp.desc element. A null or empty
	        	// text falls back to the local wrong-answer message.
	        	String content = ""; 
	        	if(xmlDoc != null) {
	        		ArrayList<XmlElement> descList = xmlDoc.getElementList("Response.ValidateMySecurityQuestionRsp.desc");
	        		if(descList != null){
	        			XmlElement descXML = descList.get(0);
	        			if(descXML != null)
	        			content = descXML.getText();
	        		}
	        	}
	        	
	        	if(content == null || content.equals("")) {
	        		content = getString(R.string.wrong_security_answer);	 
	      		}
	        	showDialog("", content);
	        	return true;
	        }
	        else
	        	{
	        	showDialog("", AppConfig.getServerResponseMessage(result));
	        	return true;
	        	}
        } catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return false;
		} finally{
			// The document is cleared on every exit path, so callers must not read xmlDoc after
			// this returns.
			if(xmlDoc != null) {
				xmlDoc.clear();
			}
		}
        return true;
    }
    
    @Override
	protected final void cancelRequest() {
        if(presenter != null) {
			presenter.release();
			presenter = null;
		}	
    }

	/**
	 * Static, so it requires a live currentInstance; an empty title is passed for most messages.
	 */
	private static void showDialog(String titleText, String content) {
        final CustomAlertDialog dialog = new CustomAlertDialog(currentInstance, 0);
        dialog.setTitleText(titleText);
        dialog.setMessageText(content);      
        dialog.setMessageLineSpacing();
		int padding = (int)currentInstance.getResources().getDimension(R.dimen.cmreader_dialog_text_padding);
		dialog.setMessagePadding(padding, padding, padding, padding);
        dialog.setConfirmButton(R.string.button_confirm,
                new DismissClickListener(dialog));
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

    /**
     * Drops the presenter reference without calling release, unlike cancelRequest.
     */
    static void clearPresenter(PasswordSecurityQuestionValidate activity) {
        activity.presenter = null;
    }
}
