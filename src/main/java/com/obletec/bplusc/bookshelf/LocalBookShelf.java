package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.taltato.prein.R;
import com.obletec.bplusc.recentlyread.RecentlyReadBlock;

/**
 * The bookshelf page of the main screen: the member entry and flag, the recently read block
 * above the shelf list, the panels that open over the shelf and the cloud menu (backup or sync
 * of the shelf).
 */
public final class LocalBookShelf implements BookShelfRefreshCallback, Handler.Callback {

    final LocalMainActivity activity;
    private final View contentView;
    private final RecentlyReadBlock recentBlock;
    private final ImageView memberFlag;
    private final BookshelfView shelfView;
    private CloudSyncDialog cloudMenu;
    private LocalBookShelfCloud cloud;

    LocalBookShelf(LocalMainActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.local_bookshelf, null);
        memberFlag = (ImageView) contentView.findViewById(R.id.bookshelf_member_flag);
        recentBlock = (RecentlyReadBlock) inflater.inflate(R.layout.recently_read_block, null);
        // A null source lists the whole shelf, a null callback lets the view take the clicks, and
        // false marks the main shelf, which registers the download receivers.
        shelfView = new BookshelfView(activity, null, recentBlock, null, false);
        shelfView.attachTo((FrameLayout) contentView.findViewById(R.id.bookshelf_container));
    }

    public final View getContentView() {
        return contentView;
    }

    public final BookshelfView getShelfView() {
        return shelfView;
    }

    /**
     * The same view as getShelfView.
     */
    public final BookshelfView getShelfLayout() {
        return shelfView;
    }

    public final RecentlyReadBlock getRecentlyReadBlock() {
        return recentBlock;
    }

    /** The shelf controls its menu and panels itself. */
    public final LocalBookShelf getMenuController() {
        return this;
    }

    public final LocalBookShelf getDrawerMenu() {
        return this;
    }

    public final LocalBookShelf getBottomMenuLayout() {
        return this;
    }

    /** The panel (search, folder, monthly list) open over the shelf, or null. */
    public final PopupWindow getPopup() {
        return StatusBarPopupWindow.getOpenPanel();
    }

    public final boolean hasOpenPanel() {
        return StatusBarPopupWindow.getOpenPanel() != null;
    }

    public final void dismissTopPanel() {
        if (hasOpenPanel()) {
            StatusBarPopupWindow.getOpenPanel().onDismissed();
        }
    }

    /** The menu key opens the cloud menu, or closes it when it shows. */
    final void toggleMenu() {
        // A showing menu closes even in book store mode, but it opens only outside that mode.
        if (cloudMenu != null && cloudMenu.isShowing()) {
            cloudMenu.dismiss();
        } else if (!activity.isBookStoreMode()) {
            showCloudMenu();
        }
    }

    final void showCloudMenu() {
        // Any open panel closes first, so the menu does not sit under it.
        dismissTopPanel();
        // Made once and reused; its handler calls back handleMessage here.
        if (cloudMenu == null) {
            cloudMenu = new CloudSyncDialog(activity);
            cloudMenu.setHandler(new Handler(this));
        }
        cloudMenu.show();
    }

    /** The cloud menu's choice: 2 backs the shelf up, 3 syncs it from the cloud. */
    @Override
    public final boolean handleMessage(Message msg) {
        // A run under way is released before a new one starts, so at most one cloud run is live.
        if (cloud != null) {
            cloud.release();
        }
        // A fresh cloud is made for each choice; any other what makes it but starts nothing.
        cloud = new LocalBookShelfCloud(activity);
        cloud.setCallback(this);
        if (msg.what == 2) {
            cloud.startBackup();
        } else if (msg.what == 3) {
            cloud.startSync();
        }
        // Every message counts as handled.
        return true;
    }

    public final void closeMenu() {
        closeMenus();
    }

    public final void hideMenu() {
        closeMenus();
    }

    /** Closes the cloud menu and the open panel. */
    final void closeMenus() {
        if (cloudMenu != null && cloudMenu.isShowing()) {
            cloudMenu.dismiss();
        }
        dismissTopPanel();
    }

    public final void showMemberFlag() {
        memberFlag.setVisibility(View.VISIBLE);
    }

    public final void hideMemberFlag() {
        memberFlag.setVisibility(View.GONE);
    }

    /** Reads the shelf from the stores and fetches the account's bookmarks. */
    final void load() {
        // The shelf is read before the bookmark fetch starts.
        shelfView.refreshData();
        shelfView.startBookmarkSync();
    }

    /** Shows the shelf as the stores hold it now. */
    final void refresh() {
        shelfView.refreshData();
        recentBlock.refresh();
    }

    /** True while the shelf holds no book. */
    final boolean isEmpty() {
        return BookShelfDataProviderHolder.instance.getBookCount() == 0;
    }

    @Override
    public final void onShelfRefresh() {
        refresh();
    }

    @Override
    public final void onSyncCompleted() {
        refresh();
    }

    final void release() {
        // The menus close before the views they sit over are released.
        closeMenus();
        if (cloud != null) {
            // The cloud run is released before the shelf view it reports to.
            cloud.release();
        }
        shelfView.release();
        recentBlock.releaseViews();
    }
}
