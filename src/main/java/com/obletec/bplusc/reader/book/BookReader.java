package com.obletec.bplusc.reader.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.reader.model.PageLocation;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.neusoft.reader.ui.pageflip.PageSlot;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.AddUserBookmarkPresenter;
import com.obletec.bplusc.presenter.GetChapterInfo2Presenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DownloadImagePresenter;
import com.obletec.bplusc.presenter.GetContentBookmarkPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.parser.ItemInfo;
import com.obletec.bplusc.presenter.parser.BookmarkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.FavoriteBooksLoader;
import com.obletec.bplusc.reader.HeadSetPlugListenner;
import com.obletec.bplusc.reader.ItemSelectedCallback;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.TtsControlPanel;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.TickTimer;
import com.obletec.bplusc.reader.VoiceItemView;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteLoader;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The online book reader: opens a book at a chapter and a character position, turns its pages
 * through ChapterPageManager, and holds the state that its split-out handlers and listeners read
 * and write (tool bars, bookmarks, notes, reading by voice, brightness, fonts and themes).
 */
public class BookReader extends CMActivity implements com.obletec.bplusc.reader.ReaderActionListener {

    public static BookReader instance = null;
    /** Night theme of the reader, read by the speech highlight. */
    public static boolean isNightMode = false;

    public Context context;
    public String logTag = "BookReader";

    // The book and its position
    public String contentId;
    public String chapterId;
    public String currentChapterId;
    public String cachedTag;
    public String fascicleId;
    public String bookName;
    public String bookTitle;
    public String authorName;
    public String selectedText;
    public String bigLogoUrl;
    public String bookCoverUrl;
    public String chargeMode;
    public String autoBuyFlag;
    /** The chapter shown, kept once one has been laid out. */
    public ChapterInfo2Rsp chapterData;
    public int chapterIndex = 0;
    public int pageIndex = 0;
    public int charOffset = 0;
    public int chapterState = 0;
    public int loadingState = 0;
    public ReadMode readMode = ReadMode.ONLINE;
    public LoadState loadState = LoadState.EInit;

    // Chapters and pages
    public ChapterPageManager pageManager;
    public PageItem currentPage;
    public ChapterInfo2Rsp currentChapter;
    public ChapterInfo2Rsp displayedPageRsp;
    public ChapterInfo2Rsp nextChapter;
    public ChapterInfo2Rsp nextChapter2;
    public ChapterInfo2Rsp chapterInfo;
    /** The page that a seek started from, which the reset button returns to. */
    public PageItem bookStatus;
    /** Books of the shelf that are downloaded, by content id. */
    public List<String> shelfBookIds = new ArrayList<String>();
    /** Bookmarks of this book, as chapter id and start offset of the page. */
    final List<String> pageBookmarks = new ArrayList<String>();
    public List<String> pendingChapterIds = new ArrayList<String>();
    public List<String> pageList = new ArrayList<String>();
    /** The notes and digests of the book, as the note list request returned them. */
    public List bookNotes = new ArrayList();
    public BookNote bookNote;
    /** The text selected on the page, with its start and end offsets. */
    public PageLocation textSelection;
    public AbsPresenter bookPresenter;
    /** Server ids of the bookmarks added while reading, by chapter id and offset. */
    final Map<String, String> bookmarkIds = new HashMap<String, String>();
    String blockId;

    // Load flags
    public boolean finishing = false;
    public boolean pageReady = false;
    public boolean isChapterLoaded = false;
    public boolean chapterLoaded = false;
    public boolean chapterInfoLoaded = false;
    public boolean dataRequested = false;
    public boolean chapterEndReached = false;
    public boolean chapterReserved = false;
    public boolean chapterReservedNext = false;
    /** Set by the order page once a chapter of this book was ordered. */
    public boolean subscribeChanged = false;
    public boolean bookmarkLoading = false;
    public boolean bookmarkListLoaded = false;
    public boolean isCoverShown = false;
    public boolean isCommentOpen = false;
    public boolean hasPendingIntent = false;
    public boolean isEpubFormat = false;
    public boolean layoutDirty = false;
    public Intent intent;

    // Views
    public RelativeLayout rootView;
    public PageFlipWidget pageFlipWidget;
    public ContentDisplayView contentView;
    public ReaderToolsBar toolsBar;
    public ReaderProgressView progressView;
    public PullAddBookMarkView bookmarkView;
    public BookFlipAnimationLayout flipLayout;
    public TtsControlPanel speechController;
    public ReaderDisplaySettingView displaySettingView;
    public MoreView moreView;
    public ReaderLightSettingView lightSettingView;
    public UserDefinedFormatView userFormatView;
    public ShareDialog shareDialog;
    public com.obletec.bplusc.reader.book.chapter.ChapterListLayout chapterListView;
    public View overlayView;
    public Dialog pageOverlay;
    public ChapterInfo2Rsp cachedChapterInfo;
    public BookBottomMrc bottomMenu;
    public CustomAlertDialog loadingDialog;
    public com.obletec.bplusc.view.LoadingDialog ttsLoadingDialog;
    com.obletec.bplusc.view.LoadingDialog chapterLoadingView;
    public Dialog menuDialog;
    public Dialog exitDialog;
    public boolean menuDialogShowing = false;
    public DisplayMetrics displayMetrics;
    public Rect visibleRect;
    public int screenWidth;
    public int screenHeight;

    // Page turning
    public PageSlot flipAnimator = PageSlot.CUR_PAGE;
    public boolean flipAnimation = false;
    public boolean flipDone = true;
    public boolean flipLocked = false;
    public boolean pageChanging = false;
    public boolean isFlipping = false;
    public boolean clickFlipEnabled = true;
    public boolean isSeekbarVisible = false;
    public boolean selectionMode = false;
    public boolean selectionActive = false;
    public boolean isLandscapeLocked = false;
    public boolean isFullScreen = true;
    public float touchDownX;
    public float touchDownY;
    public ReaderMenuItem lastMenuItem;
    public ReaderMenuItem lastProgressButton;

    // Format: line, paragraph, vertical and horizontal spacing as percent and as value
    public int linePercent;
    public int paragraphPercent;
    public int verticalPercent;
    public int horizontalPercent;
    public float lineSpace;
    public float paragraphSpace;
    public float verticalSpace;
    public float horizontalSpace;
    public int displayMode;

    // Reading by voice
    public boolean speaking = false;
    public boolean speechPaused = false;
    public boolean speechMenuOpen = false;
    public boolean ttsPaused = false;
    public boolean isSpeaking = false;
    public boolean isHighQuality = false;
    public boolean useOnlineTts = false;
    public boolean onlineTts = false;
    public boolean isOnlineVoice = false;
    public boolean autoPaging = false;
    public boolean pageTurnEnabled = true;
    public boolean highlightDisabled = false;
    public boolean displayRefreshed = false;
    public boolean isEndReached = false;
    public boolean isFocusHeld = false;
    public boolean isAudioServiceRunning = false;
    public boolean readAloudEnabled = false;
    public boolean readAloudPaused = false;
    public boolean pausedForListening = false;
    public int pageLoadCount = 0;
    public int pageScroll = -1;
    public int brightnessLevel = 50;
    public long lastSyncTime = 0;
    public SpeechSynthesizer speechSynthesizer;
    public InitListener initListener;
    private final TtsSynthListener synthListener = new TtsSynthListener(this);
    int speechSleepMinutes = 0;

