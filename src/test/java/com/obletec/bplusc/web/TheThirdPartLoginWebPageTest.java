/*
 * Robolectric tests open the launcher's settings, tap the privacy row, sign in with a LocalPortal
 * running, and check the web page that follows: its title, the address it loads and its back
 * button, which extra headers its web view client adds to a link depending on the link's host,
 * where the device id header comes from, and that a refresh asked for on another thread reloads
 * the page on the main looper. Each test creates its own portal, and signOut closes it and clears
 * the sign-in afterwards.
 */
package com.obletec.bplusc.web;

// Job: the settings' privacy row signs the reader in and opens the privacy page, whose title bar's back closes it.

import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.signIn;
import static com.obletec.bplusc.settings.LauncherPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.settings.SettingCustomer;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TheThirdPartLoginWebPageTest {

    /**
     * Assigned at the start of each test and closed after it in signOut.
     */
    private LocalPortal portal;

    @After
    public void signOut() {
        LoginModel.setCredentials("", ""); // kept for the next start, which would sign in with them
        LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
        portal.close();
    }

    @Test
    public void privacyRowSignsInAndShowsThePrivacyPageWhoseBackClosesIt() throws Exception {
        portal = new LocalPortal();
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.private_setting_layout);
        signIn("13800000002", "reader2");
        TheThirdPartLoginWebPage page = next(TheThirdPartLoginWebPage.class);
        assertEquals(page.getString(R.string.private_setting_title),
                ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
        // Only the prefix is checked, because the query goes on past "vt=3&" with values this test
        // does not fix.
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().startsWith("http://wap.books.example/hbc/p/private.jsp?vt=3&"));

        View back = page.findViewById(R.id.titlebar_level_2_back_button);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(page.isFinishing());
        // Back ends the page with TP_LOGIN_RESULT_CANCEL as its result code, which is what the
        // screen that started it receives.
        assertEquals(TheThirdPartLoginWebPage.TP_LOGIN_RESULT_CANCEL, shadowOf(page).getResultCode());
    }

    @Test
    public void aLinkFromACompanyPageToAnotherHostCarriesNoneOfThePagesHeaders() throws Exception {
        portal = new LocalPortal();
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.private_setting_layout);
        signIn("13800000002", "reader2");
        TheThirdPartLoginWebPage page = next(TheThirdPartLoginWebPage.class);

        // A link to the company's own host is loaded with extra headers: login_type set to "2" and
        // a terminalUniqueId key.
        page.mWebViewClient.shouldOverrideUrlLoading(page.mWebView, "http://wap.obletec.com/hbc/p/help.jsp");
        assertEquals("2", shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("login_type"));
        assertTrue(shadowOf(page.mWebView).getLastAdditionalHttpHeaders().containsKey("terminalUniqueId"));

        // A link to any other host loads by plain address, and the headers recorded for this
        // latest load contain neither key, so nothing from the earlier load carries over.
        page.mWebViewClient.shouldOverrideUrlLoading(page.mWebView, "http://www.example.org/");
        assertEquals("http://www.example.org/", shadowOf(page.mWebView).getLastLoadedUrl());
        assertFalse(shadowOf(page.mWebView).getLastAdditionalHttpHeaders().containsKey("login_type"));
        assertFalse(shadowOf(page.mWebView).getLastAdditionalHttpHeaders().containsKey("terminalUniqueId"));
    }

    @Test
    public void aCompanyPageOpenedBeforeTheDeviceIdIsStoredCarriesTheIdItLooksUp() throws Exception {
        portal = new LocalPortal();
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.private_setting_layout);
        signIn("13800000002", "reader2");
        TheThirdPartLoginWebPage page = next(TheThirdPartLoginWebPage.class);

        // No id is stored yet: the link's load looks up the device's Android id, stores it and sends it.
        Settings.Secure.putString(page.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01b7d45e68");
        // The Android id is placed in secure settings just before this load, so a matching header
        // value can only come from looking it up during the load.
        page.mWebViewClient.shouldOverrideUrlLoading(page.mWebView, "http://wap.obletec.com/hbc/p/help.jsp");
        assertEquals("3f2a9c01b7d45e68", shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("terminalUniqueId"));
    }

    @Test
    public void aRefreshThePageAsksForOnTheBridgesThreadReloadsItOnTheUiThread() throws Exception {
        portal = new LocalPortal();
        SettingCustomer settings = LauncherPath.openSettings();
        tap(settings, R.id.private_setting_layout);
        signIn("13800000002", "reader2");
        TheThirdPartLoginWebPage page = next(TheThirdPartLoginWebPage.class);
        String url = shadowOf(page.mWebView).getLastLoadedUrl();

        // A marker load, so the test can tell whether the refresh has reloaded anything yet.
        page.mWebView.loadUrl("javascript:void(0)");
        TheThirdPartLoginWebPage.AbsClientCallback callback =
                (TheThirdPartLoginWebPage.AbsClientCallback) shadowOf(page.mWebView).getJavascriptInterface("obletec");
        // The bridge object the page registered under "obletec" is called from a new thread, as a
        // page script would call it, and join makes sure the call has returned before the check.
        Thread bridge = new Thread(() -> callback.callBackClient("viewRefresh", "", ""));
        bridge.start();
        bridge.join();
        assertEquals("javascript:void(0)", shadowOf(page.mWebView).getLastLoadedUrl()); // the web view is left alone there
        // Running the main looper's queued work performs the posted reload, which brings back the
        // address loaded at start.
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
    }
}
