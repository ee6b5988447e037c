package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AdapterTerminalMediaCapacityPresenter;
import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.reader.DownloadConfirmDialog;
import com.obletec.bplusc.reader.PaperTTSItemListener;
import com.obletec.bplusc.reader.PaperTTSMoreView;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.BookScrollableIndicatorBar;
import com.obletec.bplusc.reader.book.ChapterSource;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.listeningbook.AudioFocusManager;
import com.obletec.bplusc.reader.listeningbook.TickTimer;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.reader.widget.ReaderGuideLayout;
import com.obletec.bplusc.settings.ScreenUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.BPlusCWebView;
import com.taltato.prein.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Newspaper reader. An online issue is a web page (the content id and page come in the URL) that
 * hands over the next and previous pages; a downloaded issue (MEB file) is read article by
 * article. Pages turn by swipe, the bottom tools bar gives font size and brightness, voice
 * reading, share and comment, and the page text is read aloud by the speech synthesizer.
 */
public class MnPaperReader extends CMActivity implements PaperPlaybackCallback {

    private static final String TAG = "MnPaperReader";

    /** Font levels of the paper pages, as the page server takes them. */
    private static final int MIN_FONT_LEVEL = 1;
    private static final int MAX_FONT_LEVEL = 5;

    /** The reader on screen, or null. */
    static MnPaperReader instance;

    public static MnPaperReader getInstance() {
        return instance;
    }

    Context appContext;

    // ---- Views ----
    FrameLayout rootLayout;
    private FrameLayout contentLayout;
    private TextView titleView;
    View backButton;
    View backLayout;
    View coverFrame;
    ReaderWebView webView;
    PaperToolsBar toolsBar;
    PaperTTSMoreView ttsMoreView;
    BookScrollableIndicatorBar brightnessBar;
    BookFlipAnimationLayout flipLayout;
    ReaderGuideLayout helpOverlay;
    DisplayMetrics displayMetrics;
    LoadingDialog overlayPopup;
    CustomAlertDialog voiceSelectDialog;
    PopupWindow popupPanel;
    PopupWindow tipPopup;

    // ---- What is read ----
    String url;
    PaperPageInfo linkBean;
    String contentId;
    String bookName;
    TtsState readerStatus = TtsState.EIdle;
    boolean offlineMode;
    boolean fromNotice;
    boolean pendingReload;
    boolean flipHidden;
    private boolean helpShown;

    // ---- Downloaded issue ----
    MebParser paperLoader;
    PaperImageLoader cacheHelper;
    PaperParseCallback webListener = new PageLoadListener(this);
    List pageList = new ArrayList();
    int pageCount;
    private int pageIndex;
    boolean pageLoading;
    List cachedList = new ArrayList();

    // ---- Voice reading ----
    SpeechSynthesizer synthesizer;
    private PaperSynthesizerListener synthListener = new PaperSynthesizerListener(this);
    PaperTTSItemListener ttsMoreListener = new PaperTtsListener(this);
    private ChapterSource ttsPageSource = new TtsPageListener(this);
    /** The page text, one paragraph a piece, and the piece being spoken. */
    ArrayList<String> ttsTexts = new ArrayList<String>();
    int ttsPosition;
    int ttsIndex = -1;
    boolean speaking;
    boolean onlineVoice;
    boolean ttsInterrupted;
    boolean voiceChanged;
    boolean showToolbar;
    boolean ttsStarted;
    boolean ttsAutoStart;
    int retryCount;
    int voiceSpeed;
    ReaderMenuItem timerOption;
    private TickTimer sleepTimer;

    // ---- Video ----
    HashMap videoParams;
    String imageQuality;