    // Handlers
    public Handler uiHandler = new Handler();
    public Handler requestHandler;
    public Handler flipEndHandler;
    public Handler titleBarRefreshHandler;
    public Handler animationHandler;
    public Handler loadHandler;
    public Handler imageDownloadHandler;
    public Handler messageHandler;
    public ReaderActionHandler readerActionHandler;
    public TtsModeHandler ttsModeHandler;
    public ReaderActionListener displaySettingListener;
    public ProgressViewListener progressViewListener;
    public ItemSelectedCallback moreMenuListener;
    public FormatChangeListener formatChangeListener;
    public com.obletec.bplusc.reader.widget.IndicatorListener progressListener;

    // Login results that the menus and buttons wait for
    public LoginRequiredAction addToShelfCallback;
    public LoginRequiredAction presentBookCallback;
    public LoginRequiredAction monthlyTicketCallback;
    public LoginRequiredAction logoutCallback;
    public LoginRequiredAction scoringCallback;
    public LoginRequiredAction commentCallback;
    public LoginRequiredAction noteEditCallback;
    public LoginRequiredAction rewardCallback;

    private BookReaderReceiver receiver;
    private GestureDetector gestureDetector;
    /** Pauses reading by voice when the headset is pulled out. */
    private HeadSetPlugListenner headsetListener;
    private TtsGestureHandler notificationListener;
    private final Runnable ttsAutoHide = new Runnable() {
        @Override
        public void run() {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(3);
            }
        }
    };

    public static BookReader getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        isNightMode = AppPreferences.isNightTheme();
        // The page engine's drawables, fonts and base sizes, and its media background by theme.
        ReaderResources.getInstance();
        ReaderResources.setMediaBackgroundNight(isNightMode);
        displayMetrics = getResources().getDisplayMetrics();
        requestHandler = new BookReaderHandler(this);
        flipEndHandler = new FlipEndHandler(this);
        titleBarRefreshHandler = new TitleBarRefreshHandler(this);
        messageHandler = new ReaderMessageHandler(this);
        readerActionHandler = new ReaderActionHandler(this);
        ttsModeHandler = new TtsModeHandler(this);
        displaySettingListener = new ReaderSettingListener(this);
        progressViewListener = readerActionHandler;
        moreMenuListener = new BookReaderButtonListener(this);
        formatChangeListener = new ReaderStyleListener(this);
        loadHandler = new NextChapterHandler(this);
        imageDownloadHandler = new ChapterImageHandler(this);
        // What each menu action goes on with once the user is logged in, by the page each task
        // opens (PaperUtils.getPaperUrl): reward 6, monthly ticket 5, the title bar's comment 2.
        rewardCallback = new RewardWebTask(this);
        monthlyTicketCallback = new MonthlyTicketWebTask(this);
        commentCallback = new CommentWebTask(this);
        noteEditCallback = new NoteEditTask(this);
        scoringCallback = new ScoringDialogTask(this);
        presentBookCallback = new PresentBookTask(this);
        logoutCallback = new ReaderLoginTask(this);
        addToShelfCallback = new RetryOnlineTask(this);
        gestureDetector = new GestureDetector(this, new BookReaderGestureListener(this));
        initView();
        receiver = new BookReaderReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        filter.addAction("action_download_finishcom.andreader.prein");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("PLAY_MEDIAPLAYERcom.andreader.prein");
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        headsetListener = new HeadSetPlugListenner(this, new HeadsetUnplugListener(this));
        notificationListener = new TtsGestureHandler(this);
        TtsNotification.getInstance(this).addListener(notificationListener);
        readIntent(getIntent());
        openBook();
    }

    /** Builds the reading surface: the page flip widget, the page content and the bars over it. */
    private void initView() {
        rootView = new RelativeLayout(this);
        contentView = new ContentDisplayView(this);
        bottomMenu = (BookBottomMrc) contentView.findViewById(com.taltato.prein.R.id.reader_bottom_mrc);
        bottomMenu.setListener(new ReaderMenuActionListener(this));
        // The page view of the content is the flip widget on screen.
        pageFlipWidget = contentView.pageContentView;
        pageFlipWidget.setPageChangeListener(new PageFlipCallback(this));
        bookmarkView = new PullAddBookMarkView(this);
        bookmarkView.addInnerView(contentView);
        bookmarkView.setBookMarkListener(new BookAccessChecker(this));
        rootView.addView(bookmarkView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolsBar = new ReaderToolsBar(this);
        toolsBar.setVisibility(View.GONE);
        toolsBar.setStateListener(new ReaderControlHandler(this));
        // The title bar's bookmark entry, which this reader shows with the comment icon, starts hidden.
        toolsBar.removeTitleButtonType(ReaderMenuItem.BOOKMARKBUTTON);
        progressListener = new ReaderWidgetListener(this);
        contentView.setContentListener(new SelectionActionListener(this));
        pageFlipWidget.setTouchInterceptor(new PageFlipViewFilter(this));
        rootView.addView(toolsBar, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chapterListView = new com.obletec.bplusc.reader.book.chapter.ChapterListLayout(this);
        chapterListView.setVisibility(View.GONE);
        rootView.addView(chapterListView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        // After the first layout: page sizes, the tool bar's content rect and the chapter's source.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new InitLayoutListener(this));
        updateScreenSize();
    }

    /** Takes the book, the chapter and the position to open from the starting intent. */
    private void readIntent(Intent in) {
        if (in == null) {
            return;
        }
        String id = in.getStringExtra("CONTENT_ID_TAG");
        // The book's charge mode as its page hands it on; a chapter picked in the panel keeps it.
        if (in.hasExtra("CHARGEMODE") || (id != null && !id.equals(contentId))) {
            chargeMode = in.getStringExtra("CHARGEMODE");
        }
        if (id != null) {
            contentId = id;
        }
        chapterId = in.getStringExtra("CHAPTER_ID_TAG");
        currentChapterId = chapterId;
        cachedTag = contentId;
        // The position in the chapter: a character offset, 0 for its beginning.
        charOffset = in.getIntExtra("CHAPTER_NUM_TAG", 0);
        pageIndex = 0;
        if (in.getStringExtra("BOOKNAME_TAG") != null) {
            bookName = in.getStringExtra("BOOKNAME_TAG");
        }
        authorName = in.getStringExtra("AUTHOR_NAME_TAG");
        bigLogoUrl = in.getStringExtra("BIG_LOGO_TAG");
        blockId = in.getStringExtra("BLOCK_ID_TAG");
        bookTitle = bookName;
    }

    /** Prepares the chapter's layout; the first layout (InitLayoutListener) chooses its source and loads it. */
    private void openBook() {
        pageManager = new ChapterPageManager(HtmlViewer.getIntance(), this);
        pageManager.setSource(readMode, null);
        pageManager.setReadStyle(new ReaderInteractiveHandler(this, rootView, rootView, contentView));
        if (AppPreferences.isNightTheme()) {
            pageManager.enableReverseColor();
        }
    }

    /**
     * Loads a chapter at a page and a character offset. The chapter content arrives through
     * onRequestResult and is laid out by setChapter.
     */
    static void loadChapterAt(BookReader reader, String chapterId, int pageIndex, int charOffset) {
        reader.currentChapterId = chapterId;
        reader.pageIndex = pageIndex;
        reader.charOffset = charOffset;
        reader.loadState = LoadState.EWaitingData;
        reader.chapterInfoLoaded = false;
        reader.showChapterLoading();
        reader.requestOnlineContent();
    }

    /** The loading view over a chapter being fetched; cancelling it, or a timeout, stops the load. */
    final void showChapterLoading() {
        if (chapterLoadingView == null) {
            chapterLoadingView = new com.obletec.bplusc.view.LoadingDialog(this);
            chapterLoadingView.setCancelCallback(new LoadingCancelListener(this));
            chapterLoadingView.setTimeoutListener(new LoadingTimeoutListener(this));
        }
        chapterLoadingView.show();
    }

    /**
     * Lays out a chapter that has arrived and shows the page that holds charOffset.
     */
    public final void setChapter(ChapterInfo2Rsp chapter) {
        if (chapter == null || pageManager == null) {
            return;
        }
        currentChapter = chapter;
        if (chapter.getChapterId() != null) {
            chapterId = chapter.getChapterId();
        }
        // The chapter comes in parts; the part that holds the offset is laid out, the last one for
        // the end of the chapter (-1).
        int parts = chapter.getPageInfoList() == null ? 0 : chapter.getPageInfoList().size();
        pageIndex = 0;
        for (int i = 1; i < parts; i++) {
            if (charOffset < 0 || chapter.getPageStartOffset(i) <= charOffset) {
                pageIndex = i;
            }
        }
        boolean first = !chapterLoaded;
        PageItem page = layOutPart(pageIndex, charOffset);
        if (page == null) {
            if (!chapterLoaded) {
                Toast.makeText(this, getString(com.taltato.prein.R.string.format_error), Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }
        loadState = LoadState.EStop;
        if (chapterLoadingView != null) {
            chapterLoadingView.dismiss();
        }
        chapterData = chapter;
        chapterInfoLoaded = true;
        chapterLoaded = true;
        isChapterLoaded = true;
        pageReady = true;
        showPage(page);
        chapterListView.load(contentId, authorName, bigLogoUrl, chapterId);
        // Once the book is open, the user's shelf, bookmarks and notes of it are fetched.
        if (first && LoginModel.hasUserPermission()) {
            new FavoriteBooksLoader(this, new FavoriteBooksLoadListener(this));
            sendBookmarkRequest();
            loadBookNotes();
        }
    }

    /** Lays out one part of the chapter and returns the page at the offset, or its last page for -1. */
    private PageItem layOutPart(int part, int offset) {
        pageIndex = part;
        pageManager.setChapterPageData(currentChapter, cachedTag, part, offset, false);
        return offset < 0 ? pageManager.seekToOffset(0, true, 2, false) : pageManager.turnToNextPage();
    }

    private int partCount() {
        return currentChapter == null || currentChapter.getPageInfoList() == null ? 0
                : currentChapter.getPageInfoList().size();
    }

    /** Shows a page and refreshes what depends on the position. */
    final void showPage(PageItem page) {
        currentPage = page;
        if (page == null) {
            return;
        }
        addNoteAnnotations(page);
        if (contentView != null) {
            contentView.setPage(page);
            // During a flip the page goes into the bitmap that the flip turns to.
            contentView.setFlipPage(PageBitmapManager.getInstance().getBitmap(flipAnimator));
        }
        charOffset = page.getPageIndex();
        refreshBookmarkState();
    }

    /**
     * Underlines, once per laid-out page, the notes of its chapter; a note with text of its own
     * (kept as its author, see BookNoteLoader) also gets a badge.
     */
    private void addNoteAnnotations(PageItem page) {
        MebPageEntry entry = page.getPageEntry();
        if (entry == null || entry.hasFillExtraAnt() || !(page.document instanceof HtmlDocumentRsp)) {
            return;
        }
        HtmlDocumentRsp document = (HtmlDocumentRsp) page.document;
        String chapter = currentChapterId == null ? chapterId : currentChapterId;
        for (Object o : bookNotes) {
            BookNote note = (BookNote) o;
            if (chapter != null && chapter.equals(note.getChapterTitle())) {
                String text = note.getAuthor();
                entry.addExtraAnnotion(new BookNoteAnnotation(document.transformOffset(note.getStartIndex(), false),
                        document.transformOffset(note.getEndIndex(), false), text == null || text.length() == 0, note));
            }
        }
        entry.setHasFillExtraAnt(true);
    }

    public final void goToNextPage() {
        if (pageManager == null || currentPage == null) {
            return;
        }
        PageItem page = pageManager.turnToNextPage();
        if (page == null && pageIndex + 1 < partCount()) {
            page = layOutPart(pageIndex + 1, currentChapter.getPageStartOffset(pageIndex + 1));
        }
        if (page == null) {
            tryHandleChapterEnd();
            return;
        }
        showPage(page);
    }

    public final void goToPreviousPage() {
        if (pageManager == null || currentPage == null) {
            return;
        }
        PageItem page = pageManager.turnToPrevPage();
        if (page == null && pageIndex > 0) {
            page = layOutPart(pageIndex - 1, -1);
        }
        if (page == null) {
            openPreviousChapter(-1);
            return;
        }
        showPage(page);
    }

    /** At the end of the chapter the next one is loaded; after the last one nothing moves. */
    public final void tryHandleChapterEnd() {
        chapterEndReached = true;
        gotoNextChapter();
    }

    public final void gotoNextChapter() {
        String next = currentChapter == null ? null : currentChapter.getNextChapterId();
        if (next == null || next.length() == 0) {
            Toast.makeText(this, getString(com.taltato.prein.R.string.bookreader_reach_end), Toast.LENGTH_SHORT).show();
            return;
        }
        chapterIndex++;
        loadChapterAt(this, next, 0, 0);
    }

    public final void gotoPreviousChapter() {
        openPreviousChapter(0);
    }

    /** Opens the previous chapter at an offset; -1 opens it at its last page. */
    private void openPreviousChapter(int offset) {
        String pre = currentChapter == null ? null : currentChapter.getPrevChapterId();
        if (pre == null || pre.length() == 0) {
            Toast.makeText(this, getString(com.taltato.prein.R.string.bookreader_reach_head), Toast.LENGTH_SHORT).show();
            return;
        }
        if (chapterIndex > 0) {
            chapterIndex--;
        }
        loadChapterAt(this, pre, 0, offset);
    }

    /** A page turn that reaches back past the first page opens the previous chapter at its end. */
    public final void pageEndFlipToPreviousChapter() {
        chapterEndReached = false;
    }

    public final void loadTargetChapter() {
        if (toolsBar != null) {
            toolsBar.hide();
        }
    }

    /** Moves to a page of the current chapter by its index, before the chapter is fully loaded. */
    public final void gotoDestinationPage(int page) {
        if (currentChapter == null) {
            return;
        }
        int total = currentChapter.getTotalPage();
        if (total <= 0) {
            return;
        }
        int index = Math.max(0, Math.min(page, total - 1));
        loadChapterAt(this, currentChapterId == null ? chapterId : currentChapterId, index,
                currentChapter.getPageStartOffset(index));
    }

    /** Moves to a position of the current chapter, in percent. */
    public final void gotoGlobalProgress(int percent) {
        if (currentChapter == null || pageManager == null) {
            return;
        }
        int offset = (int) ((long) currentChapter.getTotalCount() * Math.max(0, Math.min(percent, 100)) / 100);
        seekTo(offset);
    }

    /** Shows the page that holds a character offset of the chapter. */
    final void seekTo(int offset) {
        int part = 0;
        for (int i = 1; i < partCount(); i++) {
            if (currentChapter.getPageStartOffset(i) <= offset) {
                part = i;
            }
        }
        if (part != pageIndex) {
            showPage(layOutPart(part, offset));
        } else {
            showPage(pageManager.seekToOffset(offset, false, 1, false));
        }
    }

    /** Returns to the page that a seek started from. */
    public final void restoreProgress(PageItem page) {
        if (page == null || pageManager == null) {
            return;
        }
        seekTo(page.getPageIndex());
    }

    /** Saves the reading position of the book. */
    public final void saveBookshelfProgress() {
        if (contentId == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("contentID", contentId);
        bundle.putString("chapterID", chapterId);
        bundle.putInt("position", currentPage == null ? charOffset : currentPage.getPageIndex());
        bundle.putInt("isResponse", 0);
        new AddSystemBookmarkPresenter(null).send(bundle);
        // The shelf's bookmark of the book, which the shelf opens it at, takes the chapter read.
        ShelfBookmark mark = ShelfBookmarkManager.getInstance().findBookmark(contentId);
        if (mark != null && currentChapter != null) {
            mark.setChapterId(chapterId);
            mark.setChapterName(currentChapter.getChapterName());
            ShelfBookmarkManager.getInstance().updateBookmark(mark);
        }
    }

    // ---- Bookmarks ----

    /** True while the page shown carries a bookmark of this book. */
    public final boolean isBookmarked() {
        return pageBookmarks.contains(bookmarkKey());
    }

    private String bookmarkKey() {
        return chapterId + ":" + (currentPage == null ? charOffset : currentPage.getPageIndex());
    }

    /** Removes the bookmark of the page shown: the pull on the bookmark view released on a marked page. */
    static void continueTurnPage(BookReader reader) {
        if (reader.currentPage == null || !reader.isBookmarked()) {
            return;
        }
        String key = reader.bookmarkKey();
        reader.pageBookmarks.remove(key);
        Bundle bundle = new Bundle();
        bundle.putString("bookmarkId", reader.bookmarkIds.remove(key));
        new DeleteBookmarkPresenter(reader.requestHandler).send(bundle);
        // Also where a login asked for by the pull goes on: the view then shows the page's state.
        reader.refreshBookmarkState();
    }

    /** Adds a bookmark at the page shown: the pull on the bookmark view released on an unmarked page. */
    static void continuePurchaseCheck(BookReader reader) {
        if (reader.currentPage == null || reader.isBookmarked()) {
            return;
        }
        reader.pageBookmarks.add(reader.bookmarkKey());
        Bundle bundle = new Bundle();
        bundle.putString("contentID", reader.contentId);
        bundle.putString("chapterID", reader.chapterId);
        bundle.putInt("position", reader.currentPage.getPageIndex());
        bundle.putInt("markType", 0);
        new AddUserBookmarkPresenter(reader.requestHandler).send(bundle);
        reader.refreshBookmarkState();
    }

    /** Shows on the bookmark view whether the page shown carries a bookmark. */
    public final void refreshBookmarkState() {
        if (bookmarkView != null) {
            bookmarkView.setBookMarkState(isBookmarked());
        }
    }

    public final void refreshBookmarkButton() {
        refreshBookmarkState();
    }

    public final void updateBookmarkView(boolean flag) {
        refreshBookmarkState();
    }

    static void resetBookmarkState(BookReader reader) {
        reader.bookmarkLoading = false;
        reader.bookmarkListLoaded = false;
        reader.refreshBookmarkState();
    }

    /** Asks for the user's bookmarks of this book; the reply comes back to onRequestResult. */
    public final void sendBookmarkRequest() {
        bookmarkLoading = true;
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        new GetContentBookmarkPresenter(requestHandler).send(bundle);
    }

    /** Loads the notes and digests of this book. */
    public final void sendAnnotationListRequest() {
        loadBookNotes();
    }

    /**
     * Results of the reader's requests. A bookmark reply (what 4) takes its id from the reply.
     */
    public final void onRequestResult(String status, int what, Object obj) {
        bookmarkLoading = false;
        if (!"0".equals(status)) {
            Logger.info(logTag, "request " + what + " failed, status = " + status);
            if (what == 14) {
                if (chapterLoadingView != null) {
                    chapterLoadingView.dismiss();
                }
                if ("2016".equals(status)) {
                    // A chapter not ordered: the portal sends its product, which the order page offers.
                    Intent order = new Intent(this, ChapterProductRichInfo.class);
                    order.putExtra("CONTENT_ID_TAG", contentId);
                    order.putExtra("CHAPTER_ID_TAG", currentChapterId);
                    order.putExtra("CONTENT_TYPE_TAG", "1");
                    order.putExtra("REQUEST_TAG", 14);
                    order.putExtra("BOOKNAME_TAG", bookName);
                    order.putExtra("BIG_LOGO_TAG", bigLogoUrl);
                    order.putExtra("CHARGEMODE", chargeMode);
                    order.putExtra("CONTENT_PRODUCT_INFO", (ContentProductInfo) obj);
                    startActivity(order);
                    return;
                }
                // A chapter that could not be had: the error is shown, with a new try after login.
                new ErrorDialogManager(this).showError(status, new ChapterResendListener(this, currentChapterId, status));
            } else if (what == 68) {
                // The bookmarks of the book could not be had: after a new login they are asked for again.
                new ErrorDialogManager(this).showError(status, new ResendRetryListener(this));
            }
            return;
        }
        if (obj instanceof ChapterInfo2Rsp) {
            setChapter((ChapterInfo2Rsp) obj);
        } else if (what == 68 && obj instanceof XmlDocument) {
            // The bookmarks of this book kept on the server.
            bookmarkListLoaded = true;
            pageBookmarks.clear();
            List marks = BookmarkParser.parseContentBookmarks((XmlDocument) obj);
            // A book without bookmarks on the server has no list in the answer.
            for (Object o : marks == null ? new ArrayList() : marks) {
                ItemInfo item = (ItemInfo) o;
                String key = item.getUrl() + ":" + item.getCount();
                pageBookmarks.add(key);
                bookmarkIds.put(key, item.getTitle());
            }
            refreshBookmarkState();
        } else if (what == 4 && obj instanceof XmlDocument) {
            // The ids of added bookmarks, for deleting them later.
            for (Object o : BookmarkParser.parseAddBookmarks((XmlDocument) obj)) {
                ItemInfo item = (ItemInfo) o;
                bookmarkIds.put(item.getUrl() + ":" + item.getCount(), item.getTitle());
            }
        }
    }

    // ---- Notes ----

    static BookNote createBookNote(BookReader reader, String chapterId, int startPosition, int endPosition, String digest) {
        List items = new ArrayList();
        for (Object o : reader.bookNotes) {
            BookNote note = (BookNote) o;
            if (chapterId != null && chapterId.equals(note.getChapterTitle())
                    && note.getStartIndex() < endPosition && note.getEndIndex() > startPosition) {
                items.add(note);
            }
        }
        BookNote note = new BookNote(reader.contentId, chapterId, startPosition, endPosition, null, reader.authorName, items);
        note.setDigest(digest);
        return note;
    }

    static void finishNoteLoading(BookReader reader) {
        if (reader.loadingDialog != null && reader.loadingDialog.isShowing()) {
            reader.loadingDialog.dismiss();
        }
    }

    /** Loads the notes of the book; BookNoteLoadListener keeps them in bookNotes. */
    public final void loadBookNotes() {
        new BookNoteLoader(this, contentId, new BookNoteLoadListener(this));
    }

    public final void refreshNotes() {
        if (pageManager != null) {
            pageManager.clearExtraAnnotations();
        }
        refreshPage();
    }

    // ---- Display settings ----

    /** Repaints the page shown with the current font, spacing and theme. */
    public final void refreshPage() {
        if (pageManager == null || currentPage == null) {
            return;
        }
        showPage(pageManager.reloadCurrentPage());
    }

    public final void refreshLayout() {
        layoutDirty = false;
        refreshPage();
    }

    public final void updateLayout() {
        if (toolsBar != null) {
            toolsBar.updateBounds(screenWidth, screenHeight);
        }
    }

    static void refreshSettings(BookReader reader) {
        reader.refreshPage();
    }

    static void notifyFontChanged(Context context) {
        if (instance != null && instance.pageManager != null) {
            instance.pageManager.refreshFontFamily();
            instance.pageManager.refreshFontSize();
            instance.layoutDirty = true;
        }
    }

    static final int MIN_FONT_SIZE = 12;
    static final int MAX_FONT_SIZE = 40;

    /** Applies a font size step: a larger or a smaller font, kept between 12 and 40. */
    public final void changeFontSize(boolean larger) {
        int size = AppPreferences.getFontSize() + (larger ? 2 : -2);
        size = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, size));
        AppPreferences.setFontSize(size);
        if (contentView != null) {
            contentView.setFontSize(size);
        }
        if (pageManager != null) {
            pageManager.refreshFontSize();
        }
        updateFontSizeButtons();
        refreshPage();
    }

    public final void autoFlip(ReaderMenuItem item) {
        changeFontSize(item == ReaderMenuItem.INCREASEBUTTON);
    }

    /** The font buttons are disabled at the smallest and at the largest size. */
    public final void updateFontSizeButtons() {
        if (displaySettingView != null) {
            int size = AppPreferences.getFontSize();
            displaySettingView.setButtonEnabled(ReaderMenuItem.DECREASEBUTTON, size > MIN_FONT_SIZE);
            displaySettingView.setButtonEnabled(ReaderMenuItem.INCREASEBUTTON, size < MAX_FONT_SIZE);
        }
    }

    void applyLineSpace(float value) {
        if (contentView != null) {
            contentView.setLineSpace(value);
        }
        layoutDirty = true;
    }

    void applyParagraphSpace(float value) {
        if (contentView != null) {
            contentView.setParagraphSpace(value);
        }
        layoutDirty = true;
    }

    void applyVerticalSpace(float value) {
        if (contentView != null) {
            contentView.setVerticalSpace(value);
        }
        layoutDirty = true;
    }

    void applyHorizontalSpace(float value) {
        if (contentView != null) {
            contentView.setHorizontalSpace(value);
        }
        layoutDirty = true;
    }

    void applySpacing(float line, float paragraph, float vertical, float horizontal) {
        applyLineSpace(line);
        applyParagraphSpace(paragraph);
        applyVerticalSpace(vertical);
        applyHorizontalSpace(horizontal);
        refreshLayout();
    }

    /** Switches between the night and the day theme. */
    public final void setNightTheme(boolean night) {
        AppPreferences.setNightTheme(night);
        isNightMode = night;
        ReaderResources.setMediaBackgroundNight(night);
        // At night the page takes the dark theme's colours; by day the theme chosen.
        if (contentView != null) {
            contentView.applyTheme(night ? 4 : AppPreferences.getReaderTheme());
        }
        if (pageManager != null) {
            if (night) {
                pageManager.enableReverseColor();
            } else {
                pageManager.disableReverseColor();
            }
        }
        refreshPage();
    }

    /** The page colours: 0 white, 1 green, 2 sheepskin, 3 pink, 4 dark. */
    public final void setReaderTheme(int index) {
        AppPreferences.setReaderTheme(index);
        AppPreferences.commit();
        displayMode = index;
        if (contentView != null) {
            contentView.applyTheme(index);
        }
        refreshPage();
    }

    static void setFlipLayoutVisible(BookReader reader, boolean visible) {
        if (reader.flipLayout != null) {
            reader.flipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    static void setReaderBarsVisible(BookReader reader, boolean visible) {
        isNightMode = !visible;
        if (reader.progressView != null) {
            reader.progressView.refreshDayNightIcon();
        }
    }

    static void applyFlipState(BookReader reader, PageSlot page) {
        reader.isFlipping = page != PageSlot.CUR_PAGE;
    }

    static void onFlipFinished(BookReader reader, boolean committed) {
        reader.pageChanging = false;
        reader.isFlipping = false;
        reader.saveBookshelfProgress();
    }

    public final void finishFlipAnimation() {
        flipDone = true;
        flipAnimator = PageSlot.CUR_PAGE;
        if (flipLayout != null) {
            flipLayout.setVisibility(View.GONE);
        }
    }

    /** Manual brightness, 0 to 255, kept in the preferences and applied to the window. */
    public final void setBrightness(int level) {
        AppPreferences.setAutoBright(false);
        AppPreferences.setNightSetting(Math.max(0, Math.min(255, level)));
        AppPreferences.commit();
        ScreenUtils.applyBrightnessMode(this, false);
    }

    static void reportReaderParameters(Context context) {
        StatisticsHelper.onEvent(context, "bookReaderPage_setting");
    }

    void updateScreenSize() {
        if (rootView != null && rootView.getWidth() > 0) {
            screenWidth = rootView.getWidth();
            screenHeight = rootView.getHeight();
        } else {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
        // Taps in the middle third open and close the tool bar; taps at the sides turn pages.
        visibleRect = new Rect(screenWidth / 3, 0, screenWidth * 2 / 3, screenHeight);
        // The tool bar's content rect, which a long press on the page reads, follows the size.
        updateLayout();
    }

    // ---- Tool bars ----

    public final void showToolsBar() {
        if (toolsBar != null) {
            toolsBar.setVisibility(View.VISIBLE);
            toolsBar.show();
        }
    }

    public final void updateNavigationButtons() {
        if (toolsBar != null) {
            toolsBar.refreshTitleBar();
        }
    }

    public final void updateProgressButtons() {
        if (progressView != null && currentPage != null) {
            progressView.bindReaderState(currentPage, true, false);
        }
    }

    public final void dismissProgressDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (chapterLoadingView != null) {
            chapterLoadingView.dismiss();
        }
    }

    public final void cancelLoading() {
        loadState = LoadState.EStop;
        dismissProgressDialogs();
        if (!pageReady) {
            finish();
        }
    }

    public final void resetPageFlip() {
        selectionMode = false;
        selectionActive = false;
        if (contentView != null) {
            contentView.setSelectMode(false);
        }
    }

    public final void restoreReadingState() {
        menuDialogShowing = false;
        resetPageFlip();
    }

    public final void share() {
        new ShareDialog(this, bookName, bookName, authorName, "1", contentId, chapterId,
                currentChapter == null ? null : currentChapter.getChapterName(), "1").show();
    }

    public final void goHome() {
        finish();
    }

    public final void exitReader() {
        finish();
    }

    static void exitAfterBroadcast(BookReader reader) {
        reader.saveBookshelfProgress();
        reader.sendBroadcast(new Intent("action_localbookmark_update_datacom.andreader.prein"));
        reader.finish();
    }

    public final void broadcastOrderAndExit() {
        exitAfterBroadcast(this);
    }

    // ---- Reading by voice ----

    public final boolean hasListeningContent() {
        return currentPage != null && currentPage.isTextPage();
    }

    /** Starts speaking the page shown from its beginning. */
    public final void startTts() {
        if (!hasListeningContent()) {
            return;
        }
        if (speechController == null) {
            speechController = new TtsControlPanel(this, rootView);
            speechController.setBookTtsHandler(ttsModeHandler);
            speechController.setToolbarListener(new ReaderTtsListener(this));
            speechController.setBookTtsListener(new TtsProgressListener(this));
            speechController.setTimerListener(new TtsActionHandler(this));
            // The panel starts from the stored voice and speed, which each of its actions saves again.
            speechController.voiceForIndex(AppPreferences.getVoiceType());
            brightnessLevel = AppPreferences.getVoiceSpeed();
        }
        AudioFocusManager focus = AudioFocusManager.getInstance(getApplicationContext());
        focus.setFocusLossObserver(new ListeningStateHandler(this));
        focus.requestAudioFocus();
        speaking = true;
        isAudioServiceRunning = true;
        speechPaused = false;
        ttsPaused = false;
        speakText(pageText(currentPage));
        if (speechController != null) {
            speechController.setLoadingState(true, false);
        }
    }

    public final void pauseSpeech() {
        if (speaking) {
            speechPaused = true;
            ttsPaused = true;
            if (speechSynthesizer != null) {
                speechSynthesizer.pauseSpeaking();
            }
        }
    }

    public final void pauseTts() {
        pauseSpeech();
    }

    public final void pauseSpeakingAndRecord() {
        pauseSpeech();
        saveBookshelfProgress();
    }

    public final void resumeTts() {
        if (speaking) {
            speechPaused = false;
            ttsPaused = false;
            if (speechSynthesizer != null) {
                speechSynthesizer.resumeSpeaking();
            }
        }
    }

    public final void stopSpeaking() {
        speaking = false;
        isAudioServiceRunning = false;
        speechPaused = false;
        ttsPaused = false;
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        stopSleepTimer();
        if (speechController != null) {
            speechController.setLoadingState(false, false);
        }
    }

    public final void finishTts() {
        stopSpeaking();
    }

    static void resetTtsState(BookReader reader) {
        reader.stopSpeaking();
    }

    static void restartTtsPlayback(BookReader reader) {
        reader.startTts();
    }

    static void startTtsPlayback(BookReader reader) {
        reader.startTts();
    }

    /** A block has been spoken to its end; the synthesizer listener then goes on to the next page. */
    void onSpeechCompleted() {
        isSpeaking = false;
    }

    public final void onPhoneRing() {
        if (speaking && !speechPaused) {
            pausedForListening = true;
            pauseSpeech();
        }
    }

    public final void onPhoneIdle() {
        if (pausedForListening) {
            pausedForListening = false;
            resumeTts();
        }
    }

    public final void setSpeechRate(int rate) {
        brightnessLevel = rate;
        AppPreferences.setVoiceSpeed(rate);
    }

    /** The voice the panel marked as chosen is kept under the index the panel reads it back by. */
    public final void setTtsPlayer(VoiceItemView item) {
        for (int i = 0; speechController != null && i < 12; i++) {
            if (speechController.voiceForIndex(i) == item.getTag()) {
                AppPreferences.setVoiceType(i);
                break;
            }
        }
    }

    public final void selectVoice(String pluginId) {
        AppPreferences.setVoiceOnline(false);
        if (speaking) {
            startTts();
        }
    }

    public final void saveVoiceSettings() {
        AppPreferences.setVoiceSpeed(brightnessLevel);
        AppPreferences.commit();
    }

    /** A sleep timer stops reading after the chosen minutes. */
    public final void startSleepTimer(ReaderMenuItem item) {
        stopSleepTimer();
        int minutes = item == ReaderMenuItem.TIMER10 ? 10 : item == ReaderMenuItem.TIMER20 ? 20
                : item == ReaderMenuItem.TIMER30 ? 30 : item == ReaderMenuItem.TIMER60 ? 60
                : item == ReaderMenuItem.TIMER90 ? 90 : item == ReaderMenuItem.TIMER120 ? 120 : 0;
        speechSleepMinutes = minutes;
        if (minutes > 0) {
            if (sleepTimer == null) {
                sleepTimer = new TickTimer();
                sleepTimer.setListener(new ListeningBookListener(this));
            }
            sleepTimer.start(minutes * 60000L);
        }
    }

    /** Counts the sleep time down on the voice panel, then stops reading. */
    private TickTimer sleepTimer;

    public final void stopSleepTimer() {
        speechSleepMinutes = 0;
        if (sleepTimer != null) {
            sleepTimer.stop();
        }
    }

    public final void scheduleTtsAutoHide() {
        uiHandler.removeCallbacks(ttsAutoHide);
        uiHandler.postDelayed(ttsAutoHide, 6000L);
    }

    public final void cancelTtsAutoHide() {
        uiHandler.removeCallbacks(ttsAutoHide);
    }

    public final void setAudioFocus(boolean hold) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (hold) {
            isFocusHeld = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            am.abandonAudioFocus(null);
            isFocusHeld = false;
        }
    }

    // ---- Requests of the online book ----

    /** Asks for the current chapter's content; the result comes back to onRequestResult. */
    public final void requestOnlineContent() {
        dataRequested = true;
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", currentChapterId);
        bundle.putString("blockId", blockId);
        bookPresenter = new GetChapterInfo2Presenter(requestHandler);
        bookPresenter.send(bundle);
    }

    public final void startDataFetching() {
        loadChapterAt(this, currentChapterId == null ? chapterId : currentChapterId, pageIndex, charOffset);
    }

    // ---- Loading steps that the handlers and listeners call ----

    /** Applies the stored font size, theme and brightness before the first page is laid out. */
    void applyReaderSettings() {
        if (contentView != null) {
            contentView.setFontSize(AppPreferences.getFontSize());
        }
        isNightMode = AppPreferences.isNightTheme();
        displayMode = AppPreferences.getReaderTheme();
        if (contentView != null) {
            contentView.applyTheme(isNightMode ? 4 : displayMode);
        }
        // -1 lets the display settings match the format by the line spacing.
        paragraphPercent = -1;
        lineSpace = AppPreferences.getLineSpace();
        ScreenUtils.applyBrightnessMode(this, AppPreferences.isAutoBright());
    }

    /** Applies a menu choice of the display settings: the day/night theme or a font size step. */
    void applyMenuItem(ReaderMenuItem item) {
        if (item == null) {
            return;
        }
        switch (item) {
            case DAYMODEBUTTON:
                setNightTheme(!AppPreferences.isNightTheme());
                break;
            case INCREASEBUTTON:
            case DECREASEBUTTON:
                autoFlip(item);
                break;
            case THEMEWHITE:
            case THEMEGREEN:
            case THEMESHEEPSKIN:
            case THEMEPINK:
            case THEMEDARK:
                setReaderTheme(item.ordinal() - ReaderMenuItem.THEMEWHITE.ordinal());
                break;
            case FORMATCOMPACT:
            case FORMATSTANDARD:
            case FORMATLOOSE:
                // The preset's spacing, which the stored format type (compact 1, standard 2, loose 3) gives.
                AppPreferences.setReaderFormatType(item == ReaderMenuItem.FORMATCOMPACT ? 1
                        : item == ReaderMenuItem.FORMATSTANDARD ? 2 : 3);
                ContentDisplayView.resetDefaultLayout(this);
                applySpacing(AppPreferences.getLineSpace(), AppPreferences.getParagraphSpace(),
                        AppPreferences.getVerticalSpace(), AppPreferences.getHorizontalSpace());
                break;
            default:
                if (readerActionHandler != null) {
                    readerActionHandler.onAttach(item);
                }
                break;
        }
    }

    /** Chooses where the chapter comes from: the local chapter cache, or the server. */
    public final void selectDataSource() {
        String id = currentChapterId == null ? chapterId : currentChapterId;
        if (contentId != null && id != null && BookChapterCache.isChapterCached(contentId, id)) {
            readMode = ReadMode.LOCAL_NORMAL;
            if (pageManager != null) {
                pageManager.setSource(readMode, null);
            }
            setChapter(BookChapterCache.readChapterCache(contentId, id));
        } else {
            readMode = ReadMode.ONLINE;
            loadChapterAt(this, id, pageIndex, charOffset);
        }
    }

    public final void startDataFetching2() {
        startDataFetching();
    }

    public final void startTailDataFetching() {
        if (currentChapter != null && currentChapter.getNextChapterId() != null) {
            pendingChapterIds.add(currentChapter.getNextChapterId());
        }
    }

    public final void startTailDataFetching2() {
        startTailDataFetching();
    }

    public final void accquireBookInformation() {
        requestOnlineContent();
    }

    public final void downloadChapter() {
        requestOnlineContent();
    }

    public final void fetchFascicleDataOnline() {
        requestOnlineContent();
    }

    public final void queryNextChapterId() {
        gotoNextChapter();
    }

    public final void goToNextChapter() {
        gotoNextChapter();
    }

    static void onChapterInfoLoaded(BookReader reader) {
        reader.chapterInfoLoaded = true;
        reader.isChapterLoaded = true;
    }

    static void onChapterDataRequested(BookReader reader) {
        reader.dataRequested = false;
    }

    /** A chapter has been laid out: it becomes the one read and its index is kept. */
    public final void advanceChapter() {
        loadState = LoadState.EStop;
        chapterLoaded = true;
        pageReady = true;
        if (currentChapter != null && currentChapter.getChapterId() != null) {
            chapterId = currentChapter.getChapterId();
        }
    }

    public final void showScreenPageContent() {
        showPage(currentPage);
    }

    /** The next page after the one shown, for reading by voice. */
    public final PageItem loadPageContent() {
        return pageManager == null ? null : pageManager.turnToNextPage();
    }

    public final void clearCachedPages() {
        if (pageManager != null) {
            pageManager.releasePages();
        }
    }

    public final void enableChapterFlags() {
        layoutDirty = true;
    }

    public final void createOrUpdatePmParams() {
        chapterInfoLoaded = false;
    }

    public final void saveChapterInfo() {
        if (currentChapter != null && contentId != null) {
            BookChapterCache.saveChapterCache(contentId, currentChapter, null, null);
        }
    }

    public final void saveNextChapterInfo() {
        if (nextChapter != null && contentId != null) {
            BookChapterCache.saveChapterCache(contentId, nextChapter, null, null);
        }
    }

    public final void receiveMebUpdate(MebBookInfo info, int result) {
        loadingState = result;
        if (info != null && bookName == null) {
            bookName = info.title;
        }
    }

    public final void receivePageCountUpdate() {
        updateProgressButtons();
    }

    public final void showFirstChapterDialog() {
        Toast.makeText(this, getString(com.taltato.prein.R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        finish();
    }

    /** Opens the chapter list of the book. */
    public final void sendChapterListIntent() {
        Intent list = new Intent(this, com.obletec.bplusc.reader.BookChapterList.class);
        list.putExtra("CONTENT_ID_TAG", contentId);
        list.putExtra("CHAPTER_ID_TAG", chapterId);
        list.putExtra("BOOK_NAME_TAG", bookName);
        list.putExtra("CONTENT_TYPE_TAG", "1");
        startActivity(list);
    }

    public final boolean isChapterListReady() {
        return pageReady && !finishing;
    }

    public final boolean isReaderViewBusy() {
        return loadState == LoadState.EWaitingData || pageChanging;
    }

    public final void sendBuyProductRequest(boolean confirmed) {
        if (confirmed) {
            requestOnlineContent();
        }
    }

    public final void showChooseButton(ReaderMenuItem item) {
        lastProgressButton = item;
    }

    public final void hideTipIfShown() {
        if (toolsBar != null) {
            toolsBar.dismissPopups();
        }
    }

    static void onSeekFinished(BookReader reader) {
        reader.lastProgressButton = ReaderMenuItem.SEEKBAR;
        reader.updateProgressButtons();
    }

    static void prepareWebLaunch(BookReader reader) {
        reader.pauseSpeech();
        reader.saveBookshelfProgress();
    }

    /** Downloads an image of the chapter once; ChapterImageHandler redraws the page when it is in. */
    public final boolean requestUrl(String url) {
        if (url == null || pageList.contains(url)) {
            return false;
        }
        pageList.add(url);
        new DownloadImagePresenter(imageDownloadHandler, url).sendDefault();
        return true;
    }

    public final void trimCacheIfLow() {
        if (Runtime.getRuntime().freeMemory() < Runtime.getRuntime().maxMemory() / 10) {
            clearCachedPages();
        }
    }

    // ---- Text selection ----

    public final boolean isTextLongClicked(MotionEvent event) {
        return contentView != null && currentPage != null && currentPage.isTextPage()
                && contentView.handleTouchSelect(event);
    }

    public final void processSelectedText() {
        selectionMode = true;
        if (contentView != null) {
            contentView.setSelectMode(true);
        }
    }

    public final void onScreenshot() {
        StatisticsHelper.onEvent(this, "bookReaderPage_screenshot");
    }

    static void handleBroadcast(BookReader reader, Intent broadcast) {
        if (reader.receiver != null) {
            reader.receiver.onReceive(reader, broadcast);
        }
    }

    // ---- Reading by voice, continued ----

    public final void ttsListener() {
        if (speechController != null) {
            speechController.setBookTtsHandler(ttsModeHandler);
        }
    }

    public final void openTtsManagement(boolean online) {
        useOnlineTts = online;
        AppPreferences.setVoiceOnline(online);
    }

    public final void switchTtsEngine(boolean online) {
        onlineTts = online;
        isOnlineVoice = online;
        if (speaking) {
            startTts();
        }
    }

    public final void initSpeechSynthesizer() {
        initListener = new SpeechInitListener(this);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
    }

    public final void initSpeechUtility() {
        initSpeechSynthesizer();
    }

    public final boolean isAutoPlayEnabled() {
        return AppPreferences.isVoicePlay();
    }

    public final void enableAutoPaging() {
        autoPaging = true;
    }

    public final void endTtsTimeCount() {
        stopSleepTimer();
    }

    public final void reportTtsUsage() {
        StatisticsHelper.onEvent(this, "bookReaderPage_startReading");
    }

    /** The text of the page after the one shown, which is spoken next. */
    String nextSpeechText() {
        PageItem next = pageManager == null || currentPage == null ? null : pageManager.getNextPageAfter(currentPage);
        return pageText(next);
    }

    /** The text laid out on a page, which is what is read aloud. */
    static String pageText(PageItem page) {
        return page == null || page.getPageEntry() == null ? null : page.getPageEntry().getPageCharacterContent();
    }

    public final void appendNextBlock() {
        goToNextPage();
    }

    public final void speakText(String text) {
        if (text == null || text.length() == 0) {
            stopSpeaking();
            return;
        }
        if (speechSynthesizer == null) {
            initSpeechSynthesizer();
        }
        isSpeaking = true;
        speechSynthesizer.startSpeaking(text, synthListener);
    }

    void onSpeechProgress() {
        speechPaused = false;
        if (speechController != null) {
            speechController.setLoadingState(true, false);
        }
    }

    void showTtsError(int code) {
        pauseSpeech();
        Logger.info(logTag, "tts error " + code);
    }

    public final void handleViewOnClicked(View view) {
        if (speechController != null && view == speechController) {
            scheduleTtsAutoHide();
        } else if (speechController != null && view instanceof VoiceItemView) {
            // A voice tapped in the panel: the panel marks it and hands it back to setTtsPlayer.
            speechController.selectVoice((ReaderMenuItem) view.getTag());
        }
    }

    public final BookNote getCurrentNote() {
        return bookNote;
    }

    public final void addBookNote(BookNote note) {
        bookNotes.add(note);
        refreshNotes();
    }

    public final void removeBookNote(BookNote note) {
        bookNotes.remove(note);
        refreshNotes();
    }

    public final void deleteBookNote(BookNote note) {
        removeBookNote(note);
    }

    /** The id of the note on a chapter between two positions, or null when there is none. */
    public final String findNoteText(String chapter, int start, int end) {
        for (Object o : bookNotes) {
            BookNote note = (BookNote) o;
            if (note.getStartIndex() == start && note.getEndIndex() == end
                    && (chapter == null || chapter.equals(note.getChapterTitle()))) {
                return note.getContent();
            }
        }
        return null;
    }

    /** BookNoteLoader keeps a note's id as its content, its quote as modifyTime and its text as author. */
    public final void updateBookNote(String noteId, String digest, String content) {
        for (Object o : bookNotes) {
            BookNote note = (BookNote) o;
            if (noteId != null && noteId.equals(note.getContent())) {
                note.setModifyTime(digest);
                note.setAuthor(content);
            }
        }
        refreshNotes();
    }

    public final boolean getTtsEnabled() {
        return speaking;
    }

    public final void notifyWidgetContentChanged(int index) {
        chapterIndex = index;
        updateProgressButtons();
    }

    public final boolean updateContentState() {
        return currentPage != null && hasListeningContent();
    }

    public final void speakFromMark() {
        startTts();
    }

    public final void stopSpeakingInternal() {
        stopSpeaking();
    }

    /** A chapter was chosen in the chapter panel: the panel closes. */
    @Override
    public final void onShow() {
        onHide();
    }

    @Override
    public final void onHide() {
        if (chapterListView != null) {
            chapterListView.setVisibility(View.GONE);
        }
    }

    /** Opens the chapter that the chapter panel's intent names. */
    @Override
    public final void onResult(Intent result) {
        readIntent(result);
        loadChapterAt(this, currentChapterId, 0, 0);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        intent = newIntent;
        String id = newIntent.getStringExtra("CONTENT_ID_TAG");
        if (id != null && !id.equals(contentId)) {
            readIntent(newIntent);
            openBook();
            selectDataSource();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The page's engine takes the touch first: a tap on a note's badge opens the note, and the
        // tap then goes no further.
        boolean noteOpened = false;
        if (!selectionMode && currentPage != null && contentView != null) {
            int[] at = new int[2];
            contentView.pageContentView.getLocationInWindow(at);
            MotionEvent onPage = MotionEvent.obtain(ev);
            onPage.offsetLocation(-at[0], -at[1]);
            noteOpened = currentPage.handleTouch(onPage);
            onPage.recycle();
        }
        if (noteOpened) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        boolean handled = gestureDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !handled && !selectionMode
                && (toolsBar == null || toolsBar.isToolsHidden())) {
            int slop = ViewConfiguration.get(this).getScaledTouchSlop();
            if (Math.abs(ev.getX() - touchDownX) < slop && Math.abs(ev.getY() - touchDownY) < slop) {
                if (ev.getX() < screenWidth / 3f) {
                    pageFlipWidget.flipToPage(PageSlot.PRE_PAGE);
                } else if (ev.getX() > screenWidth * 2 / 3f) {
                    pageFlipWidget.flipToPage(PageSlot.NEXT_PAGE);
                }
            }
        }
        return super.dispatchTouchEvent(ev) || handled || noteOpened;
    }

    /** Back stops reading aloud as the reader closes. */
    @Override
    public void onBackPressed() {
        finishTts();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if ((code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_UP)
                && AppPreferences.isSoundButtonFlipPage() && !speaking) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    goToNextPage();
                } else {
                    goToPreviousPage();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** The page turns as more settings chose, when the reader opens and when it comes back. */
    @Override
    protected void onResume() {
        super.onResume();
        contentView.applyFlipMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveBookshelfProgress();
    }

    @Override
    protected void onDestroy() {
        finishing = true;
        stopSpeaking();
        if (chapterLoadingView != null) {
            chapterLoadingView.dismiss();
            chapterLoadingView.release();
            chapterLoadingView = null;
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.destroy();
            speechSynthesizer = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (headsetListener != null) {
            headsetListener.unregister();
            headsetListener = null;
        }
        TtsNotification.removeListenerIfActive(notificationListener);
        if (pageManager != null) {
            pageManager.release();
        }
        requestHandler = null;
        flipEndHandler = null;
        titleBarRefreshHandler = null;
        imageDownloadHandler = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
