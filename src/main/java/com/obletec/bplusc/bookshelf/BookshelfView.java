package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.b.PresetBookDialog;
import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;
import com.obletec.bplusc.bookshelf.folder.FolderCountListener;
import com.obletec.bplusc.bookshelf.folder.FolderRefreshListener;
import com.obletec.bplusc.bookshelf.folder.FolderSelectDialog;
import com.obletec.bplusc.bookshelf.monthly.MonthlyPopupWindow;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.recentlyread.RecentlyReadBlock;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf list: the items of a source in rows of three covers (cover mode) or one book a row,
 * with arrange mode (select, move into a folder, delete), the opening of books, folders and the
 * monthly cover, and the refresh on download broadcasts. The main shelf lists the whole shelf;
 * a folder panel lists one folder (folderMode).
 */
public final class BookshelfView implements ItemSelectionCallback {

    /** Set while a book opens or closes with its animation, so the list is not moved under it. */
    public static boolean autoScrollPaused;

    final CMActivity activity;
    private final BookListSource source;
    final RecentlyReadBlock recentBlock;
    private final ItemSelectionCallback callback;
    boolean folderMode;
    /**
     * refreshList replaces this list, and both adapters read it after updateAdapter.
     */
    List books = new ArrayList();

    View rootView;
    ListView listView;
    private BaseAdapter adapter;
    ArrangerBookshelfTitleBar titleBar;
    ArrangerBookshelfBottomBar bottomBar;
    TextView animText;
    BookmarkSyncManager syncProgress;
    private LoadingDialog loading;
    private boolean nameEditing;
    private ScanConfig openedItem;
    /**
     * Starts at 0,0 so the animation getters have values before any click.
     */
    private int[] openedLocation = {0, 0};
    private final BookAddHelper opener;
    private final BroadcastReceiver downloadReceiver = new DownloadBroadcastReceiver(this);
    private final BroadcastReceiver fascicleReceiver = new FascicleFinishReceiver(this);
    final FolderRefreshListener folderListener = new FolderChangeListener(this);
    final FolderCountListener classifyListener = new ClassifyCallback(this);

