/*
 * Shows a book's chapter list in pages of 200 chapters, next to a bookmark list, with a bar for
 * downloading several chapters at once. The constructors inflate the layout in initViews and
 * register two broadcast receivers. applyIntent reads the launch extras, works out pageIndex and
 * calls requestChapters. requestChapters sends a request through chapterPresenter and queues a
 * "contentId_page" key. handleResponse later takes that key off the queue, drops stale pages,
 * stores chapterList, recomputes the page count and rebinds chapterListLayout.
 * downloadSelectedChapters removes chapters that are already cached and passes the rest, with
 * buildChapterRanges' ranges, to DownloadContentController. release must run last, because it
 * unregisters the receivers and nulls context and the child views.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ChapterListView extends LinearLayout
{
    /**
     * Intent extra key from which applyIntent reads the 1-based chapter position, defaulting to 1.
     */
    private final String currentChapterNumTag = "CURRENT_CHAPTER_NUM_TAG";

    /** button to open the online book store */
    Button storeButton;

    /** tabs for chapter list and bookmarks */
    protected TextView chapterListTab, bookmarkTab;

    /** separator lines of the multi-download bar */
    private LinearLayout internalLine, internalLineTop;
    private ImageView internalLineVertical;

    /** layout for chapter & bookmark & back */
    protected RelativeLayout mainLayout, backLayout, chapterListTabLayout, bookmarkTabLayout;

    /** layout for bookmark list */
    protected LinearLayout bookmarkLayout;
    /**
     * Child that draws the chapter rows. refreshChapterList binds data to it, and the checkbox,
     * scroll and downloaded-mark calls in this class go through it.
     */
    protected ChapterListLayoutForComicReader chapterListLayout;

    /**
     * List that shows bookmarkItems through chapterAdapter. Its divider is set both in initViews
     * and again in setEditMode.
     */
    protected BlockListView bookmarkList;

    protected LayoutInflater inflater;

    /**
     * Bar holding the select-all text and the download button. It is shown or hidden through
     * setDownloadBarVisible and when initViews checks listType.
     */
    protected View multiDownloadItem;

    TextView selectAllText;
    protected TextView pageBottomText;

    /**
     * Starts grey in both initViews and refreshChapterList. Clicking it runs
     * DownloadClickListener2.
     */
    TextView downloadButton;
    /** 章节列表页的多章下载组件 */
    DownloadModelList selectionState;

    /**
     * Built in initViews with handler. sendChapterRequest skips sending once release has nulled
     * it.
     */
    protected com.obletec.bplusc.presenter.GetChapterListPresenter chapterPresenter;

    /**
     * Last page response accepted by handleResponse. refreshChapterList, updateView and
     * updateSelectionCount read it.
     */
    protected ChapterListRsp chapterList;

    /** bookmark data */
    protected ChapterListRsp_Bookmark bookmark;

    /**
     * Taken from chapterList in refreshChapterList. Its chapterId is passed to bindChapterList as
     * the latest chapter.
     */
    protected ChapterListRsp_LastestChapter latestChapter;

    /**
     * FIFO of keys shaped "contentId_page". Each requestChapters call adds one key and each
     * handled response polls one. For type 67 the polled key must equal the current contentId and
     * pageIndex before the data is used.
     */
    protected LinkedList requestQueue = new LinkedList();

    protected MebParser bookmarkCache;

    /**
     * chapterId is the chapter scrolled to after each accepted page. contentType is compared
     * against the literal codes "2", "3", "5" and "6" throughout.
     */
    protected String chapterId, currentChapterId, contentId, bookName, chargeMode, contentType;

    /**
     * firstLoad stays true until a chapter page is accepted; it chooses the error path and whether
     * updateView recomputes pageCount. isOnline starts true, but applyIntent overwrites it with an
     * extra that defaults to false.
     */
    protected boolean loaded, firstLoad = true, bookmarkLoading, backPressed, showErrors, initializing,
            downloadFlag, isOnline = true, fromOffline;

    /**
     * requestPending is set by sendChapterRequest and cleared at the start of every handleResponse
     * call. While ignoreResponse is false, the next response is discarded and the flag is set back
     * to true.
     */
    protected boolean requestPending, ignoreResponse = true;

    /**
     * Values for listState. applyIntent always stores stateLoaded.
     */
    protected final int stateNone = 0, stateLoaded = 1;

    protected String fascicleId;

    /**
     * listType 0 drives the paged chapter list and its navigation. listType 1 drives the bookmark
     * list, whose page count comes from recentReadModel.
     */
    protected int listState, listType;

    /**
     * pageIndex is the 1-based page of 200 chapters. startIndex is the first chapter sent in the
     * request, or -1 for page 1. targetPage is the last accepted page, which failed requests roll
     * back to.
     */
    protected int pageIndex = 1, pageCount = 1, cachedPageCount = 1, startIndex = 1, targetPage;

    /** page navigation panel */
    public com.obletec.bplusc.reader.panel.SeekControlPanel pageView;

    protected ImageView bookmarkFlag;

    /**
     * May be filled from chapterList.getLastUpdate() when the intent gave no logo. updateBookmark
     * replaces it only with non-null values.
     */
    protected String bigLogo = null;
    /**
     * applyIntent replaces a missing or empty extra with "-99"; blockId likewise becomes "-1".
     * Both are passed unchanged to bindChapterList.
     */
    protected String pageId = null;
    protected String blockId = null;

    /** dialog to let user wait */
    protected com.obletec.bplusc.view.LoadingDialog progressDialog;
    protected com.obletec.bplusc.view.LoadingDialog downloadDialog;

    protected int loadState;

    protected Context context;
    protected IntentFilter intentFilter;

    protected DisplayMetrics displayMetrics;

    /**
     * List parsed from the type-68 response by recentReadModel. A null value means the bookmark
     * list is empty.
     */
    protected ArrayList bookmarkItems;

    protected int itemTextBgColor;
    protected String downloadTotalText;
    protected String downloadMegaText;

    protected com.obletec.bplusc.reader.recentlyread.BookMarkHelper recentReadModel;
    protected com.obletec.bplusc.reader.panel.BookmarkAdapter chapterAdapter;
    /**
     * Public. updateSelectionCount overwrites it for each volume, so afterwards it holds the
     * chapters of the last volume counted.
     */
    public ArrayList volumeChapters;

    /**
     * Field initializers, including handler, the listeners, the receivers and the id lists, run
     * before this body. initViews can therefore wire them and registerReceivers can register them.
     * context must be an Activity, because initViews and refreshChapterList cast it.
     */
    public ChapterListView(final Context context)
    {
        super(context);
        this.context = context;
        initViews();

        registerReceivers();
    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML.
     */
    public ChapterListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();

        registerReceivers();
    }

    /**
     * Same setup again, with a default style.
     */
    public ChapterListView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();

        registerReceivers();
    }

    /**
     * Setting the flag to false makes handleResponse discard the next response it receives,
     * whatever its type or content.
     */
    static void clearIgnoreResponse(ChapterListView view)
    {
        view.ignoreResponse = false;
    }

    /**
     * downloadSelectedChapters only ever increments this counter. Unless it is reset first, a new
     * download run adds to the totals of the previous run.
     */
    static void resetSkippedCount(ChapterListView view)
    {
        view.skippedCount = 0;
    }

    /**
     * Same as resetSkippedCount, for the count of chapters queued for download.
     */
    static void resetDownloadedCount(ChapterListView view)
    {
        view.downloadedCount = 0;
    }

    /**
     * Same as resetSkippedCount, for the count of free ("0KB") chapters that were skipped.
     */
    static void resetFreeSkipCount(ChapterListView view)
    {
        view.freeSkipCount = 0;
    }

    /**
     * readerReceiver listens for two actions, and downloadReceiver gets its own filter with one
     * action. When context is null, nothing is registered.
     */
    private void registerReceivers()
    {
        intentFilter = new IntentFilter();
        intentFilter.addAction("READER_PAGEcom.andreader.prein");
        intentFilter.addAction("CHAPTER_LIST_PAGEcom.andreader.prein");
        // Clears ids left from earlier loads. The list is rebuilt in refreshChapterList.
        undownloadedChapterIds.clear();
        if (context != null)
        {
            context.registerReceiver(readerReceiver, intentFilter);
            IntentFilter downloadFilter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein");
            context.registerReceiver(downloadReceiver, downloadFilter);
        }
    }

    /**
     * Tears the view down: it unregisters both receivers, clears the queued request keys and
     * lists, releases the adapter, dialog, panel and parser, and nulls the listeners. Afterwards
     * context, pageView and chapterListLayout are null, so methods such as applyIntent, which use
     * pageView without a check, cannot be called on this instance again.
     */
    public final void release()
    {
        if (readerReceiver != null)
        {
            // Unregistered while context is still set; context is nulled near the end of this
            // method.
            context.unregisterReceiver(readerReceiver);
            readerReceiver = null;
        }

        if (downloadReceiver != null)
        {
            context.unregisterReceiver(downloadReceiver);
        }
        // Nulled whether or not it was registered.
        downloadReceiver = null;

        if (requestQueue != null)
        {
            requestQueue.clear();
            requestQueue = null;
        }
        if (bookmarkItems != null)
        {
            bookmarkItems.clear();
            bookmarkItems = null;
        }

        contentId = null;
        bookName = null;
        fascicleId = null;
        bigLogo = null;
        pageId = null;
        blockId = null;

        if (chapterAdapter != null)
        {
            chapterAdapter.release();
            chapterAdapter = null;
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog.release();
            progressDialog = null;
        }

        recentReadModel = null;

        bookmark = null;

        chapterList = null;
        displayMetrics = null;
        chapterPresenter = null;

        inflater = null;
        intentFilter = null;

        if (chapterListLayout != null)
        {
            chapterListLayout.release();
            chapterListLayout = null;
        }
        if (bookmarkLayout != null)
        {
            bookmarkLayout.setBackgroundDrawable(null);
            bookmarkLayout.removeAllViews();
            bookmarkLayout = null;
        }
        if (mainLayout != null)
        {
            mainLayout.setBackgroundDrawable(null);
            mainLayout.removeAllViews();
            mainLayout = null;
        }
        if (backLayout != null)
        {
            backLayout.setBackgroundDrawable(null);
            backLayout.removeAllViews();
            backLayout = null;
        }

        storeButton = null;

        if (chapterListTab != null)
        {
            chapterListTab.setBackgroundDrawable(null);
            chapterListTab = null;
        }
        if (bookmarkTab != null)
        {
            bookmarkTab.setBackgroundDrawable(null);
            bookmarkTab = null;
        }
        if (chapterListTabLayout != null)
        {
            chapterListTabLayout.setBackgroundDrawable(null);
            chapterListTabLayout.removeAllViews();
            chapterListTabLayout = null;
        }
        if (bookmarkTabLayout != null)
        {
            bookmarkTabLayout.setBackgroundDrawable(null);
            bookmarkTabLayout.removeAllViews();
            bookmarkTabLayout = null;
        }
        pageBottomText = null;

        if (bookmarkFlag != null)
        {
            // Runs before bookmarkFlag is nulled, because hideEmptyHint dereferences the flag and
            // recycles emptyHintBitmap.
            hideEmptyHint();
            bookmarkFlag = null;
        }

        bookmarkList = null;

        if (pageView != null)
        {
            pageView.release();
            pageView = null;
        }
        if (bookmarkItems != null)
        {
            bookmarkItems.clear();
            bookmarkItems = null;
        }
        if (bookmarkCache != null)
        {
            bookmarkCache.release();
            bookmarkCache = null;
        }

        chapterId = null;

        initializing = false;

        // Nulled only after every step above that needed it.
        context = null;

        handler = null;
        backClickListener = null;
        chapterTabListener = null;
        bookmarkTabListener = null;
        pageChangeListener = null;
        itemClickListener = null;
        selectionListener = null;

        removeAllViews();
    }

    /**
     * Applies the intent that opened the chapter list and starts loading.
     * 
     * @param intent
     */
    public final void applyIntent(final Intent intent)
    {
        // Defaults used when intent is null. In that case no extra is read and no request is sent,
        // but the panel setup below still runs.
        int pos = 1;
        boolean needload = true;

        if (intent == null)
        {
            needload = false; // NO intent, no loading
        }
        else
        {
            // Not reset here; only initViews and release set initializing back to false.
            initializing = true;

            /** current chapter parameter */
            pos = intent.getIntExtra(currentChapterNumTag, 1);
            fromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);

            fascicleId = intent.getStringExtra("FASCICLE_ID_TAG");
            // Read with a default of false, which replaces the field's initial true.
            isOnline = intent.getBooleanExtra("isonline", false);
            contentId = intent.getStringExtra("CONTENT_ID_TAG");
            bookName = intent.getStringExtra("BOOK_NAME_TAG");
            chargeMode = intent.getStringExtra("CHARGEMODE");
            downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);

            contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
            bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
            chapterId = intent.getStringExtra("CHAPTER_ID_TAG");

            // When online, the ORDER_NUM extra replaces the chapter-number extra as the position.
            int orderNum = intent.getIntExtra("ORDER_NUM", 1);

            if (isOnline)
            {
                pos = orderNum;
            }

            pageId = intent.getStringExtra("PAGE_ID_TAG");
            // A missing or empty page id falls back to "-99", and below a missing or empty block
            // id falls back to "-1".
            if (pageId == null || pageId.equals(""))
            {
                pageId = "-99";
            }
            blockId = intent.getStringExtra("BLOCK_ID_TAG");
            if (blockId == null || blockId.equals(""))
            {
                blockId = "-1";
            }

            /** generate query and view param */
            pos -= 1;
            // Turns the 1-based position into a 1-based page of 200 after the decrement above.
            // Position 1 gives 0/200+1 = page 1, position 200 gives 199/200+1 = page 1, position
            // 201 gives page 2, and position 450 gives 449/200+1 = page 3.
            pageIndex = pos / 200 + 1;
        }
        // Runs even without an intent, so pageView must already exist; it is created in initViews.
        pageView.setChargeFlag(contentType);
        pageView.setPreviewOnly(isOnline);

        listState = stateLoaded;

        // Rollback target for a failed first request, until handleResponse accepts a page.
        targetPage = 1;

        // The request is sent only when an intent was given and the network is connected. When
        // offline, nothing loads and no toast is shown.
        if (needload && NetState.getInstance().isConnected())
        {
            requestChapters();
        }
    }

    private void initViews()
    {
        /** initialize system services */
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // handler is already set here, because field initializers run before the constructor body
        // that calls initViews.
        chapterPresenter = new com.obletec.bplusc.presenter.GetChapterListPresenter(
                handler);

        /** initialize chapter list frame and widgets */
        inflater.inflate(R.layout.book_chapterlist_and_mark, this);

        // The cast requires an Activity context. The width read here later sizes the page panel.
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        storeButton = (Button) findViewById(R.id.title_online_book_store_btn);

        /** set listener of title bar button */
        backLayout.setOnClickListener(backClickListener);
        // The store button shares the back button's click listener.
        storeButton.setOnClickListener(backClickListener);

        backLayout.setOnTouchListener(touchListener);
        storeButton.setOnTouchListener(touchListener);

        /** set chapter & bookmark frame */
        chapterListTab = (TextView) findViewById(R.id.read_chapter_list);
        // The chapter tab starts with the selected background.
        chapterListTab.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tab_select_bar));
        chapterListTab.setOnClickListener(chapterTabListener);

        bookmarkTab = (TextView) findViewById(R.id.bookmark);
        bookmarkTab.setOnClickListener(bookmarkTabListener);

        chapterListTabLayout = (RelativeLayout) findViewById(R.id.read_chapter_list_layout);
        chapterListTabLayout.setOnClickListener(chapterTabListener);

        bookmarkTabLayout = (RelativeLayout) findViewById(R.id.read_bookmark_layout);
        bookmarkTabLayout.setOnClickListener(bookmarkTabListener);

        /** initialize chapter list & bookmark frame */
        mainLayout = (RelativeLayout) findViewById(R.id.new_book_main_page);
        bookmarkLayout = (LinearLayout) findViewById(R.id.bookmark_layout);
        chapterListLayout = (ChapterListLayoutForComicReader) findViewById(R.id.chapterlist_layout);

        bookmarkList = (BlockListView) findViewById(R.id.bookmark_list);
        /** 设置item项目之间分隔线的颜色、高度 **/
        bookmarkList.setDivider(new ColorDrawable(0x1A000000));
        // One-pixel divider. setEditMode sets the same values again.
        bookmarkList.setDividerHeight(1);

        // 将滚动条隐藏
        bookmarkList.setVerticalScrollBarEnabled(false);
        bookmarkList.setOnItemClickListener(itemClickListener);

        /** initialize page navigation panel */
        pageView = new com.obletec.bplusc.reader.panel.SeekControlPanel(
                context,
                pageChangeListener);

        pageBottomText = (TextView) findViewById(R.id.book_chapterlist_page_bottom);

        bookmarkFlag = (ImageView) findViewById(R.id.bookmark_flag);
        // Copies mainLayout's params as a start. showEmptyHint later replaces them with centred,
        // parent-filling params.
        bookmarkFlag.setLayoutParams(mainLayout.getLayoutParams());

        ViewGroup.LayoutParams pageViewLayoutParams = pageView.getLayoutParams();
        // Copies the panel's params into RelativeLayout params so ALIGN_PARENT_BOTTOM can pin it
        // to the bottom of mainLayout.
        RelativeLayout.LayoutParams pageViewLayoutParamsOfRelative = new RelativeLayout.LayoutParams(
                pageViewLayoutParams);
        pageViewLayoutParamsOfRelative
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mainLayout.addView(pageView, pageViewLayoutParamsOfRelative);

        int mOrientation = getResources().getConfiguration().orientation;
        pageView.showButtons();
        // Stays hidden until updateView finds more than one page.
        pageView.setVisibility(View.INVISIBLE);
        pageView.setPanelWidth(displayMetrics.widthPixels);

        itemTextBgColor = this.context.getResources().getColor(R.color.chapterlist_item_text_bg);

        multiDownloadItem = this.findViewById(R.id.chapter_list_multidownload_item);
        multiDownloadItem.setBackgroundColor(ResourceHelper.getColor(R.color.titlebar_bg_color));

        downloadTotalText = getResources().getString(R.string.chapterlist_download_totaltext);
        downloadMegaText = getResources().getString(R.string.chapterlist_download_mega);
        selectAllText = (TextView) multiDownloadItem.findViewById(R.id.text);
        internalLine = (LinearLayout) multiDownloadItem.findViewById(R.id.interal_line);
        internalLine.setBackgroundColor(ResourceHelper.getColor(R.color.chapterlist_interal_line));
        internalLineTop = (LinearLayout) multiDownloadItem.findViewById(R.id.interal_line_top);
        internalLineTop.setBackgroundColor(ResourceHelper.getColor(R.color.chapterlist_interal_line));
        internalLineVertical = (ImageView) multiDownloadItem.findViewById(R.id.interal_line_v);
        internalLineVertical.setBackgroundColor(ResourceHelper.getColor(R.color.chapterlist_interal_line));
        // Both the select-all text and the download button get listeners that hold this view.
        selectAllText.setOnClickListener(new SelectAllClickListener2(this));
        downloadButton = (TextView) multiDownloadItem
                .findViewById(R.id.buttondownload);
        // Grey until a selection changes it; refreshChapterList resets it to grey.
        downloadButton.setTextColor(Color.GRAY);
        downloadButton.setOnClickListener(new DownloadClickListener2(this));

        multiDownloadItem.setVisibility(View.VISIBLE);

        selectionState = new DownloadModelList();
        // When this runs from a constructor, listType still holds its default 0, so the bar stays
        // visible here.
        if (listType != 0)
        {
            multiDownloadItem.setVisibility(View.GONE);
        }

        // Clears the flag at the end of the constructor's setup.
        initializing = false;
    }

    /**
     * Re-requests the current pageIndex with the same queue and progress handling.
     */
    final void refresh()
    {
        requestChapters();
    }

    /**
     * Totals that accumulate across calls to downloadSelectedChapters.
     */
    int skippedCount = 0;
    int downloadedCount = 0;
    int freeSkipCount = 0;
    /**
     * Stays -1 until updateSelectionCount finds a volume list.
     */
    int selectedCount = -1;

    /** selection listener */
    DownloadListener selectionListener = new ChapterListViewDownloadListener(this);

    /**
     * Counts the unlocked chapters over all volumes, only when contentType is "2" or "6"; other
     * types count 0. With volumes of 5 chapters (1 locked) and 3 chapters (none locked), the count
     * is 5-1+3 = 7 and select-all gets the click colour; a count of 0 turns it grey. When there is
     * no volume list, the count and colour stay as they were.
     */
    final void updateSelectionCount()
    {
        ArrayList volumeList = null;
        if (chapterList != null)
        {
            volumeList = chapterList.getVolumes();
        }

        if (volumeList != null)
        {
            selectedCount = 0;
            int count = volumeList.size();

            for (int i = 0; i < count; i++)
            {
                if ("2".equals(contentType) || "6".equals(contentType))
                {
                    ChapterListRsp_VolumnInfo tempVolume = (ChapterListRsp_VolumnInfo) volumeList
                            .get(i);
                    volumeChapters = tempVolume.getChapters();
                    selectedCount += volumeChapters.size();
                    for (ChapterListRsp_ChapterInfo tempChapter : (ArrayList<ChapterListRsp_ChapterInfo>) volumeChapters)
                    {
                        if (tempChapter.isLocked())
                        {
                            selectedCount--;
                        }
                    }
                }
            }

            if (selectedCount == 0)
            {
                if (selectAllText != null)
                {
                    selectAllText.setTextColor(Color.GRAY);
                }
            }
            else
            {
                if (selectAllText != null)
                {
                    selectAllText
                            .setTextColor(ResourceHelper
                                    .getColor(R.color.booklist_title_click_color));
                }
            }
        }
    }

    /**
     * A null id is ignored. Otherwise both id fields are set and the list scrolls to that chapter.
     */
    public final void setCurrentChapterId(final String currentChapterId)
    {
        if (currentChapterId != null)
        {
            this.chapterId = currentChapterId;
            this.currentChapterId = currentChapterId;
            if (chapterListLayout != null)
            {
                chapterListLayout.scrollToChapter(currentChapterId);
            }
        }
    }

    /**
     * Rebuilds the chapter list after a page is accepted. It resets the select-all and download
     * controls, clears every checkbox, refills the id lists, marks cached chapters in each volume,
     * binds the whole response once, then refreshes navigation, the selection count and the
     * adapter.
     */
    private void refreshChapterList()
    {
        if (selectAllText != null)
        {
            selectAllText.setText(R.string.chapterlist_download_select_all);
            selectAllText
                    .setTextColor(ResourceHelper
                            .getColor(R.color.booklist_title_click_color));
        }
        if (downloadButton != null)
        {
            downloadButton.setTextColor(Color.GRAY);
        }
        // 全部取消
        selectionListener.onAllCleared();
        setAllChecked(false);

        String tempLastId = null;
        if (chapterList != null)
        {
            latestChapter = chapterList.getLatestChapter();
            if (latestChapter != null)
            {
                tempLastId = latestChapter.chapterId;
            }

            ArrayList volumes = chapterList.getVolumes();
            if (volumes != null)
            {
                ChapterListRsp_VolumnInfo tempVolInfo = null;
                // Emptied first so ids from the previous page do not remain. allChapterIds keeps
                // volume-then-chapter order, which buildChapterRanges walks in sequence.
                undownloadedChapterIds.clear();
                if (allChapterIds == null)
                {
                    allChapterIds = new ArrayList();
                }
                else
                {
                    allChapterIds.clear();

                }
                for (int i = 0, count = volumes.size(); i < count; i++)
                {
                    tempVolInfo = (ChapterListRsp_VolumnInfo) volumes.get(i);
                    ArrayList chapters = tempVolInfo.getChapters();
                    // 标记已经下载过的章节
                    chapters = markDownloadedChapters(chapters);
                    // Only types "2" and "5" fill the id lists. For any other type they stay empty
                    // after this call.
                    if (contentType.equals("2") || contentType.equals("5"))
                    {
                        for (ChapterListRsp_ChapterInfo info : (ArrayList<ChapterListRsp_ChapterInfo>) chapters)
                        {
                            if (!info.isLocked())
                            {
                                undownloadedChapterIds.add(info.getChapterId());
                            }
                            allChapterIds.add(info.getChapterId());
                        }
                    }

                    ChapterListLayoutForComicReader layoutForComicReader = null;

                    layoutForComicReader = chapterListLayout;
                    // The name comes from the hosting activity's CONTENTNAME extra and falls back
                    // to bookName. The same content info and listener are set again on each volume
                    // pass.
                    String contentName = ((Activity) context).getIntent()
                            .getStringExtra("CONTENTNAME");
                    if (contentName == null)
                    {
                        contentName = bookName;
                    }
                    layoutForComicReader
                            .setContentInfo(contentName,
                                    ((Activity) context).getIntent()
                                            .getStringExtra("AUTHORNAME"),
                                    bigLogo,
                                    ((Activity) context).getIntent()
                                            .getStringExtra("CHARGEMODE"));
                    chapterListLayout.setListener(selectionListener);
                }

                // Bound once after the loop, with the latest chapter id from above.
                chapterListLayout.bindChapterList(chapterList, bookName,
                        contentId, downloadFlag, contentType, bigLogo,
                        fromOffline, pageId, blockId, tempLastId,
                        chargeMode);
            }
        }

        // Navigation, the selection count and the adapter refresh run even when chapterList or its
        // volumes are null.
        updatePageNav();

        updateSelectionCount();

        if (chapterListLayout != null)
        {
            chapterListLayout.refreshAdapter();
        }

    }

    /**
     * Shows the panel buttons again without changing the panel's visibility.
     */
    private void resetPageView()
    {
        if (pageView != null)
        {
            int mOrientation = getResources().getConfiguration().orientation;
            pageView.showButtons();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // After a rotation, the panel buttons are shown again.
        resetPageView();
    }

    /**
     * Sets the page count and panel visibility. Content type "3" returns at once, logged as
     * magazine content. For the chapter list, the first load computes a ceiling of totalCount/200
     * (450 chapters gives 2+1 = 3 pages), and later calls reuse cachedPageCount. For bookmarks,
     * the count comes from recentReadModel's record total, or 0 when it is absent.
     */
    final void updateView()
    {
        if (contentType.equalsIgnoreCase("3"))
        {
            Logger.info("ChapterListView",
                    "BookChapterList.updateView() exiting with doing nothing on magazine content");
            return;
        }

        if (listType == 0)
        {
            if (firstLoad && chapterList != null)
            {
                pageCount = chapterList.getTotalCount() / 200;
                if (chapterList.getTotalCount() % 200 != 0)
                {
                    pageCount += 1;
                }
                cachedPageCount = pageCount;
            }
            else
            {
                pageCount = cachedPageCount;
            }

            // Only the chapter list pushes the count and current page into the panel.
            pageView.setPageCount(pageCount);
            pageView.setCurrentPage(pageIndex);
        }
        else if (listType == 1)
        {
            if (recentReadModel != null)
            {
                pageCount = recentReadModel.getTotalRecordCount() / 200;
                if (recentReadModel.getTotalRecordCount() % 200 != 0)
                {
                    pageCount += 1;
                }
            }
            else
            {
                pageCount = 0;
            }
        }

        // The panel and bottom text are shown only for two or more pages.
        if (pageCount > 1)
        {
            pageView.setVisibility(View.VISIBLE);
            pageBottomText.setVisibility(VISIBLE);
            resetPageView();

        }
        else
        {
            pageView.setVisibility(View.GONE);
            resetPageView();
            pageBottomText.setVisibility(GONE);
        }

        updatePageNav();
    }

    /**
     * Handles the responses of chapter list (67) and bookmark (68) requests,
     * including network failures.
     * 
     * @param response
     * @param type
     * @param obj
     * @return always true
     */
    public final boolean handleResponse(final String response, final int type,
            final Object obj)
    {
        // Cleared on every response, including discarded ones.
        requestPending = false;

        // While ignoreResponse is false, this response is dropped, the oldest queued key is
        // removed and the flag is set back to true.
        if (!ignoreResponse)
        {
            ignoreResponse = true;
            requestQueue.poll();
            return true;
        }
        else if (response != null
                && (response.equalsIgnoreCase("-1") || response
                        .equalsIgnoreCase("7071")))
        {
            // The codes "-1" and "7071" are handled before the type check. Each drops one queued
            // key and hides progress. After the first load on the chapter list, the panel is
            // rolled back to targetPage.
            requestQueue.poll();
            hideProgress();
            if (!firstLoad && !contentType.equalsIgnoreCase("3")
                    && listType == 0)
            {
                pageView.setCurrentPage(targetPage);
                pageIndex = targetPage;
                updatePageNav();
            }

            if (response.equalsIgnoreCase("7071"))
            {
                // The resend dialog is built only when dismissDialogs returns false. Its listener
                // carries the request type.
                if (!ErrorDialogManager.dismissDialogs(context))
                {
                    ErrorDialogManager dialogManager = new ErrorDialogManager(
                            context);
                    dialogManager.showError(response,
                            new ChapterListResendListener(this, type));
                }
            }
            else if ((response.equalsIgnoreCase("-1") && showErrors))
            {
                // For "-1", a toast is shown only when showErrors is set.
                Toast.makeText(context,
                        context.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (response != null && response.equals("-2"))
        {
            // Code "-2" drops one key, hides progress and shows the server message when showErrors
            // is set.
            hideProgress();
            requestQueue.poll();

            if (showErrors)
            {
                Toast.makeText(context,
                        AppConfig.getServerResponseMessage(response),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // 获取章节列表
        if (type == 67)
        {
            // Any code other than "0" fails the page. On the first load with showErrors set, it
            // shows the server message; otherwise the panel is rolled back to targetPage.
            if (!response.equalsIgnoreCase("0"))
            {
                hideProgress();
                requestQueue.poll();

                if (firstLoad && showErrors)
                {
                    Toast.makeText(context,
                            AppConfig.getServerResponseMessage(response),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    pageView.setCurrentPage(targetPage);
                    pageIndex = targetPage;
                    updatePageNav();
                }
                return true;
            }

            // only the response of the latest requested page is used
            String currentLoadPage = (String) requestQueue.poll();
            // Only the response to the latest request is used. After requests for pages 2 then 3,
            // the queue holds "c_2", "c_3" and pageIndex is 3. The page-2 response polls "c_2",
            // which does not match "c_3", so it is dropped. The page-3 response polls "c_3" and is
            // accepted.
            String targetLoadPage = contentId + "_" + pageIndex;
            if (currentLoadPage == null
                    || !currentLoadPage.equalsIgnoreCase(targetLoadPage))
            {
                hideProgress();
                return true;
            }

            // 更新分页导航数据和UI显示
            updatePageNav();

            // 初始化内部数据
            chapterList = (ChapterListRsp) obj;

            // 如果无数据，则直接返回
            if (chapterList == null)
            {
                // chapterList has already been overwritten with null. firstLoad stays true, so a
                // later response recomputes the page count.
                hideProgress();
                ErrorDialogManager dialogManager = new ErrorDialogManager(
                        context);
                dialogManager.showErrorToast();
                return true;
            }

            if (bigLogo == null)
            {
                // With no logo from the intent, the value from getLastUpdate is used.
                bigLogo = chapterList.getLastUpdate();
            }

            // 创建分页导航
            pageCount = chapterList.getTotalCount() / 200;
            // Ceiling division: 400 chapters give 2 pages and 401 give 3. The result is cached so
            // updateView can reuse it.
            if (chapterList.getTotalCount() % 200 != 0)
            {
                pageCount += 1;
            }
            cachedPageCount = pageCount;
            updateView();
            // The accepted page becomes the rollback target for later failures.
            targetPage = pageIndex;

            // 刷新数据
            refreshChapterList();

            // Scrolls to the chapter from the intent or from the last setCurrentChapterId call.
            setCurrentChapterId(chapterId);

            // 隐藏进度条
            hideProgress();

            // 加载数据完成，更新状态
            firstLoad = false;
            // Set only once a page has been fully bound.
            loaded = true;
        }

        if (type == 68)
        {
            // Type 68 accepts "0" or "9009". Any other code returns without hiding progress or
            // touching the queue.
            if (response == null
                    || !(response.equals("0") || response.equals("9009")))
            {
                return true;
            }
            XmlDocument doc = (XmlDocument) obj;

            hideProgress();

            // Replaces bookmarkItems even when listType is 0. Only the UI update below depends on
            // listType.
            bookmarkItems = recentReadModel.parseBookmarks(doc);

            if (listType == 1)
            {
                // With no bookmarks, the adapter is emptied or created with the null list, and the
                // empty hint is shown.
                if (bookmarkItems == null)
                {
                    if (chapterAdapter != null)
                    {
                        chapterAdapter.clearItems();
                        chapterAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        chapterAdapter = new com.obletec.bplusc.reader.panel.BookmarkAdapter(
                                context,
                                bookmarkItems,
                                contentType);
                        bookmarkList.setAdapter(chapterAdapter);
                    }

                    showEmptyHint();
                }
                else
                {
                    // Recomputes the page count from recentReadModel before the list is updated.
                    updateView();
                    if (chapterAdapter == null)
                    {
                        chapterAdapter = new com.obletec.bplusc.reader.panel.BookmarkAdapter(
                                context,
                                bookmarkItems,
                                contentType);
                        bookmarkList.setAdapter(chapterAdapter);
                    }
                    else
                    {
                        chapterAdapter.setItems(bookmarkItems);
                        chapterAdapter.notifyDataSetChanged();
                    }

                    hideEmptyHint();
                }
            }

            return true;
        }
        return true;
    }

    /**
     * Returns -1 for any parse failure, including null, so the string "-1" cannot be told apart
     * from a failure.
     */
    static int parseIntSafe(final String numStr)
    {
        try
        {
            return Integer.parseInt(numStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Creates the progress dialog if needed and shows it.
     */
    protected final void showProgress()
    {
        // Created lazily with a cancel callback. After release, context is null, so no dialog is
        // made.
        if (progressDialog == null && context != null)
        {
            progressDialog = new com.obletec.bplusc.view.LoadingDialog(context,
                    false);
            progressDialog.setCancelCallback(new ChapterListCancelListener(this));
        }

        if (progressDialog != null && !progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    /**
     * On success the dialog is released and nulled, so the next showProgress builds a new one. If
     * dismiss throws IllegalArgumentException, the error is logged and the reference is kept.
     */
    protected final void hideProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            try
            {
                progressDialog.dismiss();
                progressDialog.release();
                progressDialog = null;
            }
            catch (IllegalArgumentException e)
            {
                Logger.error("ChapterListView", "IllegalArgumentException" + e.toString());
            }
        }
    }

    /**
     * Applies only when contentId matches this view's contentId, ignoring case. The bookmark
     * object is created on first use, and a null bigLogo leaves the stored logo unchanged.
     */
    public final void updateBookmark(String contentId, String chapterId,
            String chapterName, int position, String bigLogo)
    {
        if (contentId.equalsIgnoreCase(this.contentId))
        {
            if (bookmark == null)
            {
                bookmark = new ChapterListRsp_Bookmark();
            }
            bookmark.setChapterId(chapterId);
            bookmark.setChapterName(chapterName);
            bookmark.setPosition(position);

            if (bigLogo != null)
            {
                this.bigLogo = bigLogo;
            }
        }
    }

    /**
     * update the enabled state of the page navigation buttons
     */
    protected final void updatePageNav()
    {
        // Only the chapter list updates its buttons. With 3 pages, page 1 gives (false, true),
        // page 3 gives (true, false) and page 2 gives (true, true). A single page hits the first
        // branch.
        if (pageView != null)
        {
            if (listType == 0)
            {
                if (pageIndex <= 1)
                {
                    pageView.setButtonsEnabled(false, true);
                }
                else if (pageIndex == pageCount)
                {
                    pageView.setButtonsEnabled(true, false);
                }
                else
                {
                    pageView.setButtonsEnabled(true, true);
                }
            }
        }
    }

    /** hides the view when back is released after being pressed here */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is always consumed. onHide runs only when this view also saw the back press, which
        // needs context to implement ReaderActionListener.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (backPressed)
                {
                    backPressed = false;
                    ((ReaderActionListener) this.context).onHide();
                }
            }
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /** remembers that back was pressed */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Records the press so the matching release in onKeyUp can hide the view.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            backPressed = true;

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When offline, progress is hidden, the "-2" message is shown if showErrors is set, and
     * nothing is queued.
     */
    final void requestChapters()
    {
        if (!NetState.getInstance().isConnected())
        {
            hideProgress();
            if (showErrors)
            {
                Toast.makeText(context,
                        AppConfig.getServerResponseMessage("-2"),
                        Toast.LENGTH_SHORT).show();
            }
        }
        else
        {

            // With && binding tighter than ||, progress shows when showErrors is set and any one
            // of these holds: contentType is null, it is neither "2" nor "6", or a ComicReader
            // instance exists and is active.
            if (showErrors
                    && (contentType == null
                            || !contentType.equalsIgnoreCase("2") && !contentType
                                .equalsIgnoreCase("6") || ComicReader.getInstance() != null
                            && ComicReader.getInstance().isActive))
            {
                showProgress();
            }

            // Page 1 sends start -1. Other pages send the 1-based first chapter, so page 3 gives
            // (3-1)*200+1 = 401. The key queued after sending is what handleResponse compares
            // against.
            if (pageIndex < 2)
            {
                startIndex = -1;
                sendChapterRequest();
                // 存储请求位置和类型
                requestQueue.add(contentId + "_1");
            }
            else
            {
                startIndex = ((pageIndex - 1) * 200 + 1);
                sendChapterRequest();
                // 存储请求位置和类型
                requestQueue.add(contentId + "_" + pageIndex);
            }

        }
    }

    /** hides the progress dialog when back is pressed */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Menu does nothing here. Back-down hides progress and then passes on, so onKeyDown still
        // sees the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            event.getAction();
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            hideProgress();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends contentId, start and a count of 200, and marks a request as pending. Without a
     * presenter nothing is sent.
     */
    private void sendChapterRequest()
    {
        if (chapterPresenter != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putInt("start", startIndex);
            bundle.putInt("count", 200);
            chapterPresenter.send(bundle);
            requestPending = true;
        }
    }

    /**
     * Resets the bookmark list appearance and refreshes the chapter list
     * 
     * @param editMode
     */
    public final void setEditMode(final boolean editMode)
    {
        // Stores the flag in bookmarkLoading and reapplies the divider. In bookmark mode with no
        // items, the hint is hidden and shown again, which decodes its image afresh.
        bookmarkLoading = editMode;
        bookmarkList.setDividerHeight(1);
        bookmarkList.setDivider(new ColorDrawable(0x1A000000));

        if (listType == 1)
        {
            if (bookmarkItems == null || bookmarkItems.size() == 0)
            {
                hideEmptyHint();
                showEmptyHint();
            }
        }

        if (chapterListLayout != null)
        {
            // Lets the chapter list redraw if it is ready.
            chapterListLayout.refreshListIfReady();
        }
    }

    /**
     * When offline, shows the "-2" message. Otherwise it opens CommonWebPage with a store URL for
     * types "2" and "6" (empty for other types) and finishes any ComicReader instance.
     */
    public final void openBookstore()
    {
        if (!NetState.getInstance().isConnected())
        {
            hideProgress();
            Toast.makeText(context,
                    AppConfig.getServerResponseMessage("-2"),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(context, CommonWebPage.class);
            String url = "";

            if ("2".equals(contentType))
            {
                url = "http://wap.bookstore.example/cbc/l/v.jsp?vt=3&bid=" + contentId;
            }
            else if ("6".equals(contentType))
            {
                url = "http://wap.bookstore.example/cbc/l/v.jsp?vt=3&bid=" + contentId;
            }

            intent.putExtra("URL", url);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            context.startActivity(intent);

            if (ComicReader.getInstance() != null)
            {
                ComicReader.getInstance().finish();
            }
        }
    }

    /** image shown when the bookmark list is empty */
    protected Bitmap emptyHintBitmap;

    /**
     * show the empty hint image
     */
    protected final void showEmptyHint()
    {
        // Any existing bitmap is recycled first, so the following check always passes and a new
        // image is decoded each call. The drawable follows orientation, and the second decode
        // argument is 2 below a screen width of 480 and 1 otherwise. If decoding fails, the
        // exception is printed and the flag is left as it was.
        if (emptyHintBitmap != null && !emptyHintBitmap.isRecycled())
        {
            emptyHintBitmap.recycle();
            emptyHintBitmap = null;
        }

        if (emptyHintBitmap == null || emptyHintBitmap.isRecycled())
        {
            try
            {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    if (AppConfig.getScreenWidth() < 480)
                    {
                        emptyHintBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark,
                                        2);
                    }
                    else
                    {
                        emptyHintBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark,
                                        1);
                    }

                }
                else
                {
                    if (AppConfig.getScreenWidth() < 480)
                    {
                        emptyHintBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark_land,
                                        2);
                    }
                    else
                    {
                        emptyHintBitmap = BitmapUtil
                                .decodeResourceCompressed(
                                        R.drawable.book_nobooklis_com_mark_land,
                                        1);
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            if (emptyHintBitmap != null)
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Replaces the params copied in initViews, centring the image in its parent.
                bookmarkFlag.setLayoutParams(layoutParams);
                bookmarkFlag.setImageBitmap(emptyHintBitmap);
                bookmarkFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The image is cleared before recycling, so the ImageView never holds a recycled bitmap.
     */
    protected final void hideEmptyHint()
    {
        bookmarkFlag.setImageBitmap(null);

        if (emptyHintBitmap != null && !emptyHintBitmap.isRecycled())
        {
            emptyHintBitmap.recycle();
            emptyHintBitmap = null;
        }

        bookmarkFlag.setVisibility(View.GONE);
    }

    /**
     * Any non-zero value hides the bar with GONE; only 0 (View.VISIBLE) shows it.
     */
    protected final void setDownloadBarVisible(final int visible)
    {
        if (multiDownloadItem != null)
        {
            if (visible != 0)
            {
                multiDownloadItem.setVisibility(View.GONE);
            }
            else
            {
                multiDownloadItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up cache records for this contentId and returns null instead of an empty list; callers
     * check for null.
     */
    final List queryDownloadedChapters()
    {
        List tempDatas = BookCacheManager.getInstance().listBooks(
                "content_id = ?",
                new String[]
                { contentId },
                null);

        if (tempDatas == null || tempDatas.size() == 0)
        {
            return null;
        }

        return tempDatas;
    }

    /**
     * Sets or clears the download checkbox of one chapter row.
     */
    protected final void setChapterChecked(final String id, final boolean selected)
    {
        chapterListLayout.setDownloadChecked(id, selected);
    }

    /**
     * Starts downloading the selected chapters that are not downloaded yet.
     */
    static void downloadSelectedChapters(ChapterListView view)
    {
        // When offline, only the network toast is shown.
        if (!NetState.getInstance().isConnected())
        {
            Toast.makeText(view.context, R.string.network_error_hint,
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Selected items whose chapterId matches a cache record for this content are removed
            // from the returned vector through its iterator.
            Vector selectedItems = view.selectionState.getModels();
            List downloaded = view.queryDownloadedChapters();
            if (downloaded != null && selectedItems != null && selectedItems.size() != 0)
            {
                for (int i = 0; i < downloaded.size(); i++)
                {
                    DownloadRecord record = (DownloadRecord) downloaded.get(i);
                    if (record.contentId.equals(view.contentId))
                    {
                        Iterator iterator = selectedItems.iterator();
                        while (iterator.hasNext())
                        {
                            DownloadChapterItem item = (DownloadChapterItem) iterator.next();
                            if (record.chapterId.equals(item.chapterId))
                            {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
            if (selectedItems != null && selectedItems.size() != 0)
            {
                ArrayList datas = new ArrayList();
                for (int i = 0; i < selectedItems.size(); i++)
                {
                    DownloadChapterItem item = (DownloadChapterItem) selectedItems.get(i);
                    // A "0KB" item is not queued but counted as skipped and free. Any other item
                    // is turned into download data.
                    if (item.fileSize.equalsIgnoreCase("0KB"))
                    {
                        view.skippedCount++;
                        view.freeSkipCount++;
                    }
                    else
                    {
                        view.downloadedCount++;
                        HashMap map = new HashMap();
                        map.put("contentID", view.contentId);
                        map.put("authorName", item.authorName);
                        map.put("catalogId", "");
                        map.put("contentName", item.contentName);
                        map.put("bigLogo", item.bigLogo);
                        map.put("chargeMode", item.chargeMode);
                        map.put("contentType", view.contentType);
                        map.put("chapterID", item.chapterId);
                        map.put("chapterName", item.chapterName);
                        datas.add(DownloadContentController.buildDownloadData(map, 1));
                    }
                    // Each item raises exactly one of skippedCount or downloadedCount. When both
                    // start at zero, their sum reaches the item count only on the last item, so
                    // the toast about free chapters appears at most once.
                    if (view.skippedCount == selectedItems.size() - view.downloadedCount
                            && view.freeSkipCount > 0)
                    {
                        Toast.makeText(view.context,
                                view.context.getString(R.string.add_book)
                                        + view.freeSkipCount
                                        + view.context.getString(R.string.book_downloading_list),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Download type 3 starts even if every item was free and datas is empty.
                Bundle bundle = new Bundle();
                bundle.putSerializable("datas", datas);
                bundle.putInt("DownloadType", 3);
                bundle.putSerializable("chapterIdRangeList", view.buildChapterRanges());
                DownloadContentController.getInstance(view.context).startDownload(bundle);
                return;
            }
            // Reached when nothing was selected or every selected chapter was already cached.
            Toast.makeText(view.context, R.string.chapterlist_download_no_selected,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses the selected chapters into ranges in allChapterIds order, and stops at the first
     * null or empty id. It returns null when the id list or selection is null, or when their sizes
     * are equal. With all = [a,b,c,d,e] and selected = [b,c,e], the result is ["b-c","e"].
     */
    final ArrayList buildChapterRanges()
    {
        ArrayList ranges = new ArrayList();
        ArrayList currentSelectedChapters = selectionState.getModelIds();

        if (allChapterIds == null)
        {
            return null;
        }
        if (currentSelectedChapters == null)
        {
            return null;
        }
        if (allChapterIds.size() == currentSelectedChapters.size())
        {
            return null;
        }

        String currentRangeHeadId = null;
        String lastProcessedId = null;

        int rangeIndex = 0;
        for (int i = 0; i < allChapterIds.size(); i++)
        {
            String currentChapterId = (String) allChapterIds.get(i);

            if (currentChapterId == null
                    || currentChapterId.equalsIgnoreCase(""))
            {
                break;
            }

            if (currentSelectedChapters.contains(currentChapterId))
            {
                if (lastProcessedId == null)
                {
                    // A selected id that follows an unselected one starts a new range.
                    currentRangeHeadId = currentChapterId;
                }
                if (i == allChapterIds.size() - 1)
                {
                    if (currentRangeHeadId != null
                            && !currentRangeHeadId
                                    .equalsIgnoreCase(currentChapterId))
                    {
                        currentRangeHeadId = currentRangeHeadId + "-"
                                + currentChapterId;
                    }
                    else
                    {
                        currentRangeHeadId = currentChapterId;
                    }

                    // A run reaching the final chapter is closed here, because no unselected
                    // chapter follows to close it.
                    ranges.add(rangeIndex, currentRangeHeadId);
                }
            }
            else
            {
                if (lastProcessedId != null)
                {
                    // A range of one chapter keeps only its id. A longer range becomes
                    // "head-last".
                    if (!lastProcessedId.equalsIgnoreCase(currentRangeHeadId))
                    {
                        currentRangeHeadId = currentRangeHeadId + "-"
                                + lastProcessedId;
                    }
                    ranges.add(rangeIndex, currentRangeHeadId);
                    rangeIndex++;
                    lastProcessedId = null;
                    currentRangeHeadId = null;
                }
                // an unselected chapter ends the current range
                currentChapterId = null;
            }
            // Tracks the last selected id of the open run, or null after an unselected chapter.
            lastProcessedId = currentChapterId;
        }

        return ranges;
    }

    /**
     * For each cache record of the given content that matches a selected chapter, the row is
     * marked as downloaded. Always returns null.
     */
    static DownloadRecord markSelectedDownloaded(ChapterListView view, String contentId)
    {
        List downloaded = view.queryDownloadedChapters();
        Vector selectedItems = view.selectionState.getModels();
        if (downloaded != null && selectedItems != null)
        {
            for (int i = 0; i < downloaded.size(); i++)
            {
                DownloadRecord record = (DownloadRecord) downloaded.get(i);
                if (record.contentId.equals(contentId))
                {
                    for (int j = 0; j < selectedItems.size(); j++)
                    {
                        if (record.chapterId.equals(((DownloadChapterItem) selectedItems.get(j)).chapterId))
                        {
                            view.setCurrentChapter(record.chapterId);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Marks the row as downloaded in chapterListLayout; chapterId and currentChapterId stay
     * unchanged.
     */
    final void setCurrentChapter(final String chapterId)
    {
        if (chapterListLayout != null)
        {
            chapterListLayout.markDownloaded(chapterId);

        }
    }

    final void setAllChecked(final boolean all)
    {
        if (chapterListLayout != null)
        {
            chapterListLayout.setAllChecked(all);
        }
    }

    /**
     * Flags cached chapters in place and returns the same list. Each call queries the cache again,
     * and refreshChapterList calls it once per volume.
     */
    protected final ArrayList markDownloadedChapters(ArrayList chapters)
    {
        List downloaded = queryDownloadedChapters();
        if (downloaded != null && downloaded.size() != 0)
        {
            for (int i = 0; i < downloaded.size(); i++)
            {
                DownloadRecord record = (DownloadRecord) downloaded.get(i);
                if (record.contentId.equals(contentId))
                {
                    for (int j = 0; j < chapters.size(); j++)
                    {
                        if (record.chapterId.equals(((ChapterListRsp_ChapterInfo) chapters.get(j)).getChapterId()))
                        {
                            ((ChapterListRsp_ChapterInfo) chapters.get(j)).setDownloaded(true);
                        }
                    }
                }
            }
        }
        return chapters;
    }

    /**
     * Listener fields are created by field initializers before initViews attaches them. release
     * nulls them.
     */
    private View.OnClickListener backClickListener = new CloseClickListener(this);

    private View.OnTouchListener touchListener = new ToolbarTouchListener(this);

    private View.OnClickListener chapterTabListener = new TabClickListener(this);

    com.obletec.bplusc.login.LoginRequiredAction loginCallback = new OnlineTabTask(
            this);

    private View.OnClickListener bookmarkTabListener = new LoginClickListener(
            this);

    com.obletec.bplusc.reader.widget.TrackingCallback pageChangeListener = new PageChangeListener(
            this);

    protected AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(
            this);

    /**
     * Given to chapterPresenter in initViews.
     */
    Handler handler = new ChapterViewHandler(this);

    /**
     * Registered for both actions in registerReceivers and unregistered by release.
     */
    private BroadcastReceiver readerReceiver = new ChapterListReceiver(this);

    /**
     * Ids of unlocked chapters from the last refreshChapterList, filled only for types "2" and
     * "5".
     */
    private ArrayList undownloadedChapterIds = new ArrayList();

    /**
     * 所有的章节id
     */
    private ArrayList allChapterIds = new ArrayList();

    /*
     * 下载广播接收器
     */
    private BroadcastReceiver downloadReceiver = new ChapterListViewDownloadReceiver(this);
}
