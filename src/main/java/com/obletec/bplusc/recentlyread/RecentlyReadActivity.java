package com.obletec.bplusc.recentlyread;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.ConfirmDialogHelper;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.NewBookmarkPresenter;
import com.obletec.bplusc.reader.ui.mainscreen.BasePageView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently-read list shown by RecentlyReadMoreActivity. Rows come from RecentlyReadManager;
 * when a refresh is wanted and the user is logged in, the online bookmarks are fetched and merged
 * first. A tap opens the book, a long press offers to delete the entry.
 */
public final class RecentlyReadActivity extends BasePageView {

    final BookCacheManager bookCache = BookCacheManager.getInstance();
    private final RecentlyReadManager recentlyReadManager = new RecentlyReadManager();
    final Handler handler = new RecentlyReadHost(this);
    NewBookmarkPresenter presenter;
    /**
     * Keeps a second request from being sent while one is in flight.
     */
    boolean hasPendingRequest = false;
    /**
     * True at first, so the first load fetches online bookmarks when the user is logged in.
     */
    boolean refreshNeeded = true;
    /**
     * The long-pressed row, or -1 when none is chosen.
     */
    int selectedPosition = -1;
    String pageId;
    String blockId;

    private final List items = new ArrayList();
    final ArrayAdapter adapter;
    private final TextView emptyView;
    private ConfirmDialogHelper deleteDialog;

    public RecentlyReadActivity(SuperAbstractActivity parent) {
        super(parent, parent);
        pageId = parent.getIntent().getStringExtra("PAGE_ID_TAG");
        blockId = parent.getIntent().getStringExtra("BLOCK_ID_TAG");
        ListView listView = new ListView(parent);
        // The first line shows the content name and the second the chapter name, following
        // toContentItem.
        adapter = new ArrayAdapter(parent, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parentView) {
                View row = super.getView(position, convertView, parentView);
                ContentItem item = (ContentItem) getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.author);
                ((TextView) row.findViewById(android.R.id.text2)).setText(item.title);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecentlyReadListItemClickListener(this));
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
                selectedPosition = position;
                showDeleteDialog();
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        emptyView = new TextView(parent);
        emptyView.setText(R.string.discovery_no_content);
        addView(listView);
        addView(emptyView);
        // The first load runs as soon as the page is built.
        loadData();
    }

    private void showDeleteDialog() {
        TextView message = new TextView(mParent);
        message.setText(R.string.bookmark_context_menu_delete);
        final DeleteItemAction deleteAction = new DeleteItemAction(this);
        deleteDialog = new ConfirmDialogHelper(mParent, message).setOnConfirmListener(new Runnable() {
            @Override
            public void run() {
                deleteAction.onConfirm();
            }
        });
        deleteDialog.show();
    }

    /** Drops the delete dialog once its choice is made. */
    static void clearSelection(RecentlyReadActivity owner) {
        if (owner.deleteDialog != null) {
            owner.deleteDialog.getDialog().dismiss();
            owner.deleteDialog = null;
        }
    }

    /** Forgets a request still in flight, so the next load may send a new one. */
    static void resetState(RecentlyReadActivity owner) {
        owner.hasPendingRequest = false;
    }

    static void resetSelection(RecentlyReadActivity owner) {
        owner.selectedPosition = -1;
    }

    /**
     * Asks the server for the latest bookmarks when a refresh is wanted and the user is logged in;
     * otherwise shows the stored list at once.
     */
    final void loadData() {
        if (refreshNeeded && LoginModel.hasUserPermission()) {
            // A load while a request is in flight waits for that reply instead of showing the
            // stored list.
            if (!hasPendingRequest) {
                hasPendingRequest = true;
                showLoadingHint();
                if (presenter != null) {
                    presenter.release();
                }
                presenter = new NewBookmarkPresenter(handler);
                presenter.send(new Bundle());
            }
            return;
        }
        reloadData();
        refreshList();
    }

    @Override
    public void refresh() {
        refreshNeeded = true;
        loadData();
    }

    /** Rebuilds the rows from the stored bookmarks and shelf entries, newest first. */
    final void reloadData() {
        items.clear();
        List bookmarks = recentlyReadManager.loadRecentlyRead();
        for (int i = 0; i < bookmarks.size(); i++) {
            items.add(toContentItem((BookmarkEntity) bookmarks.get(i)));
        }
    }

    /**
     * Same field pairing as RecentlyReadBlock: bookName is the content id, author the content
     * name, coverUrl the reader type, status the chapter id, chapterId the chapter name, fileSize
     * the chapter number, filePath the cover (format the path of a local file, which has no content
     * id), language the author name, and downloadUrl the download row id or bookmark id.
     */
    private static ContentItem toContentItem(BookmarkEntity entity) {
        ContentItem item = new ContentItem();
        // Both summary and contentId hold the content id.
        item.summary = entity.getBookName();
        item.contentId = entity.getBookName();
        item.author = entity.getAuthor();
        item.filePath = entity.getCoverUrl();
        item.version = entity.getStatus();
        // Both version and chapterId hold the chapter id.
        item.chapterId = entity.getStatus();
        item.title = entity.getChapterId();
        // Chapter number 12 becomes "12".
        item.coverPath = String.valueOf(entity.getFileSize());
        // A local file, which has no content id, gets its format; any other entry gets its cover.
        item.publisher = StringUtils.isEmpty(entity.getBookName()) ? entity.getFormat() : entity.getFilePath();
        item.language = entity.getFilePath();
        item.note = entity.getLanguage();
        item.category = entity.getChannel();
        item.updateTime = entity.getCreateTime();
        // Content id 123 and row id 45 give "123|45".
        item.productId = entity.getBookName() + "|" + entity.getDownloadUrl();
        return item;
    }

    final void refreshList() {
        hideCancelView();
        adapter.notifyDataSetChanged();
        // The empty hint shows only when there are no rows.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Leaving the page drops a request still in flight. */
    public final void onStop() {
        // Cancels only a pending request and clears the flag, so the next load sends again.
        if (presenter != null && hasPendingRequest) {
            presenter.cancel();
            hasPendingRequest = false;
            hideLoadingHint();
        }
    }

    public final void onDestroy() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        // Removes queued replies so none reaches the page after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        clearSelection(this);
        clear();
    }
}
