package com.obletec.bplusc.bookshelf;

import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bplusc.util.TrackLogger;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.monthly.MonthlyRequestTask;
import com.obletec.bplusc.bookstore.BookStoreMainView;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.reader.ScrawlDialog;
import com.obletec.bplusc.reader.fm.RadioProgramListener;
import com.obletec.bplusc.reader.listeningbook.ChapterInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.PlaybackListener;
import com.obletec.bplusc.reader.listeningbook.PlayerEngine;
import com.obletec.bplusc.reader.ui.mainscreen.MainPageBottomNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.SlidePageLayout;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BookOpenLauncher;
import com.obletec.bplusc.util.DismissListener;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;

/**
 * The launcher: the main screen, whose slide layout holds the bookshelf (page 0) and the
 * bookstore (page 1). It opens the welcome page on start, sets the shelf up while that page
 * shows, and runs the deferred start (upgrade prompt, hints) once another screen takes over.
 */
public class LocalMainActivity extends SuperAbstractActivity {

    /** Messages of uiHandler: welcome ad exposure reports, the ad click report, shelf set-up. */
    public static final int modeBookShelf = 130;
    public static final int modeBookStore = 131;
    public static final int modeTwo = 132;
    /**
     * Shares the value of modeTwo (132), so the handler treats an ad click and a modeTwo message
     * as the same message.
     */
    public static final int modeAdClick = modeTwo;
    public static final int modeThree = 133;

    /** Cleared by the forced upgrade prompt; while set, login and event flushing are skipped. */
    public static boolean offlineDownloadFlag = false;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null before the first screen is created
     * and after it is destroyed.
     */
    private static LocalMainActivity instance;
    /**
     * Set by setupBookShelf and cleared in onDestroy. It keeps the set-up to one run per instance
     * and holds back onResume refreshes and wake-up targets until then.
     */
    private static boolean started;

    Context appContext;
    Handler uiHandler;
    BookStoreMainView bookStoreView;
    public LocalBookShelf shelfPresenter;
    public BookshelfView bookshelf;
    LocalLoginUtil contentManager;
    /** 0 while the bookshelf page shows, 1 for the bookstore page. */
    int currentTab;
    boolean hasShownWelcome;
    Radio radioInfo;
    BookOpenLauncher touchLock;
    DismissListener lifecycleListener = new ClearCallback(this);
    int listeningType;
    int listenChapterNum;
    PlaybackListener listeningPlayListener = new ListeningBookCallback(this);
    boolean pendingOfficeLaunch;
    Service trafficService;

    private SlidePageLayout mainScreen;
    private RadioProgramListener radioListener = new DaoCallback(this);
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    private BroadcastReceiver listeningReceiver = new ListeningBroadcastReceiver(this);
    /** The screen that a wake-up (SMS, push, download notice) asked for, started after login. */
    private Intent wakeupIntent;
    /** Store tab last reported by the bookstore view, one of the TAB_TAG_ names. */
    private String storeTab = "TAB_TAG_RECOMMEND";

    public static LocalMainActivity getInstance() {
        return instance;
    }

    /** True once the shelf has been set up; until then exiting leaves the services running. */
    public static boolean isStarted() {
        return started;
    }

    public static PlayerEngine getListeningPlayer() {
        return ListeningBookManager.getInstance().getController();
    }

