/*
 * Exercises the store view inside the launcher. It covers hiding the sign view when the store
 * slides out, switching between shelf and store by the title-bar and shelf buttons, and the page
 * each bottom tab loads into the store's web view. It also covers guest sign-in from the personal
 * tab and JSWebView's cache mode for each load. Sign-in state lives in LoginModel's shared
 * instance, so each test starts from a reset, and tests that sign in reset again in a finally
 * block.
 */
package com.obletec.bplusc.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebSettings;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.web.JSWebView;
import com.taltato.prein.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookStoreMainViewTest {

    /** A reader that an earlier test signed in is signed out: on the store a reader's sign-in state is fetched. */
    @Before
    public void signOut() {
        LoginModel.getInstance().reset();
    }

    @Test
    public void leavingTheStoreTakesTheSignViewDown() {
        // Shows the sign view by hand, then checks that onSlideOut alone sets it to GONE.
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        BookStoreMainView store = main.getBookStoreView();
        store.getSignView().show();
        assertEquals(View.VISIBLE, store.getSignView().getVisibility());
        store.onSlideOut();
        assertEquals(View.GONE, store.getSignView().getVisibility());
    }

    /** The page the store's web view shows after the tab with this tag is tapped. */
    private static String tap(LocalMainActivity main, String tab) {
        // Clicks the tab found by its tag and runs posted main-thread work. It checks that the tab
        // took focus before reading the last URL the web view loaded.
        main.getBottomNavigation().findViewWithTag(tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tab, main.getBottomNavigation().getFocusTab());
        return Shadows.shadowOf(main.getBookStoreView().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void titleBarButtonTurnsToTheStoreWhoseTabsLoadTheirPagesAndItsShelfButtonTurnsBack() {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // The launcher starts on the shelf.
        assertFalse(main.isBookStoreMode());
        main.findViewById(R.id.titlebar_button_bookstore).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isBookStoreMode());
        // On the store the title bar no longer offers the store.
        assertEquals(View.GONE, main.findViewById(R.id.titlebar_button_bookstore).getVisibility());
        // Entering the store loads the recommend page, and tapping the recommend tab later loads
        // the same address again.
        assertEquals("http://wap.reader.example/rbc/p/zonghesy.jsp?vt=3&ftl_edition_id=3",
                Shadows.shadowOf(main.getBookStoreView().getWebView()).getLastLoadedUrl());

        assertEquals("http://wap.reader.example/rbc/p/tsfl.jsp?vt=3", tap(main, "TAB_TAG_CLASSIFICATION"));
        assertEquals("http://wap.reader.example/rbc/p/sort.jsp?vt=3", tap(main, "TAB_TAG_RANK"));
        assertEquals("http://wap.reader.example/rbc/p/faxiansy.jsp?vt=3", tap(main, "TAB_TAG_FIND"));
        assertEquals("http://wap.reader.example/rbc/p/zonghesy.jsp?vt=3&ftl_edition_id=3", tap(main, "TAB_TAG_RECOMMEND"));
        // The recommend page's modes: the original works' page.
        main.getBookStoreView().getContentView().findViewById(R.id.btn_webtext).performClick();
        assertEquals("http://wap.reader.example/rbc/p/wwsy.jsp?vt=3&ftl_edition_id=3",
                Shadows.shadowOf(main.getBookStoreView().getWebView()).getLastLoadedUrl());
        // The personal page is a signed-in reader's own, named with the way they signed in.
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        // Marks the reader signed in after setting the login type that the personal page's address
        // is built from. The reset in finally ensures a failed assertion leaves no signed-in
        // reader for later tests.
        LoginModel.loginSuccess();
        try {
            assertEquals("http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3&ftl_loginType="
                    + LoginModel.getInstance().getLoginType(), tap(main, "TAB_TAG_PERSONAL"));
        } finally {
            LoginModel.getInstance().reset();
        }

        main.findViewById(R.id.btn_book_shelf).performClick();
        // Runs main-thread work due within the next 600 ms, so the return to the shelf completes
        // before the mode is checked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(main.isBookStoreMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.titlebar_button_bookstore).getVisibility());
    }

    @Test
    public void aGuestTappingThePersonalTabIsSignedInAsAGuestAndShownThePersonalTabsSignInView() throws Exception {
        // A local portal answers the guest sign-in; it is closed in finally after the login
        // utility is reset.
        LocalPortal portal = new LocalPortal();
        try {
            LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            main.findViewById(R.id.titlebar_button_bookstore).performClick();
            ShadowLooper.idleMainLooper();
            main.getBottomNavigation().findViewWithTag("TAB_TAG_PERSONAL").performClick();
            // Waits up to 200 × 50 ms for the personal tab to take focus, sleeping so
            // off-main-thread work can finish and idling so the work it posts back runs.
            for (int i = 0; i < 200 && !"TAB_TAG_PERSONAL".equals(main.getBottomNavigation().getFocusTab()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(LoginModel.isAuthenticated());
            assertEquals("TAB_TAG_PERSONAL", main.getBottomNavigation().getFocusTab());
            // The store's page is in the personal tab's signed-out mode even though the guest
            // sign-in succeeded.
            assertTrue(main.getBookStoreView().webPage.isPersonalUnLogin());
        } finally {
            LocalLoginUtil.getInstance().reset();
            portal.close();
        }
    }

    @Test
    public void loadUrlWithClearCacheBypassesTheCache() {
        JSWebView view = new JSWebView(RuntimeEnvironment.getApplication());
        view.loadUrl("http://a/b", true);
        // A clear-cache load sets LOAD_NO_CACHE before loading; a later load without it sets
        // LOAD_CACHE_ELSE_NETWORK back.
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
        assertEquals("http://a/b", Shadows.shadowOf(view).getLastLoadedUrl());
        view.loadUrl("javascript:f()", false);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, view.getSettings().getCacheMode());
        // The javascript: call leaves the static mCurrentURL, shared by all JSWebView instances,
        // at the last page address.
        assertEquals("http://a/b", JSWebView.mCurrentURL);
    }
}
