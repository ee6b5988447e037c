/*
 * Removes bookshelf entries after the user confirms in a bottom-aligned prompt, and shows a
 * loading dialog while the removal runs. The show*Dialog methods build the prompt and register
 * DeleteConfirmRunnable, DeleteBatchRunnable or DeleteDoneRunnable as its confirm listener. Those
 * call back into deleteSingleItem, deleteBooks or finishDelete, passing the checkbox state as
 * deleteFromLocal. deleteSingleItem and deleteBooks open the progress dialog and do the
 * bookmark-side removal on the calling thread. They then start a worker thread that runs
 * deleteItemData per item and ends with finishDelete, which posts to DismissHandler so
 * hideProgress runs on the thread that built the helper. The progress dialog is kept in a static
 * field, so every instance and isProgressShowing share it.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.ConfirmDialogHelper;
import com.obletec.bplusc.bookshelf.b.PresetBookStore;
import com.obletec.bplusc.bookshelf.folder.FolderRefreshListener;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: BookshelfDeleteHelper.java
 * </p>.
 */
public final class BookshelfDeleteHelper
{
    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * constructs this helper; that thread must have one, such as the main thread. Worker threads
     * reach hideProgress through it.
     */
    Handler handler = new DismissHandler(this);
    
    /**
     * loading dialog.
     */
    private static LoadingDialog progressDialog;

    /**
     * bookshelf folder.
     */
    private FolderRefreshListener bookshelfFolder;

    /**
     * The Context object.
     */
    Context context;

    /** 
     *  Construct method
     * @param context .
     * @param bookshelfFolder .
     */
    public BookshelfDeleteHelper(Context context, FolderRefreshListener bookshelfFolder)
    {
        this.context = context;
        // May be null; hideProgress then skips the data-changed callback and only dismisses the
        // dialog.
        this.bookshelfFolder = bookshelfFolder;
    }
    
