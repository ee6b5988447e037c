/*
 * Starts the app, opens SystemSettingPage and taps a setting that needs a signed-in user. It then
 * checks that a guest session was set up through the portal and that the tap leads to
 * LoginActivity without changing the setting. The portal calls finish on other threads, so the
 * test polls for the started activity while idling the main looper.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.settings.SystemSettingPage;
import com.taltato.prein.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guest (visitor) sign-in through LocalLoginUtil, against the portal's stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestTappingASettingThatNeedsTheUserOpensTheLoginPage() throws Exception {
        LocalPortal portal = new LocalPortal();
        Application app = RuntimeEnvironment.getApplication();
        List<String> actions = portal.actions;
        try {
            Robolectric.buildActivity(LocalMainActivity.class).setup(); // the app as it starts
            SystemSettingPage page = Robolectric.buildActivity(SystemSettingPage.class,
                    new Intent(app, SystemSettingPage.class)).setup().get();
            // Saved so the test can show afterwards that the tap left the download quality
            // unchanged.
            int quality = AppPreferences.getListenbookDownloadQuality();
            page.findViewById(R.id.listen_book_download_quility_tip).performClick();
            Intent next = null;
            // Up to 200 rounds of 50 ms; each round idles the main looper and takes started
            // activities off the application's queue.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
                // Skips any other activity started meanwhile, so next ends up as either the login
                // page or null.
                while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
            // The first two portal calls are the guest info request followed by authentication, in
            // that order.
            assertEquals(Arrays.asList("getTouristInfo", "authenticate4"), actions.subList(0, 2));
            assertTrue(LoginModel.isAuthenticated());
            // A guest session: authenticated, but without user permission.
            assertFalse(LoginModel.hasUserPermission());
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(quality, AppPreferences.getListenbookDownloadQuality());
            assertFalse(actions.contains("modifyUserInfo"));
        } finally {
            // Resets the shared LocalLoginUtil instance whether the test passed or failed.
            LocalLoginUtil.getInstance().reset();
            portal.close();
        }
    }
}
