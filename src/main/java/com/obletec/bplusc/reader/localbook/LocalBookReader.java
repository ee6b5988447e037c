package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;
import com.neusoft.html.HtmlViewer;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageFlipWidget;
import com.neusoft.reader.ui.pageflip.PageSlot;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.HeadSetPlugListenner;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.ToolbarListener;
import com.obletec.bplusc.reader.TtsControlPanel;
import com.obletec.bplusc.reader.TtsNotification;
import com.obletec.bplusc.reader.VoiceItemView;
import com.obletec.bplusc.plugin.FontManagement;
import com.obletec.bplusc.reader.book.ContentDisplayView;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.reader.book.ReaderActionListener;
import com.obletec.bplusc.reader.book.ProgressViewListener;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.book.ReaderLightSettingView;
import com.obletec.bplusc.reader.book.ReaderProgressView;
import com.obletec.bplusc.reader.book.ReaderToolsBar;
import com.obletec.bplusc.reader.book.UserDefinedFormatView;
import com.obletec.bplusc.reader.page.PageItem;
import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.reader.widget.ReaderGuideLayout;
import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.taltato.prein.R;

import java.util.List;

/**
 * The reader of books from the device (txt, epub, umd): opens a file at a position, lays its pages
 * out through PageDataProvider, turns them on the page flip widget, shows the chapter list, keeps
 * the reading position as the book's bookmark and reads pages aloud through the speech synthesizer.
 * The handlers and listeners beside it read and write the state below.
 */
public class LocalBookReader extends CMActivity implements ParseStatusListener {

    // Intent extras. One book path and one operation travel under the several names its callers use.
    public static final String EXTRA_PATH = "PATH";
    public static final String FILE_PATH = EXTRA_PATH;
    public static final String FILE_PATH_KEY = EXTRA_PATH;
    public static final String FILE_PATH_TAG = EXTRA_PATH;
    public static final String EXTRA_FILE_PATH = EXTRA_PATH;
    public static final String EXTRA_BOOK_PATH = EXTRA_PATH;
    public static final String EXTRA_OPERATION = "OPERATION";
    public static final String EXTRA_OPEN_MODE = EXTRA_OPERATION;
    public static final String OPEN_MODE = EXTRA_OPERATION;
    public static final String OPEN_TYPE_TAG = EXTRA_OPERATION;
    public static final String OPERATION_DEFAULT = "DefaultOperation";
    public static final String OPEN_MODE_DOWNLOADED = OPERATION_DEFAULT;
    public static final String MODE_LOCAL_FILE = OPERATION_DEFAULT;
    public static final String OPEN_TYPE_TXT = OPERATION_DEFAULT;
    public static final String OPEN_TYPE_LOCAL = OPERATION_DEFAULT;
    public static final String EXTRA_CHAPTER_ID = "CHAPTER_ID_TAG";
    public static final String EXTRA_OFFSET = "OFFSET";
    public static final String EXTRA_FROM = "FROM";
    public static final String EXTRA_HREF = "HREF";
    public static final String EXTRA_CHAPTER_OFFSET = "CHAPTER_OFFSET";
    public static final String EXTRA_CHAPTER_TITLE = "CHAPTER_TITLE";

    static LocalBookReader instance;
    static Context currentContext;
    static Context sContext;

    public Context context;
    public Handler handler = new Handler();

    // The book
    public String filePath;
    public String contentId;
    public String bookName;
    public String authorName;
    public boolean isPresetBook;
    public int initOffset;
    public PageDataProvider pageManager;
    public PageItem currentPage;
    public PageItem pendingProgress;
    public List chapters;
    public boolean pageChanged;
    public int targetPageIndex = -1;
    public boolean canDownloadNextChapter = false;
    public boolean ignoreBroadcasts;
    public boolean waitingForNetwork;
    public boolean networkLoadFailed;
    public boolean retrying;

    // Views
    public RelativeLayout rootView;
    public ContentDisplayView contentView;
    public PageFlipWidget pageFlipWidget;
    public ReaderToolsBar toolbar;
    public ReaderProgressView progressView;
    public ReaderDisplaySettingView displaySettingView;
    public ReaderLightSettingView lightSettingView;
    public UserDefinedFormatView userDefinedFormatView;
    public LocalBookChapterList catalogController;
    public View catalogLayout;
    public TtsControlPanel ttsControlPanel;
    public TtsControlPanel bookmarkView;
    public LoadingDialog downloadFlag;
    public CustomAlertDialog ttsDialog;
    /** The tool bar under the names its handlers use. */
    public ReaderToolsBar readerMenu;
    public ReaderToolsBar menuView;
    public TtsControlPanel ttsPanel;
    /** The chapter list, over the page while it shows. */
    public View overlayView;
    public ReaderGuideLayout guideView;
    public boolean guideEnabled;
    public boolean guideClosed;
    public boolean guideBlocked;
    /** A tap in the middle of the page opens the tool bar. */
    public Rect centerArea;
    private GestureDetector tapDetector;
    private LocalBookPageFlipListener flipListener;
    private float touchDownX;
    private float touchDownY;
    /** The touch going on began on the reading-aloud panel. */
    private boolean touchOnPanel;
    /** The page turner under the name the flip listener uses. */
    public PageDataProvider pageController;

