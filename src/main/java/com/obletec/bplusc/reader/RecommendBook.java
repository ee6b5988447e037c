/*
 * Collects a phone number and a message and sends a recommendation through one of two presenters:
 * style 0 sends a book with its content and chapter ids, any other style sends only the number and
 * message. Numbers are typed or come back from a picker in onActivityResult, and picked contacts
 * can be shown by name through showSelectedContacts. handleResult dismisses the progress dialog,
 * sends shared error codes to the error page, and on success either finishes or offers sharing
 * when preferences list bound platforms. A static instance lets listener classes and static
 * helpers reach the live activity and its fields.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.RecommendedContentPresenter;
import com.obletec.bplusc.presenter.RecommendedServicePresenter;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.EditTextWithDel;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listener and handler objects are built in field initialisers with this activity, so they exist
 * before onCreate assigns the views.
 */
public class RecommendBook extends CMActivity
{
    /** The static instance of RecommendBook. */
    static RecommendBook instance;
    
    /** input friends number imput box. */
    EditTextWithDel friendsNumInput;
    
    /** input recommend content edittextwithdel */  
    EditTextWithDel sendInfoInput;
    
    /** flag current style:0-book; 1-app;2-other app. */
    int style;
    
    /** The presenters of this activity. */
    RecommendedContentPresenter bookPresenter;
    /**
     * Used for every style other than 0, while bookPresenter serves style 0; both are built with
     * the same handler in onCreate.
     */
    RecommendedServicePresenter appPresenter;
    
    /**
     * Set to the activity itself in onCreate.
     */
    Context context;
    
    /** The title of the dialog. */
    private TextView titleText;
    
    /**
     * Never null after onCreate: a missing extra becomes the empty string.
     */
    String bookName;
    
    /**
     * Forced to the empty string in onCreate for any style other than 0.
     */
    String contentId;
    
    String chapterId;
    
    /**
     * Raw list whose elements showSelectedContacts casts to String[], reading index 0 as the name;
     * emptied and set to null in onDestroy when not empty.
     */
    ArrayList selectedContacts;
    
    /** Title back button.*/
    private ImageButton titleButton;
    
    /**
     * Every picked name joined with ", ", while displayNames keeps at most two names plus a count,
     * as traced in showSelectedContacts.
     */
    String selectedNames;
    
    LoadingDialog progressDialog;

    /** The send button. */
    private Button sendButton;
    
    /** The button to pick friends. */
    private Button friendsButton;
    
    /** Flag of book recommend operation. */
    private final int modeBook = 0; 
    
    /** Flag of app recommend operation. */
    private final int modeApp = 1;
    
    /** Flag of other app recommend operation. */
    private final int modeOther = 2;
    
    String displayNames;
    /**
     * Sent unchanged as the message field in sendRequest.
     */
    String message;
    
    /**
     * Empty means no sharing platforms; loadShareContent never leaves it null, and handleResult
     * offers the share dialog only when it is non-empty.
     */
    String shareContent = "";
    
    private final int defaultFlag = 1;
    
    /** The name separator.*/
    private final String nameSeparator = ", ";

    boolean selecting = false;
    
    boolean sending = false;
    
    /**
     * Number sent as msisdn; set from the picker result and read by updateSendButton.
     */
    String msisdn = "";
    
    /**
     * Set once a number is picked; only resetContactChanged clears it.
     */
    boolean contactChanged = false;
    
    /** The state of activity's life cycle. */
    @SuppressWarnings("unused")
    private int activityState = 0;
    
    int selectedCount = 0;
    
    float touchX = 0;
    float touchY = 0;
    
    /**
     * Armed on back key down when both inputs are empty; onKeyUp then finishes.
     */
    private boolean exitArmed = false;

    /**
     * The handler both presenters are built with in onCreate, distinct from resultHandler.
     */
    Handler handler = new RecommendHandler(this);

    /** The OnClickListener of friends button. */
    private View.OnClickListener friendsClickListener = new RecommendContactsListener(this);

