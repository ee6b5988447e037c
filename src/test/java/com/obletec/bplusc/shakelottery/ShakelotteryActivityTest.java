/*
 * Follows the shake lottery from the store page to its result page under Robolectric. A helper
 * opens the main activity's store view as a signed-in account user and fires the page's
 * shake-lottery callback, returning the intent this starts. The first test taps the shake image,
 * waits for the result page, and checks that the page stays hidden until its web content finishes
 * loading. The second test checks that a failed load is loaded again on resume.
 */
package com.obletec.bplusc.shakelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.web.BPlusCWebView;
import com.taltato.prein.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShakelotteryActivityTest {

    /**
     * Passed in as the URL parameter and expected unchanged in each started intent and in the web
     * view's last load.
     */
    private static final String PRIZE = "http://wap.reader.example/rbc/p/lottery.jsp?vt=3";

    /** A signed-in reader's store page asks for the shake lottery, which opens the shake screen. */
    private static Intent shakeFromTheStore() {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        Shadows.shadowOf(main).getNextStartedActivity(); // the welcome page
        main.findViewById(R.id.titlebar_button_bookstore).performClick();
        ShadowLooper.idleMainLooper();
        // Login is set up before the callback is fired; the finally block resets the login
        // instance so later tests do not start signed in.
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("URL", PRIZE);
            ((BPlusCWebView) main.getBookStoreView().getWebView()).onCallBack(BPlusCWebView.Actions.shakeLottery, params);
            // Runs the work posted to the main looper so the activity start is recorded before it
            // is read.
            ShadowLooper.idleMainLooper();
            return Shadows.shadowOf(main).getNextStartedActivity();
        } finally {
            LoginModel.getInstance().reset();
        }
    }

    @Test
    public void storePageOpensTheShakeWhoseTapOpensTheResultPageWhichShowsOnceLoaded() {
        Intent start = shakeFromTheStore();
        assertEquals(ShakelotteryActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(PRIZE, start.getStringExtra("URL"));
        ShakelotteryActivity shake = Robolectric.buildActivity(ShakelotteryActivity.class, start).setup().get();
        shake.abstractImage.performClick();
        // Tapping disables the image, and it is clickable again only once the result page has been
        // started, as the check further down shows.
        assertFalse(shake.abstractImage.isClickable());
        // Nothing has started after two seconds of looper time, and one more second brings the
        // result page, so the delay lies between two and three seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(shake).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent result = Shadows.shadowOf(shake).getNextStartedActivity();
        assertEquals(ResultDialog.class.getName(), result.getComponent().getClassName());
        assertTrue(shake.abstractImage.isClickable());

        ResultDialog page = Robolectric.buildActivity(ResultDialog.class, result).setup().get();
        ShadowWebView web = Shadows.shadowOf(page.webView);
        assertEquals(PRIZE, web.getLastLoadedUrl());
        // The dialog stays hidden until onPageFinished, which the test calls by hand on the client
        // the page installed.
        assertFalse(page.dialog.isShowing());
        WebViewClient client = web.getWebViewClient();
        client.onPageFinished(page.webView, PRIZE);
        assertTrue(page.dialog.isShowing());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
    }

    @Test
    public void failedResultPageIsLoadedAgainWhenItComesBack() {
        Intent result = new Intent(RuntimeEnvironment.getApplication(), ResultDialog.class).putExtra("URL", PRIZE);
        ActivityController<ResultDialog> controller = Robolectric.buildActivity(ResultDialog.class, result).setup();
        ResultDialog page = controller.get();
        ShadowWebView web = Shadows.shadowOf(page.webView);
        // A receive error only sets the reload flag; the page is not loaded again at once.
        web.getWebViewClient().onReceivedError(page.webView, -2, "offline", PRIZE);
        assertTrue(page.reloadOnResume);
        // Loads a different URL first, so the check after resume can only pass if resume loaded
        // the prize URL again.
        page.webView.loadUrl("about:blank#");
        controller.pause().resume();
        assertEquals(PRIZE, web.getLastLoadedUrl());
        assertFalse(page.reloadOnResume);
    }
}