    // Listeners handed to the views
    public ProgressViewListener progressListener;
    public ReaderActionListener displaySettingListener;
    public IndicatorListener lightSettingListener;
    public LocalBookLayoutListener formatListener;
    public ToolbarListener ttsToolsListener;
    public ToolbarListener fetchedBookmarks;
    public SpeechListener speechListener;
    ReaderBroadcastReceiver receiver;
    private HeadSetPlugListenner headsetListener;
    private ClickDebounceListener notificationListener;

    // Page turning
    public PageSlot requestedPageType = PageSlot.CUR_PAGE;
    public boolean flipLocked;
    public boolean refreshPending;
    public boolean pagesReset;
    public boolean isTtsMode;
    public ReaderMenuItem activeButton;
    public ReaderMenuItem pendingButton;
    public int savedProgress;
    public boolean progressInfo;

    // Display settings: the panel's format (-1: found from the line spacing), line spacing and page colour
    public int displayFontSize = -1;
    public float displayLineSpace;
    public int displayLayoutMode;
    public int fontSize;
    public int lineSpaceProgress;
    public int paragraphSpaceProgress;
    public int verticalSpaceProgress;
    public int horizontalSpaceProgress;
    public float lineSpace;
    public float paragraphSpace;
    public float verticalSpace;
    public float horizontalSpace;

    // Reading aloud
    public SpeechSynthesizer speechSynthesizer;
    public SpeechSynthesizer ttsSynthesizer;
    public SpeechSynthesizer ttsEngine;
    public SpeechSynthesizer onlineSynthesizer;
    /** Reading aloud is on (it goes on page after page until stopped). */
    public boolean visibleRect;
    public boolean ttsRunning;
    public boolean ttsSuspended;
    public boolean ttsPaused;
    public boolean ttsPausedByUser;
    public boolean ttsStateChanged;
    public boolean ttsAutoPlay = true;
    public boolean ttsCallbackEnabled = true;
    public boolean onlineVoice;
    public boolean onlineTts;
    public boolean speakStarted;
    /** Reading was paused because the audio focus went elsewhere or the phone rang. */
    public boolean pageIndex;
    /** The sleep timer is set. */
    public boolean lastTouchY;
    /** Reading goes on from the last page into the next chapter. */
    public boolean gestureDetector = true;
    /** The mobile-network hint of the online voice has not been shown yet. */
    public boolean bookAuthor = true;
    public boolean lastProgressButton;
    public boolean chargeState;
    public int bookPageViewBackup = -1;
    public int chapterCache;
    public int bookCoverUrl;
    public long lastTtsClickTime;
    public String speechText;

    private final Runnable ttsAutoHide = new Runnable() {
        @Override
        public void run() {
            if (ttsControlPanel != null) {
                ttsControlPanel.hideTtsLayout();
            }
        }
    };

    private final Runnable sleepTimer = new Runnable() {
        @Override
        public void run() {
            lastTouchY = false;
            broadcastOrderAndExit();
        }
    };

    /** Message 1 retries reading after an error, 2 destroys the synthesizer, 3 pauses reading. */
    public ReaderHandler ttsHandler;

    public static LocalBookReader getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        currentContext = this;
        sContext = this;
        fontSize = AppPreferences.getFontSize();
        lineSpaceProgress = AppPreferences.getReaderLinePercent();
        paragraphSpaceProgress = AppPreferences.getReaderParagraphPercent();
        verticalSpaceProgress = AppPreferences.getReaderVerticalPercent();
        horizontalSpaceProgress = AppPreferences.getReaderHorizontalPercent();
        lineSpace = UserDefinedFormatView.getSpaceValue(this, 0, lineSpaceProgress);
        displayLineSpace = lineSpace;
        displayLayoutMode = AppPreferences.getReaderTheme();
        bookCoverUrl = AppPreferences.getVoiceSpeed();
        onlineVoice = AppPreferences.isVoiceOnline();
        onlineTts = onlineVoice;
        ttsHandler = new ReaderHandler(this);
        LocalBookButtonListener buttons = new LocalBookButtonListener(this);
        progressListener = buttons;
        displaySettingListener = new LocalBookSettingListener(this);
        formatListener = new LocalBookLayoutListener(this);
        LocalBookActionHandler actions = new LocalBookActionHandler(this);
        ttsToolsListener = actions;
        fetchedBookmarks = actions;
        speechListener = new SpeechListener(this);
        // The brightness bar of the light panel.
        lightSettingListener = new IndicatorListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onReaderChanged(ReaderMenuItem item) {
            }