    /** 
     * show the dialog that can delete book.
     * @param item .
     */
    public final void showDeleteDialog(final ScanConfig item)
    {
        // Builds a one-item prompt from the shared bookstore_dialog layout with its title and
        // divider hidden; in this method the message is always delete_current_downloading.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
        TextView title = (TextView) dialogLayout.findViewById(R.id.TitleText);
        title.setVisibility(View.GONE);
        ((LinearLayout) dialogLayout.findViewById(R.id.line_layout)).setVisibility(View.GONE);
        TextView text = (TextView) dialogLayout.findViewById(R.id.DialogText);
        text.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        RelativeLayout layout = (RelativeLayout) dialogLayout.findViewById(R.id.DialogLinearLayout_checkbox);
        LinearLayout dialogLayout_ = (LinearLayout) dialogLayout.findViewById(R.id.DialogLinearLayout);
        TextView textView = (TextView) dialogLayout.findViewById(R.id.DialogText_checkbox);
        textView.setTextColor(ResourceHelper.getColor(R.color.cmalertdialog_cancelbtn_text_color));
        final CheckBox dialogCheckbox = (CheckBox) dialogLayout.findViewById(R.id.DialogImage_checkbox);
        text.setText(context.getString(R.string.delete_current_downloading)); // content text.
        // Only scanMode 4 shows the checkbox row, and deleteItemData uses deleteFromLocal only for
        // scanMode 4, so for other modes the checkbox state is passed along but has no effect.
        if (item.scanMode == 4)
        {
            layout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins on the message container are set only while the checkbox row is shown;
            // left and right both use content_text_margin_left.
            params.topMargin = (int) context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom);
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom_2);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.content_text_margin_left);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.content_text_margin_left);
            dialogLayout_.setLayoutParams(params);
            layout.setOnClickListener(new DeleteCheckListener(this, dialogCheckbox));
        }
        else
        {
            layout.setVisibility(View.GONE);
        }

        // The CheckBox itself is handed over, so its state is read when the user confirms rather
        // than when the dialog is built.
        ConfirmDialogHelper dialog = new ConfirmDialogHelper(context, dialogLayout).setOnConfirmListener(new DeleteConfirmRunnable(this, item, dialogCheckbox));
        
        dialog.getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getDialog().getWindow();
        // The window is widened to the full screen width in pixels, e.g. 1080 on a 1080-pixel-wide
        // display, and anchored to the bottom; the edited attributes are written back so the width
        // takes effect.
        WindowManager.LayoutParams lp = dialog.getDialog().getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // get the screen size
        lp.width = (int) (d.widthPixels);
        dialogWindow.setGravity(Gravity.BOTTOM); // show at the bottom.
        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialog.getDialog().getWindow().setAttributes(lp);
        dialog.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // dim the background behind the dialog.
        dialog.show();
    }
    
    /**
     * Initialize the dialog.
     */
    public final void showCancelDialog()
    {
        // Same full-width bottom prompt as showDeleteDialog but with the checkbox row hidden;
        // confirming removes no data and only runs DeleteDoneRunnable.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
        dialogLayout.findViewById(R.id.TitleText).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.line_layout).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.DialogLinearLayout_checkbox).setVisibility(View.GONE);
        
        TextView text = (TextView) dialogLayout.findViewById(R.id.DialogText);
        text.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        text.setText(R.string.delete_current_downloading); // content text.

        ConfirmDialogHelper dialog = new ConfirmDialogHelper(context, dialogLayout).setOnConfirmListener(new DeleteDoneRunnable(this));
        dialog.getDialog().setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getDialog().getWindow();
        WindowManager.LayoutParams lp = dialog.getDialog().getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // get the screen size
        lp.width = (int) (d.widthPixels);
        dialogWindow.setGravity(Gravity.BOTTOM); // show at the bottom.
        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialog.getDialog().getWindow().setAttributes(lp);
        dialog.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // dim the background behind the dialog.
        dialog.show();
    }

    /**
     * Initialize the dialog.
     * @param items item
     * @param text str
     */
    public final void showBatchDeleteDialog(final List items, final String text)
    {
        // Unlike the other prompts, the caller supplies the message text, and the window keeps its
        // default width and gravity.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
        TextView title = (TextView) dialogLayout.findViewById(R.id.DialogText);
        title.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        RelativeLayout layout = (RelativeLayout) dialogLayout.findViewById(R.id.DialogLinearLayout_checkbox);
        LinearLayout dialogLayout_ = (LinearLayout) dialogLayout.findViewById(R.id.DialogLinearLayout);
        TextView textView = (TextView) dialogLayout.findViewById(R.id.DialogText_checkbox);
        textView.setTextColor(ResourceHelper.getColor(R.color.cmalertdialog_cancelbtn_text_color));
        final CheckBox dialogCheckbox = (CheckBox) dialogLayout.findViewById(R.id.DialogImage_checkbox);

        title.setText(text);
        // Stops at the first scanMode 4 item; an empty list leaves flag false and the row hidden.
        // Every element must be a ScanConfig or the cast throws.
        boolean flag = false;
        for (int i = 0, size = items.size(); i < size; i++)
        {
            if (((ScanConfig) items.get(i)).scanMode == 4)
            {
                flag = true;
                break;
            }
        }
        if (flag)
        {
            layout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom);
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.bookstore_dialog_text_message_margin_bottom_2);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.content_text_margin_left);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.content_text_margin_left);
            dialogLayout_.setLayoutParams(params);
        }
        else
        {
            layout.setVisibility(View.GONE);
        }
        // The click listener is attached whether or not the row is visible.
        layout.setOnClickListener(new DeleteCheckListener(this, dialogCheckbox));
        // The checkbox state read at confirm time becomes one deleteFromLocal value for the whole
        // batch.
        ConfirmDialogHelper dialog = new ConfirmDialogHelper(context, dialogLayout).setOnConfirmListener(new DeleteBatchRunnable(this, items, dialogCheckbox));
        
        dialog.getDialog().setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    /**
     *  Delete single item from the shelf.
     * @param item item.
     * @param deleteFromLocal delete local.
     */
    void deleteSingleItem(ScanConfig item, boolean deleteFromLocal)
    {
        // A null item does nothing: no progress dialog and no worker thread.
        if (item != null)
        {
            // The progress dialog opens before any removal and is closed later through
            // finishDelete from the worker thread.
            showProgress();
            if (item.scanMode == 1)
            {
                // For scanMode 1 with an orderNo: an empty bookId only resets the download
                // progress stored under orderNo; otherwise a bookmark delete request is sent with
                // orderNo as bookmarkId. The success toast appears for every scanMode 1 item, even
                // when orderNo is empty.
                if (!StringUtils.isEmpty(item.scanConfig.orderNo))
                {
                    if (StringUtils.isEmpty(item.scanConfig.bookId))
                    {
                        DownloadCache.getInstance().resetProgress(item.scanConfig.orderNo);
                    }
                    else
                    {
                        DeleteBookmarkPresenter deletePresenter = new DeleteBookmarkPresenter(null);
                        
                        Bundle bundle = new Bundle();
                        bundle.putString("bookmarkId", item.scanConfig.orderNo);
                        
                        deletePresenter.send(bundle);
                    }
                }
                
                Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                        Toast.LENGTH_SHORT).show();
                
            }
            else if (item.scanMode == 2 || item.scanMode == 3)
            {
                // delete online shelf bookmark
                ShelfBookmarkHelper deletePresenter = new ShelfBookmarkHelper(context);
                // Modes 2 and 3 remove the online shelf bookmark by bookId; a mode 3 item whose
                // imageUrl2 is set and whose key contains isPreSetBook=1 also loses its
                // BookmarkCache entry.
                deletePresenter.deleteBookmark(item.scanConfig.bookId);
                if(item.scanMode == 3) {
                    if(item.scanConfig != null && !StringUtils.isEmpty(item.scanConfig.imageUrl2)) {
                        if(item.scanConfig.key!= null && item.scanConfig.key.contains("isPreSetBook=1")){
                            BookmarkCache.getInstance().deleteByKey(item.scanConfig.bookId);
                        }
                    }
                }
            }
            else if (item.scanMode == 6)
            {
                // Mode 6 is removed from the preset store here, since deleteItemData has no branch
                // for it.
                PresetBookStore.removeBook(context, item.scanConfig.bookId);
            }

            // 耗时操作,开新线程做
            DeleteSingleRunnable deleteSingle = new DeleteSingleRunnable(this, item, deleteFromLocal);
            // Every non-null item gets this worker; for a scanMode that deleteItemData does not
            // handle, it only closes the dialog.
            new Thread(deleteSingle).start();
        }
    }

    /**
     *  Delete items from shelf.
     * @param items item.
     * @param deleteFromLocal delete
     */
    public final void deleteBooks(final List items, final boolean deleteFromLocal)
    {
        // A null list does nothing; an empty list still shows the progress dialog and starts the
        // worker, which calls finishDelete at once.
        if (items != null)
        {
            showProgress();
            // make a list for online delete bookmark batch
            final ArrayList selectedOnlineBookmarkIds = new ArrayList();
            // Only modes 2 and 3 are collected, so their online bookmarks go in one batch call on
            // the calling thread; other modes are handled only by deleteItemData in the worker.
            for (int i = 0, size = items.size(); i < size; i++)
            {
                ScanConfig item = (ScanConfig) items.get(i);
                if (item.scanMode == 2 || item.scanMode == 3)
                {
                    selectedOnlineBookmarkIds.add(item.scanConfig.bookId);
                }
                
            }
              
            // delete online shelf bookmarks
            final ShelfBookmarkHelper deleteManager = new ShelfBookmarkHelper(context);
            deleteManager.deleteBookmarks(selectedOnlineBookmarkIds);  
            // 耗时操作,开启新的线程
            new Thread(new DeleteAllRunnable(this, items, deleteFromLocal)).start();
        }

    }

    /**
     * @param item book
     * @param deleteFromLocal mark.
     */
    void deleteItemData(ScanConfig item, boolean deleteFromLocal)
    {
        // Runs on a worker thread. scanMode picks the store: 1 removes the BookmarkCache entry, 2
        // the shelf bookmark, 4 the bookshelf item with deleteFromLocal, 3 the downloaded content
        // below; any other mode is left untouched.
        if (item.scanMode == 1)
        {
            BookmarkCache.getInstance().deleteByKey(item.scanConfig.bookId);
        }
        else if (item.scanMode == 2)
        {
            ShelfBookmarkManager.getInstance().removeBookmark(item.scanConfig.bookId);
        }
        else if (item.scanMode == 4)
        {
            BookshelfManager bookshelfManager_ = BookshelfManagerHolder.instance;
            bookshelfManager_.removeItem(item.scanConfig, deleteFromLocal);
        }
        else if (item.scanMode == 3)
        {   
            // The download notification is cancelled only when the content it tracks matches this
            // item's sortIndex.
            if(NotificationUtil.currentContentId != null && NotificationUtil.currentContentId.equals(item.scanConfig.sortIndex)){
                NotificationUtil.cancelNotification(context,NotificationType.NOTIFICATION_DOWNLOAD.ordinal());
            }
            // For content types "2", "5" and "6", every entry returned by queryItems for this book is
            // deleted. Only tasks still starting or waiting are cancelled first.
            if(item.scanConfig.contentKey.equals("2")||item.scanConfig.contentKey.equals("5")||item.scanConfig.contentKey.equals("6")){
                ShelfBook vol = item.scanConfig;
                BookshelfManager bManager = BookshelfManagerHolder.instance;
                List<ShelfBook> books = bManager.queryItems(vol);
                if(books.size()>0){
                    for(int i=0;i<books.size();i++){
                        ShelfBook taskB = books.get(i);
                        Logger.debug("devtag1", "delete book , chaptername is "+ taskB.bookName2+"  contentName is "+ taskB.bookId2+"   status"+taskB.downloadStatus);
                        if(taskB.readState == DownloadState.DOWNLOAD_STARTING.ordinal()||taskB.readState ==DownloadState.DOWNLOAD_WAIT.ordinal())deleteDownloadTask(taskB);//如果书对应的有任务 应该处理掉任务
                        BookshelfManager bManager2 = BookshelfManagerHolder.instance;
                        bManager2.deleteItem(taskB);
                    }
                }
                
            }else{
                BookshelfManager bookshelfManager_ = BookshelfManagerHolder.instance;
                bookshelfManager_.deleteItem(item.scanConfig);
                // Here the entry is deleted first; then a task that is starting, waiting, paused
                // or failed is cancelled, while other states need no cancellation.
                if (item.scanConfig.readState == DownloadState.DOWNLOAD_STARTING.ordinal()
                        || item.scanConfig.readState == DownloadState.DOWNLOAD_WAIT.ordinal()
                        || item.scanConfig.readState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                        || item.scanConfig.readState == DownloadState.DOWNLOAD_FAIL.ordinal())
                {  // cancel the pending download task
                    deleteDownloadTask(item.scanConfig);
                }
                // Same preset check as deleteSingleItem; on the batch path this is the only place
                // a mode 3 preset entry's BookmarkCache entry is removed.
                if(item.scanConfig != null && !StringUtils.isEmpty(item.scanConfig.imageUrl2)) {
                    if(item.scanConfig.key!= null && item.scanConfig.key.contains("isPreSetBook=1")){
                        BookmarkCache.getInstance().deleteByKey(item.scanConfig.bookId);
                    }
                }
            }
        }
    } 

    private void deleteDownloadTask(ShelfBook shelfBook){
        // Sends a DOWNLOAD_DELETE request keyed by the book's key as url, with the whole ShelfBook
        // attached as downloadData.
        DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(null, DownloadAction.DOWNLOAD_DELETE);
        Bundle bundle = new Bundle();
        bundle.putString("url", shelfBook.key);
        bundle.putSerializable("downloadData", shelfBook);
        downloadPresenter.send(bundle);
    }

    /**
     * delete item from shelf.
     */
    void finishDelete()
    {
        // Called from worker threads. DismissHandler ignores the message code and always calls
        // hideProgress on the handler's thread; the direct call is taken only when handler is
        // null.
        if (handler != null)
        {
            handler.sendEmptyMessage(5);
        }
        else
        {
            hideProgress();
        }
    }

    /**
     * Show delete progressDailog.
     */
    final void showProgress()
    {
        // Each call builds a new dialog and replaces the static reference that hideProgress and
        // isProgressShowing read.
        progressDialog = new LoadingDialog(context);
        progressDialog.showStatus(5);
    }
    
    /**
     * Hide delete progressDailog.
     */
    final void hideProgress()
    {
        // The folder listener is told the data changed before the dialog closes, so the list
        // refreshes even when no dialog is open.
        if (bookshelfFolder != null)
        {
            bookshelfFolder.onDataChanged();
        }
        if (progressDialog != null)
        {
            // Clearing the static reference makes isProgressShowing report false and lets a second
            // hideProgress call skip the dismiss.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * get progress stat.
     * @return progress
     */
    public static boolean isProgressShowing()
    {
        // False when no dialog was created or it was already hidden; because the field is static,
        // this reflects the last dialog opened by any instance.
        return progressDialog != null && progressDialog.isShowing();
    }
}