    // ---- Listeners and handlers ----
    IndicatorListener viewListener = new ReaderControlHandler(this);
    LoginRequiredAction loginListener = new OpenWebPageTask(this);
    Handler ttsHandler = new PaperHandler(this);
    Handler loadHandler = new PopupDismissHandler(this);
    private Handler panelHandler = new PanelUpdateHandler(this);
    private Handler helpHandler = new ReadingGuideHandler(this);
    private Handler videoHandler = new VideoUrlHandler(this);
    private ReaderEventReceiver eventReceiver = new ReaderEventReceiver(this);
    private ReaderBroadcastReceiver refreshReceiver = new ReaderBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be asked for before any content is set, or Android throws, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Set again in onResume, so getInstance gives the reader last brought to the front.
        instance = this;
        appContext = getApplicationContext();
        setContentView(R.layout.mn_paper_reader);
        rootLayout = (FrameLayout) findViewById(R.id.mn_paper_root);
        contentLayout = (FrameLayout) findViewById(R.id.mn_paper_content);
        titleView = (TextView) findViewById(R.id.mn_paper_title);
        backButton = findViewById(R.id.mn_paper_back);
        backLayout = findViewById(R.id.mn_paper_back_layout);
        coverFrame = findViewById(R.id.mn_paper_cover);
        backButton.setOnClickListener(new ReaderClickListener(this));
        backButton.setOnTouchListener(new ToolbarTouchListener(this));
        coverFrame.setOnClickListener(new HidePanelClickListener(this));
        toolsBar = (PaperToolsBar) findViewById(R.id.mn_paper_toolsbar);
        toolsBar.setToolsListener(new PaperButtonHandler(this));

        webView = new ReaderWebView(this, this, this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(webView);
        flipLayout = new BookFlipAnimationLayout(this, true);
        flipLayout.initView();
        contentLayout.addView(flipLayout);
        helpOverlay = new ReaderGuideLayout(this);

        onlineVoice = AppPreferences.isVoiceOnline();
        voiceSpeed = AppPreferences.getVoiceSpeed();

        // Both receivers are unregistered in onDestroy, which throws for a receiver never
        // registered, so they must be registered here in every onCreate.
        IntentFilter events = new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
        events.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        events.addAction("PLAY_MEDIAPLAYERcom.andreader.prein");
        registerReceiver(eventReceiver, events);
        registerReceiver(refreshReceiver, new IntentFilter("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein"));
        // The cover animation starts from the layout callback, after the views have their sizes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        openIssue(getIntent());
    }

