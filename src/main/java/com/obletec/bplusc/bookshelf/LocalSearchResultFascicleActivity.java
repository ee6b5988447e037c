/*
 * Lists the downloaded chapters of one book found by local search. onCreate reads the ShelfBook
 * passed as the DownloadData extra, queries BookCacheManager for finished downloads with that
 * content id, and binds the result to a FascicleAdapter. onResume repeats the query, so the list
 * reflects the downloads present when the screen returns. Clicks go to
 * LocalSearchFascicleItemClickListener, and createReaderIntent builds the comic or listening-book
 * reader intent for a chosen record.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.fasciclemanagement.FascicleAdapter;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.neusoft.track.log.TrackLogger;

import java.util.List;

/**
 * 本地搜索结果界面的章节列表展示界面
 *
 */
public class LocalSearchResultFascicleActivity extends SupportActivity {

    Context context;
    /**
     * Content types are compared as strings against ShelfBook.contentKey: "2" and "6" both open
     * the comic reader, and "5" opens the listening-book reader.
     */
    private final String comicType = "2";
    private final String listeningType = "5";
    private final String comicTypeAlt = "6";
    private ShelfBook downloadData;
    private BookCacheManager downloadManager;

    FascicleAdapter fascicleAdapter;
    private ListView fascicleList;
    private List fascicles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 加载视图模板
        setContentView(R.layout.local_search_result_fascicle);
        context = this;
        // downloadData must be non-null here, because its bookId feeds the chapter query and its
        // bookId2 becomes the title text.
        downloadData = (ShelfBook)getIntent().getSerializableExtra("DownloadData");
        downloadManager = BookCacheManager.getInstance();

        fascicles = loadFascicles();
        // An empty or null chapter list means there is nothing to show, so finish() is called.
        if ((fascicles == null) || (fascicles.size() == 0)) {
            finish();
        }
        fascicleAdapter = new FascicleAdapter(context, fascicles);

        // 设置控件数据及相关属性
        setTitleBarText(downloadData.bookId2);
        TrackLogger.log("Morven", "setTitle : " + String.valueOf(this.getClass()));

        fascicleList = (ListView) findViewById(R.id.fascicle_list);
        fascicleList.setDivider(ResourceHelper
                .getDrawable(R.drawable.channel_navigations_view_divider));
        fascicleList.setDividerHeight(1);
        fascicleList.setBackgroundColor(ResourceHelper.getColor(R.color.chapterlist_bg_color));
        fascicleList.setFadingEdgeLength(0);
        fascicleList.setVerticalScrollBarEnabled(false);
        fascicleList.setOnItemClickListener(itemClickListener);
        fascicleList.setAdapter(fascicleAdapter);
    }

    /**
     * 根据内容类型创建对应阅读界面的Intent，类型不支持时返回null
     */
    static Intent createReaderIntent(LocalSearchResultFascicleActivity activity, ShelfBook book) {
        // Any contentKey other than the three type codes leaves intent null and adds no extras,
        // and contentKey itself must be non-null for equals to be called on it.
        Intent intent = null;
        if (book.contentKey.equals(activity.comicType) || book.contentKey.equals(activity.comicTypeAlt)) {
            intent = new Intent(activity.context, ComicReader.class);
        } else if (book.contentKey.equals(activity.listeningType)) {
            intent = new Intent(activity.context, ListeningBookActivity.class);
        }
        if (intent != null) {
            intent.putExtra("CONTENT_ID_TAG", book.bookId);
            // Here author carries the chapter id, and an empty string means no chapter is passed.
            // A progress of -1 plays the same role for the chapter number.
            if (!"".equals(book.author)) {
                intent.putExtra("CHAPTER_ID_TAG", book.author);
            }
            if (book.progress != -1) {
                intent.putExtra("CHAPTER_NUM_TAG", book.progress);
            }
            if (!"".equals(book.bookId2)) {
                intent.putExtra("BOOKNAME_TAG", book.bookId2);
            }
            if (book.title != null) {
                intent.putExtra("BIG_LOGO_TAG", book.title);
            }
            intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
        }
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter items are replaced only when the query returns a list; a null result keeps
        // the rows shown before.
        fascicles = null;
        fascicles = loadFascicles();
        if (fascicles != null) {
            fascicleAdapter.clear();
            fascicleAdapter.setItems(fascicles);
            fascicleList.setAdapter(fascicleAdapter);
        }
    }

    /**
     * ListView的点击监听器
     * */
    private AdapterView.OnItemClickListener itemClickListener = new LocalSearchFascicleItemClickListener(this);

    private List loadFascicles() {
        // Selects rows whose content id column equals the bound argument and whose type column
        // holds the ordinal of DOWNLOAD_FINISH, sorted by chapter id. The ordinal is appended
        // directly, so the book id is the only bound argument: for book "123", selectionArgs is
        // ["123"].
        String selection = new StringBuilder(DownloadDao.Properties.contentId.columnName).append(" = ? and ")
                .append(DownloadDao.Properties.type.columnName).append(" = ").append(DownloadState.DOWNLOAD_FINISH.ordinal())
                .toString();
        String[] selectionArgs = new String[] {
            downloadData.bookId
        };
        return downloadManager.listBooks(selection, selectionArgs, DownloadDao.Properties.chapterId.columnName);
    }
}