    /** The OnClickListener of send button. */
    private View.OnClickListener sendClickListener = new RecommendSendClickListener(this);

    /**
     * Reset the flag of a changed contact.
     * 
     * @param book
     *            The activity.
     */
    static void resetContactChanged(RecommendBook book)
    {
        book.contactChanged = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Intent intent = getIntent();
        bookName = intent.getStringExtra("BOOKNAME_TAG");
        contentId =   intent.getStringExtra("CONTENT_ID_TAG");
        chapterId =   intent.getStringExtra("CHAPTER_ID_TAG");
        // A missing style defaults to 0, the book mode.
        style = intent.getIntExtra("recommend_style", 0);
        if(bookName == null)
        {
            bookName = "";
        }
        // If the style is app or other app, then set the contentId to empty.
        if(style != 0)
        {
            contentId = "";
        }
        // Published before the views are found, so code reaching getInstance during the rest of
        // onCreate sees unset view fields.
        instance = this;
        // Both presenters are created whatever the style; sendRequest picks one by style.
        bookPresenter = new RecommendedContentPresenter(handler);
        appPresenter = new RecommendedServicePresenter(handler);
        setContentView(R.layout.recommendbook);
        // Init views and set listeners
        titleText = (TextView) findViewById(R.id.recommend_title);
        titleButton = (ImageButton) findViewById(R.id.title_button);
        titleButton.setOnClickListener(new RecommendFinishListener(this));

        sendButton = (Button) findViewById(R.id.recommendbook_send);
        sendButton.setOnClickListener(sendClickListener);

        friendsButton = (Button) findViewById(R.id.recommendbook_friends);
        friendsNumInput = (EditTextWithDel) findViewById(R.id.recommendbook_friendsnum);
        friendsNumInput.setIconDrawable(null, false);
        // The friends button cannot take focus, so pressing it leaves focus with the text inputs.
        friendsButton.setFocusable(false);
        friendsButton.setOnClickListener(friendsClickListener);
        friendsNumInput.addTextChangedListener(new RecommendPhoneTextWatcher(this));
        friendsNumInput.setKeyListener(new FriendsKeyListener(this));
        friendsNumInput.setOnKeyListener(new RecommendKeyListener(this));       
        
        sendInfoInput = (EditTextWithDel) findViewById(R.id.recommendbook_sendinfo);
        sendInfoInput.setIconDrawable(null, false);
        // Style 0 uses the book hint and title; every other style uses the app strings.
        if(style == 0)
        {
        	sendInfoInput.setHint(getString(R.string.rcm_book_info1));
        }
        else
        {
        	sendInfoInput.setHint(getResources().getString(R.string.rcm_app_hint));
        }
        sendInfoInput.setOnTouchListener(new RecommendTouchListener(this));
        
        if(style == 0)
        {
        	titleText.setText(getResources().getString(R.string.rcm_book_title));
        }
        else
        {
        	titleText.setText(getResources().getString(R.string.rcm_app_title));
        }
        
        friendsNumInput.setOnFocusChangeListener(new RecommendPhoneFocusListener(this));
        
        sendInfoInput.setOnFocusChangeListener(new RecommendContentFocusListener(this));
        
    	// 1 marks the activity as created; onDestroy sets it back to 0.
    	activityState = 1; 
    }
    