    /** Reads what to open from the intent: a downloaded MEB issue, or the URL of an online one. */
    private void openIssue(Intent intent) {
        offlineMode = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false);
        fromNotice = intent.getBooleanExtra("MN_PAPER_MEB_DOWNLOAD_FINISH_FROM_NOTICE", false);
        if (offlineMode) {
            contentId = intent.getStringExtra("MN_PAPER_MEB_CONTENT_ID");
            bookName = intent.getStringExtra("MN_PAPER_MEB_PAPER_NAME");
            showTitle(bookName);
            paperLoader = new MebParser(intent.getStringExtra("MN_PAPER_MEB_PATH"), new PaperDataListener(this));
            List chapters = paperLoader.getChapterList();
            // The chapter list comes as two items: the articles at 0, and their count as an
            // Integer at 1.
            pageList = (List) chapters.get(0);
            pageCount = ((Integer) chapters.get(1)).intValue();
            // The contents page is built once every article has been read: its XML gives the article's title,
            // summary and picture.
            pageLoading = pageCount > 0;
            // A new intent reuses this reader, so the cached articles of the previous issue are
            // dropped.
            cachedList.clear();
            // Every article is asked for once, in order, so the contents page can be built from
            // all of them.
            for (int i = 0; i < pageCount; i++) {
                paperLoader.selectChapter(((MebBookInfo) pageList.get(i)).bookId);
            }
        } else {
            contentId = intent.getStringExtra("CONTENT_ID_TAG");
            bookName = intent.getStringExtra("BOOKNAME_TAG");
            String pageUrl = intent.getStringExtra("URL");
            // Without a URL there is nothing to show, and the reader closes.
            if (pageUrl == null || pageUrl.length() == 0) {
                finish();
                return;
            }
            // Without a network the page is still asked for; the toast only tells why it may not
            // come.
            if (!NetState.getInstance().isConnected()) {
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            }
            // Passing null keeps any links of the page shown before.
            loadPage(this, appendFontLevel(pageUrl), null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see the issue now opened.
        setIntent(intent);
        // Reading of the previous issue stops before the new one is opened.
        stopTtsPlayback();
        openIssue(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // pendingReload is set by a refresh broadcast that came while the reader was in the
        // background; the reload waits until it is back.
        if (pendingReload && !offlineMode && url != null) {
            webView.refreshView();
        }
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped while the synthesizer still exists; it is destroyed only after.
        stopTtsPlayback();
        cancelSleepTimer();
        if (synthesizer != null) {
            synthesizer.destroy();
            synthesizer = null;
        }
        unregisterReceiver(eventReceiver);
        unregisterReceiver(refreshReceiver);
        dismissPopups();
        if (paperLoader != null) {
            paperLoader.release();
        }
        toolsBar.releaseViews();
        flipLayout.release();
        webView.stopLoading();
        webView.destroy();
        // A newer reader may already be the instance, so only this reader's own reference is
        // cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key shows or hides the tools bar instead of an options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toolsBar.switchShowing();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back closes an open panel first, then leaves the reader. */
    final void handleBack() {
        if (toolsBar.isPopupShowing()) {
            toolsBar.dismissPopup();
            return;
        }
        closeReader();
    }

    final void closeReader() {
        stopTtsPlayback();
        finish();
    }

    // ---- Pages ----

    /** Shows the page at url in the web view; pageInfo holds its links, once the page gave them. */
    static void loadPage(MnPaperReader reader, String url, PaperPageInfo pageInfo) {
        reader.url = url;
        // A null pageInfo keeps the previous links, so a reload without them still shares the same
        // page.
        if (pageInfo != null) {
            reader.linkBean = pageInfo;
        }
        // The speech source is refreshed before the new page loads, so it does not keep the old
        // page.
        reader.ttsPageSource.refresh();
        reader.webView.loadUrl(url);
    }

    /** Adds the reader's font level to a page URL, in place of one it already has. */
    final String appendFontLevel(String pageUrl) {
        // Example at level 3: after stripping, "p.html" becomes "p.html?fontLevel=3" and
        // "p.html?bid=7" becomes "p.html?bid=7&fontLevel=3".
        String base = PaperUtils.stripFontLevel(pageUrl);
        return base + (base.indexOf('?') < 0 ? "?" : "&") + "fontLevel=" + AppPreferences.getMnpaperFontLevel();
    }

    @Override
    public void loadChapter(String fileName, String chapterId, PaperPageInfo pageInfo) {
        turnPage(chapterId, pageInfo);
    }

    @Override
    public void loadChapterOnline(String fileName, String chapterId, PaperPageInfo chapterInfo) {
        turnPage(chapterId, chapterInfo);
    }

    private void turnPage(String pageUrl, PaperPageInfo pageInfo) {
        // speaking is read before stopTtsPlayback clears it; ttsAutoStart then makes
        // requestNewsContent go on reading on the new page.
        boolean wasSpeaking = speaking;
        stopTtsPlayback();
        ttsAutoStart = wasSpeaking;
        loadPage(this, pageUrl, pageInfo);
    }

    /** Left swipe: the next page (the online page is asked for its next link). */
    @Override
    public void onSwipeLeft() {
        if (offlineMode) {
            // From the contents page (index -1) this opens article 0; past the last article
            // nothing happens.
            showArticle(pageIndex + 1);
        } else {
            // Online, the page is asked for its next link; the reader keeps no page index of its
            // own.
            webView.submitToServer(BPlusCWebView.Actions.next, null);
        }
    }

    /** Right swipe: the previous page. */
    @Override
    public void onSwipeRight() {
        if (offlineMode) {
            // From article 0 the index -1 is out of range, so a swipe never goes back to the
            // contents page.
            showArticle(pageIndex - 1);
        } else {
            webView.submitToServer(BPlusCWebView.Actions.prev, null);
        }
    }

    /** An article tapped on the downloaded issue's contents page, by its id. */
    final void openArticle(String articleId) {
        for (int i = 0; i < pageCount; i++) {
            // An id not in the issue opens nothing.
            if (((MebBookInfo) pageList.get(i)).bookId.equals(articleId)) {
                showArticle(i);
                return;
            }
        }
    }

    /** Loads article index of the downloaded issue; PageLoadListener shows it. */
    private void showArticle(int index) {
        if (paperLoader == null || index < 0 || index >= pageCount) {
            return;
        }
        // Kept before loading, so a font change reloads the same article.
        pageIndex = index;
        stopTtsPlayback();
        paperLoader.selectChapter(((MebBookInfo) pageList.get(index)).bookId);
    }

    /** An article of the downloaded issue (its XML, the pictures in the cache), made into a page at the font level. */
    static void showParsedPage(MnPaperReader reader, MebBookInfo info, String html, String baseUrl) {
        // Articles of a downloaded issue have no page links.
        reader.linkBean = null;
        reader.showTitle(info.title);
        PaperBean article = PaperXmlParser.getInstance().parsePaper(html);
        // If the XML does not parse, the raw text is shown and read as it is.
        if (article != null) {
            article.setNewsTitle(info.url);
            article.setPublisher(info.publisher);
            html = new PaperHtmlBuilder(article, AppPreferences.getMnpaperFontLevel(), reader).buildHtml();
        }
        reader.ttsPageSource.refresh();
        reader.setTtsText(html);
        reader.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    /** The contents of the downloaded issue, once every article is read; a left swipe opens the first. */
    static void showCachedPages(MnPaperReader reader, ArrayList list, String baseUrl) {
        reader.pageLoading = false;
        // -1 marks the contents page, so onSwipeLeft then opens article 0.
        reader.pageIndex = -1;
        String html = new PaperListHtmlBuilder(list, reader.bookName).buildHtml();
        reader.setTtsText(html);
        reader.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    final void showTitle(String title) {
        // A null or empty title keeps the one shown.
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    final void setLinkBean(PaperPageInfo info) {
        if (info != null) {
            linkBean = info;
        }
    }

    final PaperPageInfo getLinkBean() {
        return linkBean;
    }

    /** The page's content id is the bid parameter of its URL. */
    final void setContentIdMode() {
        String pageUrl = webView.getUrl();
        // Only http and https pages are looked at; with no bid, contentId keeps its value.
        // Example: "…?bid=123&x=1" gives "123".
        if (pageUrl != null && pageUrl.startsWith("http")) {
            String bid = Uri.parse(pageUrl).getQueryParameter("bid");
            if (bid != null) {
                contentId = bid;
            }
        }
    }

    /** Takes the text of the shown page for reading aloud, and goes on reading if it was on. */
    final void requestNewsContent() {
        webView.evaluateJavascript("document.body.innerText", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The result comes as a JSON string in quotes, so the quotes are cut and \n and \"
                // turned back; other escapes stay as written. A page with no body gives the bare
                // word null, which setTtsText drops.
                if (value != null && value.length() > 1 && value.startsWith("\"")) {
                    value = value.substring(1, value.length() - 1).replace("\\n", "\n").replace("\\\"", "\"");
                }
                setTtsText(value);
                if (ttsAutoStart) {
                    // Cleared before playTts, so only this one page load resumes reading.
                    ttsAutoStart = false;
                    playTts();
                }
            }
        });
    }

    /** Splits the page text (tags, scripts and the page title dropped) into the paragraphs that are spoken one by one. */
    final void setTtsText(String text) {
        ttsTexts.clear();
        // A new text always starts reading from its first paragraph.
        ttsPosition = 0;
        if (text == null) {
            return;
        }
        // (?s) lets a script or title block span lines, and \1 ends it at its own closing tag.
        // Other tags become line breaks, and &nbsp; is dropped with no space. Example:
        // "<p>A</p><script>x</script><p>B</p>" gives "A" and "B".
        for (String piece : text.replaceAll("(?s)<(script|title)\\b.*?</\\1>", "").replaceAll("<[^>]*>", "\n")
                .replace("&nbsp;", "").split("\n")) {
            // A piece that is just the word null is dropped too; the script answer for a page with
            // no body is that word.
            if (piece.trim().length() > 0 && !"null".equals(piece.trim())) {
                ttsTexts.add(piece.trim());
            }
        }
    }

    final void clearPendingReload() {
        pendingReload = false;
        // Puts the web view back on its default cache mode.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /** A login or payment changed the pages: they are loaded again. */
    static void handleBroadcast(MnPaperReader reader, Intent intent) {
        // Downloaded issues are not reloaded.
        if ("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equals(intent.getAction()) && !reader.offlineMode) {
            reader.pendingReload = true;
            reader.flipLayout.resetAndShow();
            // Only the reader in front reloads now; otherwise onResume does it through
            // pendingReload.
            if (CMActivity.getCurrentActivity() == reader) {
                reader.webView.refreshView();
            }
        }
    }

    /** The loading animation goes, and the reading guide shows, once the first page is there. */
    final void showHelpOnce() {
        // Once per reader: a new intent does not show the guide again.
        if (!helpShown) {
            helpShown = true;
            helpHandler.sendEmptyMessage(0);
        }
    }

    static void onLayoutReady(MnPaperReader reader) {
        reader.flipLayout.startAnimation();
    }

    static void onCoverDismissed(MnPaperReader reader) {
        reader.flipHidden = true;
        reader.toolsBar.setToolsShown(true);
    }

    // ---- Popups ----

    /** A loading hint over the page while it loads. */
    final void showTipPopup() {
        if (tipPopup == null) {
            View hint = LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
            tipPopup = new PopupWindow(hint, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Before the content view is attached it has no window token and the popup cannot be
        // shown, so it waits.
        if (!tipPopup.isShowing() && contentLayout.getWindowToken() != null) {
            tipPopup.showAtLocation(contentLayout, android.view.Gravity.CENTER, 0, 0);
        }
    }

    final void dismissPopups() {
        // Panels are closed through the handler, so this runs after the current message, on the
        // handler's thread.
        panelHandler.sendEmptyMessage(0);
        if (overlayPopup != null) {
            overlayPopup.dismiss();
        }
    }

    // ---- Tools bar: font size, brightness, share ----

    /** Enables the font buttons of the panel for the current level. */
    final void updateFontLevel() {
        int level = AppPreferences.getMnpaperFontLevel();
        // At level 1 the smaller button is off, at 5 the larger one.
        brightnessBar.setButtonEnabled(ReaderMenuItem.DECREASEBUTTON, level > MIN_FONT_LEVEL);
        brightnessBar.setButtonEnabled(ReaderMenuItem.INCREASEBUTTON, level < MAX_FONT_LEVEL);
    }

    /** One font level down or up; the page (a downloaded issue's article) is loaded again with it. */
    static void changeFontLevel(MnPaperReader reader, ReaderMenuItem item) {
        // Any item but INCREASEBUTTON counts as a step down. A level outside 1 to 5 is neither
        // saved nor applied.
        int level = AppPreferences.getMnpaperFontLevel() + (item == ReaderMenuItem.INCREASEBUTTON ? 1 : -1);
        if (level < MIN_FONT_LEVEL || level > MAX_FONT_LEVEL) {
            return;
        }
        AppPreferences.setMnpaperFontLevel(level);
        // Committed before the reload, so the new URL and the rebuilt article use the new level.
        AppPreferences.commit();
        reader.updateFontLevel();
        if (!reader.offlineMode && reader.url != null) {
            loadPage(reader, reader.appendFontLevel(reader.url), reader.linkBean);
        } else if (reader.offlineMode) {
            // On the contents page (index -1) showArticle does nothing, so only articles are
            // rebuilt.
            reader.showArticle(reader.pageIndex);
        }
    }

    /** Manual brightness, 0 to 255, kept in the preferences and applied to the window. */
    static void setBrightness(MnPaperReader reader, int level) {
        // Setting a manual brightness turns the automatic setting off.
        AppPreferences.setAutoBright(false);
        // Clamped: 300 is kept as 255, and -5 as 0.
        AppPreferences.setNightSetting(Math.max(0, Math.min(255, level)));
        AppPreferences.commit();
        ScreenUtils.applyBrightnessMode(reader, false);
    }

    /** Shares the page shown. */
    final void loadContent() {
        ShareDialog dialog = new ShareDialog(this, titleView.getText().toString(), null, "1", contentId,
                null, null, bookName, null, linkBean.getUrl());
        dialog.show();
    }

    // ---- Voice reading ----

    /** Opens the voice panel and starts reading the page. */
    final void showTtsMenu() {
        createTtsView();
        toolsBar.showPopup(ttsMoreView, ReaderMenuItem.TTSBUTTON);
        // If reading is already on, the panel opens without starting it again.
        if (!speaking) {
            requestAudioFocus(true);
            playTts();
        }
    }

    private void createTtsView() {
        if (ttsMoreView == null) {
            ttsMoreView = new PaperTTSMoreView(this);
            ttsMoreView.setTtsListener(ttsMoreListener);
        }
    }

    /** After the first-read prompt: reading goes on (and the tools bar comes back) if it started. */
    final void onTtsPromptClosed() {
        ttsAutoStart = speaking;
    }

    final void initSpeechUtility() {
        synthesizer = SpeechSynthesizer.createSynthesizer(this, new TtsInitListener(this));
    }

    /** Reads from the paragraph at the current position. */
    final void playTts() {
        // With no text nothing starts, and speaking stays as it was.
        if (ttsTexts.isEmpty()) {
            return;
        }
        createTtsView();
        speaking = true;
        ttsInterrupted = false;
        // Past the last paragraph, reading starts again from the first.
        if (ttsPosition >= ttsTexts.size()) {
            ttsPosition = 0;
        }
        speakText(ttsTexts.get(ttsPosition));
    }

    final void speakText(String text) {
        if (text == null || text.length() == 0) {
            stopTtsPlayback();
            return;
        }
        // The synthesizer is made on first use.
        if (synthesizer == null) {
            initSpeechUtility();
        }
        ttsStarted = true;
        readerStatus = TtsState.EWaitingData;
        refreshUi();
        synthesizer.startSpeaking(text, synthListener);
    }

    /** The paragraph after the one just spoken, or null at the end of the page. */
    static String takeNextText(MnPaperReader reader) {
        // Only looks ahead; the position moves in appendNextBlock. With 3 paragraphs and position
        // 2 this gives null.
        int next = reader.ttsPosition + 1;
        return next < reader.ttsTexts.size() ? reader.ttsTexts.get(next) : null;
    }

    final void appendNextBlock() {
        ttsPosition++;
    }

    static void updateTtsProgress(MnPaperReader reader) {
        reader.ttsStarted = false;
        reader.readerStatus = TtsState.EIdle;
    }

    /** Shows the paragraph being spoken on the voice panel. */
    final void refreshUi() {
        // The position can be past the end, so it is checked before use.
        if (ttsMoreView != null && ttsPosition < ttsTexts.size()) {
            ttsMoreView.setText(ttsTexts.get(ttsPosition));
        }
    }

    final void stopTtsPlayback() {
        speaking = false;
        ttsStarted = false;
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
        if (ttsMoreView != null) {
            ttsMoreView.setPlaying(false, false);
        }
        requestAudioFocus(false);
    }

    /** Another player took the sound: reading stops. */
    public final void stopTtsOnFocusLoss() {
        // Only reading that was on is marked as interrupted.
        if (speaking) {
            stopTtsPlayback();
            ttsInterrupted = true;
        }
    }

    final void restartTts() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
        playTts();
    }

    final void onSynthesizerDestroyed() {
        synthesizer = null;
        // A synthesizer lost while reading is made again, and reading goes on from the current
        // paragraph.
        if (speaking) {
            initSpeechUtility();
            restartTts();
        }
    }

    final void requestAudioFocus(boolean hold) {
        AudioFocusManager focus = AudioFocusManager.getInstance(appContext);
        if (hold) {
            focus.setFocusLossObserver(new ListeningModeListener(this));
            focus.requestAudioFocus();
        } else {
            focus.registerFocusListener();
        }
    }

    /** Online (cloud) or local voice. */
    final void switchVoiceMode(boolean online) {
        onlineVoice = online;
        voiceChanged = true;
        AppPreferences.setVoiceOnline(online);
        if (speaking) {
            restartTts();
        }
    }

    static void switchToLocalVoice(MnPaperReader reader, boolean online) {
        reader.switchVoiceMode(online);
    }

    static void retryOnlineVoice(MnPaperReader reader, boolean online) {
        reader.onlineVoice = online;
        reader.restartTts();
    }

    /** A synthesizer error goes to the handler, which retries a few times before it gives up. */
    static void handleTtsError(MnPaperReader reader, int errorCode) {
        Logger.error(TAG, "tts error " + errorCode);
        // Sent as message 1 with the code under "errorCode", so the retry runs on the handler's
        // thread.
        android.os.Message msg = reader.ttsHandler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putInt("errorCode", errorCode);
        msg.setData(data);
        reader.ttsHandler.sendMessage(msg);
    }

    final void saveVoicePrefs() {
        AppPreferences.setVoiceOnline(onlineVoice);
        AppPreferences.setVoiceSpeed(voiceSpeed);
        AppPreferences.commit();
    }

    /** A sleep timer: reading stops after the chosen minutes. */
    final void selectVoice(ReaderMenuItem item) {
        // The old timer stops first, so only one runs.
        cancelSleepTimer();
        // Any other item gives 0: the old timer is stopped and no new one starts, though the item
        // is still kept.
        int minutes = item == ReaderMenuItem.TIMER10 ? 10 : item == ReaderMenuItem.TIMER20 ? 20
                : item == ReaderMenuItem.TIMER30 ? 30 : item == ReaderMenuItem.TIMER60 ? 60
                : item == ReaderMenuItem.TIMER90 ? 90 : item == ReaderMenuItem.TIMER120 ? 120 : 0;
        timerOption = item;
        if (minutes > 0) {
            if (sleepTimer == null) {
                sleepTimer = new TickTimer();
                sleepTimer.setListener(new PlaybackListener(this));
            }
            // In milliseconds; 30 minutes gives 1,800,000.
            sleepTimer.start(minutes * 60000L);
        }
    }

    final void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.stop();
        }
        if (ttsMoreView != null) {
            ttsMoreView.resetTimerButtons();
        }
    }

    /** Downloads the local voice package of the item (male 0401, female 0402). */
    final void requestVoiceDownload(ReaderMenuItem item) {
        // Any item other than LOC_VOICE_MALE asks for "0402".
        String pluginId = item == ReaderMenuItem.LOC_VOICE_MALE ? "0401" : "0402";
        PluginInfoData plugin = PluginManager.createPluginInfo(this, pluginId);
        // An id with no plug-in info downloads nothing.
        if (plugin != null) {
            PluginManager.getInstance().downloadPlugin(plugin);
        }
    }

    final void readMnFontPackage(boolean male) {
        requestVoiceDownload(male ? ReaderMenuItem.LOC_VOICE_MALE : ReaderMenuItem.LOC_VOICE_FEMALE);
    }

    /** A voice package is installed and chosen: reading goes on with the local voice. */
    public final void onVoiceGenderSelected(String pluginId) {
        // "0401" sets voice type 1; every other id sets 0.
        AppPreferences.setVoiceType("0401".equals(pluginId) ? 1 : 0);
        switchVoiceMode(false);
        // switchVoiceMode saves only the voice mode; this also saves the speed and commits.
        saveVoicePrefs();
    }

    // ---- Video ----

    /**
     * Plays a video of the page: without the video plug-in it is offered for download; otherwise the
     * playable addresses of the video's rates are asked for (VideoUrlHandler plays the answer).
     */
    public final void onVideoSelected(HashMap params) {
        if (params == null) {
            return;
        }
        // The parameters are kept even when the plug-in is missing.
        videoParams = params;
        if (!PluginManager.isVideoPluginInstalled()) {
            DownloadConfirmDialog confirm = new DownloadConfirmDialog();
            Bundle data = new Bundle();
            data.putString("plugid", "0202");
            confirm.setArguments(data);
            confirm.show(getSupportFragmentManager(), "dialog");
            return;
        }
        imageQuality = (String) params.get("quality");
        ArrayList rates = new ArrayList();
        ArrayList defaults = new ArrayList();
        try {
            // The "URL" entry holds JSON text with a "videoRates" array; a missing key or bad JSON
            // shows the toast and stops before any dialog.
            JSONArray mediaRates = new JSONObject((String) params.get("URL")).getJSONArray("videoRates");
            for (int i = 0; i < mediaRates.length(); i++) {
                JSONObject rate = mediaRates.getJSONObject(i);
                TerminalMediaCapacity capacity = new TerminalMediaCapacity();
                capacity.setVideoCodec(rate.optString("videoRate"));
                capacity.setAudioCodec(rate.optString("videoCodeMode"));
                capacity.setMaxBitrate(rate.optString("audioCodeMode"));
                capacity.setMaxWidth(rate.optString("videoImageResolution"));
                capacity.setMaxHeight(rate.optString("videoFrameRate"));
                capacity.setFormat(rate.optString("mediaContainFormat"));
                capacity.setProfile(rate.optString("demandUrl"));
                rates.add(capacity);
                String type = rate.optString("defaultType");
                // defaultType "h", "m" and "l" give levels "3", "2" and "1"; any other type adds
                // no default rate.
                String level = "h".equals(type) ? "3" : "m".equals(type) ? "2" : "l".equals(type) ? "1" : null;
                if (level != null) {
                    TerminalMediaCapacity defaultRate = new TerminalMediaCapacity();
                    defaultRate.setLevel(level);
                    defaultRate.setCapacity(rate.optString("demandUrl"));
                    defaults.add(defaultRate);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog appears only once the rates have parsed.
        overlayPopup = new LoadingDialog(this);
        overlayPopup.setCancelCallback(new DialogCancelListener(this));
        overlayPopup.show();
        Bundle request = new Bundle();
        // Both lists are ArrayLists, which are Serializable, so the casts hold.
        request.putSerializable("adapterTerminalMediaCapacity", (Serializable) rates);
        request.putSerializable("defaultRate", (Serializable) defaults);
        new AdapterTerminalMediaCapacityPresenter(videoHandler).send(request);
    }

    final void onVideoPlayerStarted() {
        stopTtsOnFocusLoss();
    }

    // ---- PaperPlaybackCallback: reading aloud ----

    @Override
    public void seekTo(String seekToOffSet) {
        try {
            // The offset is a paragraph index; text that is not a number leaves the position as it
            // was.
            ttsPosition = Integer.parseInt(seekToOffSet);
        } catch (NumberFormatException e) {
            return;
        }
        // When not reading, only the position moves, and the next play starts there.
        if (speaking) {
            restartTts();
        }
    }

    @Override
    public void play() {
        playTts();
    }

    @Override
    public void pause() {
        if (synthesizer != null && speaking) {
            // speaking stays true after a pause, so a later stop still stops the synthesizer.
            synthesizer.pauseSpeaking();
            ttsInterrupted = true;
        }
    }

    @Override
    public void stop() {
        if (speaking) {
            stopTtsPlayback();
        }
    }
}