    /** The menu key opens or closes the shelf's bottom menu. */
    public static void onMenuKeyDown() {
        // The menu key can arrive when no screen or shelf exists; then nothing happens.
        if (instance != null && instance.shelfPresenter != null) {
            instance.shelfPresenter.toggleMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so code that calls getInstance() during the set-up below already finds this
        // screen.
        instance = this;
        appContext = getApplicationContext();
        // The event logger, the request queue and the portal service that the screens and
        // requests report through; from now on presenters hand the portal's answers on.
        new TrackLogger(appContext);
        RequestManager.init(appContext);
        AbsPresenter.initService(appContext);
        AbsPresenter.setActive(true);
        // Must exist before the slide layout, which is given this handler.
        uiHandler = new LocalMainActivityHandler(this);
        contentManager = LocalLoginUtil.getInstance();
        // A new version (or the very first launch) counts as a first start.
        AppConfig.checkVersionUpgrade();

        setContentView(R.layout.local_main_activity);
        shelfPresenter = new LocalBookShelf(this);
        bookshelf = shelfPresenter.getShelfView();
        bookStoreView = new BookStoreMainView(this);
        bookStoreView.initView();
        mainScreen = new SlidePageLayout(this, uiHandler);
        mainScreen.setSlideListener(new MainScreenCallback(this));
        // The order of these two adds gives the page numbers: the shelf is page 0 and the store
        // page 1, which currentTab, slideTo and getPageIndex rely on.
        mainScreen.addView(shelfPresenter.getContentView());
        mainScreen.addView(bookStoreView.getContentView());
        ((FrameLayout) findViewById(R.id.main_screen_container)).addView(mainScreen);

        IntentFilter refreshFilter = new IntentFilter("refresh_bookshelf_broadcast");
        refreshFilter.addAction("action_localbookmark_update_datacom.andreader.prein");
        // Both receivers and both manager listeners are removed again in onDestroy; keep the two
        // lists in step.
        registerReceiver(refreshReceiver, refreshFilter);
        IntentFilter listeningFilter = new IntentFilter();
        listeningFilter.addAction("action_update_playinfo_b+ccom.andreader.prein");
        listeningFilter.addAction("com.taltato.prein.listeningbook.playerstopseek");
        listeningFilter.addAction("com.taltato.prein.listeningbook.beginplay");
        listeningFilter.addAction("com.taltato.prein.listeningbook.servicepalyedcomplete");
        listeningFilter.addAction("office_onPause");
        registerReceiver(listeningReceiver, listeningFilter);
        ListeningBookManager.getInstance().addPlayListener(listeningPlayListener);
        ListeningBookManager.getInstance().addReaderListener(radioListener);

        // Sets currentTab, which resetTitleBar reads next, so it must run first.
        handleStartIntent(getIntent());
        resetTitleBar();
        // The welcome page needs this instance for its handler, so it starts last.
        Intent welcome = new Intent(this, WelcomePageActivity.class);
        // Passed on to the welcome page; a launch intent without the extra counts as true.
        welcome.putExtra("IS_NEED_UPLOAD_EXPOSURE",
                getIntent().getBooleanExtra("IS_NEED_UPLOAD_EXPOSURE", true));
        startActivity(welcome);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see this intent, not the one the screen was created with.
        setIntent(intent);
        handleStartIntent(intent);
        // Before the start-up has run, the wake-up target waits for it.
        if (isStarted() && wakeupIntent != null) {
            startWakeupIntent();
        }
    }

    /** Remembers a wake-up target and turns to the page that the intent asks for. */
    private void handleStartIntent(Intent intent) {
        if (intent.getBooleanExtra("SMS", false)) {
            // Replaces any earlier target. When the extra is absent, the target becomes null.
            wakeupIntent = (Intent) intent.getParcelableExtra("SMS_wakeupintent");
        }
        // The shelf request wins when an intent carries both page flags.
        if (intent.getBooleanExtra("return_local_bookshelf", false)) {
            currentTab = 0;
            if (mainScreen != null && mainScreen.getPageIndex() != 0) {
                showBookShelf();
            }
        } else if (intent.getBooleanExtra("return_bookstore", false)) {
            currentTab = 1;
            // Only a wake-up from SMS replaces the target; otherwise the stored one is kept.
            wakeupIntent = intent.getBooleanExtra("from_sms_wakeup", false)
                    ? (Intent) intent.getParcelableExtra("SMS_wakeupintent") : wakeupIntent;
            showBookStoreWithoutSlide();
        }
    }

    /**
     * Clears the field before handing the target on, so each target is handled at most once. The
     * target handed on may be null.
     */
    private void startWakeupIntent() {
        Intent target = wakeupIntent;
        wakeupIntent = null;
        contentManager.handleIntent(target);
    }

    /**
     * Loads the shelf and starts the login; runs once, 100 ms after the welcome page shows. A
     * first start puts the preset books and covers on the shelf first; with a network the
     * monthly packages are fetched.
     */
    public final void setupBookShelf() {
        if (started) {
            return;
        }
        // Preset books and single books are imported before their covers are loaded.
        if (AppConfig.isFirstStart()) {
            new PresetBookImporter(this).importPresetBooks();
            new SingleBookImporter().importSingleBooks();
            new PresetCoverLoader(this).loadPresetCovers();
        }
        // Without a network the monthly packages are not fetched here, and nothing retries later.
        if (NetState.getInstance().isConnected()) {
            new MonthlyRequestTask().execute();
        }
        shelfPresenter.load();
        // Set only after the shelf has loaded, so onResume never refreshes an unloaded shelf.
        started = true;
        // While the flag is set, the target stays waiting. Once started is true, onNewIntent hands
        // stored targets on without looking at this flag.
        if (!offlineDownloadFlag) {
            startWakeupIntent();
        }
    }

    /**
     * Called whenever another screen starts or finishes: the first call, which comes when the
     * welcome page hands over, shows the deferred upgrade prompt and the first-use hint.
     */
    public final void postDeferredStart() {
        // The flag is never cleared, so this runs once per instance whatever the caller.
        if (hasShownWelcome) {
            return;
        }
        hasShownWelcome = true;
        contentManager.resumeUpgradeDialog();
        // The hint follows the page that shows: shelf for 0, store for any other value.
        if (currentTab == 0) {
            showBookShelfScrawl();
        } else {
            showBookStoreScrawl();
        }
    }

    public final boolean hasShownWelcomeFlag() {
        return hasShownWelcome;
    }

    /** The hint that the store lies to the right of the shelf, shown once. */
    final void showBookShelfScrawl() {
        // The hint is marked as shown before it opens, so it never comes back even if the dialog
        // is closed early.
        if (!LoginPrefs.isBookShelfScrawlDisplay()) {
            LoginPrefs.markBookShelfScrawlDisplayed();
            ScrawlDialog scrawl = new ScrawlDialog(this, 10);
            scrawl.setAnimationListener(new LoginHandlerAnimationListener(this));
            scrawl.show();
        }
    }

    /** The hint that the shelf lies to the left of the store, shown once. */
    final void showBookStoreScrawl() {
        if (!LoginPrefs.isBookStoreScrawlDisplay()) {
            LoginPrefs.markBookStoreScrawlDisplayed();
            ScrawlDialog scrawl = new ScrawlDialog(this, 11);
            scrawl.setAnimationListener(new ScrawlAnimationListener(this));
            scrawl.show();
        }
    }

    /**
     * On the shelf the title bar offers the store, search, cloud menu, import and settings; on the store
     * the search button follows the tab.
     */
    final void resetTitleBar() {
        // Any value but 0 counts as the store page.
        if (currentTab == 0) {
            setTitleBarVisibility(View.VISIBLE);
            setTitleBarBookStoreVisibility(View.VISIBLE);
            setTitleBarSearchVisibility(View.VISIBLE);
            setTitleBarMenuVisibility(View.VISIBLE);
            setTitleBarCatalogVisibility(View.VISIBLE);
            setTitleBarSettingVisibility(View.VISIBLE);
        } else {
            // On the store the bar itself keeps the visibility it had. Only its buttons change.
            setTitleBarSettingVisibility(View.GONE);
            setTitleBarBookStoreVisibility(View.GONE);
            setTitleBarMenuVisibility(View.GONE);
            setTitleBarCatalogVisibility(View.GONE);
            // Search is hidden on the find and personal tabs and shows on recommend,
            // classification and rank.
            setTitleBarSearchVisibility("TAB_TAG_FIND".equals(storeTab)
                    || "TAB_TAG_PERSONAL".equals(storeTab) ? View.GONE : View.VISIBLE);
        }
    }

    /** Folds the shelf menu away and shows the store's tab bar again. */
    final void resetBottomBar() {
        if (shelfPresenter != null) {
            shelfPresenter.closeMenus();
        }
        showBottomNavigation();
    }

    public final void updateTitleBarBookstore() {
        updateStoreTab("TAB_TAG_RECOMMEND");
    }

    public final void updateTitleBarClassification() {
        updateStoreTab("TAB_TAG_CLASSIFICATION");
    }

    public final void updateTitleBarRank() {
        updateStoreTab("TAB_TAG_RANK");
    }

    public final void updateTitleBarFind() {
        updateStoreTab("TAB_TAG_FIND");
    }

    public final void updateTitleBarPerson() {
        updateStoreTab("TAB_TAG_PERSONAL");
    }

    /**
     * Stored even while the shelf shows; the store page uses it when it is turned to.
     */
    private void updateStoreTab(String tab) {
        storeTab = tab;
        resetTitleBar();
    }

    public final void showTitleBar() {
        setTitleBarVisibility(View.VISIBLE);
    }

    /** Arrange mode has bars of its own. */
    final void hideTitleBar() {
        setTitleBarVisibility(View.GONE);
    }

    public final void showBottomNavigation() {
        if (getBottomNavigation() != null) {
            getBottomNavigation().setVisibility(View.VISIBLE);
        }
    }

    public final Handler getUiHandler() {
        return uiHandler;
    }

    public final LocalBookShelf getShelfPresenter() {
        return shelfPresenter;
    }

    public final BookStoreMainView getBookStoreView() {
        return bookStoreView;
    }

    public final MainPageBottomNavigationView getBottomNavigation() {
        // Null until the store view exists, and again if it has not been created.
        return bookStoreView == null ? null : bookStoreView.getBottomNavigation();
    }

    /** The shelf, which shows the member flag. */
    public final LocalBookShelf getMemberIndicator() {
        return shelfPresenter;
    }

    /** The shelf page, anchor of the shelf's popup windows. */
    public final View getBookShelfView() {
        return shelfPresenter.getContentView();
    }

    public final boolean isBookStoreMode() {
        return currentTab == 1;
    }

    public final boolean isOfflineDownloadRequested() {
        return offlineDownloadFlag;
    }

    /**
     * A null or empty channel id counts as missing.
     */
    public final boolean isChannelMissing() {
        return StringUtils.isEmpty(AppPreferences.getChannelId());
    }

    public final void clearOfficeNoticeFlag() {
        pendingOfficeLaunch = false;
    }

    /** Reports this terminal (a visitor until login) to the server. */
    public final void sendVisitorNumber() {
        contentManager.uploadTerminalInfo();
    }

    public final void showBookShelf() {
        mainScreen.slideTo(0);
    }

    public final void showBookStore(boolean showSign) {
        mainScreen.slideTo(1);
        if (showSign) {
            bookStoreView.showSignIfNeeded();
        }
    }

    public final void showBookStoreWithoutSlide() {
        // Does nothing until onCreate has built the slide layout.
        if (mainScreen != null) {
            mainScreen.snapToStart();
        }
    }

    /** An empty shelf has nothing to show yet, so the start goes to the store. */
    public final void showBookShelfOrBookStore() {
        // The check uses what the shelf holds now, so it must be called after the shelf has
        // loaded.
        if (shelfPresenter.isEmpty()) {
            showBookStore(false);
        } else {
            showBookShelf();
        }
    }

    /** The login that the store's personal tab asked for has ended: the store shows that tab. */
    public final void showBookStoreBottom() {
        showBookStore(false);
        bookStoreView.switchToPersonalTab();
    }

    public final void showBookStoreFromSearch() {
        showBookStore(false);
        bookStoreView.setSearchLayoutVisibility(View.VISIBLE);
    }

    /** Turns to the store page and reloads the tab it shows. */
    public final void showBookStoreTab() {
        // Only slides when the shelf shows; on the store it just reloads the tab.
        if (mainScreen.getPageIndex() == 0) {
            showBookStore(false);
        }
        bookStoreView.refreshCurrentTab();
    }

    public final void requestBookStoreRefresh() {
        bookStoreView.refreshCurrentTab();
    }

    public final void runBookStoreScript(String url) {
        bookStoreView.loadPersonalUrl(url);
    }

    public final void relayoutMainScreen() {
        mainScreen.requestLayout();
    }

    public final void refresh() {
        shelfPresenter.refresh();
    }

    public final void refreshShelfView() {
        bookshelf.refreshList();
    }

    /**
     * The shelf changed, or the bookmark sync ended: the shelf is read again and a waiting hint
     * shown.
     */
    final void showPendingTip() {
        // The sync and loading overlays close before the shelf is read again, so the refreshed
        // list is not covered by them.
        bookshelf.dismissSync();
        bookshelf.dismissLoading();
        refresh();
        // The hint is shown only if one has been created.
        if (ShelfHintView.instance != null) {
            ShelfHintView.instance.show();
        }
    }

    final void updateListeningTrack(ChapterInfo chapter) {
        listenChapterNum = chapter.getPageIndex();
        Logger.debug("LocalMainActivity",
                "listening " + chapter.getContentName() + " #" + listenChapterNum);
    }

    /** Ends the session and the process, as the refused upgrade requires. */
    public final void logoutAndExit() {
        // The session is reset before the screens close and the process ends.
        contentManager.reset();
        CMActivity.popAllActivity();
        finish();
        AppConfig.exitApp();
    }

    /** On the shelf the search looks through the shelf's own books. */
    @Override
    public void onSearchClickListener() {
        if (currentTab == 0) {
            new LocalSearchBarPopup(this).showAtTop();
        } else {
            super.onSearchClickListener();
        }
    }

    /** The shelf's menu is the cloud menu. */
    @Override
    public void onMenuClickListener() {
        shelfPresenter.toggleMenu();
    }

    /** The catalogue button imports books from the files of the device. */
    @Override
    public void onCatalogClickListener() {
        startActivity(new Intent(this, LocalFileActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before setupBookShelf has run, nothing is refreshed; that method does the first load.
        if (shelfPresenter != null && started) {
            shelfPresenter.refresh();
        }
    }

    /**
     * A book opened with the animation first plays it over the shelf; the launcher then starts
     * the reader with the intent marked as played.
     */
    @Override
    public void startActivity(Intent intent) {
        // The played marker lets the second call through. Without it, an intent with
        // book_open_anim would go back to the animation every time.
        if (intent.getBooleanExtra("book_open_anim", false)
                && !intent.getBooleanExtra("book_open_anim_played", false)) {
            uiHandler.post(new BookOpenAnimRunnable(this, intent));
            return;
        }
        super.startActivity(intent);
    }

    /** Once the shelf is hidden behind the reader, the opening cover is taken down. */
    @Override
    protected void onStop() {
        super.onStop();
        // Posted, so it runs after onStop has returned.
        uiHandler.post(new AutoCloseAnimRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the upgrade dialog.
        contentManager.onUpgradeDialogResult(resultCode);
    }

    /** The two pages sit in the slide layout; no page is loaded by key. */
    @Override
    protected void loadPage(HashMap key) {
    }

    /** The bookstore's web pages show their loading and error overlays here. */
    @Override
    protected ViewGroup getContentContainer() {
        return (ViewGroup) findViewById(R.id.main_screen_container);
    }

    /** The launcher is not closed by a swipe. */
    @Override
    protected boolean animExit() {
        return false;
    }

    /** On the store, back goes to onKeyDown (back to the shelf) rather than finishing. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && currentTab == 1) {
            // When the store shows, every back event is consumed here. Only the down event reaches
            // onKeyDown, and the up event never reaches onKeyUp.
            return event.getAction() != KeyEvent.ACTION_DOWN || onKeyDown(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the store returns to the shelf; on the shelf it leaves the app.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentTab == 1) {
            showBookShelf();
            return true;
        }
        // The menu key is consumed on both pages.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onMenuKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(listeningReceiver);
        ListeningBookManager.getInstance().removePlayListener(listeningPlayListener);
        ListeningBookManager.getInstance().removeReaderListener(radioListener);
        if (touchLock != null) {
            touchLock.release();
            touchLock = null;
        }
        shelfPresenter.release();
        bookStoreView.release();
        // Both statics are reset, so a new instance finds no old screen and sets the shelf up
        // again.
        instance = null;
        started = false;
        super.onDestroy();
    }
}
