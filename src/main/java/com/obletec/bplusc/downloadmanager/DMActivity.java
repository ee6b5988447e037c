/*
 * Shows the download queue as two tabs, one for unfinished downloads and one for finished ones,
 * each a ListView backed by a DownloadAdapter. onCreate chooses the starting tab from an intent
 * extra, loads records through the BookCacheManager singleton and splits them by readState into
 * the two lists. It then puts either the chosen tab's list or an empty-content text view into
 * contentLayout. Separate listener, receiver and dialog-button objects receive this activity and
 * drive it through its package-level static helpers, which switch the visible view, track the
 * long-pressed row and look up active downloads. The download broadcast receiver is registered in
 * onCreate and onRestart and unregistered in onStop, and onDestroy releases the lists and
 * adapters.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.fasciclemanagement.ManagerDialog;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载队列页面
 * 
 */
public class DMActivity extends CMActivity implements DownloadCallback {

    LinearLayout contentLayout;

    LinearLayout startTabLayout = null;

    LinearLayout completedTabLayout = null;

    TextView startTab;

    TextView completedTab;

    private final int initialFlag = 0;

    /**
     * Set as the tag of emptyView in onCreate.
     */
    String noneContentTag = "mNoneContentViewTag";

    ListView startListView;

    DownloadAdapter startAdapter;

    /**
     * Unfinished ShelfBook records, filled by loadDownloads and handed to startAdapter; null after
     * clear().
     */
    private List startItems;

    ListView completedListView;

    DownloadAdapter completedAdapter;

    /**
     * Finished ShelfBook records, filled by loadDownloads and handed to completedAdapter; null
     * after clear().
     */
    private List completedItems;

    TextView emptyView;

    /** 正在下载的所有下载任务 */
    List activeDownloads;

    /**
     * Selects which tab is shown; onCreate, onRestart and refreshView all branch on it.
     */
    ViewMode viewMode;

    BookCacheManager downloadDataManager;

    private ManagerDialog actionPopup;

    int pendingIndex;

    /**
     * Row index recorded by onCreateContextMenu, with -1 meaning no row is selected.
     */
    int selectedPosition = -1;

