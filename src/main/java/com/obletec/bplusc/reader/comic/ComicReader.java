/*
 * Runs a comic reading screen that takes its book, chapter and starting page from the launching
 * Intent or from a per-comic read record. A local file is opened at once. Otherwise the portal is
 * first asked for chapter info through GetChapterInfo2Presenter, and onRequestResult, given a
 * ChapterInfo2Rsp with status "0", stores it and calls startReading. Online, startReading points
 * the ComicPlayerView at the chapter URL and downloads the whole file with ContentManager, and
 * onContentReceived writes it to the cache directory and hands its path to the view. Taps, the
 * seek bar and the menu buttons turn pages, and going past either end of a chapter switches
 * chapters by the previous and next ids in contentInfo or shows the end dialog. Helper listeners
 * and handlers are built with the reader itself and work through its public fields, and onPause
 * saves the read record and any downloaded book's progress.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.GetChapterInfo2Presenter;
import com.obletec.bplusc.presenter.SubmitMonthlyTicketPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.ContentCallback;
import com.obletec.bplusc.reader.ContentManager;
import com.obletec.bplusc.reader.ContentRequest;
import com.obletec.bplusc.reader.DisplayView;
import com.obletec.bplusc.reader.FavoriteBooksLoader;
import com.obletec.bplusc.reader.ItemSelectedCallback;
import com.obletec.bplusc.reader.MoreView;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The comic reader: opens a chapter of a comic (content id, chapter id, page) through the p2f engine
 * in a {@link ComicPlayerView}, from the local file given in "PATH" or, online, from the chapter file
 * that the portal serves. It turns pages by taps at the screen's sides, moves between chapters with
 * the chapter info of the portal, and keeps the last page read of each comic.
 */
public class ComicReader extends CMActivity implements ContentCallback, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ItemSelectedCallback {

    /**
     * Tag for Logger.error when the chapter file cannot be written.
     */
    private static final String TAG = "ComicReader";

    /** The reader that is open, or null. */
    public static ComicReader instance;
    /** Set when the engine found no DRM licence; the login (purchase) panel is then shown once. */
    public static boolean drmMissing;
    /** Set when a downloaded comic is read, so that a retry needs no connection. */
    public static boolean offlineMode;
    /** Version of the comic format that this client plays, sent with downloads and subscriptions. */
    public static String cartoonVersion = "1";
    /**
     * Application context, set again on every onCreate.
     */
    public static Context appContext;

    /**
     * Same object as this activity, set in onCreate.
     */
    public Context context;
    public String contentId;
    public String chapterId;
    public String chapterName;
    public String bookName;
    public String authorName;
    /** The local comic file, for a comic read offline. */
    public String localPath;
    /** "1" online reading, "2" reading a downloaded file. */
    public String readMode;
    /** The file's type with its dot, ".p2f" for the p2f engine. */
    public String fileExtension;
    /** Zero-based page of the chapter. */
    public int currentPage;
    /**
     * After readIntent this is always the opposite of offlineMode; openChapter sets it true again
     * because a chapter switch only reads online.
     */
    public boolean isOnlineReading;
    public boolean firstOnlineLoad = true;
    /**
     * Set at the start of onDestroy; onContentReceived and onRequestResult return early when it is
     * set, so late network replies touch no released view.
     */
    public boolean destroyed;
    /**
     * True between onResume and onPause.
     */
    public boolean isActive;
    public boolean contentRect;
    public boolean guideShowing;
    public boolean scrawlShown;
    public boolean autoPlaying;
    public int lastMessageArg;
    /** The user's favourite comics (FavoriteBooksLoader). */
    public List favoriteList;
    /**
     * Whether favoriteList holds contentId, recomputed by refreshFavoriteState; updateMenuState
     * draws the star from it.
     */
    public boolean favorite;
    /** The chapter info of the portal: names and the ids of the chapters around this one. */
    public ChapterInfo2Rsp contentInfo;

    public ComicPlayerView comicView;
    public DisplayView displayView;
    public ReaderMenu readerMenu;
    public BottomMenu bottomMenu;
    public ReaderStatusBar statusBar;
    /**
     * Same object as statusBar (set in buildViews); updateProgress reports every page to it, even
     * when the total is zero.
     */
    public ReaderStatusBar pageLoadListener;
    /**
     * Rebuilt in readIntent for every Intent, so its preference keys follow the current contentId.
     */
    public ReadRecord readRecord;
    /**
     * Popup around bubbleText, shown over comicView while the seek bar is dragged and dismissed on
     * stop tracking, resetView and onDestroy.
     */
    public PopupWindow bubbleController;
    private TextView bubbleText;
    private SeekBar progressBar;
    private TextView progressText;
    private MoreView moreView;
    private CustomAlertDialog moreDialog;
    /**
     * Built once by showLoginDialog and reused; endDialog also points at it while it is shown, so
     * retry can dismiss it.
     */
    public CustomAlertDialog loginPanel;
    /** The dialog at the end of the last chapter (read again / leave). */
    public CustomAlertDialog endDialog;

