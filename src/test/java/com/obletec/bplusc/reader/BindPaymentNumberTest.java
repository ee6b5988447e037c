package com.obletec.bplusc.reader;

// Job: binding a payment number asks the portal for a code for an 11-digit number, then binds it with the code;
// the screen refuses a short number or a missing code before any request, and reports "not bound" (6) until a
// bind succeeds. A 9009 reply asks for a fresh login; giving that login up closes the screen.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.bplusc.layout.LoginActivity;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPaymentNumberTest {

    /** The screen keeps its instance until it is destroyed; a later sign-in asks for binding only without one. */
    private ActivityController<BindPaymentNumber> bind;

    @After
    public void closeTheScreen() {
        // Runs after every test, whether it passed or not, so no bind screen outlives its test.
        bind.pause().stop().destroy();
    }

    @Test
    public void refusesShortNumberAndMissingCode() {
        // The assignment inside the call stores the controller for the teardown before the screen
        // is used.
        BindPaymentNumber screen = (bind = Robolectric.buildActivity(BindPaymentNumber.class).setup()).get();
        TextView number = (TextView) screen.findViewById(R.id.payout_number_value);
        assertEquals("手机号", number.getHint().toString()); // the empty fields say what goes in them
        assertEquals("验证码", ((TextView) screen.findViewById(R.id.verification_code_value)).getHint().toString());

        // Seven digits are short of the 11 needed, so asking for a code is refused with the
        // missing-number toast.
        number.setText("1380000");
        screen.findViewById(R.id.get_verification_code).performClick();
        assertEquals(screen.getString(R.string.no_phonenumber), ShadowToast.getTextOfLatestToast());

        number.setText("13800000000");
        // An 11-digit number with no code typed: binding is refused on the code.
        screen.findViewById(R.id.bind_now).performClick();
        assertEquals(screen.getString(R.string.no_verifycode), ShadowToast.getTextOfLatestToast());
        // The refused bind leaves the result at 6, not bound.
        assertEquals(6, shadowOf(screen).getResultCode());
    }

    @Test
    public void givingUpTheLoginAReplyAsksForClosesTheScreen() {
        BindPaymentNumber screen = (bind = Robolectric.buildActivity(BindPaymentNumber.class).setup()).get();

        // The code request (33) is answered with 9009: the reader must log in again.
        screen.presenterHandler.sendMessage(screen.presenterHandler.obtainMessage(33, 9009, 0));
        // Runs the queued reply, whose handling starts the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The bind screen stays open while the login is pending.
        assertFalse(screen.isFinishing());

        // The login screen is built from the intent the reply started, so backing out of it
        // reaches the screen that asked for it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        login.onBackPressed();
        // Lets the given-up login reach the bind screen before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
