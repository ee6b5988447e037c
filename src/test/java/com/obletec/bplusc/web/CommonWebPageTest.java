/*
 * Drives CommonWebPage and NewCommonWebPage under Robolectric: loading the url from the intent,
 * calls arriving through the script bridge registered as obletec, the timeout and no-network
 * pages, the back key, title-bar buttons, and pages opened from the store, from a scanned code and
 * from a push. Where a portal must answer, a LocalPortal is started and always closed in a finally
 * block. Because its answers come on other threads, those tests alternate short sleeps with idling
 * the main looper until a result shows or a round limit runs out. Singletons holding sign-in,
 * bookmark and push state are reset where a test needs them empty.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.dragview.LoadingActivity;
import com.obletec.bplusc.gexin.GexinWakeup;
import com.obletec.bplusc.gexin.PushManager;
import com.obletec.bplusc.gexin.PushRouter;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.taltato.prein.R;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebPageTest {

    /** A reader that an earlier test signed in is signed out: on the store a reader's sign-in state is fetched. */
    @Before
    public void signOut() {
        LoginModel.getInstance().reset();
    }

    /**
     * A portal page address with bid=7; tests compare loaded urls to it exactly.
     */
    private static final String URL = "http://wap.reader.example/rbc/p/v.jsp?bid=7";

    @Test
    public void pageLoadsItsUrlAndAPageCallReachesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("URL", URL);
        // setup() runs create, start and resume, so by the time it returns the page has already
        // loaded the URL extra.
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        WebView view = page.getWebView();
        ShadowWebView shadow = Shadows.shadowOf(view);
        assertEquals(URL, shadow.getLastLoadedUrl());

        // The page asks for a refresh through the script bridge: the url is loaded again, bypassing the cache.
        view.loadUrl("javascript:void(0)");
        ((BPlusCWebView.ClientCallback) shadow.getJavascriptInterface("obletec")).callBackClient("viewRefresh", "{}");
        // The script url loaded just before the call replaces the last loaded url. So the check
        // after idling shows URL was loaded again, not left over from the first load. Idling runs
        // whatever the bridge call put on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());

        // goBack with no history closes the page.
        ((BPlusCWebView.ClientCallback) shadow.getJavascriptInterface("obletec")).callBackClient("goBack", "{}");
        ShadowLooper.idleMainLooper();
        // A finishing activity is how the shadow reports that the page closed itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void timedOutLoadShowsTheErrorPageAndIsRetriedOnReturn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("URL", URL);
        ActivityController<CommonWebPage> controller = Robolectric.buildActivity(CommonWebPage.class, intent).setup();
        CommonWebPage page = controller.get();
        ShadowWebView shadow = Shadows.shadowOf(page.getWebView());
        // The timeout task is built and run by hand, so the test does not wait for, or depend on,
        // the page's own timeout length.
        new CommonWebPage.TimeoutTask(page).run();
        ShadowLooper.idleMainLooper();
        // The error page goes in through loadDataWithBaseURL, not loadUrl, so getLastLoadedUrl is
        // unchanged. Its markup holds a viewRefresh call to the bridge, which is how the page
        // retries.
        assertEquals("file:///android_asset/error.html", shadow.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("callBackClient('viewRefresh'"));
        // The view is left visible so the error page can be seen.
        assertEquals(View.VISIBLE, page.getWebView().getVisibility());
        // Overwriting the last loaded url with a script url lets the check after pause and resume
        // prove the page reloaded URL when it came back.
        page.getWebView().loadUrl("javascript:void(0)");
        controller.pause().resume();
        assertEquals(URL, shadow.getLastLoadedUrl());
    }

    @Test
    public void aScanWhoseSearchFailsShowsTheNoNetworkPageWhoseReloadSearchesAgain() throws Exception {
        // No portal answers: the search of the scanned code fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("result", "9787536692930");
        // The result extra carries the scanned code instead of a URL, so the page must search for
        // the code before it has anything to load.
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        ShadowWebView shadow = Shadows.shadowOf(page.getWebView());
        // Twenty rounds of 50 ms give the failing search about a second to end before the timeout
        // is forced.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        new CommonWebPage.TimeoutTask(page).run();
        ShadowLooper.idleMainLooper();
        // After a failed search the timeout shows the noInternet asset rather than the error page.
        // It is compared against the asset file's exact text.
        assertEquals(AppConfig.readAssetFile(page, "noInternet.html"), shadow.getLastLoadDataWithBaseURL().data);

        // The portal starts only now, so only the retried search can reach it.
        LocalPortal portal = new LocalPortal();
        try {
            ((BPlusCWebView.ClientCallback) shadow.getJavascriptInterface("obletec")).callBackClient("viewRefresh", "");
            // Nothing has gone through loadUrl yet, since both earlier pages went in as data. The
            // loop therefore waits, up to 100 rounds, for the first loaded url, which the retried
            // search produces.
            for (int i = 0; i < 100 && shadow.getLastLoadedUrl() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // With the stub data's book 1001 of type 1 for this code, the page opens this /rbc/l/
            // address with vt=3 and the book's bid.
            assertEquals("http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=1001", shadow.getLastLoadedUrl());
        } finally {
            portal.close();
        }
    }

    @Test
    public void aScanOfABookOfAKindWithNoPageLeavesThePageOpen() throws Exception {
        // The portal knows the scanned code as a book of a kind (4) that the page has no address for.
        Path data = Files.createTempDirectory("portal");
        // Files.walk yields the root first and each directory before its contents, so every
        // directory exists before files are copied into it. REPLACE_EXISTING lets the root, which
        // relativizes to an empty path and so maps onto the existing temporary directory, be
        // copied.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/portal/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(Paths.get("stubs/portal/data").relativize(file).toString()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path book = data.resolve("books/1001.properties");
        // The book's file is read and written as UTF-8, and its type changes from 1 to 4 only
        // where it holds the exact text type=1.
        Files.write(book, new String(Files.readAllBytes(book), "UTF-8").replace("type=1", "type=4").getBytes("UTF-8"));
        // This portal serves the edited copy instead of the stub data.
        LocalPortal portal = new LocalPortal(data.toFile());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("result", "9787536692930");
            CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
            // Forty rounds of 50 ms, about two seconds, give the search time to answer. The page
            // then must neither close nor have loaded any url.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(page.isFinishing());
            assertNull(Shadows.shadowOf(page.getWebView()).getLastLoadedUrl());
        } finally {
            portal.close();
        }
    }

    @Test
    public void backOnALoadedPageIsHandedToThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("URL", URL);
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        // Set directly because no real load completes under Robolectric. A page that has loaded
        // once hands back to its own script, unlike an unloaded one, which back closes.
        page.mHasEverSucceeded = true;
        // The press is delivered as a down event then an up event; only after both is the script
        // url checked.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // c2b_pressGoBack.js asks the client to go back, which the goBack call above does
        assertEquals("javascript:obletec.callBackClient('goBack', '');",
                Shadows.shadowOf(page.getWebView()).getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aBookPageOfTheStoreAddsItsBookToTheReadersShelf() throws Exception {
        // Started before the main activity, so the visitor sign-in and the bookmark request below
        // both reach it.
        LocalPortal portal = new LocalPortal();
        ShelfBookmarkManager.getInstance().removeBookmark("1002"); // as an earlier test may have left it
        // Built before the try so the finally block can tear it down.
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class);
        try {
            LocalMainActivity main = launcher.setup().get();
            // The welcome page signs the device in as a visitor.
            Robolectric.buildActivity(WelcomePageActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
            // Each round idles the main looper for 100 ms of clock time, for at most 200 rounds,
            // until LoginModel reports the visitor sign-in done.
            for (int i = 0; i < 200 && !LoginModel.isAuthenticated(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // Opens the store tab; idling lets the store view be set up before its web view is
            // read.
            main.findViewById(R.id.titlebar_button_bookstore).performClick();
            ShadowLooper.idleMainLooper();
            WebView store = main.getBookStoreView().getWebView();
            // The store's WebViewClient is called directly, as if the store page followed a link
            // to book 1002. The main activity starts CommonWebPage, which the next line builds
            // from that started intent.
            Shadows.shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "http://wap.reader.example/rbc/p/v.jsp?bid=1002");
            CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, Shadows.shadowOf(main).getNextStartedActivity())
                    .setup().get();

            ((BPlusCWebView.ClientCallback) Shadows.shadowOf(page.getWebView()).getJavascriptInterface("obletec"))
                    .callBackClient("addToBookshelf", "{\"contentID\":\"1002\",\"chapterID\":\"m1\"}");
            // The expected toast is the app's own string resource, so the check does not depend on
            // its wording.
            String added = page.getString(R.string.abstract_addshelfbookmark_from_bs_successed);
            // Polls up to 200 rounds until the latest toast is that text, since the add goes
            // through the portal.
            for (int i = 0; i < 200 && !added.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(added, ShadowToast.getTextOfLatestToast());
            // The last request the portal handled is the bookmark add, so the book was sent to the
            // portal and not only shown as added.
            assertEquals("addUserBookmark", portal.action());
        } finally {
            // The launcher's start runs once a process: closing it lets a later test's start run.
            launcher.pause().stop().destroy();
            // Both login helpers are reset so that later tests start signed out.
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
            portal.close();
        }
    }

    @Test
    public void aTabLinkOpensASecondPageWhoseTitleBarOpensSearchAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class).putExtra("URL", URL);
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        // The ftl_isTab=2 parameter makes the page start NewCommonWebPage with the link instead of
        // loading it in place.
        String tab = URL + "&ftl_isTab=2";
        Shadows.shadowOf(page.getWebView()).getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), tab);
        Intent open = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(NewCommonWebPage.class.getName(), open.getComponent().getClassName());

        NewCommonWebPage second = Robolectric.buildActivity(NewCommonWebPage.class, open).setup().get();
        // The second page loads the tab link exactly as given, parameter included.
        assertEquals(tab, Shadows.shadowOf(second.getWebView()).getLastLoadedUrl());
        assertFalse(page.isFinishing()); // the first page stays beneath it
        // The search button on the second page's title bar starts WebSearchActivity.
        second.findViewById(R.id.titlebar_button_search).performClick();
        assertEquals(WebSearchActivity.class.getName(),
                Shadows.shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        View back = second.findViewById(R.id.titlebar_level_2_back_button);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick(); // the page has not loaded: back closes it
        assertTrue(second.isFinishing());
    }

    @Test
    public void aPushedPageOpensWithItsPageLoadingAndShowsItOnceTheWebViewHasIt() throws Exception {
        // The push singletons keep the first context they were given: an earlier test's application is dropped.
        for (Class<?> type : new Class<?>[] {PushManager.class, PushRouter.class}) {
            // The private static field named instance is cleared by reflection in each class, so
            // the singleton is built again with this test's application.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        LocalPortal portal = new LocalPortal(); // the page, once shown, reports the push to it
        try {
            // The main activity is started before the push arrives, and the welcome page it opens
            // is cleared so the loop below sees only the activity the push starts.
            Robolectric.buildActivity(LocalMainActivity.class).setup();
            Shadows.shadowOf(app).clearNextStartedActivities(); // the welcome page
            // What the push client broadcasts for a page push (bType 5).
            app.sendBroadcast(new Intent("com.igexin.sdk.action.prein").putExtra("action", 10001).putExtra("payload",
                    ("{\"Title\":\"News\",\"Msg\":\"Today\",\"extra\":{\"bType\":\"5\",\"contentType\":\"" + URL + "\"}}")
                            .getBytes("UTF-8")));
            // Polls every 20 ms, up to 100 times, for the activity started in answer to the
            // broadcast.
            Intent wakeup = null;
            for (int i = 0; i < 100 && wakeup == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                wakeup = Shadows.shadowOf(app).getNextStartedActivity();
            }
            // Only create is run on the wakeup activity, and that is enough for it to start
            // CommonWebPage with the pushed url.
            GexinWakeup hop = Robolectric.buildActivity(GexinWakeup.class, wakeup).create().get();
            CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, Shadows.shadowOf(hop).getNextStartedActivity())
                    .setup().get();
            WebView view = page.getWebView();
            assertEquals(URL, Shadows.shadowOf(view).getLastLoadedUrl());
            assertEquals(View.INVISIBLE, view.getVisibility()); // the loading hint shows until the page is there

            // The shadow web view never finishes a load by itself, so onPageFinished is called by
            // hand. After it the view is visible and the title bar shows the web view's title.
            Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, URL);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(view.getTitle(), ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
        } finally {
            portal.close();
        }
    }

    @Test
    public void aPageOffThePortalIsNotLoaded() {
        // The host is elsewhere.example and reader.example appears only in the path. The page
        // therefore tells portal urls apart by more than whether the text contains that name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebPage.class)
                .putExtra("URL", "http://elsewhere.example/reader.example/p.jsp");
        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, intent).setup().get();
        assertNull(Shadows.shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    /**
     * Sends a single touch at height 200 and the given x, with down and event time 0 and no meta
     * state. The event is recycled after dispatch, as MotionEvent.obtain expects.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 200, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aStoreLinkOpensItsPageWhoseBookADragFromTheRightEdgeOpensInTheReader() {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        Shadows.shadowOf(main).getNextStartedActivity(); // the welcome page
        main.findViewById(R.id.titlebar_button_bookstore).performClick();
        ShadowLooper.idleMainLooper();
        WebView store = main.getBookStoreView().getWebView();
        // Following URL from the store page starts CommonWebPage rather than loading it inside the
        // store.
        Shadows.shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, URL);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), open.getComponent().getClassName());

        CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, open).setup().get();
        assertEquals(URL, Shadows.shadowOf(page.getWebView()).getLastLoadedUrl());
        ((BPlusCWebView.ClientCallback) Shadows.shadowOf(page.getWebView()).getJavascriptInterface("obletec"))
                .callBackClient("setActivityParams", "{\"contentID\":\"7\",\"contentType\":\"1\",\"contentName\":\"Dune\"}");
        // setActivityParams gives the page the book it shows (id 7, type 1, name Dune). Idling
        // lets the call take effect before the drag.
        ShadowLooper.idleMainLooper();
        View screen = page.getWindow().getDecorView();
        // The drag starts 2 px inside the right edge and moves left in 30 px steps, then lifts at
        // x 10. For a width of 480, it goes down at 478, moves to 450, 420 and so on down to 30,
        // then goes up at 10.
        int width = screen.getWidth();
        touch(screen, MotionEvent.ACTION_DOWN, width - 2);
        for (int x = width - 30; x > 0; x -= 30) {
            touch(screen, MotionEvent.ACTION_MOVE, x);
        }
        touch(screen, MotionEvent.ACTION_UP, 10);
        // The reader is not started directly: LoadingActivity is started with the reader intent in
        // its loadingIntent extra. That intent carries the id and name given by setActivityParams.
        Intent loading = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        Intent reader = loading.getParcelableExtra("loadingIntent");
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("7", reader.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("Dune", reader.getStringExtra("BOOKNAME_TAG"));
    }
}