    /**
     * @param source the items to list; null lists the whole shelf
     * @param recentBlock shown above the list, or null
     * @param callback gets the item clicks; null lets this view handle them
     * @param folderMode true for the list inside a folder panel
     */
    public BookshelfView(CMActivity activity, BookListSource source, RecentlyReadBlock recentBlock,
            ItemSelectionCallback callback, boolean folderMode) {
        this.activity = activity;
        this.source = source;
        this.recentBlock = recentBlock;
        // After this, callback is never null; without one, this view handles its own clicks.
        this.callback = callback != null ? callback : this;
        this.folderMode = folderMode;
        opener = new BookAddHelper(activity);
        // Inflated with no parent; attachTo adds it with full-size layout params.
        rootView = LayoutInflater.from(activity).inflate(R.layout.bookshelf_view, null);
        listView = (ListView) rootView.findViewById(R.id.bookshelf_list);
        titleBar = (ArrangerBookshelfTitleBar) rootView.findViewById(R.id.arranger_title_bar);
        bottomBar = (ArrangerBookshelfBottomBar) rootView.findViewById(R.id.arranger_bottom_bar);
        animText = (TextView) rootView.findViewById(R.id.classify_anim_text);
        FolderActionListener arrangeListener = new ArrangerActionListener(this);
        titleBar.setActionListener(arrangeListener);
        bottomBar.setActionListener(arrangeListener);
        listView.setOnTouchListener(new BookshelfTouchListener(this));
        // Added before refreshList below sets the adapter; older ListView versions reject a header
        // added after an adapter is set.
        if (recentBlock != null) {
            listView.addHeaderView(recentBlock);
        }
        // Only the main shelf gets download and fascicle broadcasts; a folder panel registers
        // neither.
        if (!folderMode) {
            activity.registerReceiver(downloadReceiver,
                    new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein"));
            activity.registerReceiver(fascicleReceiver, new IntentFilter("fascicle_activity_finish"));
        }
        // Filled at once, so the view shows its items as soon as it is attached.
        refreshList();
    }

    public final View getView() {
        return rootView;
    }

    public final View getBottomBar() {
        return bottomBar;
    }

    public final void attachTo(ViewGroup parent) {
        parent.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The state is kept in preferences, so every shelf view sees the same arrange mode.
     */
    static boolean isArranging() {
        return AppPreferences.isArrangeBookshelfState();
    }

    /** Reads the shelf from the stores again and lists it. */
    public final void refreshData() {
        // Reloads even in arrange mode, unlike refreshList.
        BookShelfDataProviderHolder.instance.loadBookShelf();
        refreshList();
    }

    /**
     * Lists what the source holds now; outside arrange mode the whole shelf is read again first, as
     * a folder's list is, so a change that was just stored shows.
     */
    public final void refreshList() {
        // Not reloaded while arranging, so the items already held, with their selected flags, are
        // listed.
        if (source == null && !isArranging()) {
            BookShelfDataProviderHolder.instance.loadBookShelf();
        }
        books = source != null ? source.getItems() : BookShelfDataProviderHolder.instance.buildShelfList();
        updateAdapter();
    }

    /** Binds the list to the adapter of the current display mode; arrange mode hides what can't be arranged. */
    final void updateAdapter() {
        boolean arranging = isArranging();
        if (AppPreferences.isCoverMode()) {
            // The adapter is replaced only when the display mode changed, since setAdapter resets
            // the scroll position.
            if (!(adapter instanceof PlaceholderImages)) {
                adapter = new PlaceholderImages(activity, new ArrayList(), callback);
                listView.setAdapter(adapter);
            }
            ((PlaceholderImages) adapter).setItems(books, arranging);
        } else {
            if (!(adapter instanceof ListModeAdapter)) {
                adapter = new ListModeAdapter();
                listView.setAdapter(adapter);
            }
            ((ListModeAdapter) adapter).arranging = arranging;
        }
        // List mode reads books directly from this view, so this call is what shows a new list
        // there.
        adapter.notifyDataSetChanged();
        // The arrange bars come with arrange mode and give the screen back to the main bars when
        // it ends, however it ends (done, deleted, moved).
        boolean barsShown = bottomBar.getVisibility() == View.VISIBLE;
        if (!folderMode && arranging) {
            // Shown only when they are hidden, not again on every refresh.
            if (!barsShown) {
                titleBar.show();
                bottomBar.show();
            }
            // The count covers the selected books of the whole shelf, not only this list.
            bottomBar.setSelectedCount(getSelectedBooks().size());
        } else if (barsShown) {
            titleBar.hide();
            bottomBar.hide();
            // When the main screen is gone, only the arrange bars hide.
            LocalMainActivity main = LocalMainActivity.getInstance();
            if (main != null) {
                main.showTitleBar();
                main.showBottomNavigation();
            }
        }
    }

    /** The books of the shelf that arrange mode has selected, in shelf order. */
    static List getSelectedBooks() {
        List selected = new ArrayList();
        for (Object item : BookShelfDataProviderHolder.instance.collectBooks(true)) {
            if (((ShelfItem) item).selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public final void onItemsChecked(ShelfItem item, int[] location) {
        // The array is kept, not copied; the animation getters read it.
        openedLocation = location;
        // checkItem tests only for 2, so 1 stands for any click on the main shelf.
        checkItem(item, folderMode ? 2 : 1);
    }

    /**
     * A long press on a book opens its menu (share, folder, delete); on a folder it starts
     * arrange mode.
     */
    @Override
    public final boolean isItemChecked(ShelfItem item) {
        // In arrange mode a long press opens nothing.
        if (isArranging()) {
            return true;
        }
        if (item instanceof ScanConfig) {
            new BookshelfLongPressDialog(activity, (ScanConfig) item, folderListener, classifyListener).show();
        } else if (item instanceof BookshelfFolder && !folderMode) {
            startArrange();
        }
        return true;
    }

    /**
     * A click on an item. In arrange mode it toggles a book's selection; otherwise it opens the
     * book, the folder or the monthly list. from is 2 for a click inside a folder panel.
     */
    final void checkItem(ShelfItem item, int from) {
        // While a folder name is being edited, a click only closes the keyboard.
        if (nameEditing) {
            activity.sendBroadcast(new Intent("hide_folder_soft_input_broadcast"));
            return;
        }
        // Tested before arrange mode, so folders open even while arranging.
        if (item instanceof BookshelfFolder) {
            new LocalFolderPopupWindow(activity, (BookshelfFolder) item).showAtTop();
        } else if (isArranging()) {
            item.selected = !item.selected;
            updateAdapter();
            LocalMainActivity main = LocalMainActivity.getInstance();
            if (main != null && main.bookshelf != null) {
                // The count goes to the main shelf's bar, because folder panels show no arrange
                // bars.
                main.bookshelf.bottomBar.setSelectedCount(getSelectedBooks().size());
            }
            if (from == 2) {
                // Lets the open folder panel update its button text.
                activity.sendBroadcast(new Intent("refresh_folder_popupwindow_button_text_broadcast"));
            }
        } else if (item instanceof ScanConfig) {
            openBook((ScanConfig) item);
        } else if (item.type == 2) {
            Intent intent = new Intent();
            intent.putExtra("title", activity.getString(R.string.tab_name_month));
            new MonthlyPopupWindow(activity, intent).showAtTop();
        } else if (item.type == 3 && LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().showBookStore(false);
        }
    }

    /**
     * Local files open in the local readers, finished downloads from their files (series of
     * comics, audio and magazines in their volume list), preset books offer their download, and
     * a download that did not finish asks to go on first; the rest opens online.
     */
    private void openBook(ScanConfig item) {
        openedItem = item;
        ShelfBook book = item.scanConfig;
        // Set before every open so the animation starts at this item in the current mode.
        opener.setShelfItemLocation(openedLocation);
        opener.setDisplayMode(AppPreferences.isCoverMode() ? 1 : 0);
        // Tested first, so a supported local file opens locally whatever its scanMode.
        if (LocalFileUtil.isSupportedType(book.contentKey)) {
            opener.openLocalBook(book);
        } else if (item.scanMode == 6) {
            PresetBookDialog.newInstance(book).show(activity.getSupportFragmentManager(), "preset");
        } else if (item.scanMode == 4) {
            CustomAlertDialog dialog = new CustomAlertDialog(activity, 2);
            dialog.setMessageText(book.bookName)
                    .setConfirmButton(R.string.button_confirm, new DownloadClickListener(this, dialog, book))
                    .setCancelButton(R.string.button_cancel, new DownloadDialogCancelListener(this, dialog));
            dialog.show();
        } else if (item.scanMode == 3 && ("2".equals(book.contentKey) || "5".equals(book.contentKey)
                || "6".equals(book.contentKey))) {
            Intent intent = new Intent(activity, FascicleActivity.class);
            intent.putExtra("DownloadData", book);
            activity.startActivity(intent);
        } else if (item.scanMode == 3 && book.readState != DownloadState.DOWNLOAD_FINISH.ordinal()) {
            // A download under way pauses and a paused or failed one goes on, as the volume rows do.
            boolean running = book.readState == DownloadState.DOWNLOAD_STARTING.ordinal()
                    || book.readState == DownloadState.DOWNLOAD_WAIT.ordinal();
            // The state is set here at once, so the item redraws without waiting for a broadcast.
            book.readState = (running ? DownloadState.DOWNLOAD_PAUSE : DownloadState.DOWNLOAD_STARTING).ordinal();
            DownloadUtils.startDownloadAction(book, running ? DownloadAction.DOWNLOAD_PAUSE : DownloadAction.DOWNLOAD_START);
            onBookUpdated(book);
        } else if (item.scanMode == 3) {
            // A result of -1 shows the file-lost message instead of opening.
            if (opener.openDownloadedBook(book) == -1) {
                Toast.makeText(activity, R.string.download_complete_file_lost_alert_msg,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            opener.openBook(book);
        }
    }

    /** Downloads a shelf book again. */
    final void presentBook(ShelfBook book, int downloadType) {
        DownloadUtils.downloadItem(activity, book, null, downloadType);
        // Reloaded so the shelf shows the new download state.
        refreshData();
    }

    /** Puts the downloaded state of a book into the shelf item that shows it. */
    static void updateBookState(BookshelfView view, ShelfBook download) {
        for (Object item : view.books) {
            if (item instanceof ScanConfig) {
                ScanConfig config = (ScanConfig) item;
                // Items without a bookId are skipped, and every item with a matching bookId takes
                // the new object.
                if (config.scanConfig != null && config.scanConfig.bookId != null
                        && config.scanConfig.bookId.equals(download.bookId)) {
                    config.scanConfig = download;
                }
            }
        }
    }

    /** Redraws the item of a book after its state changed. */
    final void onBookUpdated(ShelfBook book) {
        if (adapter instanceof PlaceholderImages) {
            for (Object item : books) {
                // Matches by identity, not by bookId, so only the item holding this exact object
                // redraws.
                if (item instanceof ScanConfig && ((ScanConfig) item).scanConfig == book) {
                    ((PlaceholderImages) adapter).refreshItem((ScanConfig) item);
                }
            }
        } else if (adapter != null) {
            // List mode has no per-item refresh, so the whole list redraws.
            adapter.notifyDataSetChanged();
        }
    }

    /** Redraws the item of the book opened last, when its reader closes. */
    public final void refreshItem() {
        // Nothing happens until a book has been opened.
        if (openedItem != null) {
            onBookUpdated(openedItem.scanConfig);
        }
    }

    public final ShelfItem getOpenedItem() {
        return openedItem;
    }

    public final int getAnimStartX() {
        return openedLocation[0];
    }

    public final int getAnimStartY() {
        return openedLocation[1];
    }

    public final void scrollToTop() {
        listView.setSelection(0);
    }

    /** Arrange mode: the shelf's bars give way to the arrange bars. */
    final void startArrange() {
        // Set before updateAdapter, which reads it to show the arrange bars.
        AppPreferences.setArrangeBookshelfState(true);
        LocalMainActivity main = LocalMainActivity.getInstance();
        if (main != null) {
            main.hideTitleBar();
            if (main.getBottomNavigation() != null) {
                // updateAdapter shows the navigation again once arrange mode ends with its bars
                // up.
                main.getBottomNavigation().setVisibility(View.GONE);
            }
        }
        updateAdapter();
    }

    /** Leaves arrange mode and drops every selection. */
    final void cancelArrange() {
        AppPreferences.setArrangeBookshelfState(false);
        // Selections are cleared across the collected shelf books, not only this list.
        for (Object item : BookShelfDataProviderHolder.instance.collectBooks(false)) {
            ((ShelfItem) item).selected = false;
        }
        titleBar.hide();
        bottomBar.hide();
    }

    final void showContent() {
        listView.setVisibility(View.VISIBLE);
        // Rebuilt as it becomes visible so it shows current data.
        refreshList();
    }

    /** Selects or unselects every item listed (the books of a folder panel). */
    final void setAllSelected(boolean selected) {
        // Only the items of this list change; selections elsewhere stay.
        for (Object item : books) {
            ((ShelfItem) item).selected = selected;
        }
        updateAdapter();
        LocalMainActivity main = LocalMainActivity.getInstance();
        if (main != null && main.bookshelf != null) {
            main.bookshelf.bottomBar.setSelectedCount(getSelectedBooks().size());
        }
    }

    final void setNameEditing(boolean editing) {
        nameEditing = editing;
    }

    /** A folder panel whose folder has gone closes. */
    final void exitFolderMode() {
        // Guarded so the dismiss broadcast goes out once.
        if (folderMode) {
            folderMode = false;
            activity.sendBroadcast(new Intent("dismiss_folder_popupwindow_broadcast"));
        }
    }

    final void moveSelectedBooks() {
        new FolderSelectDialog(activity, getSelectedBooks(), folderListener, classifyListener).show();
    }

    final void deleteSelectedBooks() {
        List selected = getSelectedBooks();
        // The count in the dialog text matches the list passed to it.
        new BookshelfDeleteHelper(activity, folderListener).showBatchDeleteDialog(selected,
                String.format(activity.getString(R.string.arranger_bookshelf_delete), selected.size()));
    }

    /** Fetches the bookmarks of the account; the shelf shows loading until the result comes. */
    final void startBookmarkSync() {
        // Offline, nothing starts and no loading dialog appears.
        if (!NetState.getInstance().isConnected()) {
            return;
        }
        syncProgress = new BookmarkSyncManager(activity);
        syncProgress.startSync(2);
        loading = new LoadingDialog(activity);
        loading.setCancelCallback(new DialogCancelCallback(this));
        loading.show();
    }

    final void dismissSync() {
        if (syncProgress != null) {
            syncProgress.release();
            syncProgress = null;
        }
    }

    final void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /** A move into folders ended with nothing moved: the list is only rebuilt. */
    static void handleClassifyEmpty(BookshelfView view) {
        view.refreshData();
    }

    /** Books went into folders: the count shows and fades out over the rebuilt list. */
    static void handleClassifyCount(BookshelfView view, int folderCount) {
        // Rebuilt first so the count fades out over the new list.
        view.refreshData();
        view.animText.setText(String.valueOf(folderCount));
        view.animText.setVisibility(View.VISIBLE);
        // Goes from opaque to clear in 1000 ms; ClassifyAnimListener handles the end.
        ObjectAnimator fade = ObjectAnimator.ofFloat(view.animText, "alpha", new float[] {1.0f, 0.0f});
        fade.setDuration(1000L);
        fade.addListener(new ClassifyAnimListener(view));
        fade.start();
    }

    public final void release() {
        // Receivers are registered only when the view was built outside folder mode.
        if (!folderMode) {
            activity.unregisterReceiver(downloadReceiver);
            activity.unregisterReceiver(fascicleReceiver);
        }
        dismissSync();
        if (loading != null) {
            loading.release();
        }
    }

    /** One book a row, for list mode. */
    private final class ListModeAdapter extends BaseAdapter {
        boolean arranging;

        public int getCount() {
            // Reads the outer list, which refreshList replaces; notifyDataSetChanged must follow.
            return books.size();
        }

        public Object getItem(int position) {
            return books.get(position);
        }

        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across refreshes.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is a BookItemListModeLayout; otherwise a new row
            // is made.
            BookItemListModeLayout row = convertView instanceof BookItemListModeLayout
                    ? (BookItemListModeLayout) convertView : new BookItemListModeLayout(activity, callback);
            // bind runs for every row, new or recycled, so a reused row shows the current item.
            row.bind((ShelfItem) books.get(position), arranging);
            return row;
        }
    }
}