    public LoginRequiredAction loginCallback;
    public LoginRequiredAction scoreAction;
    public LoginRequiredAction voteAction;
    /**
     * This class sends it sendEmptyMessage codes 1 to 4; what each code does is handled in
     * ComicReaderHandler.
     */
    public Handler uiHandler;
    public Handler requestHandler;
    /**
     * Given to the chapter info and month ticket presenters as the target of their replies.
     */
    public Handler eventHandler;
    private ComicIndicatorListener indicatorListener;
    /**
     * Fed every touch in dispatchTouchEvent before the child views see it.
     */
    private GestureDetector pageTaps;
    /**
     * True from resetReader until startReading runs again; isReloading exposes it.
     */
    private boolean reloading;
    /**
     * Created on the first online startReading and kept across chapter switches.
     */
    private ContentManager chapterLoader;

    /**
     * Null when no reader is open; onDestroy clears it only if it still points at the reader being
     * destroyed.
     */
    public static ComicReader getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        appContext = getApplicationContext();
        uiHandler = new ComicReaderHandler(this);
        requestHandler = new ComicReaderMessageHandler(this);
        eventHandler = new ComicReaderEventHandler(this);
        loginCallback = new ComicStartTask(this);
        scoreAction = new ComicDialogTask(this);
        voteAction = new VoteTask(this);
        indicatorListener = new ComicIndicatorListener(this);
        // Views must exist before openContent, which shows readerMenu.loadingView and, for a local
        // file, opens comicView right away.
        buildViews();
        readIntent(getIntent());
        // the user's favourites, to mark whether this comic is among them
        if (LoginModel.hasUserPermission()) {
            new FavoriteBooksLoader(this, new ChapterListListener(this));
        }
        openContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // So a later getIntent returns this request, not the one the activity was created with.
        setIntent(intent);
        // Stops and releases the comic being shown before the new Intent's ids replace contentId
        // and chapterId.
        resetReader();
        readIntent(intent);
        openContent();
    }

    private void readIntent(Intent in) {
        contentId = in.getStringExtra("CONTENT_ID_TAG");
        chapterId = in.getStringExtra("CHAPTER_ID_TAG");
        chapterName = in.getStringExtra("CHAPTER_NAME_TAG");
        bookName = in.getStringExtra("BOOKNAME_TAG");
        authorName = in.getStringExtra("AUTHOR_NAME_TAG");
        localPath = in.getStringExtra("PATH");
        readRecord = new ReadRecord(this, contentId);
        // An explicit CHAPTER_NUM_TAG wins; otherwise the saved record is used when the Intent
        // names no chapter or the same one; otherwise the page is 0. Example: the record holds
        // chapter c7 at page 12; an Intent for c7 with no page resumes at page 12 of c7, an Intent
        // with no chapter also opens c7 at 12, and one for c8 starts c8 at page 0.
        if (in.hasExtra("CHAPTER_NUM_TAG")) {
            currentPage = in.getIntExtra("CHAPTER_NUM_TAG", 0);
        } else if (readRecord.chapterId != null
                && (chapterId == null || chapterId.equals(readRecord.chapterId))) {
            chapterId = readRecord.chapterId;
            currentPage = readRecord.page;
        } else {
            currentPage = 0;
        }
        // Offline only when PATH names a file that exists right now; a missing file falls back to
        // online reading of the same ids.
        offlineMode = localPath != null && new File(localPath).exists();
        isOnlineReading = !offlineMode;
        readMode = offlineMode ? "2" : "1";
        String name = offlineMode ? localPath : null;
        // The extension keeps its dot: a path ending in book.zip gives ".zip"; a path without a
        // dot, and every online read, gives the default ".p2f".
        fileExtension = name != null && name.lastIndexOf('.') >= 0
                ? name.substring(name.lastIndexOf('.')) : ".p2f";
    }

    private void buildViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        comicView = new ComicPlayerView(this);
        // Added first, so every later child of the FrameLayout draws above the page.
        comicView.setVisibility(View.INVISIBLE);
        // In these layout params -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        root.addView(comicView, new FrameLayout.LayoutParams(-1, -1));
        // taps: the left third turns back, the right third forward, the middle shows the menu
        pageTaps = new GestureDetector(this, new PageTapListener(this));
        statusBar = new ReaderStatusBar(this);
        pageLoadListener = statusBar;
        root.addView(statusBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        readerMenu = new ReaderMenu(this);
        root.addView(readerMenu.topView, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        root.addView(readerMenu.bottomView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        root.addView(readerMenu.loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        bottomMenu = readerMenu.bottomMenu;
        bubbleText = new TextView(this);
        bubbleText.setTextColor(Color.WHITE);
        bubbleText.setBackgroundColor(0xCC333333);
        bubbleText.setPadding(16, 8, 16, 8);
        bubbleController = new PopupWindow(bubbleText, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        // The bars start hidden; a middle tap, the menu key or toggleMenu shows them.
        readerMenu.hide();
    }

    // ---- opening and reading ----

    /** Opens the chapter: the local file at once, online after the chapter info has come. */
    public final void openContent() {
        onKVEventStart("time_comicReader", "ccr_comicReader");
        // Every open goes through here, including retries and chapter switches, so the spinner is
        // reset and shown each time.
        readerMenu.loadingView.setLoaded(false);
        readerMenu.loadingView.setVisibility(View.VISIBLE);
        if (offlineMode) {
            startReading();
        } else {
            // Online reading waits for the portal's reply; startReading runs only after a
            // successful chapter info result.
            requestChapterInfo(chapterId);
        }
    }

    private void requestChapterInfo(String chapter) {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapter);
        // The reply is delivered through eventHandler, not returned here.
        new GetChapterInfo2Presenter(eventHandler).send(bundle);
    }

    /** Starts the engine on the chapter's file at currentPage. */
    public final void startReading() {
        // Clears the flag that resetReader set, so isReloading is false once a new open has begun.
        reloading = false;
        if (offlineMode) {
            comicView.openComic(localPath, false, currentPage, fileExtension, false);
            return;
        }
        String url = chapterUrl();
        // The view gets the URL and the online flag first; the file itself follows later through
        // setDataFilePath in onContentReceived.
        comicView.openComic(url, true, currentPage, fileExtension, false);
        // the whole chapter file is fetched and handed to the engine as its data file
        if (chapterLoader == null) {
            chapterLoader = new ContentManager(this);
        }
        // Asks for bytes 0 to Integer.MAX_VALUE - 1, so the whole file comes in one range; a busy
        // result sends message 3 instead of waiting.
        if (chapterLoader.getContent(this, new ContentRequest(url, 0, Integer.MAX_VALUE - 1), "2")
                == ContentManager.RESULT_BUSY) {
            uiHandler.sendEmptyMessage(3);
        }
    }

    private String chapterUrl() {
        return "http://" + HttpUtils.portalApiUrl + "?catalogId=&contentId=" + contentId + "&chapterId="
                + chapterId + "&versionCartoon=" + cartoonVersion + "&formatType=3";
    }

    /** The chapter file of an online comic has come: it becomes the engine's data file. */
    @Override
    public void onContentReceived(int state, ContentRequest request, byte[] data) {
        // Replies that come after onDestroy, or for a URL other than the current chapter's (such
        // as the chapter left by openChapter), are ignored.
        if (destroyed || comicView == null || !request.url.equals(chapterUrl())) {
            return;
        }
        // A non-OK state and a null or empty body are treated like a failed write: message 2.
        if (state != ContentManager.RESULT_OK || data == null || data.length == 0) {
            uiHandler.sendEmptyMessage(2);
            return;
        }
        try {
            // One cache file per content and chapter; a later download of the same chapter
            // overwrites it.
            File file = new File(getCacheDir(), "comic_" + contentId + "_" + chapterId + ".part");
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            // The engine gets the path only after the whole file is written.
            comicView.setDataFilePath(file.getAbsolutePath());
        } catch (Exception e) {
            Logger.error(TAG, "chapter file not stored: " + e);
            uiHandler.sendEmptyMessage(2);
        }
    }

    /** The engine has drawn its first page (setLoading(0)). */
    public final void onDataReady() {
        // Message 1 is sent every time, message 4 only for online reading.
        uiHandler.sendEmptyMessage(1);
        if (isOnlineReading) {
            uiHandler.sendEmptyMessage(4);
        }
    }

    public final boolean isReloading() {
        return reloading;
    }

    /** Drops the engine's state, so that the chapter can be opened again. */
    public final void resetReader() {
        // Set before the engine is stopped, so isReloading already reports true while release
        // runs; startReading clears it.
        reloading = true;
        if (comicView != null) {
            comicView.stopPlayback();
            comicView.release();
        }
        autoPlaying = false;
    }

    public final void reloadContent() {
        openContent();
    }

    public final void retry() {
        // Dismisses whichever dialog endDialog points at: the end dialog, the load error dialog or
        // the login panel.
        if (endDialog != null && endDialog.isShowing()) {
            endDialog.dismiss();
        }
        resetReader();
        openContent();
    }

    public final void refreshPage() {
        if (comicView != null) {
            comicView.postInvalidate();
        }
        // The engine's page index is zero-based, and updateProgress takes it one-based.
        updateProgress(currentPageIndex() + 1, totalPages());
    }

    public final void refresh() {
        refreshPage();
    }

    public final void resetView() {
        readerMenu.hide();
        dismissPopup();
    }

    public final void refreshView() {
        refreshPage();
    }

    public final void onScrawlShown() {
        readerMenu.hide();
    }

    private int currentPageIndex() {
        // Falls back to the stored currentPage while the view or its player does not exist, for
        // example before a comic is opened.
        return comicView != null && comicView.player != null ? comicView.player.getCurrentPage() : currentPage;
    }

    final int totalPages() {
        // Zero when there is no player; the callers read zero as a length not yet known.
        return comicView != null && comicView.player != null ? comicView.player.getPageCount() : 0;
    }

    /** The engine's page report: page is one-based. */
    public final void updateProgress(int page, int total) {
        // With a total of 0 the bar, the text and currentPage keep their old values, but the
        // status bar still gets the call. Example: page 3 of 20 gives currentPage 2, max 19,
        // progress 2 and text "3/20".
        if (total > 0) {
            currentPage = Math.max(0, page - 1);
            progressBar.setMax(Math.max(0, total - 1));
            progressBar.setProgress(currentPage);
            progressText.setText(page + "/" + total);
        }
        if (pageLoadListener != null) {
            pageLoadListener.setPageText(page, total);
        }
    }

    /** The bubble over the progress bar while it is dragged; page is zero-based. */
    public final void updateCurrentAndTotalPageText(int page, int action) {
        // At least page + 1 is shown as the total, so a drag before the length is known reads
        // "4/4" rather than "4/0".
        bubbleText.setText((page + 1) + "/" + Math.max(totalPages(), page + 1));
        // Shown only once the view is attached to a window, because showAtLocation needs its
        // window token.
        if (!bubbleController.isShowing() && comicView.getWindowToken() != null) {
            bubbleController.showAtLocation(comicView, Gravity.CENTER, 0, 0);
        }
    }

    public final void nextPage() {
        // At the last page of a known length, going forward moves to the next chapter. Example:
        // with 20 pages, index 19 meets 19 >= 19, so goToNextChapter runs. With totalPages 0 the
        // test fails and the engine is simply asked for the next page.
        if (currentPageIndex() >= totalPages() - 1 && totalPages() > 0) {
            goToNextChapter(this);
            return;
        }
        comicView.nextPage();
        // Read back from the engine after the turn, so the bar follows the page the engine
        // actually reached.
        updateProgress(currentPageIndex() + 1, totalPages());
    }

    public final void previousPage() {
        // At index 0, which is also where a reader stands before the engine reports a page if
        // currentPage is 0, going back moves to the previous chapter.
        if (currentPageIndex() <= 0) {
            goToPreviousChapter(this);
            return;
        }
        comicView.previousPage();
        updateProgress(currentPageIndex() + 1, totalPages());
    }

    // ---- chapters ----

    public static void goToNextChapter(ComicReader reader) {
        String next = reader.contentInfo == null ? null : reader.contentInfo.getNextChapterId();
        // No next chapter when contentInfo is null (no chapter info has arrived) or its id is
        // null, empty or the text "null"; in all these cases the end dialog is shown.
        if (next == null || next.length() == 0 || "null".equalsIgnoreCase(next)) {
            reader.showEndDialog();
            return;
        }
        reader.openChapter(next);
    }

    public static void goToPreviousChapter(ComicReader reader) {
        String prev = reader.contentInfo == null ? null : reader.contentInfo.getPrevChapterId();
        if (prev == null || prev.length() == 0 || "null".equalsIgnoreCase(prev)) {
            // The same empty forms; at the first chapter only a toast is shown and the page stays.
            reader.comicView.showToast(reader.getString(R.string.bookreader_reach_head), Toast.LENGTH_SHORT);
            return;
        }
        reader.openChapter(prev);
    }

    private void openChapter(String id) {
        // Saves the chapter being left, with the currentPage field, before the ids change; the
        // next save overwrites the record with the new chapter.
        readRecord.save(chapterId, currentPage);
        resetReader();
        chapterId = id;
        currentPage = 0;
        // A chapter switch always reads online, even when the chapter being left was a local file.
        offlineMode = false;
        isOnlineReading = true;
        readMode = "1";
        openContent();
    }

    /** Results of the chapter info request (what 14) and of the month ticket vote. */
    public final void onRequestResult(String status, int what, Object obj) {
        if (destroyed) {
            return;
        }
        // Failures branch on the request code: only code 14 with status "2016" leads to the order
        // page, any other code 14 failure sends message 2 as a failed download does, and other
        // requests only get a toast.
        if (!"0".equals(status)) {
            readerMenu.loadingView.setVisibility(View.GONE);
            if (what == 14 && "2016".equals(status)) {
                // not ordered: the order page of the chapter, with the product the portal named
                Intent order = new Intent(this, ChapterProductRichInfo.class);
                order.putExtra("CONTENT_ID_TAG", contentId);
                order.putExtra("CHAPTER_ID_TAG", chapterId);
                order.putExtra("CONTENT_TYPE_TAG", "2");
                order.putExtra("REQUEST_TAG", 14);
                order.putExtra("BOOKNAME_TAG", bookName);
                // obj is cast without a check, so for this status the presenter must pass a
                // ContentProductInfo.
                order.putExtra("CONTENT_PRODUCT_INFO", (ContentProductInfo) obj);
                startActivity(order);
            } else if (what == 14) {
                uiHandler.sendEmptyMessage(2);
            } else {
                comicView.showToast(getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
            }
            return;
        }
        if (obj instanceof ChapterInfo2Rsp) {
            contentInfo = (ChapterInfo2Rsp) obj;
            // A chapter id in the reply replaces the one requested, so chapterUrl and the read
            // record use the portal's id; without one the requested id stays.
            if (contentInfo.getChapterId() != null) {
                chapterId = contentInfo.getChapterId();
            }
            chapterName = contentInfo.getChapterName();
            readerMenu.titleText.setText(chapterName != null ? chapterName : bookName);
            startReading();
        }
    }

    public final void onBundleResult(String status, int what, Bundle bundle, Object obj) {
        // The bundle is not used; only status, what and obj are passed on.
        onRequestResult(status, what, obj);
    }

    // ---- errors the engine reports ----

    public final void setLoadingVisible(boolean visible) {
        readerMenu.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void handleRuntimeError() {
        // After the toast comes a full retry: any end dialog is dismissed, the engine released and
        // the chapter opened again.
        comicView.showToast(getString(R.string.datafile_erro), Toast.LENGTH_SHORT);
        retry();
    }

    /** The chapter could not be had: the user may try again or leave. */
    public final void showLoadError() {
        readerMenu.loadingView.setVisibility(View.GONE);
        if (isOnlineReading) {
            // Counted as a data error only for online reading.
            StatisticsHelper.onEventWithValue(this, "successRate_comic_online", "data_error");
        }
        endDialog = new CustomAlertDialog(this);
        endDialog.setMessageResId(R.string.network_error_hint);
        endDialog.setConfirmButton(R.string.button_confirm, new ComicRetryClickListener(this));
        endDialog.setCancelButton(R.string.button_quit, new ExitDialogClickListener(this));
        endDialog.show();
    }

    public final void showLoadTimeout() {
        readerMenu.loadingView.setVisibility(View.GONE);
        comicView.showToast(getString(R.string.network_error_hint), Toast.LENGTH_LONG);
    }

    public final void reportLoadSuccess() {
        StatisticsHelper.onEvent(this, "rate_loadComicReadS");
    }

    /** The licence of this comic is missing: the user logs in (or buys it), then reading starts again. */
    public final void showLoginDialog() {
        // Built on first use and kept, so repeated licence failures reuse one dialog.
        if (loginPanel == null) {
            loginPanel = new CustomAlertDialog(this);
            loginPanel.setMessageResId(R.string.error_dialog_msg_401);
            loginPanel.setConfirmButton(R.string.button_confirm, new ComicLoginClickListener(this));
            loginPanel.setCancelButton(R.string.button_cancel, new ExitDialogClickListener(this));
        }
        // Pointing endDialog at the panel lets retry dismiss it like the other dialogs.
        endDialog = loginPanel;
        loginPanel.show();
    }

    public final void resetSubscribeState() {
        // The flag is static, so clearing it here affects any reader opened later as well.
        drmMissing = false;
    }

    // ---- menus and dialogs ----

    public final void updateMenuState() {
        readerMenu.titleText.setText(chapterName != null ? chapterName : bookName);
        updateProgress(currentPageIndex() + 1, totalPages());
        // A filled star for a favourite, an outline star otherwise.
        readerMenu.favoriteButton.setText(favorite ? "\u2605" : "\u2606");
    }

    /** The favourites have come: marks whether this comic is among them. */
    public final void refreshFavoriteState() {
        favorite = false;
        if (favoriteList != null && contentId != null) {
            // A match needs an element of the list that equals the contentId string.
            favorite = favoriteList.contains(contentId);
        }
        updateMenuState();
    }

    public final void dismissMenu() {
        readerMenu.hide();
    }

    public final void dismissPopup() {
        if (bubbleController.isShowing()) {
            bubbleController.dismiss();
        }
    }

    public final void toggleMenu() {
        if (readerMenu.isShowing()) {
            readerMenu.hide();
        } else {
            readerMenu.show();
        }
    }

    public final void stopAutoPlay() {
        autoPlaying = false;
        comicView.stopPlayback();
        if (displayView != null) {
            displayView.setAutoPlaySettingShown(Boolean.FALSE);
        }
    }

    final void showEndDialog() {
        // A new dialog on every call, stored in endDialog so that retry can dismiss it.
        endDialog = new CustomAlertDialog(this);
        endDialog.setMessageResId(R.string.bookreader_reach_end);
        endDialog.setConfirmButton(R.string.button_confirm, new ReplayDialogClickListener(this));
        endDialog.setCancelButton(R.string.button_quit, new ExitDialogClickListener(this));
        endDialog.show();
    }

    public static void exitReader(ComicReader reader) {
        reader.finish();
    }

    public static void shareComic(ComicReader reader) {
        new ShareDialog(reader, reader.bookName, reader.bookName, reader.authorName, "2", reader.contentId,
                reader.chapterId, reader.chapterName, "2").show();
    }

    @Override
    public void onClick(View v) {
        // Both bars' buttons get this activity as their click listener through ReaderMenu.button;
        // the mode buttons are given their own listener right afterwards, so their clicks never
        // reach this method.
        if (v == readerMenu.backButton) {
            finish();
        } else if (v == readerMenu.prevButton) {
            indicatorListener.onReaderChanged(ReaderMenuItem.PREBUTTON);
        } else if (v == readerMenu.nextButton) {
            indicatorListener.onReaderChanged(ReaderMenuItem.NEXTBUTTON);
        } else if (v == readerMenu.shareButton) {
            new ShareClickListener(this).onClick(v);
        } else if (v == readerMenu.moreButton) {
            // The more panel and its dialog are built on first use and then reused; the download
            // and present buttons are hidden in the comic reader.
            if (moreView == null) {
                moreView = new MoreView(this);
                moreView.setScoreClickListener(new ComicScoreClickListener(this));
                moreView.setTicketClickListener(new ComicVoteClickListener(this));
                moreView.setButtonActionListener(this);
                moreView.setButtonVisibility(ReaderMenuItem.DOWNLOAD, View.GONE);
                moreView.setButtonVisibility(ReaderMenuItem.PRESENTBUTTON, View.GONE);
            }
            if (moreDialog == null) {
                moreDialog = new CustomAlertDialog(this);
                moreDialog.setContentLayout(moreView);
            }
            moreDialog.show();
        }
    }

    /** The more panel's comment and detail buttons. */
    @Override
    public void onItemSelected(ReaderMenuItem item) {
        moreDialog.dismiss();
        if (item == ReaderMenuItem.COMMENTBUTTON) {
            // Comments go through LoginManager.loginForResult with ComicCommentTask; details run
            // ComicBookstoreTask directly.
            LoginManager.loginForResult(this, new ComicCommentTask(this));
        } else if (item == ReaderMenuItem.DETAILBUTTON) {
            new ComicBookstoreTask(this).execute();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user move the bubble; setProgress calls from updateProgress also reach
        // this callback, with fromUser false.
        if (fromUser) {
            updateCurrentAndTotalPageText(progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dismissPopup();
        // Seek bar progress is zero-based and onSeekTo takes a one-based page: progress 4 seeks
        // page 5.
        indicatorListener.onSeekTo(seekBar.getProgress() + 1, 0);
    }

    /** The engine's pager takes the page's touches, so a tap is told from a swipe before they reach it. */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // The detector's result is ignored and super still dispatches the event, so taps and
        // swipes both reach the pager.
        pageTaps.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the bars and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        // Saves the engine's current page, not the currentPage field, along with the current
        // chapter.
        if (readRecord != null) {
            readRecord.save(chapterId, currentPageIndex());
        }
        // the volume list opens a downloaded chapter at the page its download keeps
        ShelfBook stored = offlineMode ? BookCacheManager.getInstance().getBookByKeys(contentId, chapterId) : null;
        if (stored != null) {
            stored.progress = currentPageIndex();
            BookCacheManager.getInstance().updateBook(stored);
        }
    }

    @Override
    protected void onDestroy() {
        // Set first, so any reply that arrives during teardown is dropped.
        destroyed = true;
        dismissPopup();
        if (comicView != null) {
            comicView.releaseHandlers();
            comicView.release();
        }
        if (statusBar != null) {
            statusBar.release();
        }
        // Cleared only while the static still points here; a newer reader that has since set it is
        // left alone.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The top bar (back, title, share, more) and the bottom bar (chapters, progress) of the reader. */
    public static final class ReaderMenu {
        public final LinearLayout topView;
        public final LinearLayout bottomView;
        public final LoadingView loadingView;
        public final TitleBar titleBar = new TitleBar();
        public final BottomMenu bottomMenu = new BottomMenu();
        final TextView titleText;
        final Button backButton;
        final Button shareButton;
        final Button moreButton;
        final TextView favoriteButton;
        final Button prevButton;
        final Button nextButton;

        ReaderMenu(ComicReader reader) {
            topView = new LinearLayout(reader);
            topView.setBackgroundColor(0xE0222222);
            // The order of the addView calls sets the order of the top bar, left to right: back,
            // title, spinner, the two mode buttons, star, share, more.
            backButton = button(reader, topView, reader.getString(R.string.btn_back_text));
            titleText = new TextView(reader);
            titleText.setTextColor(Color.WHITE);
            // the buttons take their room first; the name keeps one line in what is left
            titleText.setSingleLine(true);
            titleText.setEllipsize(android.text.TextUtils.TruncateAt.END);
            topView.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1));
            titleBar.loadingIcon = new ProgressBar(reader);
            // 48 by 48 in raw pixels.
            topView.addView(titleBar.loadingIcon, new LinearLayout.LayoutParams(48, 48));
            titleBar.imageModeButton = button(reader, topView, "\u25A3");
            titleBar.p2fModeButton = button(reader, topView, "\u25A4");
            favoriteButton = new TextView(reader);
            favoriteButton.setTextColor(Color.YELLOW);
            topView.addView(favoriteButton);
            shareButton = button(reader, topView, "\u21AA");
            moreButton = button(reader, topView, "\u2026");
            titleBar.imageModeButton.setOnClickListener(new ModeClickListener(reader, false));
            titleBar.p2fModeButton.setOnClickListener(new ModeClickListener(reader, true));

            bottomView = new LinearLayout(reader);
            bottomView.setBackgroundColor(0xE0222222);
            bottomView.setGravity(Gravity.CENTER_VERTICAL);
            prevButton = button(reader, bottomView, reader.getString(R.string.comic_recommend_prev));
            // The builder fills the reader's progressBar and progressText; they must exist before
            // anything calls updateProgress.
            reader.progressBar = new SeekBar(reader);
            reader.progressBar.setOnSeekBarChangeListener(reader);
            bottomView.addView(reader.progressBar, new LinearLayout.LayoutParams(0, -2, 1));
            reader.progressText = new TextView(reader);
            reader.progressText.setTextColor(Color.WHITE);
            bottomView.addView(reader.progressText);
            nextButton = button(reader, bottomView, reader.getString(R.string.comic_recommend_next));
            // The bottom menu's two views are the progress text and the seek bar themselves, not
            // separate views.
            bottomMenu.imageModeView = reader.progressText;
            bottomMenu.p2fModeView = reader.progressBar;
            loadingView = new LoadingView(reader);
        }

        private static Button button(ComicReader reader, LinearLayout bar, String text) {
            Button b = new Button(reader);
            b.setText(text);
            // Both minimum widths are cleared so that the short symbol labels do not get a wide
            // default button.
            b.setMinWidth(0);
            b.setMinimumWidth(0);
            b.setOnClickListener(reader);
            bar.addView(b, new LinearLayout.LayoutParams(-2, -2));
            return b;
        }

        public boolean isShowing() {
            // Judged by the top bar alone; show and hide always change both bars together.
            return topView.getVisibility() == View.VISIBLE;
        }

        public void show() {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    public static final class TitleBar {
        public View loadingIcon;
        public View imageModeButton;
        public View p2fModeButton;
    }

    public static final class BottomMenu {
        public View imageModeView;
        public View p2fModeView;
    }

    /** The spinner shown until the first page is drawn. */
    public static final class LoadingView extends ProgressBar {
        /**
         * Set by setLoaded (openContent sets it false); it does not change the spinner's
         * visibility.
         */
        public boolean loaded;

        LoadingView(Context context) {
            super(context);
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }

    /** The last chapter and page read of a comic, kept so that the next opening goes on there. */
    public static final class ReadRecord {
        private final SharedPreferences prefs;
        private final String key;
        public String chapterId;
        public int page;
        public String sourceType;
        private ComicReader reader;

        ReadRecord(ComicReader reader, String contentId) {
            this.reader = reader;
            prefs = reader.getSharedPreferences("comic_read_record", Context.MODE_PRIVATE);
            // String.valueOf turns a null contentId into "null", so every read without an id
            // shares one record.
            key = String.valueOf(contentId);
            // The keys are the content id plus ".chapter", ".page" and ".source", all in the
            // comic_read_record preferences file.
            chapterId = prefs.getString(key + ".chapter", null);
            page = prefs.getInt(key + ".page", 0);
            sourceType = prefs.getString(key + ".source", null);
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public void commit() {
            // Saves the reader's fields at call time; unlike onPause, it uses the currentPage
            // field, not the engine's page.
            save(reader.chapterId, reader.currentPage);
        }

        void save(String chapter, int pageIndex) {
            chapterId = chapter;
            page = pageIndex;
            // The fields change before the write, and apply writes to disk in the background, so
            // readers of this object see the new values at once.
            prefs.edit().putString(key + ".chapter", chapter).putInt(key + ".page", pageIndex)
                    .putString(key + ".source", sourceType).apply();
        }
    }

    /** Taps on the page: the left third turns back, the right third forward, the middle shows the menu. */
    static final class PageTapListener extends GestureDetector.SimpleOnGestureListener {
        final ComicReader reader;

        PageTapListener(ComicReader reader) {
            this.reader = reader;
        }

        @Override
        public boolean onSingleTapUp(android.view.MotionEvent event) {
            // Thirds of the view's width: on a view 900 px wide, x below 300 turns back, x above
            // 600 turns forward, and anything in between shows the menu.
            float third = reader.comicView.getWidth() / 3f;
            if (reader.readerMenu.isShowing()) {
                // a tap on the bars is theirs; one on the page between them hides them
                if (event.getY() > reader.readerMenu.topView.getBottom()
                        && event.getY() < reader.readerMenu.bottomView.getTop()) {
                    reader.readerMenu.hide();
                }
            } else if (event.getX() < third) {
                reader.previousPage();
            } else if (event.getX() > 2 * third) {
                reader.nextPage();
            } else {
                reader.readerMenu.show();
            }
            // Every single tap is consumed.
            return true;
        }
    }

    /** The title bar's mode buttons: frame mode of a p2f comic, or full screen of an image comic. */
    static final class ModeClickListener implements View.OnClickListener {
        final ComicReader reader;
        final boolean p2f;
        boolean on;

        ModeClickListener(ComicReader reader, boolean p2f) {
            this.reader = reader;
            this.p2f = p2f;
        }

        @Override
        public void onClick(View v) {
            // Each button keeps its own toggle state, which starts off, so the first click turns
            // its mode on.
            on = !on;
            if (p2f) {
                reader.comicView.setMode(on ? 1 : 0);
            } else {
                reader.comicView.setFullScreen(on);
            }
        }
    }

    /** The month ticket vote for this comic, after login. */
    static final class VoteTask extends LoginRequiredAction {
        final ComicReader reader;

        VoteTask(ComicReader reader) {
            this.reader = reader;
        }

        @Override
        public void execute() {
            Bundle b = new Bundle();
            b.putString("contentId", reader.contentId);
            b.putInt("type", 1);
            // The reply goes to eventHandler, as the chapter info reply does.
            new SubmitMonthlyTicketPresenter(reader.eventHandler).send(b);
        }
    }
}