            @Override
            public void onSeekTo(int i, int level) {
                AppPreferences.setAutoBright(false);
                AppPreferences.setNightSetting(Math.max(0, Math.min(255, level)));
                AppPreferences.commit();
                ScreenUtils.applyBrightnessMode(LocalBookReader.this, false);
            }
        };
        initView();
        receiver = new ReaderBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("action_preset_book_delcom.andreader.prein");
        filter.addAction("PLAY_MEDIAPLAYERcom.andreader.prein");
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        notificationListener = new ClickDebounceListener(this);
        TtsNotification.getInstance(this).addListener(notificationListener);
        openBook(getIntent());
    }

    /** The page surface with the tool bar and the chapter list over it. */
    private void initView() {
        rootView = new RelativeLayout(this);
        contentView = new ContentDisplayView(this);
        // The page view of the content is the flip widget on screen.
        pageFlipWidget = contentView.pageContentView;
        flipListener = new LocalBookPageFlipListener(this);
        pageFlipWidget.setPageChangeListener(flipListener);
        pageFlipWidget.setTouchInterceptor(new LocalBookTouchFilter(this));
        rootView.addView(contentView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolbar = new ReaderToolsBar(this);
        toolbar.setVisibility(View.GONE);
        toolbar.setStateListener(new BottomBarListener(this));
        // A book from the device has none of the online book's title entries (add to shelf,
        // comment, share, more): the title bar's catch-all hides them, leaving back.
        toolbar.setTitleButtonType(ReaderMenuItem.LEAVEREADERPAGE);
        rootView.addView(toolbar, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        catalogController = new LocalBookChapterList(this);
        catalogLayout = catalogController;
        catalogLayout.setVisibility(View.GONE);
        overlayView = catalogLayout;
        readerMenu = toolbar;
        menuView = toolbar;
        rootView.addView(catalogLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ttsControlPanel = new TtsControlPanel(this, rootView);
        ttsControlPanel.setToolbarListener(ttsToolsListener);
        ttsControlPanel.setBookTtsListener(new PageChangeListener(this));
        ttsControlPanel.setTimerListener(new TimerButtonListener(this));
        bookmarkView = ttsControlPanel;
        ttsPanel = ttsControlPanel;
        contentView.setContentListener(new EmptyReaderCallback(this));
        tapDetector = new GestureDetector(this, new LocalBookGestureListener(this));
        setContentView(rootView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        centerArea = new Rect(dm.widthPixels / 3, dm.heightPixels / 3, dm.widthPixels * 2 / 3, dm.heightPixels * 2 / 3);
        // Pages are laid out for the screen.
        PageBitmapManager.getInstance().resize(dm.widthPixels, dm.heightPixels);
        contentView.setLayoutSize(dm.widthPixels, dm.heightPixels);
        // Pages are drawn on the ground of the theme chosen (the dark one at night).
        contentView.applyTheme(AppPreferences.isNightTheme() ? 4 : AppPreferences.getReaderTheme());
        headsetListener = new HeadSetPlugListenner(this, new LocalBookEventListener(this));
    }

    /**
     * Opens the book that the intent names: at the offset it gives, or where the book was left
     * (its bookmark), or at its beginning.
     */
    final void openBook(Intent in) {
        if (in == null) {
            return;
        }
        String path = in.getStringExtra(EXTRA_PATH);
        if (path == null || !new java.io.File(path).exists()) {
            Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        filePath = path;
        // A book from the shelf carries its content id (its bookmark's key and the id a preset
        // book's deletion names); a file alone is known by its path.
        String id = in.getStringExtra("CONTENT_ID_TAG");
        contentId = id == null || id.length() == 0 ? path : id;
        isPresetBook = in.getBooleanExtra("IS_PRESET", false);
        // A book from the shelf (a downloaded one, kept under a file name of numbers) carries the
        // name the shelf and its download record show; a file alone is known by its file name.
        String name = in.getStringExtra("BOOKNAME_TAG");
        bookName = name == null || name.length() == 0 ? new java.io.File(path).getName() : name;
        authorName = bookName;
        // The position is a chapter (its offset in the file, or its href in an epub) and an offset in it.
        initOffset = in.getIntExtra(EXTRA_OFFSET, -1);
        long chapterOffset = in.getIntExtra(EXTRA_CHAPTER_OFFSET, 0);
        String href = in.getStringExtra(EXTRA_HREF);
        // A file on the shelf is handed its chapter (its offset, or its href) from the shelf's record.
        String chapterKey = contentId.equals(path) ? in.getStringExtra(EXTRA_CHAPTER_ID) : null;
        if (chapterKey != null && chapterKey.length() > 0) {
            try {
                chapterOffset = Long.parseLong(chapterKey);
            } catch (NumberFormatException e) {
                href = chapterKey;
            }
        }
        if (initOffset < 0) {
            BookmarkEntity mark = BookmarkCache.getInstance().findByKey(contentId);
            initOffset = 0;
            if (mark != null && mark.getFileSize() != null && mark.getFileSize() >= 0) {
                initOffset = mark.getFileSize().intValue();
                try {
                    chapterOffset = Long.parseLong(mark.getFormat());
                } catch (NumberFormatException e) {
                    chapterOffset = 0;
                }
                href = mark.getStatus() == null || mark.getStatus().length() == 0 ? null : mark.getStatus();
            }
        }
        Chapter chapter = new Chapter(in.getStringExtra(EXTRA_CHAPTER_TITLE) == null ? bookName
                : in.getStringExtra(EXTRA_CHAPTER_TITLE), chapterOffset);
        chapter.url = href;
        if (pageManager != null) {
            pageManager.release();
        }
        currentPage = null;
        pageManager = new PageDataProvider(HtmlViewer.getIntance(), this);
        pageManager.setListener(this);
        pageController = pageManager;
        pageManager.open(filePath, chapter, initOffset);
    }

    /** Parsing reports: 1 means the text can be laid out, 4 that the chapter list is ready. */
    @Override
    public void onParseStatus(int status) {
        switch (status) {
        case 1:
            showPage(pageManager.nextPage());
            if (currentPage == null) {
                Toast.makeText(this, R.string.format_error, Toast.LENGTH_SHORT).show();
            }
            onLoadFinished();
            break;
        case 4:
            onLoadFinished();
            break;
        case -1:
            finish();
            break;
        default:
            break;
        }
    }

    /** The chapter list is handed to the catalog once the parser has it. */
    final void onLoadFinished() {
        if (pageManager != null && pageManager.chapters != null) {
            chapters = pageManager.chapters;
            catalogController.setChapters(chapters);
        }
    }

    /** Shows a page and remembers it as the reading position. */
    final void showPage(PageItem page) {
        if (page == null) {
            return;
        }
        currentPage = page;
        contentView.setPage(page);
        // During a flip the page goes into the bitmap that the flip turns to.
        contentView.setFlipPage(PageBitmapManager.getInstance().getBitmap(requestedPageType));
        pageChanged = false;
    }

    public final void loadNextPage() {
        if (pageManager != null) {
            showPage(pageManager.nextPage());
        }
    }

    public final void loadPrePage() {
        if (pageManager != null) {
            showPage(pageManager.prevPage());
        }
    }

    /** A refresh asked for during a flip runs once the flip has settled. */
    public final void refreshPage() {
        refreshPending = false;
        redrawPage();
    }

    /** Lays the shown page out again from its start, after a change of font, spacing or theme. */
    public final void redrawPage() {
        if (pageManager == null || currentPage == null) {
            return;
        }
        if (!pageFlipWidget.isIdle()) {
            refreshPending = true;
            return;
        }
        showPage(pageManager.seekToOffset(currentPage.startOffset));
    }

    public final void redrawPages() {
        redrawPage();
    }

    /** Any highlight of the spoken text belongs to the page that is being left. */
    public final void beforePageFlip() {
        contentView.clearVoice();
    }

    public final void updatePageInfo(PageSlot type) {
        if (currentPage != null && toolbar != null) {
            toolbar.refreshTitleBar();
        }
    }

    public final void downloadNextChapter() {
        goToNextChapter();
    }

    public final void showAlertDialog(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Day (true) or night theme for the pages. */
    public final void updateTheme(boolean day) {
        AppPreferences.setNightTheme(!day);
        AppPreferences.commit();
        if (pageManager != null) {
            pageManager.resetFontColor();
        }
    }

    public final void setNightView(boolean night) {
        updateTheme(!night);
        // At night the page takes the dark theme's colours; by day the theme chosen.
        contentView.applyTheme(night ? 4 : AppPreferences.getReaderTheme());
        redrawPage();
    }

    public final void goToNextChapter() {
        if (pageManager != null) {
            showPage(pageManager.nextChapter());
        }
    }

    public final void goToPrevChapter() {
        if (pageManager != null) {
            showPage(pageManager.prevChapter());
        }
    }

    public final void seekToProgress(int percent) {
        if (pageManager != null) {
            activeButton = ReaderMenuItem.SEEKBAR;
            showPage(pageManager.seekToPercent(percent, true));
        }
    }

    /** While reading aloud, a seek moves to the page and reads on from there. */
    public final void seekTtsProgress(int percent) {
        seekToProgress(percent);
        if (visibleRect) {
            startTts();
        }
    }

    public final void restoreProgress(int percent) {
        seekToProgress(percent);
        activeButton = null;
    }

    /** Font size buttons: one step smaller or larger, then the page is laid out again. */
    public final void handleButton(ReaderMenuItem item) {
        if (item == ReaderMenuItem.DECREASEBUTTON || item == ReaderMenuItem.INCREASEBUTTON) {
            fontSize = Math.max(12, fontSize + (item == ReaderMenuItem.INCREASEBUTTON ? 2 : -2));
            AppPreferences.setFontSize(fontSize);
            AppPreferences.commit();
            contentView.setFontSize(fontSize);
            redrawPage();
        }
    }

    public final void applyLineSpace(float value) {
        contentView.setLineSpace(value);
        redrawPage();
    }

    public final void applyParagraphSpace(float value) {
        contentView.setParagraphSpace(value);
        redrawPage();
    }

    public final void applyVerticalSpace(float value) {
        contentView.setVerticalSpace(value);
        redrawPage();
    }

    public final void applyHorizontalSpace(float value) {
        contentView.setHorizontalSpace(value);
        redrawPage();
    }

    public final void setSpaces(float line, float paragraph, float vertical, float horizontal) {
        lineSpace = line;
        paragraphSpace = paragraph;
        verticalSpace = vertical;
        horizontalSpace = horizontal;
        contentView.setLineSpace(line);
        contentView.setParagraphSpace(paragraph);
        contentView.setVerticalSpace(vertical);
        contentView.setHorizontalSpace(horizontal);
        redrawPage();
    }

    /** A font picked in the font panel: the page is laid out in it, or the font is fetched first. */
    final void selectFont(ReaderMenuItem item) {
        String fontName = item == ReaderMenuItem.FONTSONGDYNASTY ? "\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular"
                : item == ReaderMenuItem.FONTPRINTED ? "\u6c49\u4eea\u6977\u4f53K Regular"
                : item == ReaderMenuItem.FONTGROUP ? "\u7fbf\u521b\u4f18\u5706K Regular"
                : item == ReaderMenuItem.FONTBLACK ? "\u6c49\u4eea\u65d7\u9ed1-40K UltraLight" : "normal";
        if (!"normal".equals(fontName) && !LocalFontManager.getInstance().isFontLoaded(fontName)) {
            startActivity(new Intent(this, FontManagement.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            return;
        }
        AppPreferences.setDefaultFont(fontName);
        AppPreferences.commit();
        contentView.setFontName(fontName);
        redrawPage();
    }

    // Chapter list

    public final void showChapterList() {
        if (currentPage != null && currentPage.textSpan != null) {
            catalogController.setTitle(currentPage.textSpan.title);
        }
        catalogLayout.setVisibility(View.VISIBLE);
    }

    public final void hideChapterList() {
        catalogLayout.setVisibility(View.GONE);
        overlayView = catalogLayout;
        readerMenu = toolbar;
        menuView = toolbar;
    }

    /** Opens the chapter that the chapter list picked (its title, href and offset). */
    public final void openChapter(Intent in) {
        if (pageManager == null || chapters == null) {
            return;
        }
        String href = in.getStringExtra(EXTRA_HREF);
        long offset = in.getIntExtra(EXTRA_CHAPTER_OFFSET, 0);
        for (Object o : chapters) {
            Chapter c = (Chapter) o;
            // As the list marks the chapter read: by its href where it has one, else by its offset.
            if (href != null && href.length() > 0 ? href.equals(c.url) : c.chapterOffset == offset) {
                showPage(pageManager.openChapter(c, true));
                catalogController.selectChapter(c);
                return;
            }
        }
    }

    // The reading position

    /** Keeps the page shown as the book's bookmark, which the book opens at next time. */
    final void saveBookmark() {
        if (contentId == null || currentPage == null) {
            return;
        }
        Chapter chapter = currentPage.textSpan;
        // A file on the shelf keeps its place in the shelf's record, which the recently-read list shows.
        if (contentId.equals(filePath) && DownloadCache.getInstance().findByIndex(filePath) != null) {
            BookshelfManager.updateRecentRead(filePath, chapter == null ? "0" : chapter.url != null ? chapter.url
                    : String.valueOf(chapter.chapterOffset), chapter == null ? bookName : chapter.title,
                    String.valueOf(currentPage.startOffset), null);
            return;
        }
        BookmarkEntity mark = BookmarkCache.getInstance().findByKey(contentId);
        if (mark == null) {
            mark = new BookmarkEntity();
            mark.setBookName(contentId);
        }
        mark.setAuthor(bookName);
        mark.setChapterId(chapter == null ? bookName : chapter.title);
        mark.setFormat(String.valueOf(chapter == null ? 0 : chapter.chapterOffset));
        mark.setStatus(chapter == null || chapter.url == null ? "" : chapter.url);
        mark.setFileSize((long) currentPage.startOffset);
        mark.setCreateTime(System.currentTimeMillis());
        BookmarkCache.getInstance().saveBookmark(mark);
    }

    // Reading aloud

    public final void initSpeechSynthesizer() {
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, new TtsInitListenerImpl(this));
        ttsSynthesizer = speechSynthesizer;
        ttsEngine = speechSynthesizer;
        onlineSynthesizer = onlineVoice ? speechSynthesizer : null;
    }

    public final boolean canStartTts() {
        return currentPage != null;
    }

    public final void startTts() {
        if (currentPage == null) {
            return;
        }
        visibleRect = true;
        isTtsMode = true;
        ttsRunning = true;
        AudioFocusManager focus = AudioFocusManager.getInstance(getApplicationContext());
        focus.setFocusLossObserver(new ListeningPauseListener(this));
        focus.requestAudioFocus();
        ttsPaused = false;
        pageIndex = false;
        speakText(pageText(currentPage));
    }

    public final void startTtsReading() {
        if (ttsSynthesizer != null && "3".equals(ttsSynthesizer.getParameter("tts_play_state"))) {
            ttsSynthesizer.resumeSpeaking();
            visibleRect = true;
        } else {
            startTts();
        }
    }

    public final void speakText(String text) {
        if (text == null || text.length() == 0) {
            stopTts();
            return;
        }
        if (speechSynthesizer == null) {
            initSpeechSynthesizer();
        }
        speechText = text;
        speakStarted = false;
        speechSynthesizer.startSpeaking(text, speechListener);
    }

    /** The text laid out on a page, which is what is read aloud. */
    static String pageText(PageItem page) {
        return page == null || page.getPageEntry() == null ? null : page.getPageEntry().getPageCharacterContent();
    }

    /** The text after the page shown, which is read next; the page is turned to it. */
    final String nextSpeechText() {
        PageItem before = currentPage;
        loadNextPage();
        return currentPage == before ? null : pageText(currentPage);
    }

    public final void pauseSpeech() {
        if (visibleRect && speechSynthesizer != null) {
            ttsPaused = true;
            ttsSuspended = true;
            speechSynthesizer.pauseSpeaking();
        }
    }

    public final void pauseTts() {
        pauseSpeech();
    }

    public final void resumeTts() {
        if (visibleRect && speechSynthesizer != null) {
            ttsPaused = false;
            ttsSuspended = false;
            speechSynthesizer.resumeSpeaking();
        }
    }

    public final void stopTts() {
        visibleRect = false;
        isTtsMode = false;
        ttsRunning = false;
        ttsPaused = false;
        ttsSuspended = false;
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        contentView.clearVoice();
        if (ttsControlPanel != null) {
            ttsControlPanel.setLoadingState(false, false);
        }
    }

    public final void stopSpeech() {
        stopTts();
    }

    public final void restartTtsEngine() {
        if (speechSynthesizer != null) {
            speechSynthesizer.destroy();
        }
        initSpeechSynthesizer();
    }

    public final void retryTts() {
        restartTtsEngine();
        startTts();
    }

    /** After a synthesis error: retried through the handler, up to five times in a row. */
    final void onTtsError(int code) {
        if (onlineVoice && !NetState.getInstance().isConnected()) {
            // The online voice goes on when the network is back (ReaderBroadcastReceiver).
            waitingForNetwork = true;
            networkLoadFailed = true;
            return;
        }
        Message msg = ttsHandler.obtainMessage(1);
        msg.getData().putInt("errorCode", code);
        ttsHandler.sendMessageDelayed(msg, 1000L);
    }

    public final void startDataFetching() {
        if (visibleRect && currentPage != null) {
            speakText(pageText(currentPage));
        }
    }

    /** A destroyed local synthesizer (11202) is set up again and reading goes on. */
    public final void handleLocalVoiceError() {
        retryTts();
    }

    public final void switchTtsEngine(boolean online) {
        onlineVoice = online;
        onlineTts = online;
        AppPreferences.setVoiceOnline(online);
        if (visibleRect) {
            restartTtsEngine();
            startTts();
        }
    }

    public final void setTtsPlaying(boolean playing) {
        ttsRunning = playing;
        if (ttsControlPanel != null) {
            ttsControlPanel.setLoadingState(playing, false);
        }
    }

    public final void showTtsPausedView() {
        if (ttsControlPanel != null) {
            ttsControlPanel.showPanel();
        }
    }

    public final void setSpeechRate(int rate) {
        bookCoverUrl = rate;
        AppPreferences.setVoiceSpeed(rate);
    }

    /** The voice the panel marked as chosen is kept under the index the panel reads it back by. */
    public final void setTtsPlayer(VoiceItemView item) {
        for (int i = 0; ttsControlPanel != null && i < 12; i++) {
            if (ttsControlPanel.voiceForIndex(i) == item.getTag()) {
                AppPreferences.setVoiceType(i);
                break;
            }
        }
    }

    /** A voice plug-in has been installed: reading goes on with the local voice. */
    public final void selectVoice(String pluginId) {
        switchTtsEngine(false);
    }

    public final void openPlugin(String pluginId) {
        selectVoice(pluginId);
    }

    public final boolean getTtsEnabled() {
        return visibleRect;
    }

    public final void onPhoneRing() {
        if (visibleRect && !ttsPaused) {
            pageIndex = true;
            pauseSpeech();
        }
    }

    public final void onPhoneIdle() {
        if (pageIndex) {
            pageIndex = false;
            resumeTts();
        }
    }

    /** The sleep timer stops reading after the chosen minutes. */
    final void startSleepTimer(ReaderMenuItem item) {
        handler.removeCallbacks(sleepTimer);
        int minutes = item == ReaderMenuItem.TIMER10 ? 10 : item == ReaderMenuItem.TIMER20 ? 20
                : item == ReaderMenuItem.TIMER30 ? 30 : item == ReaderMenuItem.TIMER60 ? 60
                : item == ReaderMenuItem.TIMER90 ? 90 : item == ReaderMenuItem.TIMER120 ? 120 : 0;
        if (minutes > 0) {
            handler.postDelayed(sleepTimer, minutes * 60000L);
        }
    }

    /** Reading ends (the timer ran out, the book ended or it was cancelled). */
    public final void broadcastOrderAndExit() {
        handler.removeCallbacks(sleepTimer);
        stopTts();
        TtsNotification.getInstance(this).showStartButton();
    }

    public final void scheduleTtsAutoHide() {
        handler.removeCallbacks(ttsAutoHide);
        handler.postDelayed(ttsAutoHide, 6000L);
    }

    public final void cancelTtsAutoHide() {
        handler.removeCallbacks(ttsAutoHide);
    }

    // The tool bar and its panels

    /**
     * A tap in the middle of the page opens the tool bar (see LocalBookGestureListener); a tap on
     * the left or right third turns the page back or on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int[] at = new int[2];
            ttsControlPanel.getLocationInWindow(at);
            touchOnPanel = ttsControlPanel.isShown() && ev.getY() >= at[1];
        }
        if (touchOnPanel) {
            // The reading-aloud panel takes its own touches: they neither open the bars nor turn the page.
            return super.dispatchTouchEvent(ev);
        }
        boolean handled = tapDetector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !handled && toolbar.isToolsHidden()
                && catalogLayout.getVisibility() != View.VISIBLE) {
            int slop = ViewConfiguration.get(this).getScaledTouchSlop();
            int width = getResources().getDisplayMetrics().widthPixels;
            if (Math.abs(ev.getX() - touchDownX) < slop && Math.abs(ev.getY() - touchDownY) < slop) {
                if (ev.getX() < width / 3f) {
                    pageFlipWidget.flipToPage(PageSlot.PRE_PAGE);
                } else if (ev.getX() > width * 2 / 3f) {
                    pageFlipWidget.flipToPage(PageSlot.NEXT_PAGE);
                }
            }
        }
        return super.dispatchTouchEvent(ev) || handled;
    }

    /** Turns a page as a finished flip does: refused at either end of the book, with a note. */
    public final boolean turnPage(PageSlot type) {
        if (!flipListener.onFlipRequested(type)) {
            return false;
        }
        flipListener.onFlipCommitted(type);
        return true;
    }

    /** The progress bar is locked while reading aloud. */
    final void updateProgressInfo() {
        progressInfo = visibleRect;
    }

    final void showProgressText() {
        if (currentPage != null && progressView != null) {
            progressView.showProgressPopup(currentPage.getTextContent());
        }
    }

    /** The reading position in percent, as the progress bar shows it. */
    final int getProgress() {
        if (currentPage == null || currentPage.getTextContent() == null) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(currentPage.getTextContent().replace("%", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    final void onDisplaySettingShown() {
        activeButton = ReaderMenuItem.FONTSIZE;
        displayLineSpace = lineSpace;
        displayLayoutMode = AppPreferences.getReaderTheme();
        displaySettingView.setDisplayState(displayFontSize, displayLineSpace, displayLayoutMode);
    }

    final void showTtsPanel() {
        if (ttsControlPanel != null) {
            ttsControlPanel.showPanel();
            scheduleTtsAutoHide();
        }
    }

    final void clearActiveButton(ReaderMenuItem item) {
        if (activeButton == item) {
            activeButton = null;
        }
    }

    final void onMenuShown() {
        cancelTtsAutoHide();
        toolbar.setVisibility(View.VISIBLE);
    }

    final void onMenuHiddenDuringTts() {
        showTtsPanel();
    }

    final void onGuideShown() {
        guideClosed = true;
    }

    /** Menu actions keep the reading-aloud panel up until they are done. */
    final void beginMenuAction() {
        cancelTtsAutoHide();
    }

    final void endMenuAction() {
        if (visibleRect) {
            scheduleTtsAutoHide();
        }
    }

    final void refreshMenuState() {
        if (ttsControlPanel != null) {
            ttsControlPanel.setLoadingState(visibleRect && !ttsPaused, false);
        }
    }

    final void onMenuViewClick(View view) {
        if (view == ttsControlPanel) {
            scheduleTtsAutoHide();
        } else if (ttsControlPanel != null && view instanceof VoiceItemView) {
            // A voice tapped in the panel: the panel marks it and hands it back to setTtsPlayer.
            ttsControlPanel.selectVoice((ReaderMenuItem) view.getTag());
        }
    }

    final void saveReaderSettings() {
        AppPreferences.setVoiceSpeed(bookCoverUrl);
        AppPreferences.setVoiceOnline(onlineVoice);
        AppPreferences.commit();
    }

    /** Items of the display setting panel: day and night, page colours and font size. */
    final void handleSettingItem(ReaderMenuItem item) {
        switch (item) {
        case DAYMODEBUTTON:
            setNightView(!AppPreferences.isNightTheme());
            break;
        case THEMEWHITE:
        case THEMEGREEN:
        case THEMESHEEPSKIN:
        case THEMEPINK:
        case THEMEDARK:
            AppPreferences.setReaderTheme(item.ordinal() - ReaderMenuItem.THEMEWHITE.ordinal());
            AppPreferences.commit();
            contentView.applyTheme(AppPreferences.getReaderTheme());
            redrawPage();
            break;
        default:
            handleButton(item);
            break;
        }
    }

    final void updateSettingItem(ReaderMenuItem item) {
        handleSettingItem(item);
    }

    /** The network is back after a failed online reading: reading goes on. */
    final void retryAfterNetworkRestored() {
        retrying = true;
        waitingForNetwork = false;
        networkLoadFailed = false;
        retryTts();
        retrying = false;
    }

    /** The engine speaks: the panel shows it playing. */
    final void onSpeechProgress() {
        speakStarted = true;
        ttsRunning = true;
        if (ttsControlPanel != null) {
            ttsControlPanel.setLoadingState(true, false);
        }
        TtsNotification.getInstance(this).showPauseButton();
    }

    /** At the end of a chapter reading goes on in the next one. */
    final void speakNextChapter() {
        goToNextChapter();
        startTts();
    }

    // Leaving

    public final void exitReader() {
        saveBookmark();
        finish();
    }

    public final void release() {
        stopTts();
        if (speechSynthesizer != null) {
            speechSynthesizer.destroy();
            speechSynthesizer = null;
            ttsSynthesizer = null;
            ttsEngine = null;
        }
    }

    /** Back stops reading aloud as the reader closes. */
    @Override
    public void onBackPressed() {
        stopTts();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The volume keys turn pages when the setting says so, except while reading aloud.
        int code = event.getKeyCode();
        if ((code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_UP)
                && AppPreferences.isSoundButtonFlipPage() && !visibleRect) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                turnPage(code == KeyEvent.KEYCODE_VOLUME_DOWN ? PageSlot.NEXT_PAGE : PageSlot.PRE_PAGE);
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
        saveBookmark();
    }

    @Override
    protected void onDestroy() {
        release();
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (headsetListener != null) {
            headsetListener.unregister();
        }
        TtsNotification.removeListenerIfActive(notificationListener);
        if (pageManager != null) {
            pageManager.release();
            pageManager = null;
        }
        if (instance == this) {
            instance = null;
            currentContext = null;
            sContext = null;
        }
        super.onDestroy();
    }
}
