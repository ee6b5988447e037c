/*
 * Signs in through LoginActivity against a LocalPortal that each test creates fresh, by typing an
 * account and password and clicking login. @Before and @After reset LoginModel so no signed-in
 * reader carries over between tests. await polls a condition while advancing the main looper,
 * because the portal replies on another thread. The success test declines the payment-number
 * prompt and then checks that the page closed and which user id was stored. The failure test waits
 * for the refusal toast.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.taltato.prein.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login page against the portal's stand-in and the accounts of its data. */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest
{
    private LocalPortal portal;

    @Before
    public void startThePortal() throws Exception
    {
        // A reader that an earlier test signed in is signed out first.
        LoginModel.getInstance().reset();
        portal = new LocalPortal();
    }

    @After
    public void stopThePortal()
    {
        LoginModel.setCredentials("", "");
        LoginModel.getInstance().reset();
        portal.close();
    }

    /**
     * Runs at most 200 rounds, each sleeping 50 ms of real time for the portal's thread and then
     * advancing the main looper by 100 ms so posted callbacks run. On timeout it returns without
     * failing, so callers assert the condition again afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static LoginActivity signIn(String account, String password)
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void anAccountSignsInWithItsPasswordAndThePageCloses() throws Exception
    {
        LoginActivity login = signIn("13800000001", "reader1");
        // Signed in, the page asks whether to bind a payment number; the user declines.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent remind = shadowOf(login).getNextStartedActivity();
        assertEquals(KindlyRemindDialog.class.getName(), remind.getComponent().getClassName());
        // Building the activity from the captured intent shows its dialog, which the next lines
        // search.
        Robolectric.buildActivity(KindlyRemindDialog.class, remind).setup();
        ArrayList<View> cancel = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(cancel, login.getString(R.string.button_cancel), View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches plain labels, so only views with a click listener are
        // kept and the first one is clicked.
        cancel.removeIf(view -> !view.hasOnClickListeners());
        cancel.get(0).performClick();
        await(login::isFinishing);
        assertTrue(login.isFinishing());
        // The account number becomes the stored user id once sign-in succeeds.
        assertEquals("13800000001", AppPreferences.getUserId());
        assertTrue(LoginModel.hasUserPermission());
    }

    @Test
    public void aWrongPasswordIsRefusedAndThePageSaysSo() throws Exception
    {
        LoginActivity login = signIn("13800000001", "wrong-pass");
        String refused = login.getString(R.string.server_response_2006);
        // The refusal arrives only as a toast, so the test polls the latest toast's text.
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // A refused login leaves the page open for another attempt.
        assertFalse(login.isFinishing());
    }
}
