/*
 * Runs a dialog-sized activity that offers mark, comment, continue and exit buttons plus a quit
 * checkbox, each wired to a listener object that receives this activity. onCreate builds the views
 * and keeps at most one live instance through the static activeInstance, finishing any earlier
 * one. Server replies reach handleResult, which first handles shared error codes for every request
 * and then, by request code, dismisses the progress dialog and reports the outcome with a toast, a
 * warning or a confirmation dialog. submitVote and showProgressDialog are static helpers that work
 * on a given instance's fields, so a request and its progress dialog share that activity's state.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginAlertDialogs;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.SubmitVotePresenter;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

/**
 * The handler and both login actions are created by field initialisers, so they already hold this
 * activity before onCreate runs.
 */
public class ReaderExitHint extends CMActivity
{

    /** The monthly ticket parsed from the server response. */
    private ChapterInfo ticketResult = null;
            
    /**
     * Set from the parsed ticket detail's bookmark text, with ticketSubtitle from its anchor, only
     * when request 15 returns 7107 and parsing succeeds; both stay null otherwise.
     */
    String ticketTitle;
    String ticketSubtitle;
    /** The title of the dialog. */
    private TextView titleText;
    
    /** The button of RevealMark. */
    private TextView markButton = null;
    
    /** The button of RevealComment. */
    private TextView commentButton = null;
    
    /** The button of Finish. */
    private Button continueButton;
    
    /** The button of ExitReading. */
    private Button exitButton;
    
    /** CheckBox of close and exit. */
    CheckBox quitCheckbox = null;
    /** Text of close and exit. */
    private TextView quitCheckboxText = null;

    /** The flag to indicate the back key has been pressed. */
    private boolean backPressed = false;

    /** The context of this activity. */
    Context appContext;
    
    /** Id of the current reading book. */
    String contentId = null;
    

    /** The progress dialog. */
    Dialog progressDialog = null;

    /** The TextView of starText. */
    private TextView starText;
    
    /** The TextView of commentText. */
    private TextView commentText;
    
    /** The static activity instance for control. */
    static ReaderExitHint activeInstance = null;
    
    /** The state of activity's life cycle. */
    private int activityState = 0;
    
    String hintSource = "read_book";

    /** Handler. */
    Handler handler = new ReaderExitHintHandler(this);

    /** Login listener. */
    LoginRequiredAction loginListener = new ExitHintDialogTask(this);

