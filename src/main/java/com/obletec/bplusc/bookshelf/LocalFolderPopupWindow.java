/*
 * Shows one bookshelf folder's contents in a popup above the shelf, where the folder can be
 * renamed and, in arrange mode, its books selected. The constructor registers FolderPopupReceiver
 * on the owner context, inflates the layout, wires the helper listeners declared at the end and
 * builds a BookshelfView fed by FolderListProvider. In arrange mode it also watches the shelf's
 * bottom bar so the popup height follows it. Closing starts in onDismissed;
 * FolderDismissAnimationListener then releases listeners, observer and receiver, and
 * onDismissFinished resets closing. Fields are package-visible because those helpers read and
 * write them.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.regex.Pattern;

public final class LocalFolderPopupWindow extends StatusBarPopupWindow {
    /**
     * Taken from folder.getName() and used to look up the folder's children; the editable name
     * comes from folder.getPath() instead.
     */
    String folderId;
    Folder folder;

    private RelativeLayout root;

    private LinearLayout listLayout;

    private RelativeLayout nameLayout;

    EditText nameEdit;

    ImageView nameIcon;

    Button selectButton;

    TextView shadowTop;

    TextView shadowBottom;

    /**
     * True from startEditingName until a successful finishEditingName; an invalid name keeps it
     * true.
     */
    boolean editing = false;

    BookshelfView arranger;

    /**
     * Set to null during dismissal. adjustHeight and the touch forwarder check for that, while the
     * other methods assume it is still set.
     */
    Context ownerContext;

    BroadcastReceiver receiver = new FolderPopupReceiver(this);

    View bottomBar;

    /**
     * Last Y position of bottomBar seen by BottomBarLayoutListener, used to resize only when it
     * changes.
     */
    float bottomBarHeight;

    /**
     * Kept so the dismiss listener can remove layoutListener from the same observer it was added
     * to.
     */
    ViewTreeObserver observer;

    /**
     * Stops onDismissed from starting the close animations twice; reset by onDismissFinished or
     * when starting them fails.
     */
    boolean closing;

    public LocalFolderPopupWindow(Context context, BookshelfFolder parent) {
        super(context);
        this.setFocusable(true);
        // Lets the window extend past the screen bounds instead of being pushed inside them.
        this.setClippingEnabled(false);
        ownerContext = context;

        folder = parent.info;
        folderId = folder.getName();

        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_folder_popupwindow_button_text_broadcast");
        filter.addAction("dismiss_folder_popupwindow_broadcast");
        filter.addAction("hide_folder_soft_input_broadcast");
        // Registered on ownerContext. It must be unregistered on the same context before ownerContext is
        // set to null.
        ownerContext.registerReceiver(receiver, filter);

        root = (RelativeLayout)LayoutInflater.from(ownerContext).inflate(R.layout.bookshelf_popwindow_detail, null);
        shadowTop = (TextView)root.findViewById(R.id.popupwindow_shadow1);
        shadowBottom = (TextView)root.findViewById(R.id.popupwindow_shadow2);
        listLayout = (LinearLayout)root.findViewById(R.id.popupwindow_layout);
        nameLayout = (RelativeLayout)root.findViewById(R.id.popupwindow_name_layout);
        nameEdit = (EditText)root.findViewById(R.id.popupwindow_name);
        nameIcon = (ImageView)root.findViewById(R.id.popupwindow_name_icon);
        selectButton = (Button)root.findViewById(R.id.folder_bookshelf_select);

        // The name field shows folder.getPath(), and its cursor stays hidden until
        // startEditingName.
        nameEdit.setText(folder.getPath());
        nameEdit.setCursorVisible(false);
        nameEdit.setOnTouchListener(nameTouchListener);
        nameEdit.setOnEditorActionListener(editorActionListener);
        nameEdit.addTextChangedListener(nameTextWatcher);
        shadowBottom.setOnClickListener(cancelClickListener);
        nameLayout.setOnClickListener(nameLayoutClickListener);
        nameIcon.setOnClickListener(nameIconClickListener);
        selectButton.setOnClickListener(selectClickListener);

        // Sets the initial select or cancel label from the folder's current selection.
        updateSelectButtonText();

        setContentView(root);

        // ownerContext must be a CMActivity here. arrangerListener is already set because field
        // initializers run before this constructor body.
        arranger = new BookshelfView((CMActivity)ownerContext, new FolderListProvider(this), null, arrangerListener, true);
        arranger.attachTo(listLayout);

        // The bottom bar is only tracked in arrange mode. Its layout listener resizes the popup
        // when the value from ViewHelper.getY changes.
        if(AppPreferences.isArrangeBookshelfState()){
            View shelfView = LocalMainActivity.getInstance().getShelfPresenter().getShelfLayout().getBottomBar();
            bottomBar = shelfView;
            if(bottomBar != null) {
                // Seeds bottomBarHeight with the current Y so the layout listener reacts only to a
                // later change.
                bottomBarHeight = ViewHelper.getY(shelfView);
                observer = shelfView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Sends through ownerContext, so dismissal must call it before that field is cleared, as
     * FolderDismissAnimationListener does.
     */
    void sendRefreshBroadcast() {
        Intent intent = new Intent("refresh_bookshelf_broadcast");
        ownerContext.sendBroadcast(intent);
    }

    void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager)ownerContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    // expands the name field and opens the keyboard, or refocuses it while already editing
    void startEditingName() {
        if(editing) {
            nameEdit.requestFocus();
        } else {
            // The width is the expanded dimension and -2 (WRAP_CONTENT) is the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ownerContext.getResources()
                    .getDimensionPixelSize(R.dimen.local_folder_editview_expand_width), -2);
            nameEdit.setLayoutParams(params);
            nameEdit.setGravity(Gravity.LEFT);
            nameEdit.setPadding(ownerContext.getResources().getDimensionPixelSize(R.dimen.local_folder_editview_expand_padding),
                    0, ownerContext.getResources().getDimensionPixelSize(R.dimen.local_folder_editview_expand_padding), 0);
            int length = nameEdit.getText() != null ? nameEdit.getText().toString().length() : 0;
            // Puts the cursor after the last character; null text counts as length 0.
            nameEdit.setSelection(length);
            nameEdit.setCursorVisible(true);
            arranger.setNameEditing(true);
            ((InputMethodManager)ownerContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(nameEdit, InputMethodManager.SHOW_FORCED);
            editing = true;
            nameIcon.setBackgroundDrawable(ownerContext.getResources().getDrawable(R.drawable.folder_name_edit_icon_clean_bg));
        }
    }

    // validates the entered name and saves it unless another folder already uses it
    void finishEditingName() {
        // Allowed names are one or more ASCII letters, digits or CJK ideographs U+4E00–U+9FA5,
        // e.g. "Books2" passes while "My Books" fails on the space.
        String name = nameEdit.getText().toString();
        boolean invalid;
        if(StringUtils.isEmpty(name)) {
            Toast.makeText(ownerContext, ownerContext.getResources().getString(R.string.folder_name_unable_empty), Toast.LENGTH_SHORT).show();
            invalid = true;
        } else if(!Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$").matcher(name).matches()) {
            Toast.makeText(ownerContext, ownerContext.getString(R.string.folder_name_hint), Toast.LENGTH_LONG).show();
            invalid = true;
        } else {
            invalid = false;
        }
        // An invalid name only shows a toast: the field stays expanded and editing stays true so
        // the name can be corrected.
        if(!invalid) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            nameEdit.setLayoutParams(params);
            nameEdit.setGravity(Gravity.CENTER);
            arranger.setNameEditing(false);
            hideSoftInput();
            String newName = nameEdit.getText().toString();
            // An unchanged name just collapses the field. A name that FolderCache already has is
            // rejected, and the old name is put back.
            if(!newName.equals(folder.getPath())) {
                FolderCache provider = FolderCache.getInstance();
                boolean repeated;
                if(FolderCache.getInstance().existsByName(newName)) {
                    Toast.makeText(ownerContext, ownerContext.getString(R.string.folder_name_repeat), Toast.LENGTH_LONG).show();
                    repeated = true;
                } else {
                    repeated = false;
                }
                if(repeated) {
                    nameEdit.setText(folder.getPath());
                } else if(!newName.equals(folder.getPath())) {
                    // The new name is written to the folder object, saved through FolderCache and
                    // announced with a bookshelf refresh broadcast.
                    folder.setPath(newName);
                    FolderCache currentProvider = FolderCache.getInstance();
                    Folder renamedFolder = folder;
                    FolderCache.getInstance().updateFolder(renamedFolder);
                    sendRefreshBroadcast();
                }
            }
            nameEdit.setCursorVisible(false);
            editing = false;
            nameIcon.setBackgroundDrawable(ownerContext.getResources().getDrawable(R.drawable.folder_name_edit_icon_bg));
        }
    }

    /**
     * The label starts as cancel and switches to select if any child is unselected; e.g. three
     * children with one unselected → select, while an empty folder keeps cancel.
     */
    public void updateSelectButtonText() {
        String label = ownerContext.getResources().getString(R.string.arranger_bookshelf_cancel);
        List children = BookShelfDataProviderHolder.instance.getFolderChildren(folderId);
        int listSize = children.size();
        for(int i=0; i<listSize; i++) {
            ShelfItem item = (ShelfItem)children.get(i);
            if(!item.selected) {
                label = ownerContext.getResources().getString(R.string.arranger_bookshelf_select);
            }
        }

        selectButton.setText(label);
    }

    /**
     * Needs arranger, which onDismissFinished sets to null.
     */
    public void refreshList() {
        arranger.refreshList();
    }

    @Override
    public void showAtTop() {
        // In arrange mode the height is cut to the bottom bar's top edge and the select button is
        // shown. Otherwise -1 (MATCH_PARENT) fills the screen and the button is hidden.
        if(AppPreferences.isArrangeBookshelfState()){
            adjustHeight(bottomBar);
            selectButton.setVisibility(View.VISIBLE);
        }else{
            setWindowLayoutMode(-1, -1);
            selectButton.setVisibility(View.GONE);
        }
        // ownerContext must be a LocalMainActivity, whose book shelf view anchors the window at
        // 0,0.
        showAtLocation(((LocalMainActivity)ownerContext).getBookShelfView(), Gravity.NO_GRAVITY, 0, 0);
        Animation anim1 = AnimationUtils.loadAnimation(ownerContext, R.anim.popupwindow_shadow_show);
        shadowTop.startAnimation(anim1);
        Animation anim2 = AnimationUtils.loadAnimation(ownerContext, R.anim.popupwindow_list_show);
        listLayout.startAnimation(anim2);
        // root gets a parent only after showAtLocation attaches the content, so this step must
        // come after it. In arrange mode, touches on that parent go to the activity.
        if(AppPreferences.isArrangeBookshelfState() && root != null && root.getParent()!= null) {
            ((View)root.getParent()).setOnTouchListener(parentTouchListener);
        }
    }

    /**
     * Sets the height to the top of the view's visible on-screen rectangle, e.g. a bar at y=1700
     * gives height 1700. Does nothing once ownerContext is cleared or when there is no view. A
     * window that is already showing also needs update, as BottomBarLayoutListener does.
     */
    final void adjustHeight(View view) {
        if(ownerContext == null || view == null)
            return;
        Rect frame = new Rect();
        view.getGlobalVisibleRect(frame);
        setHeight(frame.top);
    }

    @Override
    public void onDismissed() {
        if(!closing) {
            closing = true;
            try {
                Animation anim1 = AnimationUtils.loadAnimation(ownerContext, R.anim.popupwindow_shadow_dismiss);
                shadowTop.startAnimation(anim1);
                Animation anim2 = AnimationUtils.loadAnimation(ownerContext, R.anim.popupwindow_list_dismiss);
                listLayout.startAnimation(anim2);

            // Teardown is driven by the end of the list animation, not the shadow one.
            anim2.setAnimationListener(new FolderDismissAnimationListener(this));
            } catch(Exception e) {
                // A failure leaves closing false so a later close request can try again.
                closing = false;
                Logger.error("xr", (new StringBuilder()).append("[LocalFolderPopupWindow] closePopupWindow Exception = ").toString() + e.toString());
            }
        }
    }

    /**
     * The panel is gone: it may open again, and its folder list is let go.
     */
    static void onDismissFinished(LocalFolderPopupWindow popup) {
        popup.closing = false;
        popup.arranger = null;
    }

    /**
     * Instance initializers run after the superclass constructor and before the constructor body,
     * so these listeners are ready when it wires them.
     */
    protected EditText.OnEditorActionListener editorActionListener = new EditorActionListener(this);

    protected TextWatcher nameTextWatcher = new NameLengthWatcher(this);

    /**
     * Passed to BookshelfView; FolderDismissAnimationListener sets it to null, as it does
     * cancelClickListener.
     */
    ItemSelectionCallback arrangerListener = new SelectionCallbackAdapter(this);

    View.OnClickListener cancelClickListener = new ToggleActionClickListener(this);

    private View.OnTouchListener nameTouchListener = new OuterTouchListener(this);

    private View.OnClickListener nameLayoutClickListener = new ConfirmActionClickListener(this);

    private View.OnClickListener nameIconClickListener = new ClearOrActionClickListener(this);

    private View.OnClickListener selectClickListener = new SelectToggleClickListener(this);

    private View.OnTouchListener parentTouchListener = new FolderPopupTouchForwarder(this);

    /**
     * Added to the bottom bar's observer in arrange mode and removed by
     * FolderDismissAnimationListener.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new BottomBarLayoutListener(this);

}
