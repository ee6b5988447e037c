/*
 * Builds the listening catalogue page. It inflates its layout, fills the bookmark list from the
 * cached bookmark for the content id, registers a receiver for download broadcasts and at once
 * requests the full chapter list. The reply arrives on a handler created in requestChapters: a
 * successful list goes to the chapter block and hides the loading view, and anything else hands
 * its status code to the error dialogs. release has to be called when the page goes away, to
 * unregister the receiver and release the chapter block.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue page of the listening screen: the book's chapters with their download states, and
 * below them the place where listening last stopped (tapping it plays from there).
 */
final class ListeningChapterListView extends LinearLayout {

    Context context;
    String bookName;
    private final String contentId;
    private final String bigLogo, pageId, blockId;
    /**
     * Rows of the bookmark list, read by the SimpleAdapter built in the constructor; each row's
     * "name" key is the text shown.
     */
    List bookmarkList = new ArrayList();
    /**
     * Starts true. The first successful chapter reply passes false as setChapterData's last
     * argument, and later replies pass true.
     */
    boolean isFirstLoad = true;
    int currentPage = 1;
    /**
     * Set to currentPage each time a chapter list arrives.
     */
    int lastLoadedPage = 1;
    private final ListeningChapterListWithOneIconTextBlock chapterBlock;
    private final View loadingView;
    private DownloadStateReceiver downloadReceiver;

    ListeningChapterListView(Context context, String contentId, String bookName, String bigLogo,
            String pageId, String blockId) {
        super(context);
        this.context = context;
        this.contentId = contentId;
        this.bookName = bookName;
        this.bigLogo = bigLogo;
        this.pageId = pageId;
        this.blockId = blockId;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.listening_chapter_list, this);
        chapterBlock = (ListeningChapterListWithOneIconTextBlock) findViewById(R.id.listening_chapter_block);
        chapterBlock.setBookInfo(bookName, null, bigLogo, null);
        loadingView = findViewById(R.id.listening_chapter_loading);
        ListView bookmarkView = (ListView) findViewById(R.id.listening_bookmark_list);
        // The rows are filled before the adapter is built on this same list, so the bookmark shows
        // without notifying the adapter.
        loadBookmarks();
        bookmarkView.setAdapter(new SimpleAdapter(context, bookmarkList, android.R.layout.simple_list_item_1,
                new String[] { "name" }, new int[] { android.R.id.text1 }));
        bookmarkView.setOnItemClickListener(new BookmarkItemClickListener(this));
        downloadReceiver = new DownloadStateReceiver(this);
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein");
        filter.addAction("action_start_download_listen_bookcom.andreader.prein");
        // Registered on the given context here; release unregisters it, so each view must be
        // released once it is done with.
        context.registerReceiver(downloadReceiver, filter);
        requestChapters();
    }

    /**
     * The system bookmark that listening keeps for this book (chapter and chapter number).
     */
    private void loadBookmarks() {
        // With no content id there is no lookup and the list stays empty; a bookmark without a
        // status is skipped too.
        BookmarkEntity bookmark = contentId == null ? null : BookmarkCache.getInstance().findByKey(contentId);
        if (bookmark != null && bookmark.getStatus() != null) {
            Map row = new HashMap();
            row.put("contentId", contentId);
            row.put("chapterID", bookmark.getStatus());
            row.put("location", bookmark.getFormat());
            row.put("name", bookmark.getChapterId());
            bookmarkList.add(row);
        }
    }

    /**
     * Asks for the book's whole chapter list; a reply that needs a login goes through the error
     * dialogs, which ask again after the login.
     */
    void requestChapters() {
        if (contentId == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replies of any other kind are ignored; 67 is also the kind given to
                // LoginRetryCallback, so that it can ask again.
                if (msg.what != 67) {
                    return;
                }
                // Success is arg1 0 together with a ChapterListRsp. Anything else, even arg1 0
                // with another object, goes to the error dialog, and the loading view stays
                // visible.
                if (msg.arg1 == 0 && msg.obj instanceof ChapterListRsp) {
                    chapterBlock.setChapterData((ChapterListRsp) msg.obj, bookName, contentId, false, "5",
                            bigLogo, false, pageId, blockId, null, true, !isFirstLoad);
                    isFirstLoad = false;
                    lastLoadedPage = currentPage;
                    hideLoading();
                } else {
                    new ErrorDialogManager(context).showError(String.valueOf(msg.arg1),
                            new LoginRetryCallback(ListeningChapterListView.this, 67));
                }
            }
        };
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        args.putInt("start", -1);
        args.putInt("count", 20000);
        new GetChapterListPresenter(handler, contentId).send(args);
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The chapter number stored in a bookmark's location; 0 when there is none.
     */
    static int parseChapterNum(String location) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Text that is not a whole number,
            // or a null location, throws and is caught, giving 0.
            return Integer.parseInt(location.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Shows a chapter as downloading (1) or downloaded (2).
     */
    static void updateDownloadStatus(ListeningChapterListView view, String chapterId, int status) {
        view.chapterBlock.updateChapterState(chapterId, status);
    }

    void release() {
        // The null check and reset let release run again without unregistering twice, which would
        // throw IllegalArgumentException.
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        chapterBlock.release();
    }
}