    /**
     * When the activity is pause, hide soft input method.
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        
        //hide softInput
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both calls use the message input's window token and run on every pause, whichever input
        // had focus.
        input.hideSoftInputFromWindow(sendInfoInput.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
        input.hideSoftInputFromInputMethod(sendInfoInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        activityState = 0;
        // Only a non-empty list is cleared and nulled; an empty list stays assigned.
        if (selectedContacts != null && !selectedContacts.isEmpty())
        {
            selectedContacts.clear();
            selectedContacts = null;
        }
        // Any progress dialog still held is dismissed so it does not outlive the activity's
        // window.
        dismissProgress();
    }

    /**
     * Move the cursor of the friends number input to its end.
     * 
     * @param book
     *            The activity.
     */
    static void moveCursorToEnd(RecommendBook book)
    {
        // Placing the selection at the text length leaves the cursor after the last character,
        // e.g. at 11 for an 11-digit number.
        Editable text = book.friendsNumInput.getText();
        Selection.setSelection(text, text.length());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
    	switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                {
                	// This local shadows the msisdn field and reads the typed text instead.
                	String msisdn = friendsNumInput.getText().toString();
                	// The message is trimmed, so whitespace alone counts as empty; the number is
                	// not trimmed.
                	String content = sendInfoInput.getText().toString().trim();
                	// Both empty arms a silent exit on key up; any text shows a confirmation
                	// dialog instead, and its listeners receive this activity and the dialog.
                	if((msisdn == null || msisdn.length() == 0)
                			&&(content == null || content.length() == 0))
                	{
                		exitArmed = true;
                	}
                	else
                	{
                		View dialogContent = LayoutInflater.from(this).inflate(
                                R.layout.alert_dialog_no_title, null);
                        ((TextView) dialogContent.findViewById(R.id.alert_text))
                                .setText(getResources().getString(R.string.alert_quit_recommendBook));
                        // Alert exit dialog.
                        CustomAlertDialog dialog = new CustomAlertDialog(this,
                                2);
                        dialog.setContentLayout(dialogContent)
                            .setConfirmButton(R.string.button_confirm,
                                    new RecommendDismissFinishListener(this, dialog))
                            .setCancelButton(R.string.button_cancel,
                                    new RecommendDismissListener(this, dialog)).show();
                	}
                    //No need to execute the  callback method. so return true.
                    handled = true;
                }
                break;
            default:
            	//Add the default processing into handled variable
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Finishes only when the preceding key down armed the exit; back is consumed
                // either way, so the superclass never handles it.
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                	if (exitArmed)
                    {
						exitArmed = false;
						//finish the activity
	                	finish();
                    }
                }
                handled = true;
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }

        return handled;
    }

    /**
     * Show the share dialog.
     */
    private void showShareDialog()
    {
        // The text is send_success, send_success_is_share, the platform name derived from
        // shareContent, then send_success_is_share2, joined without separators.
        String message = new StringBuilder(getString(R.string.send_success))
        		.append(getString(R.string.send_success_is_share))
        		.append(ShareWeiboActivity.getPlatformName(instance, shareContent))
        		.append(getString(R.string.send_success_is_share2)).toString();
        
        // Built on the static instance rather than this; the confirm and cancel listeners receive
        // the dialog too.
        CustomAlertDialog dialog = new CustomAlertDialog(instance,
        		2);
        dialog.setMessageText(message)
              .setConfirmButton(R.string.button_confirm,
                      new RecommendSendListener(this, dialog))
              .setCancelButton(R.string.button_cancel,
                      new RecommendCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * Show the progress dialog.
     * 
     * @param book
     *            The activity.
     */
    static void showProgressDialog(RecommendBook book)
    {
        // A new non-cancelable loading dialog on each call, so back cannot close it while the
        // request runs; dismissProgress releases it.
        book.progressDialog = new LoadingDialog(book, false);
        book.progressDialog.setMessage(book.getString(R.string.boutique_reserve_progress_info));
        book.progressDialog.setCancelable(false);
        book.progressDialog.show();
    }
	
	/**
     * Dismiss the progress dialog.
     */
    private void dismissProgress()
    {
        // dismiss is called only on a showing dialog, and the field is cleared either way.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

	/**
	 * Parse data.
	 * 
	 * @param requestCode
	 *            The request.
	 * @param resultCode
	 *            The result.
	 * @param data
	 *            The data.
	 */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 or 2 is handled; cancelled picks and other codes
        // leave the inputs unchanged.
        switch (resultCode)
        {
            case RESULT_OK:
                switch (requestCode)
                {
                	case 1: 
                	case 2: 
                		// Raises the length limit to 1000 characters, replacing any filters set
                		// before, so long picked values are not cut.
                		friendsNumInput.setFilters(new InputFilter[] {
                                new InputFilter.LengthFilter(1000)});
                		String cNumber = data.getStringExtra("PICKER_CONTACT_NUMBER");
                        // Separators such as spaces and dashes are removed, e.g. "555-0100"
                        // becomes "5550100".
                        cNumber = PhoneNumberUtils.stripSeparators(cNumber);
                        
                        if(!contactChanged)
                        {
                        	contactChanged = true;                        	
                        }
                        msisdn = cNumber;
                        int msisdnLen = 0;
                        // A semicolon means more than one number was picked.
                        int flag = cNumber.indexOf(";");
                        // Only a semicolon after the first character counts: "123;456" gives index
                        // 3, shows the warning and clears the input, while a leading semicolon
                        // gives 0 and the whole string is shown.
                        if(flag > 0)
                        {
                        	Toast.makeText(this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG).show();
                        	friendsNumInput.setText("");  
                        }
                        else
                        {
                            friendsNumInput.setText(cNumber);  
                            msisdnLen = cNumber.length();
                            // The cursor is put after the inserted number.
                            friendsNumInput.setSelection(msisdnLen);                            
                        }
                    break;
                default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Show the names of the selected contacts in the friends number input.
     * 
     * @param book
     *            The activity.
     */
    static void showSelectedContacts(RecommendBook book)
    {
        // The loop starts at 2 because the first two names are joined before it runs.
        int index = 2;
        // selectedContacts must be non-null; an empty list skips every branch and the input shows
        // whatever displayNames last held.
        int size = book.selectedContacts.size();
        // With names A, B, C, D: selectedNames starts as "A, B", displayNames becomes "A, B" plus
        // rcm_book_phonenum1, 4 and rcm_book_phonenum2, and the loop appends ", C" and ", D" to
        // selectedNames only.
        if (size > 2)
        {
            book.selectedNames = new StringBuilder(String.valueOf(((String[]) book.selectedContacts.get(0))[0]))
                    .append(book.nameSeparator).append(((String[]) book.selectedContacts.get(1))[0]).toString();
            book.displayNames = book.selectedNames;
            book.displayNames = new StringBuilder(String.valueOf(book.displayNames))
                    .append(book.getString(R.string.rcm_book_phonenum1)).append(size)
                    .append(book.getString(R.string.rcm_book_phonenum2)).toString();
            for (; index < size; index++)
            {
                book.selectedNames = new StringBuilder(String.valueOf(book.selectedNames))
                        .append(book.nameSeparator).toString();
                book.selectedNames = new StringBuilder(String.valueOf(book.selectedNames))
                        .append(((String[]) book.selectedContacts.get(index))[0]).toString();
            }
        }
        else if (size == 2)
        {
            book.selectedNames = new StringBuilder(String.valueOf(((String[]) book.selectedContacts.get(0))[0]))
                    .append(book.nameSeparator).append(((String[]) book.selectedContacts.get(1))[0]).toString();
            book.displayNames = book.selectedNames;
        }
        else if (size == 1)
        {
            // One contact gives the same single name in both fields.
            book.selectedNames = ((String[]) book.selectedContacts.get(0))[0];
            book.displayNames = book.selectedNames;
        }
        // The input shows displayNames, not the full list in selectedNames.
        book.friendsNumInput.setText(book.displayNames);
    }

    /**
     * Obtain the static instance of RecommendBook.
     * 
     * @return The static instance of RecommendBook.
     */
    public static RecommendBook getInstance()
    {
        // Returns the last activity created, or null before any onCreate; onDestroy does not clear
        // it.
        return instance;
    }

    /**
     * Handle the result code from the server.
     * 
     * @param result
     *            The result code.
     * @param request
     *            The request.
     * @return Boolean value.
     */
    public final boolean handleResult(final String result, final int request)
    {
        // ret is never changed, so the method always returns true.
        boolean ret = true;
        if (request != 0)
        {
            Logger.info("sn", "RecommendBook handleResult status: " + result);
            // -1 and 7071 go to the error page for every request after the progress dialog is
            // dismissed; if dismissDialogs reports it closed an alert, no new error page is shown.
            if (result != null
                && (result.equalsIgnoreCase("-1")
                    || result.equalsIgnoreCase("7071")))
            {
                // 弹出重新登录提示。
                dismissProgress();                    
        		// If the AlertDialog is showing, just ignore the error
                // code.
                if (!ErrorDialogManager.dismissDialogs(this))
                {
                    // Show the error page.
                    ErrorDialogManager errormanager = new ErrorDialogManager(
                            this);
                    errormanager.showError(result,
                            new RecommendLoginCallback(this));
                } 
            }
            else if (result != null && result.equals("-2"))
        	{
        		// -2 shows the mapped server message and nothing else, for any request.
        		dismissProgress();
        		String serMsg = AppConfig.getServerResponseMessage(result);
        		Toast.makeText(RecommendBook.this, serMsg, Toast.LENGTH_SHORT)
                    .show();
        	}
            else
            {
                // Requests 62 and 63 get the same handling.
                switch (request)
                {
                    case 62:
                    	dismissProgress();
                    	
                        // On 0 with bound platforms the share dialog is shown and the activity
                        // stays open; with none it toasts success and finishes.
                        if(result != null && result.equalsIgnoreCase("0"))
                        {
                        	if (!"".equals(shareContent))
                        	{
                        		showShareDialog();
                        	}
	                        else
	                        {
	                        	Toast.makeText(RecommendBook.this, R.string.send_success,
	                                    Toast.LENGTH_SHORT).show();	                        	
	                        	finish();
	                        }
                        }
                        else
                        {
                        	String serMsg = AppConfig.getServerResponseMessage(result);
                        	// A failure message is shown only when it is non-null, not blank and
                        	// not the text null; otherwise the failure is silent and the screen
                        	// stays open.
                        	if (serMsg != null && !"".equals(serMsg.trim()) && !"null".equalsIgnoreCase(serMsg))
                        	{
                        		Toast.makeText(RecommendBook.this, serMsg, Toast.LENGTH_SHORT).show();
                        	}
                        }
                        break;
                    case 63:
                    	dismissProgress();
                    	
                    	if(result != null && result.equalsIgnoreCase("0"))
                        {
                    		if (!"".equals(shareContent))
                        	{
                        		showShareDialog();
                        	}
                    		else
                    		{
                    			Toast.makeText(RecommendBook.this, R.string.send_success,
	                                    Toast.LENGTH_SHORT).show();
                    			finish();
                    		}
                        }
                        else
                        {
                        	String serMsg = AppConfig.getServerResponseMessage(result);
                        	if (serMsg != null && !"".equals(serMsg.trim()) && !"null".equalsIgnoreCase(serMsg))
                        	{
                        		Toast.makeText(RecommendBook.this, serMsg, Toast.LENGTH_SHORT).show();
                        	}
                        }
                        break;
                    case 64:
                    	dismissProgress();
                        
                    	// On 0, request 64 toasts sharewibo_success and finishes.
                    	if(result != null && result.equalsIgnoreCase("0"))
                        {
                    		Toast.makeText(RecommendBook.this, R.string.sharewibo_success,
                                    Toast.LENGTH_SHORT).show();            
                    		finish();
                        }
                        else if (result != null && result.equalsIgnoreCase("9006"))
                        {
                        	// 9006 asks to bind the platform named from shareContent; the confirm
                        	// and cancel listeners receive this activity and the dialog.
                        	CustomAlertDialog dialog = new CustomAlertDialog(instance,
                        			2);
                            dialog.setMessageText(new StringBuilder(getString(R.string.platform_bind_affirm1))
                                          .append(ShareWeiboActivity.getPlatformName(instance, shareContent))
                                          .append(getString(R.string.platform_bind_affirm2)).toString())
                                  .setConfirmButton(R.string.button_confirm,
                                          new RecommendShareListener(this, dialog))
                                  .setCancelButton(R.string.button_cancel,
                                          new RecommendDismissExitListener(this, dialog));
                            dialog.show();
                        }
                    	else
                    	{
                    		String serMsg = AppConfig.getServerResponseMessage(result);
                    		// Unlike 62 and 63 this check does not trim, so a message of spaces is
                    		// still shown.
                    		if (serMsg != null && !"".equals(serMsg) && !"null".equalsIgnoreCase(serMsg))
                        	{
                    			Toast.makeText(RecommendBook.this, serMsg,
    	                                Toast.LENGTH_SHORT).show();
                        	}	
                    	}
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * Send the recommend request for a book or for the app.
     * 
     * @param book
     *            The activity.
     */
    static void sendRequest(RecommendBook book)
    {
        // Style 0 sends the book and chapter ids through bookPresenter; any other style sends only
        // the number and message through appPresenter. Both send an empty weiboList and the value
        // of LoginModel.getMsisdn under the x-obletec-msisdn header.
        if (book.style == 0)
        {
            Logger.info("sn", "RecommendBook sendRequest() mContentID: " + book.contentId);
            Bundle bundle = new Bundle();
            // chapterId may be null if the extra was missing; it is put as is.
            bundle.putString("contentID", book.contentId);
            bundle.putString("chapterID", book.chapterId);
            bundle.putString("msisdn", book.msisdn);
            bundle.putString("message", book.message);
            bundle.putString("weiboList", "");
            HashMap<String, String> map = new HashMap<>();
            map.put("x-obletec-msisdn", LoginModel.getMsisdn());
            bundle.putSerializable("hesders", map);
            book.bookPresenter.send(bundle);
        }
        else
        {
            // No content id is sent here; onCreate already blanked it for this style.
            Bundle bundle = new Bundle();
            bundle.putString("msisdn", book.msisdn);
            bundle.putString("message", book.message);
            bundle.putString("weiboList", "");
            HashMap<String, String> map = new HashMap<>();
            map.put("x-obletec-msisdn", LoginModel.getMsisdn());
            bundle.putSerializable("hesders", map);
            book.appPresenter.send(bundle);
        }
    }
    
    /** Handler. */
    private final Handler resultHandler = new RecommendMessageHandler(this);

	/**
	 * @return the resultHandler
	 */
	public final Handler getResultHandler() 
	{
		// Same instance as getHandler, and a different object from the handler given to the
		// presenters.
		return resultHandler;
	}

	/** The user-info reply that the web pages request is handed here as well. */
	public final Handler getHandler()
	{
		return resultHandler;
	}

	/** Send is offered once a number is typed or picked. */
	final void updateSendButton()
	{
		// Enabled only for a non-null number with a non-space character; "  " leaves it disabled.
		sendButton.setEnabled(msisdn != null && msisdn.trim().length() > 0);
	}

	/** The platforms bound for sharing, as the share screen stored them ("" when none). */
	final void loadShareContent()
	{
		// Missing preferences and a missing key both give "", so shareContent is never null and
		// the empty check in handleResult decides whether sharing is offered.
		String bound = AppPreferences.getPrefs() == null ? null
				: AppPreferences.getPrefs().getString("bind_weibo_list", "");
		shareContent = bound == null ? "" : bound;
	}

	/** A bind on the web page changed the platforms: they are read again. */
	final void processLoadResult()
	{
		// Only shareContent is refreshed; the views are not touched.
		loadShareContent();
	}

	/** Brings the inputs and the send button in line with the picked contacts and number. */
	final void refreshViews()
	{
		// Names are shown only for a non-empty list, which keeps a null list away from
		// showSelectedContacts; the send button is updated either way.
		if (selectedContacts != null && !selectedContacts.isEmpty())
		{
			showSelectedContacts(this);
		}
		updateSendButton();
	}
}