    /** Bind listener. */
    LoginRequiredAction bindListener = new ExitHintOpenStoreTask(this);

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        // The application context, not the activity, is what handleResult passes to
        // LoginAlertDialogs.showWarningDialog for result 7187.
        appContext = this.getApplicationContext();
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.readonline_hint_dialog);
        // 1 marks the activity as created; onDestroy puts it back to 0.
        activityState = 1;
        // Only one instance is kept: an earlier one still registered is finished and replaced, so
        // activeInstance points at the most recently created dialog, which is the one onKeyUp and
        // request 69 finish.
        if(activeInstance!=null)
        {
            activeInstance.finish();
            activeInstance=null;
        }
        
        activeInstance=this;
        //Set the id of the current reading book
        Intent intent = getIntent();
        // Null when the extra is missing; submitVote sends the value unchanged.
        contentId = intent.getStringExtra("CONTENT_ID_TAG");

        // Adjust the width of the dialog.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout dialogLayout = (LinearLayout) this
                .findViewById(R.id.readonline_hint_layout);
        ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
        // Width is 80% of the screen width, truncated to an int: a 1080-pixel-wide display gives
        // 864 pixels. Only the width changes; the height keeps the layout's value.
        params.width = (int) (0.8 * metrics.widthPixels);
        dialogLayout.setLayoutParams(params);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTextColor(ResourceHelper.getColor(R.color.Title_MainTitle_Text));
        
        starText = (TextView)findViewById(R.id.xingxing_text);
        starText.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.xingxing));
        
        markButton = (TextView) findViewById(R.id.mark_button);
        markButton.setTextColor(ResourceHelper.getColor(R.color.Title_MainTitle_Text));
        // Each click listener is built with this activity, so the behaviour of the mark, comment,
        // continue and exit buttons lives in those listener classes.
        markButton.setOnClickListener(new ExitHintScoreClickListener(this));
        
        commentText = (TextView)findViewById(R.id.comment_text);
        commentText.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.comment_icon));
        
        commentButton = (TextView) findViewById(R.id.comment_button);
        commentButton.setTextColor(ResourceHelper.getColor(R.color.Title_MainTitle_Text));
        commentButton.setOnClickListener(new ExitHintCommentClickListener(this));
        
        continueButton = (Button) findViewById(R.id.continue_button);
        continueButton.setTextColor(ResourceHelper.getColor(R.color.Title_MainTitle_Text));
        continueButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.btn_blue_style));
        continueButton.setOnClickListener(new ExitHintFinishClickListener(this));

        exitButton = (Button) findViewById(R.id.exit_button);
        exitButton.setTextColor(ResourceHelper.getColor(R.color.show_quit_cancel_button_text_color));
        exitButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.button_background));
        exitButton.setOnClickListener(new ExitHintFinishReadListener(this));

        checkBoxInit();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the state goes back to 0; activeInstance is not reset here, so it can still refer
        // to this activity until a new one is created.
        activityState = 0;
    }

    /**
     * Show the progress dialog while the book reader is open.
     * 
     * @param hint
     *            The activity showing the dialog.
     */
    static void showProgressDialog(ReaderExitHint hint)
    {
        // A dialog is shown only when a BookReader instance with an overlay view exists; otherwise
        // nothing is shown and progressDialog keeps its previous value.
        if (BookReader.getInstance() != null && BookReader.getInstance().overlayView != null)
        {
            if (BookReader.getInstance().overlayView.getVisibility() == View.VISIBLE)
            {
                // A visible overlay passes false as the last argument to LoadingDialog.showDialog
                // and any other visibility passes true; both pass true as the third argument.
                hint.progressDialog = LoadingDialog.showDialog(hint,
                        hint.getString(R.string.boutique_reserve_progress_info), true, false);
            }
            else
            {
                hint.progressDialog = LoadingDialog.showDialog(hint,
                        hint.getString(R.string.boutique_reserve_progress_info), true, true);
            }
        }
    }

    /**
     * Dismiss the progress dialog.
     */
    private void dismissDialog()
    {
        // The null check and reset mean a second call finds null and does nothing.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Handle the result return by the server.
     * 
     * @param result
     *            The result code.
     * @param request
     *            The request code.
     * @param currentDocument
     *            The result xml document.
     * @return Always true.
     */
    public final boolean handleResult(final String result, final int request,
            final XmlDocument currentDocument)
    {
        // Request 0 is ignored entirely; the method returns true whatever the request or result.
        if (request != 0)
        {
            // Results -1 and 7071 take the shared error path for every request code and are
            // checked before any per-request handling.
            if (result != null
                    && (result.equalsIgnoreCase("-1") || result
                            .equalsIgnoreCase("7071")))
            {
                // Unlike dismissDialog alone, this branch dismisses only a showing dialog, so a
                // hidden one stays in the field.
                if ((progressDialog != null) && (progressDialog.isShowing()))
                {
                    dismissDialog();
                }

                // If the AlertDialog is showing, just ignore the error code.
                if (!ErrorDialogManager.dismissDialogs(this))
                {
                    // Show the error page.
                    ErrorDialogManager errormanager = new ErrorDialogManager(
                            this);
                    // The callback is built with this activity and the failing request code.
                    errormanager.showError(result, new ExitHintLoginCallback(
                            this, request));
                }
            }
            else if("7187".equals(result))
            {
                // Result 7187 dismisses any progress dialog and shows the login warning, again
                // regardless of request code.
                dismissDialog();
                //token anomaly.
                LoginAlertDialogs.showWarningDialog(appContext);
            }
            else
            {
                // Every other result, null included, is handled by request code; unlisted codes
                // reach default and do nothing.
                switch (request)
                {
                    case 7:
                        // Request 7 dismisses only a dialog that is showing.
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            dismissDialog();
                        }

                        // Result 0 shows uilit_send_flower followed by success; anything else,
                        // null included, shows the message AppConfig maps the result to.
                        if ("0".equalsIgnoreCase(result))
                        {
                            Toast.makeText(
                                    ReaderExitHint.this,
                                    getString(R.string.uilit_send_flower)
                                            + getString(R.string.success),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String serverMessage = AppConfig.getServerResponseMessage(result);
                            Toast.makeText(ReaderExitHint.this, serverMessage,
                            		Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 15:
                    	// Request 15 logs the request and status at error level before any
                    	// branching.
                    	Logger.error("ReaderExitHint","request = 15");
                    	Logger.error("ReaderExitHint","status  = "+result);
                        dismissDialog();
                        //发送月票是否失败
                        boolean submintsucess = (result!=null&&!result.equalsIgnoreCase("0"))
                        		&&!result.equalsIgnoreCase("7107");
                        if(submintsucess)
                        {
                    		Toast.makeText(ReaderExitHint.this,AppConfig.getServerResponseMessage(result),
                    				Toast.LENGTH_LONG).show();  
                        }
                        else if(result!=null&&result.equalsIgnoreCase("0"))
                        {
                    		// Result 0 without a document is reported as a network error rather
                    		// than parsed.
                    		if(currentDocument==null)
                    		{
                                Toast.makeText(ReaderExitHint.this,R.string.network_error_hint,
                                		Toast.LENGTH_LONG).show();
                    		}
                    		else
                    		{
                                // parseMonthlyTicket returning null is also reported as a network
                                // error; only a parsed ticket earns the success toast.
                                ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicket(currentDocument);
                                if(ticketResult==null)
                                {
                                	//prompt: The network transmission error
                                    Toast.makeText(ReaderExitHint.this,R.string.network_error_hint,Toast.LENGTH_LONG).show();      
                                }
                                else
                                {
                                    //prompt: Submit the monthly ticket successfully
                                    Toast.makeText(ReaderExitHint.this,
                                    		R.string.submit_minthly_ticket_successed,Toast.LENGTH_LONG).show();
                                    
                                }
                    		}
                        }
                        else if("7107".equalsIgnoreCase(result))//月票不够
                        {
                    		// Any exception while parsing the detail or building the dialog is
                    		// caught and only printed, so the activity stays open with no message.
                    		try {
                        		if(currentDocument==null)
                        		{
                                    Toast.makeText(ReaderExitHint.this,R.string.network_error_hint,
                                    		Toast.LENGTH_LONG).show();
                        		}
                        		else
                        		{
                                    // 7107 uses parseMonthlyTicketDetail instead; a null result
                                    // gives the network error toast.
                                    ticketResult = MonthlyTicketParser.getInstance().parseMonthlyTicketDetail(currentDocument);
                                    if(ticketResult==null)
                                    {
                                    	//prompt: The network transmission error
                                        Toast.makeText(ReaderExitHint.this,R.string.network_error_hint,
                                        		Toast.LENGTH_LONG).show();      
                                    }
                                    else if(ticketResult!=null)
                                    {
                                        ticketTitle = ticketResult.getBookmarkText();
                                        ticketSubtitle = ticketResult.getAnchor();

                                        // The dialog is built with 2, and its confirm and cancel
                                        // actions go to listeners that receive both this activity
                                        // and the dialog.
                                        CustomAlertDialog dialog = new CustomAlertDialog(ReaderExitHint.this,
                                                2);
                                        dialog.setTitleResId(R.string.monthly_ticket_notenough)
                                                .setConfirmButton(R.string.setting_alert_ok,
                                                        new ReaderExitHintBuyListener(ReaderExitHint.this, dialog))
                                                .setCancelButton(R.string.setting_alert_cancel,
                                                        new ExitHintDismissListener(ReaderExitHint.this, dialog)).show();                                       
                                    }
                        		}

							} catch (Exception e) {
								e.printStackTrace();
							}
                        }
                        break;
                    // Request 69 always dismisses the dialog, shows magazine_reserveupdate_success
                    // for 0 or the mapped server message otherwise, then finishes the activity
                    // held in activeInstance.
                    case 69:
                        dismissDialog();
                        if ("0".equalsIgnoreCase(result))
                        {
                            Toast.makeText(this, getString(R.string.magazine_reserveupdate_success),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String serverMessage = AppConfig.getServerResponseMessage(result);
                            Toast.makeText(this, serverMessage, Toast.LENGTH_LONG).show();
                        }
                        // finish this dialog after showing the toast.
                        activeInstance.finish();
                        break;
                    default:
                        break;
                }
            }
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Uses the event's key code rather than the keyCode argument.
        int k = event.getKeyCode();
        if (k == KeyEvent.KEYCODE_BACK)
        {
            // Back is only armed on key down; the activity finishes on the matching key up.
            backPressed = true;
            return true;
        }
        else if (k == KeyEvent.KEYCODE_MENU)
        {
            // Menu is consumed so it never reaches the superclass.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            // A back key up with no down seen by this activity is consumed without finishing.
            if (backPressed)
            {
                backPressed = false;
                // Finishes whichever instance activeInstance holds, which onCreate sets to the
                // newest one.
                activeInstance.finish(); //Destroy the activity
            }
            return true;
        }
        else
            return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Initial views and set listeners for the Views.
     * 
     */
    private void checkBoxInit()
    {
      //Show the button of CheckBox and color
        quitCheckboxText = (TextView) findViewById(R.id.quit_checkbox_text);
        quitCheckboxText.setTextColor(ResourceHelper.getColor(R.color.Title_MainTitle_Text));
        // Taps on the label go to ExitHintCheckToggleListener, separate from the checkbox's own
        // change listener set below.
        quitCheckboxText.setOnClickListener(new ExitHintCheckToggleListener(this));

        quitCheckbox = (CheckBox) findViewById(R.id.quit_checkbox);
        quitCheckbox.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.checkbox_style));
        quitCheckbox.setOnCheckedChangeListener(new ExitHintCheckChangeListener(this));
    }

    /**
     * Send the vote request for the current book.
     * 
     * @param hint
     *            The activity sending the request.
     */
    static void submitVote(ReaderExitHint hint)
    {
        // The presenter is given this activity's handler; the bundle carries the book id, possibly
        // null, and a fixed vote value of 1.
        AbsPresenter presenter = new SubmitVotePresenter(hint.handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentID", hint.contentId);
        bundle.putString("vote", "1");
        presenter.send(bundle);
    }

}
