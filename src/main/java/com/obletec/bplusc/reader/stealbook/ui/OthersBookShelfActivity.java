/*
 * Shows another user's shared bookshelf and lets the viewer change the attention relation with
 * that user and steal chapters from a chosen book. onCreate reads the owner's name, distance and
 * number from the intent and starts a BookShelfTask. Every task result arrives in onTaskResult,
 * keyed by task type, which fills the list, the recent-read line and the attention button, builds
 * the steal dialog, or reports steal and attention outcomes. Picking a shelf item
 * (OthersBookShelfCallback) starts the detail task, the dialog's button (StealButtonClickListener)
 * starts the steal task, and a successful attention change reloads the shelf. The back key and the
 * back and bookstore actions set the cancelled flag, clear the steal preference, reset the adapter
 * and cancel all tasks.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.PlaceholderImages;
import com.obletec.bplusc.bookshelf.ItemSelectionCallback;
import com.obletec.bplusc.bookshelf.ShelfBookmarkHelper;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.stealbook.StealBookConverter;
import com.obletec.bplusc.reader.stealbook.model.AttentionResult;
import com.obletec.bplusc.reader.stealbook.model.BookDetailResult;
import com.obletec.bplusc.reader.stealbook.model.BookShelfInfo;
import com.obletec.bplusc.reader.stealbook.model.StealResult;
import com.obletec.bplusc.reader.stealbook.task.AttentionProTask;
import com.obletec.bplusc.reader.stealbook.task.BookDetailTask;
import com.obletec.bplusc.reader.stealbook.task.BookShelfTask;
import com.obletec.bplusc.reader.stealbook.task.StealBookTask;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OthersBookShelfActivity extends SupportActivity implements PullRefreshListener
{
	 //书架列表的控件
    private PlaceholderImages bookShelfAdapter;
    /**
     * Starts empty and is replaced by the sorted shelf list on each successful visible load; the
     * adapter gets the new list each time.
     */
    private List bookList;
    private StealBookConverter converter;
    // 书架的标题栏
    private Button attentionButton;
    private TextView nameView;
    private TextView distanceView;
    
    private boolean shelfVisible;
    /**
     * Package-visible so LoadingCancelListener can dismiss and null it; at most one dialog exists
     * at a time, because showLoading dismisses the previous one first.
     */
    LoadingDialog loadingView;
    /**
     * Set when the user leaves the screen or it is destroyed; a detail result that arrives
     * afterwards still builds the steal dialog but does not show it.
     */
    private boolean canceled = false;
    private boolean loadingDetail = true;
    /**
     * Set by a pull refresh, so the next shelf result dismisses the adapter's pop window and
     * cancels the adapter before the list is rebuilt; it is cleared once that is done.
     */
    private boolean needDismissPopWindow = false;

    /**
     * Package-visible so StealButtonClickListener can dismiss it; it is replaced on every detail
     * result that allows stealing.
     */
    Dialog stealDialog;
    private View dialogView;
    // 书架列表控件
    private ListView bookListView;
    private PullRefreshLayout pullRefreshView;
    private final String tag = "OthersBookShelfActivity";
    
    /**
     * Starts the book-detail request when the user picks a book in the list.
     */
    public ItemSelectionCallback bookShelfCallback = new OthersBookShelfCallback(this);
    
    // 其他分享人的信息
    private String othersName;
    private String distance;
    // 电话号码
    String phoneNumber;
    
    // 偷书Task
    StealBookTask stealTask;
    
    // 参加专项的Task
    AttentionProTask bookTask;
    
    // 书架Task
    private BookShelfTask bookShelfTask;
    
    /**
     * Latest successful shelf result, null until the first one arrives; RecentReadClickListener
     * and the attention result handling both read it.
     */
    BookShelfInfo bookShelfResult;
    
    BookDetailTask chapterTask;
    
    /**
     * Last successful detail result; the steal button and addBookToShelf read the book's ids,
     * title, logo and counts from it.
     */
    BookDetailResult bookDetailResult;
    
    private StealResult stealResult;
    
    private AttentionResult attentionResult;

    /**
     * 获取偷点Button点击的点击事件
     */
    private View.OnClickListener stealClickListener = new StealButtonClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The no-title feature is requested before super.onCreate and setContentView, because
        // Android rejects window feature requests once content has been set.
        super.onCreate(savedInstanceState);
        
        // 获取偷书界面的主要界面控件
        setContentView(R.layout.stealbook_othersbookshelf_main);
        
        // Marks the steal screen as active; the back key and the back and bookstore actions set it
        // back to false.
        AppPreferences.setSteal(true);
        
        // 通过反射添加FLAG_NEEDS_MENU_KEY
        try 
        {
            // The flag is looked up by name at runtime rather than referenced directly.
            Class wmpCls = WindowManager.LayoutParams.class;
            Field fildArr = wmpCls.getField("FLAG_NEEDS_MENU_KEY");
            // The static field's value is read with getInt(null); if the platform has no such
            // field, the exception is only logged and set-up continues.
            getWindow().addFlags(fildArr.getInt(null));
        }
        catch (Exception e) 
        {
            Logger.error("xr", "[OthersBookShelfActivity] " + "addMenu Exception = " + e);
        }
        
        // 获取他人书架数据
        bookList= new ArrayList();
        getApplicationContext();
        converter = new StealBookConverter();
        
        // The screen needs the extras othersName, distance and msisdn from its intent.
        Bundle bundle = this.getIntent().getExtras();
        othersName = (String)bundle.get("othersName");     
        distance = (String) bundle.get("distance");
        phoneNumber = bundle.getString("msisdn");
        
        // The adapter starts with the empty list; items are supplied by setItems once the shelf
        // result arrives.
        bookShelfAdapter = new PlaceholderImages(OthersBookShelfActivity.this, bookList, bookShelfCallback);
        
        bookListView = (ListView)findViewById(R.id.stealbook_other_book_shelf_listview);
        bookListView.setFocusable(false);
        bookListView.setVerticalScrollBarEnabled(false);
    
        nameView = (TextView)findViewById(R.id.stealbook_others_bookshelf_name);
        nameView.setText(othersName);
        
        distanceView = (TextView) findViewById(R.id.stealbook_others_bookshelf_distance);
        distanceView.setText(distance);
        
        // 下拉刷新时的Layout
        RelativeLayout refreshLayout = (RelativeLayout) findViewById(R.id.stealbook_other_book_shelf_layout);
        // Clears the container so that the PullRefreshLayout built around bookListView becomes its
        // only child.
        refreshLayout.removeAllViews();
        
        // Passing this activity as the listener makes a pull on the list call pullRefreshStart
        // below.
        pullRefreshView = new PullRefreshLayout(OthersBookShelfActivity.this, bookListView, this);
        refreshLayout.addView(pullRefreshView);
        
        // 发送偷书的分享书架要求
         requestBookShelf();
    }
    
    /**
     * Shows the loading dialog and starts a shelf request for the owner's number; used at start-up
     * and after a successful attention change, while a pull refresh starts the same task without
     * the dialog.
     */
    private void requestBookShelf()
    {

        showLoading();
        // 执行偷书的返回类
        bookShelfTask = new BookShelfTask(OthersBookShelfActivity.this);
        bookShelfTask.execute(new String[] { phoneNumber });
    }

    /**
     * Any dialog still held is dismissed first, so repeated calls from the item callback, the
     * steal button or a reload never stack dialogs.
     */
    final void showLoading()
    {
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
        loadingView = new LoadingDialog(this, false);
        // Cancelling the dialog dismisses it and nulls loadingView through LoadingCancelListener.
        loadingView.setCancelCallback(new LoadingCancelListener(this));
        loadingView.show();
    }

    /**
     * Only a dialog that is still showing is dismissed and released; a dialog that is already
     * hidden keeps its reference until the next showLoading replaces it.
     */
    private void hideLoading()
    {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
            loadingView = null;
        }
    }

    /**
     * Dispatches results by taskType (0 shelf, 1 book detail, 2 steal, 6 attention) and resultCode
     * (0 success with a typed result, 1 network error, 2 parse error, and for the detail task 3
     * with a message string); any other type or code falls through with no effect.
     */
    public final void onTaskResult(int taskType, int resultCode, Object result)
    {
        Logger.debug("xr", 
                "[OthersBookShelfActivity] " + 
                "onTaskResult what = " + taskType + " , code = " + resultCode);
        switch (taskType)
        {
            case 0: // OTHERS_BOOK_SHELF_TASK
                Logger.debug("xr", 
                        "[OthersBookShelfActivity] " + 
                        "onTaskResult OTHERS_BOOK_SHELF_TASK " + "code = " + resultCode);
                // Every shelf result, whatever its code, hides the loading dialog and ends a
                // running pull refresh.
                hideLoading();
                stopRefresh();


                // True only after a pull refresh, so the adapter's pop window is cleared before
                // the list is replaced.
                if (needDismissPopWindow)
                {
                    Logger.debug("xr", 
                            "[OthersBookShelfActivity] " + 
                            "onTaskResult isNeedDismissPopWindow");
                    resetAdapter();
                    needDismissPopWindow = false;
                }

                switch (resultCode)
                {
                    case 0:
                        // 如果数据为空则显示没有数据
                        bookShelfResult = (BookShelfInfo)result;

                        // An empty list only shows a toast; a null list is not treated as empty
                        // and goes on to the visibility check.
                        if (bookShelfResult.bookMarkList != null && bookShelfResult.bookMarkList.size() == 0)
                        {
                            Toast.makeText(OthersBookShelfActivity.this,R.string.stealbook_no_book, Toast.LENGTH_LONG).show();
                        }
                        else if ("1".equals(bookShelfResult.bookShelfVisible))
                        {
                            Logger.debug("xr", 
                                    "[OthersBookShelfActivity] " + 
                                    "initBookShelf bookShelfVisible");

                            // Books are shown only when the owner's shelf visibility is "1"; any
                            // other value shows the hidden-shelf toast instead.
                            bookList = converter.sort(bookShelfResult.bookMarkList);
                            
                            bookShelfAdapter.setItems(bookList, shelfVisible);

                            bookListView.setAdapter(bookShelfAdapter);
                            
                            // The initially selected item is random among the first six books:
                            // with 10 books the index is 0 to 5, with 3 books it is 0 to 2.
                            int bookCount = bookList.size();
                            if (bookCount >= 6) {
                                bookCount = 6;
                            }
                            int index = new Random().nextInt(bookCount);
                            bookShelfAdapter.setSelectedPosition(index);
                        }
                        else {
                            Toast.makeText(OthersBookShelfActivity.this,
                                    R.string.stealbook_toast_bookshelf_invisible, Toast.LENGTH_LONG).show();
                        }

                        // 标题栏最近阅读
                        TextView recentRead = (TextView)findViewById(R.id.stealbook_others_bookshelf_recent_read);
                        // The recent-read line and the attention button below are set on every
                        // successful result, including an empty or hidden shelf.
                        if ("".equals(bookShelfResult.recentlyReadBookName))
                        {
                            recentRead.setText(getResources()
                                    .getString(R.string.stealbook_no_recently_read));
                        }
                        else
                        {
                            recentRead.setText(getResources().getString(
                                    R.string.stealbook_recently_read)
                                    + bookShelfResult.recentlyReadBookName);

                        }
                        
                        //设置点击查看爱读历史记录
                        if (!"".equals(bookShelfResult.recentlyReadBookUrl)) 
                        {
                        	// The line is clickable only when a URL came back; the listener opens
                        	// that URL from bookShelfResult.
                        	recentRead.setClickable(true);
                        	
                        	recentRead.setOnClickListener(new RecentReadClickListener(
                        	        OthersBookShelfActivity.this));
                        }
                        else 
                        {
                        	recentRead.setClickable(false);
                        }
    
                        // 初始化专项参加Button
                        attentionButton = (Button)findViewById(R.id.stealbook_others_bookshelf_attention_btn);
                        Logger.debug("xr", "[OthersBookShelfActivity] " + 
                                "initAttentionButton");
                        // "1" and "0" each show the button with their own drawable; any other
                        // value leaves its visibility as the layout sets it.
                        if ("1".equals(bookShelfResult.attentionRelation))
                        {
                            attentionButton.setVisibility(View.VISIBLE);
                            attentionButton.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.steal_attention_click));
                        }
                        else if ("0".equals(bookShelfResult.attentionRelation))
                        {
                            attentionButton.setVisibility(View.VISIBLE);
                            attentionButton.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.steal_no_attention_click));
                        }
    
                        // The click listener is attached whatever the relation value, so
                        // bookShelfResult is always set by the time an attention result is
                        // handled.
                        attentionButton.setOnClickListener(new OthersBookShelfClickListener(
                                OthersBookShelfActivity.this));
                        break;
                    case 1:
                        Logger.error("xr", 
                                "[OthersBookShelfActivity] " + 
                                "onTaskResult " + "CODE_EXCEPTION_IO");
                        Toast.makeText(OthersBookShelfActivity.this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                        // A failed shelf load, network or parse, shows its toast and closes the
                        // screen.
                        finish();
                        break;
                    case 2:
                        Logger.error("xr", 
                                "[OthersBookShelfActivity] " + 
                                "onTaskResultjson " + "CODE_EXCEPTION_JSON");
                        Toast.makeText(OthersBookShelfActivity.this, R.string.stealbook_exception_json_fail, Toast.LENGTH_LONG).show();
                        finish();
                        break;
                }
                break;
            case 1: // OTHERS_BOOK_DETAIL_TASK
                Logger.debug("xr", 
                        "[OthersBookShelfActivity] " + 
                        "onTaskResult OTHERS_BOOK_DETAIL_TASK code = " + resultCode);
                switch (resultCode)
                {
                    case 0:
                        bookDetailResult = (BookDetailResult)result;

                        Logger.debug("xr", 
                                "[OthersBookShelfActivity] " + 
                                "setDialog 1");
                        // The steal dialog is built only when the book is marked stealable ("1")
                        // and both contentId and chapterId are non-empty; otherwise the
                        // cannot-steal toast is shown.
                        if ("1".equals(bookDetailResult.isStealed)
                                && !"".equals(bookDetailResult.contentId)
                                && !"".equals(bookDetailResult.chapterId))
                        {
                            // An earlier dialog is dismissed first so that only one steal dialog
                            // is ever open.
                            if (null != stealDialog)
                            {
                                Logger.debug("xr", 
                                        "[OthersBookShelfActivity] " + 
                                        "setDialog 2" + " null != mAddtoBookshelfalertDialog");
                                stealDialog.dismiss();
                                stealDialog = null;
                            }
                            
                            dialogView = LayoutInflater.from(this).inflate(R.layout.stealbook_steal_dialog, null);
                            Button btn = (Button) dialogView.findViewById(R.id.stealbook_steal_button);
                            btn.setOnClickListener(stealClickListener);
                            
                            // 显示被偷阅数量
                            TextView stolenTimes = (TextView) dialogView.findViewById(R.id.stealbook_stolen_times);
                            stolenTimes.setText(String.format(getString(R.string.stealbook_stolen_times), bookDetailResult.stolenTimes));
                            
                            ((TextView) dialogView.findViewById(R.id.stealbook_booktitle))
                                    .setText(bookDetailResult.contentName);
                            ((TextView) dialogView.findViewById(R.id.stealbook_author)).setText(String
                                    .format(getString(R.string.stealbook_author),
                                            bookDetailResult.author));
                            // 增加显示描述内容
                            ((TextView) dialogView.findViewById(R.id.stealbook_description_content)).setText(bookDetailResult.description);
                            // The chapter and day counts are wrapped in bold font tags and placed
                            // into the format string; Html.fromHtml turns the markup into styled
                            // text for the note view.
                            String colorStr = String.format(getString(R.string.stealbook_note),
                                    "<font color='0xfc6c21'><b>" + bookDetailResult.availableChapters + "</b></font>",
                                    "<font color='0xfc6c21'><b>" + bookDetailResult.availableDays + "</b></font>");
                            
                            //display note info
                            ((TextView) dialogView.findViewById(R.id.stealbook_note))
                                    .setText(Html.fromHtml(colorStr));

                            loadingDetail = true;
                            
                            String url = bookDetailResult.bigLogo;

                            loadingDetail = false;

                            ImageView img = (ImageView) dialogView.findViewById(R.id.stealbook_bigLogo);
                            int dialog_logo_width = getResources()
                                    .getDimensionPixelSize(R.dimen.stealbook_steal_dialog_logo_width);
                            int dialog_logo_height = getResources()
                                    .getDimensionPixelSize(R.dimen.stealbook_steal_dialog_logo_height);

                            // The cover is loaded at the dialog's logo size taken from the
                            // dimension resources.
                            ImageLoader.getInstance().loadImage(url, img, dialog_logo_width, dialog_logo_height);
    

                            stealDialog = new Dialog(this, R.style.steal_detail_dialog);

                            // 点击框体外，是否取消该对话框
                            stealDialog.setCanceledOnTouchOutside(true);
                            //hide loading
                            hideLoading();
                            
                            Logger.debug("xr", "[OthersBookShelfActivity] "
                                    + "setDialog 3 isCanceled = " + canceled);
                            // If the user has already left, the dialog is still built but never
                            // shown.
                            if (!canceled) {
                                stealDialog.show();
                            }

                            // The window is made full width and as tall as its content, pinned to
                            // the bottom and given the R.style.mystyle animations.
                            Window dialogWindow = stealDialog.getWindow();
                            dialogWindow.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            // 放入自己的布局
                            dialogWindow.setContentView(dialogView);
                            
                            // 设置动画
                            dialogWindow.setGravity(Gravity.BOTTOM);
                            dialogWindow.setWindowAnimations(R.style.mystyle);  
                        }// if
                        else
                        {
                            // Each failure path of the detail task hides the loading dialog
                            // itself, since the shared call at the top is not made for this task
                            // type.
                            hideLoading();
                            Toast.makeText(OthersBookShelfActivity.this,
                                    R.string.stealbook_toast_cannot_steal, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        hideLoading();
                        Toast.makeText(OthersBookShelfActivity.this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        hideLoading();
                        Toast.makeText(OthersBookShelfActivity.this, R.string.stealbook_exception_json_fail, Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        hideLoading();
                        // Code 3 carries the message text as the result object, which is shown as
                        // it is.
                        Toast.makeText(OthersBookShelfActivity.this, (String) result, Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case 2: // OTHERS_BOOK_STEAL_BOOK_TASK
                Logger.debug("xr", 
                        "[OthersBookShelfActivity] " + 
                        "onTaskResult OTHERS_BOOK_STEAL_BOOK_TASK " + "code = " + resultCode);
                // A steal result hides the loading dialog before any outcome is reported.
                hideLoading();

                switch (resultCode)
                {
                    case 0:
                        stealResult = (StealResult) result;
                        try
                        {
                            // stealResult is expected to be a numeric string; a non-number throws,
                            // is caught below, and the user then sees no toast.
                            int stealResultInt = Integer.parseInt(stealResult.stealResult);

                            switch (stealResultInt)
                            {
                                // These three codes count as success: the book is added to the
                                // shelf first, then the toast shows stealDesc, or the default
                                // success text when stealDesc is "-1".
                                case 2800:
                                case 29081:
                                case 29080:
                                    addBookToShelf();

                                    if ("-1".equals(stealResult.stealDesc)) {
                                        Toast.makeText(OthersBookShelfActivity.this,
                                                R.string.stealbook_toast_steal_success, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(OthersBookShelfActivity.this, stealResult.stealDesc, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    break;
                                // The failure groups below behave the same way: each shows
                                // stealDesc, or the default failure text when stealDesc is "-1".
                                case 1001:
                                    if ("-1".equals(stealResult.stealDesc)) {
                                        Toast.makeText(OthersBookShelfActivity.this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        Toast.makeText(OthersBookShelfActivity.this, stealResult.stealDesc, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    break;
                                case 29082:
                                case 29083:
                                case 29084:
                                case 29085:
                                    if ("-1".equals(stealResult.stealDesc)) {
                                        Toast.makeText(OthersBookShelfActivity.this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        Toast.makeText(OthersBookShelfActivity.this, stealResult.stealDesc, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    break;
                                case 20003:
                                    if ("-1".equals(stealResult.stealDesc)) {
                                        Toast.makeText(OthersBookShelfActivity.this, R.string.stealbook_toast_steal_fail, Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        Toast.makeText(OthersBookShelfActivity.this, stealResult.stealDesc, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    break;
                                default:

                                    // Only here is the code shown to the user: a code of 1234 with
                                    // stealDesc "-1" produces the failure text followed by
                                    // "(1234)".
                                    if ("-1".equals(stealResult.stealDesc)) {
                                        Toast.makeText(OthersBookShelfActivity.this, getResources().getString(R.string.stealbook_toast_steal_fail)
                                                + "(" + stealResultInt + ")", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(OthersBookShelfActivity.this, stealResult.stealDesc, Toast.LENGTH_LONG)
                                                .show();
                                    }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Toast.makeText(OthersBookShelfActivity.this, R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(OthersBookShelfActivity.this, R.string.stealbook_exception_json_fail,
                                Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case 6: // ATTENTION_PRO_TASK
                Logger.debug("xr", 
                        "[OthersBookShelfActivity] " + 
                        "onTaskResult ATTENTION_PRO_TASK " + "code = " + resultCode);
                // An attention result hides the loading dialog before its outcome is handled.
                hideLoading();

                switch (resultCode)
                {
                    case 0:
                        attentionResult = (AttentionResult) result;
                        Logger.debug("xr", 
                                "[OthersBookShelfActivity] " + 
                                "showAttentionProResult");
                        // On success, attentionRelation still holds the value from the last shelf
                        // load, so "1" switches the button to the no-attention drawable and any
                        // other value to the attention drawable; the shelf reload that follows
                        // refreshes the relation.
                        if ("0".equals(attentionResult.resultCode))
                        {
                            if ("1".equals(bookShelfResult.attentionRelation))
                            {
                                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_no_attention_click));
                                // An empty description is replaced with a default message matching
                                // the direction of the change.
                                if ("".equals(attentionResult.resultDesc))
                                {
                                    attentionResult.resultDesc =
                                            getResources().getString(R.string.stealbook_cancel_attention_success);
                                }
                            }
                            else
                            {
                                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.steal_attention_click));
                                if ("".equals(attentionResult.resultDesc))
                                {
                                    attentionResult.resultDesc =
                                            getResources().getString(R.string.stealbook_pay_attention_success);
                                }
                            }
                            // 重新获取书架
                            requestBookShelf();
                        }
                        else
                        {
                            // A failure with an empty description falls back to the general
                            // attention failure text.
                            if ("".equals(attentionResult.resultDesc))
                            {
                                attentionResult.resultDesc =
                                        getResources().getString(R.string.stealbook_attention_pro_fail);
                            }
                        }

                        // Shown for both success and failure, after any default text has been
                        // filled in.
                        Toast.makeText(OthersBookShelfActivity.this, attentionResult.resultDesc, Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(OthersBookShelfActivity.this, R.string.network_error_hint,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        // A parse error uses the attention failure text rather than the generic
                        // parse-error text used by the other tasks.
                        Toast.makeText(OthersBookShelfActivity.this, R.string.stealbook_attention_pro_fail,
                                Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
    }


    
    /**
     * Bookmarks the book from bookDetailResult unless it is already cached as a downloaded book or
     * already has a shelf bookmark, in which case it only shows a toast. When online with user
     * permission it also calls ShelfBookmarkHelper.addBookmark; the local ShelfBookmark is
     * inserted either way and stamped with the current time. It is called after a successful steal
     * and by the steal button when zero chapters are available.
     */
    final void addBookToShelf() {
        // add book to shelf
        boolean isBookmarked = false;

        String bookId = bookDetailResult.contentId;
        String chapterId = bookDetailResult.chapterId;
        String bookTitle = bookDetailResult.contentName;
        String bookLogo = bookDetailResult.bigLogo;
        String bookAuthor = bookDetailResult.author;

        // A book in the cache counts as already on the shelf even if it has no bookmark.
        if (BookCacheManager.getInstance().getBookWithChapters(bookId) != null) {
            Logger.debug("OthersBookShelfActivity", " is downloaded book");
            isBookmarked = true;
        }

        // 判断书签是否存在，已经存在则不添加同时提示
        if ((!isBookmarked)
                && (!ShelfBookmarkManager.getInstance().hasBookmark(bookId))) {

            // Both connectivity and user permission are needed before the helper is asked to add
            // the bookmark.
            boolean isLogin = NetState.getInstance().isConnected()
                    && LoginModel.hasUserPermission();
            if (isLogin) {
                ShelfBookmarkHelper bookmarkHelper = new ShelfBookmarkHelper(OthersBookShelfActivity.this);
                getApplicationContext();
                bookmarkHelper.addBookmark(bookId, 0, chapterId, true);
            }

            // 添加书签
            ShelfBookmark bookmark = new ShelfBookmark();
            // Uses the stored user id when the user has permission, otherwise the fixed value
            // "00001".
            String p_userID = LoginModel.hasUserPermission() ? AppPreferences.getUserId()
                    : "00001";
            bookmark.setBookId(p_userID);
            // Each optional string is set only when it is non-empty, otherwise the bookmark's own
            // default is left in place.
            if (!TextUtils.isEmpty(bookId)) {
                bookmark.setName(bookId);
            }

            if (!TextUtils.isEmpty(bookTitle)) {
                bookmark.setAuthor(bookTitle);
            }

            bookmark.setCoverUrl("1");
            if (!TextUtils.isEmpty(chapterId)) {
                bookmark.setOffset(chapterId);
            }

            if (!TextUtils.isEmpty(bookLogo)) {
                bookmark.setChapterId(bookLogo);
            }

            bookmark.setPageIndex("0.0%");
            bookmark.setNote(bookAuthor);

            bookmark.setFlag1("1");

            bookmark.setCreateTime(System.currentTimeMillis());
            ShelfBookmarkManager.getInstance().insertBookmark(bookmark);
        } else {
            Toast.makeText(this, getString(R.string.abstract_addshelfbookmark_has_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 屏蔽Menu键，返回键结束界面
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {

        // 执行对Menu键的屏蔽
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Menu key presses are consumed so nothing else reacts to them.
            return true;
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Back does the same clean-up as the back and bookstore actions and then finishes
            // directly, so the key press never reaches the superclass.
            canceled = true;
            AppPreferences.setSteal(false);

            resetAdapter();
            cancelAllTasks();
            
            OthersBookShelfActivity.this.finish();
            return true;
        }
        else
        {
            // All other keys, and the release of menu or back, go to the default dispatch.
            return super.dispatchKeyEvent(event);
        }

    }

    

    /**
     * Dismisses the adapter's pop window and cancels the adapter; used before a refreshed list is
     * shown and on every exit path.
     */
    private void resetAdapter() {
        // dismiss reflesh pop window
        if (bookShelfAdapter != null) {
            bookShelfAdapter.dismissPopWindow();
            bookShelfAdapter.cancel();
        }
    }

    /**
     * Offline, the refresh ends at once with a toast and no request is sent.
     */
    @Override
    public void pullRefreshStart()
    {
        // 判断网络状态
        if (!NetState.getInstance().isConnected())
        {
            stopRefresh();
            Toast.makeText(OthersBookShelfActivity.this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // No loading dialog is shown for a pull refresh; the pull layout's own indicator stays
            // up until stopRefresh runs on the result.
            bookShelfTask = new BookShelfTask(OthersBookShelfActivity.this);
            bookShelfTask.execute(new String[] { phoneNumber });
            // Tells the shelf result handler to reset the adapter before the list changes.
            needDismissPopWindow = true;
        }
    }
    
    /**
     * Null-safe so the shelf result handler can call it whether or not the pull layout has been
     * created.
     */
    private void stopRefresh()
    {
        if (pullRefreshView != null)
        {
            pullRefreshView.completeRefresh();
        }
    }

    /**
     * Same clean-up as the back key, then the superclass's back handling.
     */
    @Override
    public void onBackClickListener() {
        canceled = true;
        AppPreferences.setSteal(false);
        resetAdapter();
        cancelAllTasks();
        super.onBackClickListener();
    }
    
    /**
     * Same clean-up as the back key, then the superclass's bookstore handling.
     */
    @Override
    public void onBookStoreClickListener() {
        canceled = true;
        AppPreferences.setSteal(false);
        resetAdapter();
        cancelAllTasks();
        super.onBookStoreClickListener();
    }
    
    /**
     * Calls cancel(true) on each task created so far; a task that was never started is still null
     * and is skipped.
     */
    private void cancelAllTasks()
    {
        Logger.debug("xr", "[OthersBookShelfActivity] cancelAllTask");
        if (bookShelfTask != null) {
            bookShelfTask.cancel(true);
        }
        if (chapterTask != null) {
            chapterTask.cancel(true);
        }
        if (stealTask != null) {
            stealTask.cancel(true);
        }
        if (bookTask != null) {
            bookTask.cancel(true);
        }
        
    }
    
    /**
     * Marks the screen as cancelled so a late detail result does not show its dialog; running
     * tasks are not cancelled here.
     */
    @Override
    public void onDestroy() 
    {
        resetAdapter();
        canceled = true;
        super.onDestroy();
    }

}
