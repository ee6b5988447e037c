/*
 * Screen for presenting a book to a phone number. On creation it reads the book id from the
 * launching intent, wires its listeners onto the form, shows a cancelable loading dialog and asks
 * PresentBookInfoPresenter for the book info, whose reply arrives on presenterHandler. The
 * recipient field is filled either by typing, with a contact search list beneath it, or by a
 * number returned from another activity; a returned number is normalized and must be exactly
 * eleven digits. The static helpers take the activity as a parameter so the separate listener and
 * handler classes can read responses, show dialogs and open a recharge page, whose result code 2
 * reloads the book info.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.presenter.PresentBookInfoPresenter;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.ui.share.ContactSearchAdapter;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.bplusc.web.RechargeWebPage;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PresentBook extends SupportActivity{
	
	Thread worker;
	String sendTarget;
	String message;
	String bookId;
	String statusText;
	
	TextView descText;
	NewEditTextWithDel friendNumInput;
  private ImageView contactsButton;
	EditText sendInfoInput;
	LoadingDialog loadingDialog;
	LoadingDialog cancelableLoadingDialog;
	private Button sendButton;
    String selectedNumber = "";
    /**
     * Set to 1 just before the first info request and back to 0 in onDestroy, so it tells whether
     * this instance has been destroyed.
     */
    private int alive = 0;
	private ImageButton titleButton;
	/**
	 * Static handle to the most recently created instance. onDestroy clears it only while it still
	 * points at the instance being destroyed, so a newer instance keeps its reference.
	 */
	static PresentBook current;
	ListView searchListView;
	LinearLayout searchResultLayout;
	ContactSearchAdapter contactAdapter;
	int lastIndex = 0;
		 
	float touchDownX = 0;
	float touchDownY = 0;
	
	private final  int stateIdle 	= 0;
	private final  int stateSearch 	= 1;
	private final  int stateSend 	= 2;
	
	boolean scrolling = false;
	boolean fromContacts = false;
	boolean contactPicked = false;
	
    private View.OnClickListener contactsClickListener = new ContactsOpenClickListener(this);
    private View.OnClickListener sendClickListener = new SendPresentClickListener(this);
    /**
     * Receives the book info reply from the PresentBookInfoPresenter built in onCreate and
     * reloadBookInfo.
     */
    Handler presenterHandler = new PresentResultHandler(this);
    Handler presentRequestHandler = new PresentRequestHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView below, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       
		bookId = getIntent().getStringExtra("book_id");
		current = this;
		
		this.setContentView(R.layout.present_book_layout);
		
		titleButton = (ImageButton)findViewById(R.id.title_button);
    titleButton.setOnClickListener(new BackClickListener(this));
		
		View parent = findViewById(R.id.present_book_linearlayout);
		// The background colour goes on the parent of the root layout, not on the layout itself.
		ViewGroup pg = (ViewGroup) parent.getParent();
		pg.setBackgroundColor(this.getResources()
				.getColor(R.color.background_color_oct));
		
		sendButton = (Button)findViewById(R.id.present_send_btn);
    sendButton.setOnClickListener(sendClickListener);

    contactsButton = (ImageView) findViewById(R.id.contacts);
    contactsButton.setOnClickListener(contactsClickListener);
		
		friendNumInput = (NewEditTextWithDel) findViewById(R.id.present_friend_num);
		friendNumInput.updateDrawables(null, null);
		
		sendInfoInput = (EditText) findViewById(R.id.present_sendinfo);
		
		descText = (TextView)findViewById(R.id.present_book_desc);
		searchResultLayout = (LinearLayout) findViewById(R.id.sms_search_listview_layout);
		searchListView = (ListView) findViewById(R.id.sms_search_listview);
		contactAdapter = new ContactSearchAdapter(getBaseContext());
		searchListView.setAdapter(contactAdapter);
		searchListView.setVerticalScrollBarEnabled(false);
		// The search list starts hidden; the back key hides it again while it is showing.
		searchResultLayout.setVisibility(View.GONE);
		friendNumInput.addTextChangedListener(new SearchTextWatcher(this));
		
		searchListView.setOnItemClickListener(new AddressItemClickListener(this));	
		searchListView.setOnScrollListener(new ListScrollListener(this));	
		sendInfoInput.setOnTouchListener(new ScrollBoundsTouchListener(this));
		sendInfoInput.setOnClickListener(new HideTipClickListener(this));

		// This non-cancelable dialog is used by reloadBookInfo, while the cancelable one below
		// covers only the first load and reports cancellation to PresentCancelListener.
		loadingDialog = new LoadingDialog(PresentBook.this, false);
		loadingDialog.setMessage(getString(R.string.loading_data));
		loadingDialog.setCancelable(false);

		
		cancelableLoadingDialog = new LoadingDialog(PresentBook.this, false);
        cancelableLoadingDialog.setCancelCallback(new PresentCancelListener(this));  
        alive = 1;
		cancelableLoadingDialog.show();
	    Bundle bundle = new Bundle();
	    PresentBookInfoPresenter presenter = new PresentBookInfoPresenter(presenterHandler);
	    bundle.putString("contentId", bookId);
	    presenter.send(bundle);
	    
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard of the message field whenever the screen is paused.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);		
		imm.hideSoftInputFromWindow(sendInfoInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);		
		imm.hideSoftInputFromInputMethod(sendInfoInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

  @Override
  public void onDestroy() {
    super.onDestroy();
    alive = 0;
    if (this == current) {
      current = null;
    }
  }

  /**
   * Sends the same request as onCreate but behind the non-cancelable dialog; onActivityResult
   * calls it when the recharge page returns result code 2.
   */
  final void reloadBookInfo() {

		loadingDialog.show();
	    Bundle bundle = new Bundle();
	    PresentBookInfoPresenter presenter = new PresentBookInfoPresenter(presenterHandler);
	    bundle.putString("contentId", bookId);
	    presenter.send(bundle);
		
	}
	
	
	
	  @Override
	  protected void onResume() {
	    super.onResume();
	  }

	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	    {
	          super.onActivityResult(requestCode, resultCode, data);
               switch(requestCode)
	           {
	            // Request code 0 is the one openRecharge uses; any result code other than 2 is
	            // ignored.
	            case 0:
	             switch(resultCode)
	             {
	              case 2:
	              	reloadBookInfo();
	              	break;
	              default:
	            	  break;
	             }
	             break;
	            // Request codes 1 and 2 are handled alike: a returned "select" extra is taken as
	            // the recipient number.
	            case 1:
	            case 2:
	             switch(resultCode)
	             {
	              case RESULT_OK:
	            		if((null != data) && (null != data.getStringExtra("select")))
	            		{
	                   	 	String number =  data.getStringExtra("select");
	                   	 	// Set before validation, so it stays true even when the number is
	                   	 	// rejected; resetContactPicked clears it.
	                   	 	contactPicked = true;
	 	                    // Dashes are removed before the prefix, so "+86-138-1234-5678" becomes
	 	                    // "+8613812345678" and then "13812345678", which passes the
	 	                    // eleven-digit check.
	 	                    if(number.contains("-"))
	 	                    {
	 	                    	number = number.replace("-", "");
	 	                    }
	 	                    if(number.startsWith("+86"))
	 	                    {
	 	                    	number = number.replace("+86", "");
	 	                    }
	           		    	boolean check_valid_number = isValidPhoneNumber(number);
	           		    	// A rejected number clears the field and returns without changing
	           		    	// selectedNumber.
	           		    	if(false == check_valid_number){
	           		    		Toast.makeText(PresentBook.this, R.string.register_wrong_number, Toast.LENGTH_LONG).show();
	           		    		friendNumInput.setText("");
	           		    		return;
	           		    	}
	                   	 	friendNumInput.setText(number);
	                   	 	selectedNumber = number;
	                   	 	// Moves the cursor to the end of the inserted number.
	                   	 	int last_num_length = selectedNumber.length();
	   		            	friendNumInput.setSelection(last_num_length);
	            		}
	            		else
	            		{
	            		    // A missing result or missing "select" extra also clears the field.
	            		    Toast.makeText(PresentBook.this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG).show();
	            		    friendNumInput.setText("");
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

    static void resetContactPicked(PresentBook book) {
        book.contactPicked = false;
    }

    /**
     * Reads the first description element of the info response. A null response, a missing element
     * or any exception while reading all end in setText(null), which leaves the description empty.
     */
    static void showBookDescription(PresentBook book, XmlDocument response) {
        String description;
        if (response != null) {
            try {
                ArrayList list = response.getElementList("Response.GetPresentBookInfoRsp.description");
                if (list != null) {
                    description = ((XmlElement) list.get(0)).getText();
                } else {
                    description = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                description = null;
            }
        } else {
            description = null;
        }
        book.descText.setText(description);
    }

    /**
     * Unlike showBookDescription there is no null check or exception handling here, so the caller
     * must pass a non-null response; null is returned only when the element is absent.
     */
    static String getPresentDescription(XmlDocument response) {
        ArrayList list = response.getElementList("Response.PresentBookReqRsp.description");
        return list != null ? ((XmlElement) list.get(0)).getText() : null;
    }

    // Returns the result code of the last entry in the result list
    static String getPresentResultCode(XmlDocument response) {
        String resultCode = null;
        ArrayList list = response.getElementList("Response.PresentBookReqRsp.ResultList.Result");
        if (list != null && list.size() > 0) {
            // Each Result is read through its first resultCode child.
            for (int i = 0; i < list.size(); i++) {
                resultCode = ((XmlElement) ((XmlElement) list.get(i)).getChildList("resultCode").get(0)).getText();
            }
            return resultCode;
        }
        return resultCode;
    }

    /**
     * Shows book.message, so that field must be set before this is called. Confirming goes to
     * ResultConfirmListener, while back or a touch outside goes to ResultCancelListener.
     */
    static void showResultDialog(PresentBook book) {
        CustomAlertDialog dialog = new CustomAlertDialog(book, 0);
        dialog.setTitleText("").setMessageText(book.message)
              .setConfirmButton(R.string.button_confirm, new ResultConfirmListener(book, dialog));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new ResultCancelListener(book));
        dialog.show();
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
     switch(keyCode)
     {
      // Back first closes an open search list, then asks for confirmation if either field has
      // text, and only otherwise falls through to the default handling.
      case KeyEvent.KEYCODE_BACK:
          if(null != searchResultLayout && searchResultLayout.getVisibility() == View.VISIBLE) {
                searchResultLayout.setVisibility(View.GONE);
            } else if (hasInput()) {
                showExitDialog();
            } else {
                return super.onKeyDown(keyCode, keyEvent);
            }
            break;
       default:
    	   return super.onKeyDown(keyCode, keyEvent);
     }
       // Returning true consumes the back press in the two cases handled here.
       return true;
    }

    /**
     * True when either the recipient or the message field is non-empty; a null Editable counts as
     * empty.
     */
    final boolean hasInput() {
        String receiver = friendNumInput.getText() != null ? friendNumInput.getText().toString() : null;
        String message = sendInfoInput.getText() != null ? sendInfoInput.getText().toString() : null;
        return (receiver != null && receiver.length() > 0)
                || (message != null && message.length() > 0);
    }

    /**
     * Reuses the bookstore dialog layout with its checkbox row and title hidden, so only the quit
     * message shows. Confirm goes to DismissAndFinishListener and cancel to DismissDialogListener.
     */
    final void showExitDialog() {
        LayoutInflater inflate = LayoutInflater.from(this);
        View view = inflate.inflate(R.layout.bookstore_dialog, null);
        RelativeLayout checkbox = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);
        checkbox.setVisibility(View.GONE);

        TextView t_title = (TextView) view.findViewById(R.id.TitleText);
        t_title.setText(R.string.book_reader_exit_remind);
        t_title.setVisibility(View.GONE);
        TextView t = (TextView) view.findViewById(R.id.DialogText);
        t.setTextColor(ResourceHelper.getColor(R.color.black));
        t.setText(R.string.alert_quit_present_book);

        CustomAlertDialog dialog = new CustomAlertDialog(this, 2);
        dialog.setContentLayout(view)
              .setConfirmButton(R.string.button_confirm, new DismissAndFinishListener(this, dialog))
              .setCancelButton(R.string.button_cancel, new DismissDialogListener(this, dialog));
        dialog.show();
    }

    static void openRecharge(PresentBook book) {
        Intent intent = new Intent(book, RechargeWebPage.class);
        intent.putExtra("PAYMENT_LINK_TYPE", 4);
        // Request code 0 routes the result to the case 0 branch of onActivityResult.
        book.startActivityForResult(intent, 0);
    }
    
    /**
     * Matches only exactly eleven digits with no sign or separators: "13812345678" passes, while a
     * ten-digit number or one with "+" or "-" fails. The pattern is compiled again on each call.
     */
    static boolean isValidPhoneNumber(String number){
  		String regex = "^\\d{11}$";
  		Pattern pattern = Pattern.compile(regex);  
  		Matcher matcher = pattern.matcher(number);  
  		boolean b = matcher.matches();  
  		return (b);
  	}
}
