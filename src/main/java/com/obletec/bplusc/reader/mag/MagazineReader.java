package com.obletec.bplusc.reader.mag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.file.listener.MebProgressListener;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AddFavoritePresenter;
import com.obletec.bplusc.presenter.GetChapterInfo2Presenter;
import com.obletec.bplusc.presenter.PartContentPresenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.parser.MonthlyTicketParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.ChapterInfo;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.FavoriteBooksLoader;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.overlay.EyeProtectionManager;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.widget.IndicatorListener;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.web.CommonWebPage;
import com.solnorix.mag.Vmag;
import com.taltato.prein.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The magazine reader: opens an issue (content id, chapter id, page) in a {@link MagazinePlayerView}
 * on the vmag engine, from the local file given in "PATH" or, online, from the issue file that the
 * portal serves in ranges. Its menu holds the page seek bar, the font panel, the catalogue, day and
 * night mode, share, bookmark, bookshelf, score and vote; at the end of an issue it offers the
 * previous and next issue. The last page read of each magazine is kept.
 */
public class MagazineReader extends CMActivity implements MebProgressListener {

    /** The reader that is open, or null. */
    static MagazineReader instance;
    /** Set while an opening waits for the login; the login callbacks act only while it is set. */
    static MagazineReader current;
    /**
     * The application context, so the static field holds no activity once the reader is gone.
     */
    static Context sContext;

    Context context;
    String tag = "MagazineReader";
    String logTag = "MagazineReader";
    String contentId;
    String chapterId;
    String magazineTitle;
    String localPath;
    /** The ids to read next, copied into contentId/chapterId once the login is through. */
    BookInfo bookInfo;
    /** The portal's chapter info of the issue: names and the issues around it. */
    ChapterInfo2Rsp chapterInfo;
    List favoriteList;

    boolean isOnline;
    boolean isLoading;
    boolean isReady;
    boolean isExiting;
    boolean pagingInitialized;
    boolean positionSaved;
    boolean trackLoadRate = true;
    boolean trackBadNetwork = true;
    boolean showNetworkHint = true;
    boolean eyeProtectionEnabled;
    boolean fullScreen;
    boolean hasFlung;
    boolean pageFlag;
    boolean inputState;
    boolean loadResult;
    /**
     * Pages count from 1. The seek bar counts from 0, so page p is progress p - 1.
     */
    int startPage = 1;
    int savedPage = 1;
    int curPageBak;
    int totalPages;
    /**
     * Nonzero while a page waits for its order. It is passed with the delivered part, and a later
     * order result sets it back to 0.
     */
    int pendingOrderPage;
    int lastRootHeight;

    View rootView;
    View contentView;
    MagazinePlayerView playerView;
    MenuController menuController;
    PageIndicator pageIndicator;
    FontPanel fontPanel;
    LinearLayout morePanel;
    PaginationView paginationView;
    public ContentHelper contentHelper;
    CustomAlertDialog chapterDialog;
    CustomAlertDialog networkErrorDialog;
    CustomAlertDialog tipDialog;
    RetryCallback retryCallback;

    LoginRequiredAction openCallback;
    LoginRequiredAction loadDataTask;
    LoginRequiredAction nextChapterLoginCallback;
    LoginRequiredAction preChapterLoginCallback;
    LoginRequiredAction scoreLoginCallback;
    LoginRequiredAction voteLoginCallback;
    LoginRequiredAction bookmarkCallback;
    LoginRequiredAction addToShelfCallback;
    LoginRequiredAction bookmarkRetryCallback;
    LoginRequiredAction addToShelfRetryCallback;
    Handler pagingHandler;
    Handler requestHandler;
    Handler eventHandler;
    private ReaderReceiver receiver;
    private SharedPreferences readRecord;

