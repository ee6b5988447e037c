/*
 * A dialog that asks for a folder name, used both to create a folder (mode 1) and to rename
 * sourceFolder (mode 2). Its package-private fields are shared with helper classes that act on
 * them. The watcher and the clear button edit nameInput, ConfirmClickListener validates and saves,
 * and SaveFolderTask and SaveResultHandler finish a create off and then back on the UI thread.
 * onCreate builds the views and registers a receiver that hides the keyboard; show posts a task
 * that opens the keyboard, and dismiss unregisters the receiver and hides the keyboard.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LoadingDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.List;

/**
 * Dialog for creating folder.
 */
public final class FolderNewAlertDialog extends Dialog {

    /** use to know the current mode is new or rename */
    int mode;

    Context context;
    /**
     * Raw list whose elements SaveFolderTask casts to ScanConfig and moves into the new folder;
     * its size is what the count listener receives.
     */
    List    items;
    FolderRefreshListener refreshListener;
    FolderCountListener   countListener;

    EditText nameInput;
    TextView messageView;
    ImageView messageIcon;
    FrameLayout inputContainer;
    ImageButton clearButton;
    /**
     * Non-null only while a create is running; SaveResultHandler dismisses it and sets it to null.
     */
    LoadingDialog progressDialog;
    BookshelfFolder sourceFolder;
    /**
     * Created when a create is confirmed and set back to null once the result is handled;
     * SaveFolderTask sends nothing while it is null.
     */
    Handler saveHandler;

    private LinearLayout inputLayout;

    /**
     * Set to null once it is unregistered, so dismiss tries to unregister it at most once.
     */
    private BroadcastReceiver hideInputReceiver = new HideInputReceiver(this);

    /**
     * Class constructor.
     */
    private FolderNewAlertDialog(Context context, List items, FolderRefreshListener listener) {
        super(context);
        this.context = context;
        this.items = items;
        // Create is the default mode; a rename needs mode set to 2 and sourceFolder set before
        // confirm.
        this.mode = 1;
        this.refreshListener = listener;
    }

    public FolderNewAlertDialog(Context context, List items, FolderRefreshListener folderRefreshListener,
            FolderCountListener folderCountListener) {
        this(context, items, folderRefreshListener);
        this.countListener = folderCountListener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which is called further down in this
        // method.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window takes 87.5% of the display width, so a 1080 px display gives 945 px.
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.875);
        getWindow().setAttributes(layoutParams);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);

        IntentFilter softInputIntentFilter = new IntentFilter();
        softInputIntentFilter.addAction("hide_folder_soft_input_broadcast");
        // Paired with the unregister in dismiss.
        this.context.registerReceiver(hideInputReceiver, softInputIntentFilter);

        setCanceledOnTouchOutside(true);
        setOnKeyListener(new NewFolderSearchKeyListener(this));

        // The same 87.5% width is computed again from display metrics for the content's layout
        // params.
        int width = (int) (this.context.getResources().getDisplayMetrics().widthPixels * 0.875);
        com.neusoft.track.g.TrackLog.debug("FolderLog", "width -- >> " + width);
        LayoutInflater factory = LayoutInflater.from(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = factory.inflate(R.layout.folder_new_dialog, null);

        // A color of 0 is fully transparent, so only the inflated layout's own background is
        // drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view, params);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(this.context.getResources().getString(R.string.new_folder_title));

        this.inputLayout = (LinearLayout) view.findViewById(R.id.input_layout);

        this.inputContainer = (FrameLayout) view.findViewById(R.id.input_layout_in);
        this.nameInput = (EditText) view.findViewById(R.id.folder_name);

        int editTextPadding = (int) (this.context.getResources().getDimension(R.dimen.folder_name_editText_padding));
        this.nameInput.setPadding(editTextPadding, 4, 0, 4);
        this.messageView = (TextView) view.findViewById(R.id.show_message);
        this.messageIcon = (ImageView) view.findViewById(R.id.show_icon);

        this.clearButton = (ImageButton) view.findViewById(R.id.clean);
        this.clearButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.local_search_delete_btn_icon));
        // The listener fields are assigned by their initializers during construction, before
        // onCreate can run, so they are non-null here.
        this.clearButton.setOnClickListener(this.clearClickListener);
        this.nameInput.addTextChangedListener(this.nameWatcher);

        Button okButton = (Button) view.findViewById(R.id.button_ok);
        okButton.setTextColor(ResourceHelper.getColor(R.color.green));
        okButton.setPadding(0, 0, 0, 0);
        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setPadding(0, 0, 0, 0);

        cancelButton.setOnClickListener(this.cancelClickListener);
        okButton.setOnClickListener(this.confirmClickListener);
    }

    final void sendRefreshBroadcast() {
        // Sends a bookshelf refresh to whatever receivers are registered for this action; this
        // dialog does not listen for it.
        Intent i = new Intent("refresh_bookshelf_broadcast");
        this.context.sendBroadcast(i);
    }

    final void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
    }

    /**
     * Each helper keeps this dialog as outer and reads and writes its package-private fields
     * directly.
     */
    protected View.OnClickListener clearClickListener = new ClearInputClickListener(this);

    /**
     * Updates the input background, clear button and length hint while the folder name is typed.
     */
    protected TextWatcher nameWatcher = new FolderNameWatcher(this);

    protected View.OnClickListener confirmClickListener = new ConfirmClickListener(this);

    protected View.OnClickListener cancelClickListener = new CancelClickListener(this);

    @Override
    public final void show() {
        super.show();
        // Posting to nameInput delays the keyboard request until the field's queued work runs
        // after show.
        this.nameInput.post(new ShowKeyboardTask(this));
    }

    @Override
    public final void dismiss() {
        try{
            if(hideInputReceiver != null){
                this.context.unregisterReceiver(this.hideInputReceiver);
                hideInputReceiver = null;
            }
        }catch(IllegalArgumentException e){
            com.neusoft.track.g.TrackLog.debug("tb", "[FolderNewAlertDialog] dismiss IllegalArgumentException");
        }
        // Hidden before super.dismiss, while nameInput still has its window token.
        hideSoftInput();
        super.dismiss();
    }
}
