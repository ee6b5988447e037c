/*
 * A LinearLayout copy of the download queue screen, with the same two adapter-backed lists, empty
 * view and static helpers for switching content, tracking the selection and finding active
 * downloads. Because a view gets no Android lifecycle, whoever owns it must call its
 * lifecycle-named methods. onRestart reloads records from BookCacheManager, splits them by
 * readState, hands them to both adapters, refreshes the visible one and registers the broadcast
 * receiver through context. onStop clears the active list and unregisters that receiver, and
 * onDestroy releases the lists and adapters. Dialogs and the receiver all go through the context
 * field.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.List;

public class DMView extends LinearLayout implements DownloadCallback {

    LinearLayout contentLayout;

    TextView startTab;

    TextView completedTab;

    private final int initialFlag = 0;

    String noneContentTag = "mNoneContentViewTag";

    ListView startListView;

    DownloadAdapter startAdapter;

    private List startItems;

    ListView completedListView;

    DownloadAdapter completedAdapter;

    private List completedItems;

    TextView emptyView;

    /** 正在下载的所有下载任务 */
    List activeDownloads;

    /**
     * Selects which adapter refreshView refreshes.
     */
    DMViewMode viewMode;

    /**
     * Used for inflation, dialogs and receiver registration, so it must be set before
     * showDeleteDialog, onRestart or onStop run.
     */
    Context context;

    BookCacheManager downloadDataManager;

    /**
     * Row index of the current selection, with -1 meaning none.
     */
    int selectedPosition = -1;

    public DMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built during instance initialisation, each listener holding a reference to this view.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DMViewItemClickListener(this);

    private OnClickListener titleClickListener = new TitleClickListener(this);

    private OnClickListener tabClickListener = new TabClickListener(this);

    private BroadcastReceiver downloadReceiver = new DMViewDownloadReceiver(this);

    public final void showDeleteDialog(ShelfBook book) {
        LayoutInflater factory = LayoutInflater.from(context);
        View dialogView = factory.inflate(R.layout.bookstore_dialog, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.TitleText);
        dialogTitle.setText(context.getResources().getString(R.string.book_reader_exit_remind));
        dialogTitle.setVisibility(View.GONE);
        LinearLayout dialogTitleLine = (LinearLayout) dialogView.findViewById(R.id.line_layout);
        dialogTitleLine.setVisibility(View.GONE);
        TextView text = (TextView) dialogView.findViewById(R.id.DialogText);
        text.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        RelativeLayout dialogLayout = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        text.setText(context.getResources().getString(R.string.download_complete_file_lost_alert_msg));
        dialogLayout.setVisibility(View.GONE);

        // Confirm wires a ConfirmDownloadListener carrying the dialog and the book, and cancel
        // wires a DismissListener carrying the dialog.
        final CustomAlertDialog dialog = new CustomAlertDialog(context, 2);
        dialog.setContentLayout(dialogView)
                .setConfirmButton(R.string.button_download, new ConfirmDownloadListener(this, dialog, book))
                .setCancelButton(R.string.button_cancel, new DismissListener(this, dialog));
        dialog.show();
    }

    final void refreshView() {
        // Only the adapter of the current mode is refreshed; any other mode does nothing.
        switch (viewMode) {
            case START_VIEW:
                startAdapter.refresh();
                break;
            case COMPLETED_VIEW:
                completedAdapter.refresh();
                break;
            default:
                break;
        }
    }

    static boolean isActiveDownload(DMView view, ShelfBook book) {
        boolean found = false;
        // Returns true at the first entry whose contentId equals the book's, and false for an
        // empty list; book.contentId must not be null.
        for (int i = 0; i < view.activeDownloads.size(); i++) {
            if (book.contentId.equals(((ShelfBook) view.activeDownloads.get(i)).contentId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Shifts the selected position according to the given item's index in the start list
    static void adjustSelectedPosition(DMView view, ShelfBook book) {
        int index = view.startAdapter.indexOf(book);
        // For example, with the selection at 4 and the book at index 1, the selection becomes 3;
        // with the book at index 4 it resets to -1; with the book at index 6 it stays 4.
        if (view.selectedPosition == index) {
            view.selectedPosition = -1;
        } else if (view.selectedPosition > index) {
            view.selectedPosition--;
        }
    }

    @Override
    public final void pauseTask(ShelfBook downloadData) {
        // Sets readState on the passed object, then sends the pause action through the
        // DownloadUtils singleton.
        downloadData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadUtils.getInstance().startDownloadAction(downloadData,
                DownloadAction.DOWNLOAD_PAUSE);
    }

    @Override
    public final void startTask(ShelfBook downloadData) {
        // Marks the record as starting before the start action is sent through the DownloadUtils
        // singleton.
        downloadData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
        DownloadUtils.getInstance().startDownloadAction(downloadData,
                DownloadAction.DOWNLOAD_START);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
        // The same reload as in the activity: rows whose contentType equals "7", ordered by
        // downloadTime, with the DOWNLOAD_FINISH ordinal sending a book to completedItems and
        // every other state to startItems. It throws if onDestroy has already nulled the lists.
        completedItems.clear();
        startItems.clear();
        String where = DownloadDao.Properties.contentType.columnName + " = ?";
        String[] whereVal = { "7" };
        List<ShelfBook> downloads = downloadDataManager.listBooks(where, whereVal,
                DownloadDao.Properties.downloadTime.columnName);
        for (int i = 0; i < downloads.size(); i++) {
            ShelfBook book = downloads.get(i);
            if (book.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                completedItems.add(book);
            } else {
                startItems.add(book);
            }
        }

        completedAdapter.setTasks(completedItems);
        startAdapter.setTasks(startItems);
        refreshView();

        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.andreader.prein");
        // This registration must be matched by exactly one onStop, because unregistering a
        // receiver that is not registered throws.
        context.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onStop() {
        // Clears the active downloads and unregisters the receiver registered in onRestart.
        activeDownloads.clear();
        context.unregisterReceiver(downloadReceiver);
    }

    /**
     * view不能跟Activity一样，有onDestroy的回调
     * 
     */
    @Override
    public void onDestroy() {
        // Each block checks for null, so a repeated call does nothing; after this, onRestart and
        // refreshView would throw.
        if (startItems != null) {
            startItems.clear();
            startItems = null;
        }

        if (completedItems != null) {
            completedItems.clear();
            completedItems = null;
        }

        if (startAdapter != null) {
            startAdapter.release();
            startAdapter = null;
        }

        if (completedAdapter != null) {
            completedAdapter.release();
            completedAdapter = null;
        }
    }

    static void showEmptyView(DMView view) {
        // Emptying the layout first leaves exactly one content view shown.
        view.contentLayout.removeAllViews();
        view.contentLayout.addView(view.emptyView);
    }

    static void showStartList(DMView view) {
        view.contentLayout.removeAllViews();
        view.contentLayout.addView(view.startListView);
    }

    static void showCompletedList(DMView view) {
        view.contentLayout.removeAllViews();
        view.contentLayout.addView(view.completedListView);
    }

}
