/*
 * Adds and deletes server-side shelf bookmarks through presenters whose replies all go to one
 * BookmarkHandler. addBookmark stores the content id, chapter id and shouldHandle flag on this
 * object. The handler and AddBookmarkRetry read them later, so a new add before a reply arrives
 * replaces the values the reply will use. Deletes look up the server bookmark id from the local
 * bookmark's page index, or else from the download record's extra1. When no id is found, or the
 * device is offline or lacks permission, a delete shows a local-delete toast instead of making a
 * request.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.BookmarkRecord;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
import com.obletec.bplusc.presenter.BatchDeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;

import java.util.ArrayList;

public final class ShelfBookmarkHelper {
    /**
     * This is optional. When set, BookmarkHandler dismisses it at the start of every reply.
     */
    protected ShelfDialogHost dialogHost;

    Context context;
    String contentId;
    String chapterId;

    /**
     * The field is initialised while the helper is built, so replies run on the looper of the
     * thread that constructs the helper.
     */
    Handler handler = new BookmarkHandler(this);

    /**
     * When false, the next handler reply is shown with no toast or dialog, and the flag is then
     * reset to true.
     */
    boolean shouldHandle = true;

    /**
     * The default "" means the handler leaves a bookmark's extra alone. Once the five-argument add
     * sets a description, later adds keep it, because nothing here resets it.
     */
    String extraInfo = "";

    public ShelfBookmarkHelper(Context mContext) {
        super();
        context = mContext;
    }

    /**
     * Returns silently when offline or not authenticated, so neither the stored fields nor the
     * flag change then. markType is always 3.
     */
    public void addBookmark(String contentId, int startIndex, String chapterId, boolean needBackgroundDisplay) {
        if (!NetState.getInstance().isConnected()) {
            return;
        }
        if (!LoginModel.isAuthenticated()) {
            return;
        }
        shouldHandle = needBackgroundDisplay;
        this.contentId = contentId;
        this.chapterId = chapterId;
        AddUserBookmarkPresenter presenter = new AddUserBookmarkPresenter(handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", startIndex);
        bundle.putInt("markType", 3);
        presenter.send(bundle);
    }

    /**
     * Same as the four-argument add. It also stores desc, which the handler copies into the local
     * bookmark's extra when the reply succeeds.
     */
    public void addBookmark(String contentId, int startIndex, String chapterId, boolean needBackgroundDisplay,
            String desc) {
        if (!NetState.getInstance().isConnected()) {
            return;
        }
        if (!LoginModel.isAuthenticated()) {
            return;
        }
        shouldHandle = needBackgroundDisplay;
        this.contentId = contentId;
        this.chapterId = chapterId;
        AddUserBookmarkPresenter presenter = new AddUserBookmarkPresenter(handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", startIndex);
        bundle.putInt("markType", 3);
        this.extraInfo = desc;
        presenter.send(bundle);
    }

    /**
     * A null content id does nothing. Otherwise a non-empty local page index wins, and the
     * download record's extra1 is used only when that page index is missing or empty.
     */
    public void deleteBookmark(String contentId) {
        if (contentId == null) {
            return;
        }

        String metatag = null;

        ShelfBookmark record = ShelfBookmarkManager.getInstance().findBookmark(contentId);

        BookmarkRecord tempInfo = record != null ? new BookmarkRecord() : null;

        if (record != null)
            tempInfo.extraInfo = record.getPageIndex();

        if (tempInfo != null && tempInfo.extraInfo != null && !"".equals(tempInfo.extraInfo)) {
            metatag = tempInfo.extraInfo;
        } else {
            DownloadCache dlcache = DownloadCache.getInstance();
            Download info = dlcache.findFirstByKey(contentId);

            if (info != null)
                metatag = info.getExtra1();
        }

        // Each of the three fallbacks shows the same local-delete toast and sends nothing.
        if (metatag == null) {
            Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                    Toast.LENGTH_SHORT).show();
        } else if (!NetState.getInstance().isConnected()) {
            Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                    Toast.LENGTH_SHORT).show();
        } else if (!LoginModel.hasUserPermission()) {
            Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                    Toast.LENGTH_SHORT).show();
        } else {
            DeleteBookmarkPresenter presenter = new DeleteBookmarkPresenter(handler);
            Bundle bundle = new Bundle();
            bundle.putString("bookmarkId", metatag);
            presenter.send(bundle);
        }
    }

    /**
     * Builds the list of server ids the same way as the single delete, but drops null content ids
     * and empty ids. For example, ["a", null, "b"], where "a" has page index "p1" and "b" has only
     * an empty extra1, gives ["p1"].
     */
    public void deleteBookmarks(ArrayList contentIds) {
        ArrayList metatags = new ArrayList();
        ShelfBookmark targetRecord;

        int size = contentIds.size();

        for (int i = 0; i < size; i++) {
            if (contentIds.get(i) == null) {
                continue;
            }

            targetRecord = ShelfBookmarkManager.getInstance().findBookmark((String) contentIds.get(i));

            BookmarkRecord info = targetRecord != null ? new BookmarkRecord() : null;

            if (targetRecord != null)
                info.extraInfo = targetRecord.getPageIndex();

            if (info == null || info.extraInfo == null || "".equals(info.extraInfo)) {
                DownloadCache dlcache = DownloadCache.getInstance();
                Download dlinfo = dlcache.findFirstByKey((String) contentIds.get(i));
                String bookmarkId = null;

                if (dlinfo != null)
                    bookmarkId = dlinfo.getExtra1();

                if (bookmarkId != null && !"".equals(bookmarkId)) {
                    metatags.add(bookmarkId);
                }
            } else {
                metatags.add(info.extraInfo);
            }
        }
        // An empty id list, being offline or lacking permission all end with the local-delete
        // toast. Only a non-empty list is sent as one batch request.
        if (metatags.size() <= 0) {
            Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                    Toast.LENGTH_SHORT).show();
        } else if (!NetState.getInstance().isConnected()) {
            Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                    Toast.LENGTH_SHORT).show();
        } else if (!LoginModel.hasUserPermission()) {
            Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success),
                    Toast.LENGTH_SHORT).show();
        } else {
            BatchDeleteBookmarkPresenter presenter = new BatchDeleteBookmarkPresenter(handler);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("bookmarkIds", metatags);
            presenter.send(bundle);
        }
    }

    public void setDialogHost(ShelfDialogHost dialogHost) {
        this.dialogHost = dialogHost;
    }

}