    static void resetSelectedPosition(DMActivity activity) {
        // Puts back the -1 value that means no row is selected.
        activity.selectedPosition = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // A missing extra counts as false, so the completed tab opens by default.
        viewMode = intent.getBooleanExtra("showStartView", false) ? ViewMode.START_VIEW
                : ViewMode.COMPLETED_VIEW;

        downloadDataManager = BookCacheManager.getInstance();
        // The three lists are created before loadDownloads runs, because that method clears the
        // lists and would throw on null.
        startItems = new ArrayList();
        completedItems = new ArrayList();
        activeDownloads = new ArrayList();

        loadDownloads();
        // Registered here and in onRestart, to match the unregister call in each onStop.
        registerDownloadReceiver();

        setContentView(R.layout.download_manager_layout);
        startTabLayout = (LinearLayout) findViewById(R.id.download_manage_linearlayout);
        completedTabLayout = (LinearLayout) findViewById(R.id.download_manage_completed_linearlayout);

        contentLayout = (LinearLayout) findViewById(R.id.download_content_linearlayout);
        float dimen = getResources().getDimension(R.dimen.download_manage_padding);
        int padding = (int) dimen;
        // Integer division on the truncated dimension; for example, a 21.6 px dimension becomes
        // 21, giving 10 px on the left, right and bottom and 5 px on top.
        contentLayout.setPadding(padding / 2, padding / 4, padding / 2, padding / 2);
        setTitleBarText(getString(R.string.download_manage_title));
        com.neusoft.track.g.TrackLog.debug("Taolin", "setTitle : " + String.valueOf(getClass()));

        startTab = (TextView) findViewById(R.id.download_manage_tab_start);
        startTab.setOnClickListener(this.tabClickListener);
        startTabLayout.setOnClickListener(this.tabClickListener);

        completedTab = (TextView) findViewById(R.id.download_manage_tab_completed);
        completedTab.setOnClickListener(this.tabClickListener);
        completedTabLayout.setOnClickListener(this.tabClickListener);

        // The selected tab gets the selected text colour and the tab-bar background, and the other
        // tab gets the plain title colour and background.
        if (viewMode == ViewMode.START_VIEW) {
            startTab.setSelected(true);
            completedTab.setSelected(false);
            startTab.setTextColor(ResourceHelper
                    .getColor(R.color.download_manage_download_title_selected));
            completedTab.setTextColor(ResourceHelper.getColor(R.color.download_manage_download_title));
            startTabLayout.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.listening_tab_select_bar));
            completedTabLayout.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.download_title_bg));

        } else {
            startTab.setSelected(false);
            completedTab.setSelected(true);
            completedTab.setTextColor(ResourceHelper
                    .getColor(R.color.download_manage_download_title_selected));
            completedTabLayout.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.listening_tab_select_bar));
            startTab.setTextColor(ResourceHelper.getColor(R.color.download_manage_download_title));
            startTabLayout.setBackgroundDrawable(ResourceHelper
                    .getDrawable(R.drawable.download_title_bg));
        }

        // A single params object is shared by both list views.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        startListView = new ListView(this);
        startListView.setLayoutParams(params);
        startListView.setDivider(ResourceHelper.getDrawable(R.drawable.channel_navigations_view_divider));
        startListView.setDividerHeight(1);
        startListView.setFadingEdgeLength(0);
        startAdapter = new DownloadAdapter(this, startItems);
        startAdapter.setCallback(this);
        startListView.setAdapter(startAdapter);
        // The unfinished list gets only a long-click listener, while the completed list below also
        // gets an item-click listener.
        startListView.setOnItemLongClickListener(itemLongClickListener);

        // Lets onCreateContextMenu run for rows of this list so that it records the pressed
        // position.
        registerForContextMenu(startListView);

        completedListView = new ListView(this);
        completedListView.setLayoutParams(params);
        completedListView.setDivider(ResourceHelper.getDrawable(R.drawable.channel_navigations_view_divider));
        completedListView.setDividerHeight(1);
        completedListView.setFadingEdgeLength(0);
        completedAdapter = new DownloadAdapter(this, completedItems);
        completedAdapter.setCallback(this);
        completedListView.setAdapter(completedAdapter);
        completedListView.setOnItemClickListener(this.itemClickListener);
        completedListView.setOnItemLongClickListener(itemLongClickListener);
        registerForContextMenu(completedListView);

        emptyView = new TextView(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(
                        R.dimen.download_manage_none_content_height));
        emptyView.setLayoutParams(lParams);
        emptyView.setText(getResources().getString(R.string.download_manage_none_content));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(ResourceHelper.getColor(R.color.setting_page_textview_color));
        emptyView.setTag(noneContentTag);

        // Starts with only one child in contentLayout: the empty-content text when the chosen tab
        // has no records, otherwise that tab's list.
        if (viewMode == ViewMode.START_VIEW) {
            if (startItems.size() == 0) {
                contentLayout.addView(emptyView);
            } else {
                contentLayout.addView(startListView);
            }
        } else {
            if (completedItems.size() == 0) {
                contentLayout.addView(emptyView);
            } else {
                contentLayout.addView(completedListView);
            }
        }
    }

    /**
     * Rebuilds both lists from the cache. It binds "7" to the contentType placeholder and orders
     * rows by the downloadTime column, then sends each book whose readState equals the
     * DOWNLOAD_FINISH ordinal to completedItems and all others to startItems. For example, a book
     * whose readState is the DOWNLOAD_PAUSE ordinal lands in startItems. The method throws if it
     * is called after clear(), which sets both lists to null.
     */
    private void loadDownloads() {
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
    }

    /**
     * Listener fields are built during instance initialisation, before onCreate, and each keeps a
     * reference to this activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);

    private View.OnClickListener tabClickListener = new DownloadTabClickListener(this);

    protected AdapterView.OnItemLongClickListener itemLongClickListener = new DownloadItemLongClickListener(
            this);

    /**
     * Inflates the shared dialog layout and hides the title, the title line and the checkbox row,
     * leaving only the message text. The confirm button is wired to a DownloadConfirmListener that
     * carries both the dialog and the book, and the cancel button to a DownloadCancelListener that
     * carries the dialog.
     */
    public final void showDeleteDialog(ShelfBook book) {
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.bookstore_dialog, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.TitleText);
        dialogTitle.setText(getResources().getString(R.string.book_reader_exit_remind));
        dialogTitle.setVisibility(View.GONE);
        LinearLayout dialogTitleLine = (LinearLayout) dialogView.findViewById(R.id.line_layout);
        dialogTitleLine.setVisibility(View.GONE);
        TextView text = (TextView) dialogView.findViewById(R.id.DialogText);
        text.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        RelativeLayout dialogLayout = (RelativeLayout) dialogView
                .findViewById(R.id.DialogLinearLayout_checkbox);
        text.setText(getResources().getString(R.string.download_complete_file_lost_alert_msg));
        dialogLayout.setVisibility(View.GONE);

        final CustomAlertDialog dialog = new CustomAlertDialog(this, 2);
        dialog.setContentLayout(dialogView)
                .setConfirmButton(R.string.button_download, new DownloadConfirmListener(this, dialog, book))
                .setCancelButton(R.string.button_cancel, new DownloadCancelListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * While the activity was stopped its receiver was unregistered, so it reloads from the cache,
     * hands the lists to both adapters and refreshes the visible one. It then shows that tab's
     * list, or the empty view if the list is empty, and registers the receiver again to match the
     * next onStop.
     */
    @Override
    public void onRestart() {
        loadDownloads();
        completedAdapter.setTasks(completedItems);
        startAdapter.setTasks(startItems);
        refreshView();
        if (viewMode == ViewMode.START_VIEW) {
            if (startItems.size() == 0) {
                showEmptyView(this);
            } else {
                showStartList(this);
            }
        } else {
            if (completedItems.size() == 0) {
                showEmptyView(this);
            } else {
                showCompletedList(this);
            }
        }
        registerDownloadReceiver();
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops the active-download list and unregisters the receiver. Each onStop must follow a
        // registration in onCreate or onRestart, because Android throws when it is asked to
        // unregister a receiver that is not registered.
        activeDownloads.clear();
        unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (selectedPosition != -1) {
            int itemId = item.getItemId();
            switch (itemId) {
                case 0:
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the lists and adapters before the framework tears the activity down.
        clear();
        super.onDestroy();
    }

    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.andreader.prein");
        // Registers the receiver for the single broadcast action named in the filter.
        registerReceiver(downloadReceiver, filter);
    }

    static boolean isActiveDownload(DMActivity activity, ShelfBook book) {
        // Linear scan that matches on contentId with equals, so the given book's contentId must
        // not be null. It returns true at the first match and false for an empty list.
        boolean found = false;
        for (int i = 0; i < activity.activeDownloads.size(); i++) {
            if (book.contentId.equals(((ShelfBook) activity.activeDownloads.get(i)).contentId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Shifts the selected position according to the given item's index in the start list
    static void adjustSelectedPosition(DMActivity activity, ShelfBook book) {
        int index = activity.startAdapter.indexOf(book);
        // Keeps the selection pointing at the same row after a removal. For example, if the
        // selected row is 5 and the book is at index 2, the selection becomes 4; if the book is at
        // the selected row, the selection resets to -1; if the book is at index 7, the selection
        // stays 5.
        if (activity.selectedPosition == index) {
            activity.selectedPosition = -1;
        } else if (activity.selectedPosition > index) {
            activity.selectedPosition--;
        }
    }

    @Override
    public final void pauseTask(ShelfBook downloadData) {
        // Updates readState on the given object itself, then sends the pause action through the
        // DownloadUtils singleton.
        downloadData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadUtils.getInstance().startDownloadAction(downloadData,
                DownloadAction.DOWNLOAD_PAUSE);
    }

    @Override
    public final void startTask(ShelfBook downloadData) {
        // Marks the passed record as starting before sending the start action through the
        // DownloadUtils singleton.
        downloadData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
        DownloadUtils.getInstance().startDownloadAction(downloadData,
                DownloadAction.DOWNLOAD_START);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast holds because only the two ListViews are registered for context menus, and
        // AdapterView supplies AdapterContextMenuInfo. The pressed row is stored for later
        // handlers, and a single delete item with id 0 is added.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedPosition = info.position;
        menu.add(0, 0, 0, R.string.bookmark_context_menu_delete);
    }

    static void showEmptyView(DMActivity activity) {
        // Removing all children first leaves exactly one of the three content views in the layout.
        activity.contentLayout.removeAllViews();
        activity.contentLayout.addView(activity.emptyView);
    }

    static void showStartList(DMActivity activity) {
        activity.contentLayout.removeAllViews();
        activity.contentLayout.addView(activity.startListView);
    }

    static void showCompletedList(DMActivity activity) {
        activity.contentLayout.removeAllViews();
        activity.contentLayout.addView(activity.completedListView);
    }

    @Override
    public void clear() {
        // Each block checks for null before releasing, so a second call does nothing. Afterwards
        // loadDownloads, onRestart and refreshView would throw, so this belongs only at
        // destruction.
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

    final void refreshView() {
        // Refreshes only the adapter of the visible tab; the hidden tab's adapter is refreshed
        // only when its data is next handed over.
        switch (viewMode) {
            case START_VIEW:
                startAdapter.refresh();
                break;
            case COMPLETED_VIEW:
                completedAdapter.refresh();
                break;
        }
    }

    /**
     * Builds a new ManagerDialog on each call, wired to a DownloadDeleteCallback that holds this
     * activity. It places the dialog at the bottom of the screen, dims the content behind it, and
     * lets a touch outside dismiss it once shown.
     */
    public final void showPopup() {
        actionPopup = null;
        actionPopup = new ManagerDialog(this, new DownloadDeleteCallback(this), (byte) 0);
        Window qqWindow = actionPopup.getWindow();
        WindowManager.LayoutParams qqWindowLayoutParams = actionPopup.getWindow().getAttributes();
        qqWindow.setGravity(Gravity.BOTTOM);
        actionPopup.getWindow().setAttributes(qqWindowLayoutParams);
        actionPopup.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        actionPopup.show();
        actionPopup.setCanceledOnTouchOutside(true);
    }

}