    public static MagazineReader getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        sContext = getApplicationContext();
        // One file for all magazines. The keys are contentId + ".page", ".chapter" and ".time".
        readRecord = getSharedPreferences("magazine_read_record", Context.MODE_PRIVATE);
        pagingHandler = new PagingHandler(this);
        requestHandler = new ReaderHandler(this);
        eventHandler = new MagazineReaderEventHandler(this);
        openCallback = new ReaderLoginCallback(this);
        loadDataTask = new LoadDataTask(this);
        nextChapterLoginCallback = new NextChapterLoadTask(this);
        preChapterLoginCallback = new PreChapterLoadTask(this);
        scoreLoginCallback = new ShowDialogTask(this);
        voteLoginCallback = new VoteTask(this);
        bookmarkCallback = new UpdateTask(this);
        addToShelfCallback = new AddToShelfTask(this);
        // A retry reuses the first attempt's callback, so it repeats exactly the same action.
        bookmarkRetryCallback = bookmarkCallback;
        addToShelfRetryCallback = addToShelfCallback;
        retryCallback = new ReloadRetry(this);
        contentHelper = new ContentHelper(this);
        eyeProtectionEnabled = AppPreferences.isEyeProtectionTheme();
        buildViews();
        readIntent(getIntent());
        receiver = new ReaderReceiver(this);
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Favourites are only asked for with user permission; without them the shelf button stays
        // enabled.
        if (LoginModel.hasUserPermission()) {
            new FavoriteBooksLoader(this, new ListDataCallback(this));
        }
        onKVEventStart("time_magzineReader", "tmr_magzineReader");
        // Last, because the login callback uses the views, the ids and the handlers set up above.
        open();
    }

    /** Another magazine asked for while the reader is open: it replaces this one after the login. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() returns the new intent from here on.
        setIntent(intent);
        // Must come before readIntent: savePosition writes under the current contentId, so
        // afterwards the old page would land under the new magazine.
        savePosition();
        readIntent(intent);
        LoginManager.loginForResult(this, loadDataTask);
    }

    private void readIntent(Intent in) {
        contentId = in.getStringExtra("CONTENT_ID_TAG");
        chapterId = in.getStringExtra("CHAPTER_ID_TAG");
        magazineTitle = in.getStringExtra("BOOKNAME_TAG");
        localPath = in.getStringExtra("PATH");
        // A path whose file no longer exists falls back to reading online.
        isOnline = localPath == null || !new File(localPath).exists();
        // An explicit page below 1 becomes 1. Without one, the page saved for this magazine is
        // used (default 1). A null contentId gives the key "null.page".
        savedPage = in.hasExtra("CHAPTER_NUM_TAG") ? Math.max(1, in.getIntExtra("CHAPTER_NUM_TAG", 1))
                : readRecord.getInt(contentId + ".page", 1);
        startPage = savedPage;
        bookInfo = new BookInfo(contentId, chapterId);
    }

    private void buildViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        rootView = root;
        playerView = new MagazinePlayerView(this);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in these layout params.
        root.addView(playerView, new FrameLayout.LayoutParams(-1, -1));
        contentView = playerView;
        paginationView = new PaginationView(this);
        root.addView(paginationView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        menuController = new MenuController(this);
        pageIndicator = new PageIndicator(this);
        pageIndicator.listener = new PageJumpListener(this);
        fontPanel = new FontPanel(this);
        fontPanel.listener = new ReaderEventListener(this);
        morePanel = new LinearLayout(this);
        morePanel.setBackgroundColor(0xEE333333);
        morePanel.setOnClickListener(new IdleClickListener(this));
        addButton(morePanel, getString(R.string.button_retry), new RetryClickListener(this));
        addButton(morePanel, getString(R.string.button_share), new ShareClickListener(this));
        addButton(morePanel, "评分", new ScoreClickListener(this));
        addButton(morePanel, "投票", new VoteClickListener(this));
        // Children added later draw on top: the splash covers the player and the bar, and the
        // loading spinner sits above the splash.
        root.addView(menuController.bottomBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        root.addView(menuController.splashView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(menuController.loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setContentView(root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
    }

    static Button addButton(LinearLayout bar, String text, View.OnClickListener l) {
        Button b = new Button(bar.getContext());
        b.setText(text);
        // eight items share the bar: no minimum width or side padding, so each word stays on one line
        b.setMinWidth(0);
        // setMinWidth belongs to TextView and setMinimumWidth to View; both floors must be 0 for
        // the width to shrink.
        b.setMinimumWidth(0);
        b.setPadding(0, b.getPaddingTop(), 0, b.getPaddingBottom());
        b.setOnClickListener(l);
        // Width 0 with weight 1 gives every button an equal share, e.g. eight items each take an
        // eighth of the bar.
        bar.addView(b, new LinearLayout.LayoutParams(0, -2, 1));
        return b;
    }

    // ---- opening ----

    /** Opens the issue after the login (a guest may read too). */
    final void open() {
        // Set before the login starts, so the callback finds it set. clearLoginState unsets it.
        current = this;
        LoginManager.loginForResult(this, openCallback);
    }

    static void clearLoginState() {
        current = null;
    }

    /**
     * Moves to the issue in contentId/chapterId, from its first page. The caller saves the page
     * shown before it switches the ids.
     */
    static void loadChapter(MagazineReader reader) {
        // Another issue always opens online from page 1. The caller must save the old page first,
        // since savedPage is overwritten here.
        reader.savedPage = 1;
        reader.startPage = 1;
        reader.bookInfo = new BookInfo(reader.contentId, reader.chapterId);
        reader.isOnline = true;
        reader.loadContent();
    }

    final void loadContent() {
        // Both flags are reset, so a cancel before this issue pages makes handleCancel close the
        // reader.
        setLoadResult(false);
        pagingInitialized = false;
        if (isOnline) {
            openOnline();
        } else {
            openLocal();
        }
    }

    final void openOnline() {
        StatisticsHelper.startTimer("time_magazinesReadOnlineLoad");
        requestContent();
    }

    final void openLocal() {
        // A local file needs no chapter info, so the player opens at once.
        isReady = true;
        playerView.open(localPath, false, savedPage);
    }

    /** Asks the portal for the issue's chapter info; the issue opens when it has come. */
    final void requestContent() {
        isLoading = true;
        menuController.loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        new GetChapterInfo2Presenter(requestHandler).send(bundle);
    }

    /** The issue file on the portal, read by the player in ranges. */
    final String magazineUrl() {
        // Uses the chapterId the chapter info returned, which is set before reloadPage builds
        // this.
        return "http://" + HttpUtils.portalApiUrl + "?catalogId=&contentId=" + contentId + "&chapterId="
                + chapterId + "&formatType=4";
    }

    final void reloadPage() {
        isReady = true;
        if (isOnline) {
            playerView.open(magazineUrl(), true, savedPage);
        } else {
            playerView.open(localPath, false, savedPage);
        }
    }

    /** Reloads after the login: the page shown stays, or the issue is asked for again. */
    final void retry() {
        LoginManager.loginForResult(context, new ReloadTask(this));
    }

    final void retryOpenChapter() {
        // Saves before loadChapter resets savedPage to 1.
        savePosition();
        loadChapter(this);
    }

    final void retryPurchase() {
        requestContentOrder();
    }

    /** The page the engine asks for comes from the portal as a part of the issue (what 3). */
    final void requestContentOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        new PartContentPresenter(requestHandler).send(bundle);
    }

    /** The page asked for is not ordered (2016): the purchase screen for this issue is opened. */
    final void openPurchase() {
        Intent intent = new Intent(this, ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("CONTENT_TYPE_TAG", "3");
        intent.putExtra("BOOKNAME_TAG", magazineTitle);
        startActivity(intent);
    }

    final void updateCurrentIssue() {
        savePosition();
        updateReadingProgress();
        Toast.makeText(context, R.string.add_book_success, Toast.LENGTH_SHORT).show();
    }

    final void refreshChapterList() {
        requestContent();
    }

    // ---- results ----

    /** Results of the portal requests (chapter info, purchase, favourites). */
    public final void onRequestResult(String status, int what, Object obj) {
        // Results that arrive after onDestroy are dropped, because the views are being torn down.
        if (isExiting) {
            return;
        }
        isLoading = false;
        // Only "0" is success; any other status ends loading and shows the error dialog.
        if (!"0".equals(status)) {
            menuController.loadingView.setVisibility(View.GONE);
            // before an issue is open the chapter info is asked again; later the page is reloaded
            new ErrorDialogManager(this).showError(status, chapterInfo == null
                    ? new MagazineNetworkCallback(this) : new MagazineRetryActionCallback(this, 2));
            return;
        }
        if (obj instanceof ChapterInfo2Rsp) {
            chapterInfo = (ChapterInfo2Rsp) obj;
            // The portal's chapter id replaces the one asked for only when it names one.
            if (chapterInfo.getChapterId() != null) {
                chapterId = chapterInfo.getChapterId();
            }
            reloadPage();
        } else if (pendingOrderPage != 0 || playerView.path == null) {
            // an order is through: the player goes on with the page that waited for it
            playerView.setPath(magazineUrl());
            pendingOrderPage = 0;
        }
    }

    public final void onBundleResult(String status, int what, Bundle bundle, Object obj) {
        onRequestResult(status, what, obj);
    }

    final void handleResult(String status, int what, Bundle data, Object obj) {
        // A "0" reply to a part request (what 3) is cached in the file named by "filename". It
        // goes to the player for the page that waited.
        if (what == 3 && "0".equals(status)) {
            playerView.deliverCachedPage(data.getString("filename"), pendingOrderPage);
        } else if (what == 3 && "2016".equals(status)) {
            openPurchase();
        } else {
            onRequestResult(status, what, obj);
        }
    }

    final void onMessage(String status, int what, Object obj) {
        // Every successful event, whether vote or shelf, shows the same toast.
        if ("0".equals(status)) {
            Toast.makeText(context, R.string.add_book_success, Toast.LENGTH_SHORT).show();
        } else if (what == 15 && "7107".equals(status) && obj instanceof XmlDocument) {
            // no month ticket to vote with: the portal names the ticket to buy and its price
            ChapterInfo ticket = MonthlyTicketParser.parseMonthlyTicketDetail((XmlDocument) obj);
            if (ticket != null) {
                NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(this);
                dialog.setTitleText(magazineTitle);
                dialog.setMessage(ticket.getAnchor());
                dialog.setPayListener(new MagazineBuyTicketCallback(this, ticket.getBookmarkText(),
                        ticket.getAnchor(), dialog));
                dialog.show();
            }
        } else if (what == 6) {
            // adding to the bookshelf failed: after the error dialog's login it is tried again
            new ErrorDialogManager(this).showError(status, new MagazineLoginRetryCallback(this, 15));
        } else {
            new ReaderRunnable(this, what).run();
        }
    }

    final void setLoadResult(boolean loaded) {
        loadResult = loaded;
        if (loaded) {
            // The paging handler hears of a load only on success; a failure just leaves loadResult
            // false.
            pagingHandler.sendEmptyMessage(1);
        }
    }

    final void onRequestTimeout() {
        menuController.loadingView.setVisibility(View.GONE);
        // Each timeout builds a new dialog, and the field keeps only the latest.
        networkErrorDialog = new CustomAlertDialog(this);
        networkErrorDialog.setMessageResId(R.string.network_error_hint);
        networkErrorDialog.setConfirmButton(R.string.button_retry, new RetryDialogClickListener(this));
        networkErrorDialog.setCancelButton(R.string.button_cancel, new CloseDialogClickListener(this));
        networkErrorDialog.show();
    }

    /** A failed or refused step: with nothing shown yet the reader leaves, else reading goes on. */
    final void handleCancel() {
        if (!pagingInitialized) {
            finish();
        } else {
            resumeReading();
        }
    }

    final void resumeReading() {
        isLoading = false;
        isReady = true;
        menuController.loadingView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
    }

    final void onSplashDismissed() {
        menuController.splashView.setVisibility(View.GONE);
    }

    final void onMagazineLoaded() {
        menuController.contentLoaded = true;
        menuController.loadingView.setVisibility(View.GONE);
    }

    /** With eye protection on, it is applied and a tip lets the user keep it or turn it off. */
    final void onFirstPageReady() {
        updatePageIndicator();
        if (eyeProtectionEnabled) {
            applyEyeProtection();
            showEyeProtectionTip();
        }
    }

    private void showEyeProtectionTip() {
        // Reading input waits while the tip is open.
        isReady = false;
        tipDialog = new CustomAlertDialog(this);
        LinearLayout row = new LinearLayout(this);
        CheckBox box = new CheckBox(this);
        // The row's listener toggles the box, so a tap on the label or on the box toggles it
        // exactly once.
        box.setClickable(false);
        row.addView(box);
        TextView label = new TextView(this);
        label.setText(R.string.eye_protection_close);
        row.addView(label);
        row.setOnClickListener(new CheckBoxToggleListener(this, box));
        tipDialog.setContentLayout(row);
        tipDialog.setConfirmButton(R.string.button_confirm, new ToggleAndRefreshListener(this, box));
        tipDialog.setCancelButton(R.string.button_cancel, new ToggleAndDismissListener(this, box));
        tipDialog.setOnCancelListener(new ToggleCancelListener(this, box));
        tipDialog.show();
    }

    final void onLoadingFinished() {
        menuController.loadingView.setVisibility(View.GONE);
    }

    final void onPageLoaded() {
        // A page turn marks the position as not yet saved.
        positionSaved = false;
        updatePageIndicator();
    }

    /** The last page was turned: the previous or next issue may be opened, or this one read again. */
    final void onMagazineEnd() {
        chapterDialog = new CustomAlertDialog(this);
        chapterDialog.setMessageResId(R.string.bookreader_reach_end);
        LinearLayout bar = new LinearLayout(this);
        addButton(bar, getString(R.string.comic_recommend_prev), new PreChapterDialogClickListener(this));
        addButton(bar, getString(R.string.comic_recommend_next), new NextChapterDialogClickListener(this));
        addButton(bar, getString(R.string.button_retry), new RetryNetworkErrorClickListener(this));
        chapterDialog.setContentLayout(bar);
        chapterDialog.setCancelButton(R.string.button_quit, new ChapterDialogCloseListener(this));
        chapterDialog.setOnKeyListener(new SearchKeyListener(this));
        chapterDialog.show();
    }

    final void onVmagTouch(boolean tapped, Vmag vmag) {
        if (tapped) {
            if (menuController.isShowing()) {
                menuController.hideMenu();
            } else {
                menuController.showMenu();
            }
        }
    }

    final void onFavoritesLoaded() {
        // The list must hold the ids as strings for contains to match contentId.
        if (favoriteList != null && favoriteList.contains(contentId)) {
            menuController.addToShelfButton.setEnabled(false);
        }
    }

    final void playVideo(Map map) {
        Intent intent = new Intent(this, PEPlayerActivity.class);
        intent.putExtra("url", (String) map.get("URL"));
        startActivity(intent);
    }

    @Override
    public void onProgress(int p) {
        Logger.debug(logTag, "licence progress " + p);
    }

    // ---- pages, menu and panels ----

    final void updatePageIndicator() {
        // For example, 40 pages on page 1 gives max 39 and progress 0. A page of 0 clamps to
        // progress 0. With no pages the bar is left as it was.
        totalPages = playerView.getPageCount();
        int page = playerView.getCurPage();
        if (totalPages > 0) {
            pageIndicator.seekBar.setMax(totalPages - 1);
            pageIndicator.seekBar.setProgress(Math.max(0, page - 1));
        }
    }

    final void showPageNumber(int page) {
        paginationView.showPage(page, totalPages, true);
    }

    final void refresh() {
        updatePageIndicator();
    }

    final void setFullScreen(boolean full) {
        fullScreen = full;
        updateViews(full);
    }

    /** Hides the menu and the title for the catalogue or an open keyboard, or shows the title again. */
    final void updateViews(boolean hidden) {
        // The flag records whether the menu and title are hidden for input. Showing never reopens
        // the menu, which appears again only on a tap.
        inputState = hidden;
        if (hidden) {
            menuController.hideMenu();
        }
        playerView.setTitleCollapsed(hidden);
    }

    final void initFontPanel() {
        // 61 levels, 0 to 60. The text size is 18 + level / 4, so 0 gives 18 and 60 gives 33.
        fontPanel.seekBar.setMax(60);
    }

    /**
     * The font panel's seek bar: the level becomes the text size of the pages, from the 18 that a page shows at level 0
     * (the engine's own size), on the page's own light ground (with none, the black behind it hid the text).
     */
    final void making(int level) {
        // The level is kept as a string.
        AppPreferences.setStorePosition(String.valueOf(level));
        playerView.setTextStyle(Color.rgb(216, 224, 240), 18 + level / 4, Color.BLACK);
    }

    /** The font panel's buttons: smaller and larger text. */
    final void ready(ReaderMenuItem item) {
        // A step of 4 is exactly one text size, because of the level / 4. The result is clamped to
        // 0..max, e.g. 58 + 4 → 60, size 33.
        int level = fontPanel.seekBar.getProgress() + (item == ReaderMenuItem.FONTINCREASE ? 4 : -4);
        level = Math.max(0, Math.min(fontPanel.seekBar.getMax(), level));
        fontPanel.setLevel(level);
        making(level);
    }

    final void refreshTheme() {
        // Night theme puts black behind the pages, otherwise white.
        rootView.setBackgroundColor(AppPreferences.isNightTheme() ? Color.BLACK : Color.WHITE);
        refreshPage();
    }

    final void refreshPage() {
        playerView.invalidate();
        updatePageIndicator();
    }

    final void applyEyeProtection() {
        if (eyeProtectionEnabled) {
            EyeProtectionManager.getInstance().applyMode();
        } else {
            EyeProtectionManager.getInstance().applyNonNightMode();
        }
    }

    final void share() {
        new ShareDialog(this, magazineTitle, magazineTitle, null, "3", contentId, chapterId,
                chapterInfo != null ? chapterInfo.getChapterName() : null, "3").show();
    }

    final void showAbstract() {
        menuController.hidePanel();
        LoginManager.loginForResult(this, new OpenWebPageTask(this));
    }

    final void leaveReader() {
        finish();
    }

    // ---- reading progress ----

    final void savePosition() {
        // A page of 0 or less keeps savedPage, so a reader closed before paging keeps the page it
        // opened at.
        if (playerView != null && playerView.getCurPage() > 0) {
            savedPage = playerView.getCurPage();
        }
        readRecord.edit().putInt(contentId + ".page", savedPage).apply();
        // the shelf opens a downloaded issue at the page its download keeps
        ShelfBook stored = isOnline ? null : BookCacheManager.getInstance().getBookByKeys(contentId, chapterId);
        if (stored != null) {
            stored.progress = savedPage;
            BookCacheManager.getInstance().updateBook(stored);
        }
        positionSaved = true;
    }

    final void restoreProgress() {
        // Falls back to the current savedPage when nothing is stored.
        savedPage = readRecord.getInt(contentId + ".page", savedPage);
        startPage = savedPage;
    }

    /** Keeps the issue and the time of reading beside the page, for the next opening. */
    final void updateReadingProgress() {
        readRecord.edit().putString(contentId + ".chapter", chapterId)
                .putLong(contentId + ".time", System.currentTimeMillis()).apply();
    }

    /**
     * The keyboard height is the root height minus the bottom of the visible frame, e.g. 1920 -
     * 1200 = 720. A negative value or a non-activity context gives 0.
     */
    static int getKeyboardHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        int h = decor.getRootView().getHeight() - r.bottom;
        return h > 0 ? h : 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so leaving by any route keeps the page and the issue.
        savePosition();
        updateReadingProgress();
    }

    @Override
    protected void onDestroy() {
        // Set first, so that results arriving during teardown are dropped.
        isExiting = true;
        // Registered once in onCreate; unregisterReceiver throws for a receiver that is not
        // registered.
        unregisterReceiver(receiver);
        // Fetching stops before the engine closes. Without an engine, nothing is closed.
        if (playerView != null && playerView.vmag != null) {
            playerView.stopFetching();
            playerView.close();
        }
        // Cleared only when it still points here, so an older reader's destroy does not clear a
        // newer one.
        if (instance == this) {
            instance = null;
        }
        clearLoginState();
        super.onDestroy();
    }

    // ---- parts of the reader ----

    /** The next issue to open: ids held until the login lets it open. */
    static final class BookInfo {
        private final String contentId;
        private final String chapterId;

        BookInfo(String contentId, String chapterId) {
            this.contentId = contentId;
            this.chapterId = chapterId;
        }

        String getContentId() {
            return contentId;
        }

        String getChapterId() {
            return chapterId;
        }
    }

    /** What a retry in the error dialogs does. */
    interface RetryCallback {
        void onRetry(int mode);
    }

    static final class ReloadRetry implements RetryCallback {
        final MagazineReader reader;

        ReloadRetry(MagazineReader reader) {
            this.reader = reader;
        }

        @Override
        public void onRetry(int mode) {
            reader.retry();
        }
    }

    /** The menu: a bottom bar of items whose panels (progress, font, more) open above it. */
    static final class MenuController {
        final MagazineReader reader;
        final LinearLayout bottomBar;
        final LinearLayout panelHolder;
        final SplashView splashView;
        final ProgressBar loadingView;
        final Button addToShelfButton;
        private ReaderMenuItem currentItem;
        private View currentPanel;
        boolean contentLoaded;

        MenuController(MagazineReader reader) {
            this.reader = reader;
            Context c = reader;
            bottomBar = new LinearLayout(c);
            bottomBar.setOrientation(LinearLayout.VERTICAL);
            bottomBar.setBackgroundColor(0xEE222222);
            panelHolder = new LinearLayout(c);
            bottomBar.addView(panelHolder, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout items = new LinearLayout(c);
            bottomBar.addView(items, new LinearLayout.LayoutParams(-1, -2));
            ButtonListener l = new ButtonListener(reader);
            addItem(items, c.getString(R.string.magzine_content), l, ReaderMenuItem.CONTENTSBUTTON, true);
            addItem(items, "进度", l, ReaderMenuItem.PROGRESSBUTTON, true);
            addItem(items, "字号", l, ReaderMenuItem.FONTSIZE, true);
            addItem(items, "夜间", l, ReaderMenuItem.DAYMODEBUTTON, true);
            addItem(items, "书签", l, ReaderMenuItem.BOOKMARKBUTTON, false);
            addToShelfButton = addItem(items, "书架", l, ReaderMenuItem.ADDTOBOOKSHELF, false);
            addItem(items, "更多", l, ReaderMenuItem.MOREBUTTON, false);
            addItem(items, c.getString(R.string.btn_back_text), l, ReaderMenuItem.LEAVEREADERPAGE, false);
            splashView = new SplashView(c);
            loadingView = new ProgressBar(c);
            // Hidden until a tap on the page shows it.
            bottomBar.setVisibility(View.GONE);
        }

        private Button addItem(LinearLayout bar, String text, final ButtonListener l,
                final ReaderMenuItem item, final boolean selected) {
            return addButton(bar, text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items built with selected true go to onVoiceSelected. The rest go to
                    // onVoiceClicked with whether a panel is open.
                    if (selected) {
                        l.onVoiceSelected(item);
                    } else {
                        l.onVoiceClicked(item, isPanelShowing());
                    }
                }
            });
        }

        boolean isShowing() {
            return bottomBar.getVisibility() == View.VISIBLE;
        }

        void showMenu() {
            bottomBar.setVisibility(View.VISIBLE);
        }

        void hideMenu() {
            hidePanel();
            bottomBar.setVisibility(View.GONE);
        }

        boolean isPanelShowing() {
            return currentPanel != null;
        }

        ReaderMenuItem getCurrentItem() {
            return currentItem;
        }

        /** Opens the item's panel, or closes it when it is the one open. */
        void togglePanel(View panel, ReaderMenuItem item) {
            // The old panel is always removed first, so clicking the open item closes it and any
            // other item swaps panels.
            boolean same = currentPanel == panel && currentItem == item;
            hidePanel();
            if (!same) {
                panelHolder.addView(panel, new LinearLayout.LayoutParams(-1, -2));
                currentPanel = panel;
                currentItem = item;
            }
        }

        void hidePanel() {
            panelHolder.removeAllViews();
            currentPanel = null;
            currentItem = null;
        }

        boolean isContentLoaded() {
            return contentLoaded;
        }

        /** A panel put in or taken out while the pass ran is laid out in the next one (a hidden bar is not laid out). */
        void relayout() {
            if (bottomBar.getVisibility() != View.GONE && bottomBar.isLayoutRequested()) {
                bottomBar.requestLayout();
            }
        }
    }

    /** The picture shown until the first page is drawn. */
    static final class SplashView extends ImageView {
        boolean loadCompleted;

        SplashView(Context context) {
            super(context);
            setBackgroundColor(Color.DKGRAY);
        }

        void setLoadCompleted(boolean completed) {
            loadCompleted = completed;
        }
    }

    /** The progress panel: a page seek bar and a button back to the page where reading began. */
    static final class PageIndicator extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
        final SeekBar seekBar;
        final Button backButton;
        IndicatorListener listener;
        final MagazineReader reader;

        PageIndicator(MagazineReader reader) {
            super(reader);
            this.reader = reader;
            seekBar = new SeekBar(reader);
            seekBar.setOnSeekBarChangeListener(this);
            addView(seekBar, new LinearLayout.LayoutParams(0, -2, 1));
            backButton = addButton(this, reader.getString(R.string.btn_back_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps back to startPage, the page this opening began at.
                    listener.onSeekTo(PageIndicator.this.reader.startPage, PageIndicator.this.reader.totalPages);
                }
            });
        }

        void setBackEnabled(boolean enabled) {
            backButton.setEnabled(enabled);
        }

        int getMaxProgress() {
            return seekBar.getMax();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only drags by the user select a page, so setProgress in updatePageIndicator does not
            // call the listener back.
            if (fromUser) {
                listener.onPageSelected(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Progress 0 is page 1.
            listener.onSeekTo(1 + bar.getProgress(), reader.totalPages);
        }
    }

    /** The font panel: a text size seek bar with smaller and larger buttons. */
    static final class FontPanel extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
        final SeekBar seekBar;
        IndicatorListener listener;

        FontPanel(MagazineReader reader) {
            super(reader);
            addButton(this, "A-", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReaderChanged(ReaderMenuItem.FONTDECREASE);
                }
            });
            seekBar = new SeekBar(reader);
            seekBar.setOnSeekBarChangeListener(this);
            addView(seekBar, new LinearLayout.LayoutParams(0, -2, 3));
            addButton(this, "A+", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReaderChanged(ReaderMenuItem.FONTINCREASE);
                }
            });
        }

        void setLevel(int level) {
            seekBar.setProgress(level);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Both arguments are the font level.
            listener.onSeekTo(bar.getProgress(), bar.getProgress());
        }
    }

    /** The web page of the issue's abstract; loadUrl opens it again. */
    public static final class ContentHelper {
        final MagazineReader reader;
        public String url;

        ContentHelper(MagazineReader reader) {
            this.reader = reader;
        }

        public void loadUrl(String pageUrl) {
            url = pageUrl;
            Intent intent = new Intent(reader, CommonWebPage.class);
            intent.putExtra("URL", pageUrl);
            reader.startActivity(intent);
        }
    }

    /** The previous issue, once the login is through (NextChapterLoadTask is the next one). */
    static final class PreChapterLoadTask extends LoginRequiredAction {
        final MagazineReader reader;

        PreChapterLoadTask(MagazineReader reader) {
            this.reader = reader;
        }

        @Override
        public void execute() {
            reader.savePosition();
            // Needs chapterInfo, which is set only once a chapter info result has come.
            reader.contentId = reader.chapterInfo.getPreContentId();
            reader.chapterId = reader.chapterInfo.getPreChapterId();
            loadChapter(reader);
        }
    }

    /** The month ticket vote, after login. */
    static final class VoteTask extends LoginRequiredAction {
        final MagazineReader reader;

        VoteTask(MagazineReader reader) {
            this.reader = reader;
        }

        @Override
        public void execute() {
            Bundle b = new Bundle();
            b.putString("contentId", reader.contentId);
            b.putInt("type", 1);
            new SubmitMonthlyTicketPresenter(reader.eventHandler).send(b);
        }
    }

    /** Adds the magazine to the user's favourites (the online bookshelf), after login. */
    static final class AddToShelfTask extends LoginRequiredAction {
        final MagazineReader reader;

        AddToShelfTask(MagazineReader reader) {
            this.reader = reader;
        }

        @Override
        public void execute() {
            Bundle b = new Bundle();
            b.putString("contentID", reader.contentId);
            new AddFavoritePresenter(reader.eventHandler).send(b);
        }
    }
}
