package com.obletec.bplusc.reader;

// Job: the monthly-ticket screen shows the price it was opened with; buying starts with a login, so a reader who is
// not signed in gets the login screen and no ticket is submitted; a screen opened without a ticket code closes.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.layout.LoginActivity;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyMonthticketTest {

    /**
     * Returns the screen already created, started and resumed, with a fixed book and price text
     * and the given ticket code.
     */
    private static BuyMonthticket open(String ticketCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", "book1");
        intent.putExtra("TICKETCODE", ticketCode);
        intent.putExtra("PRICEDESC", "One ticket: 2 coupons");
        return Robolectric.buildActivity(BuyMonthticket.class, intent).setup().get();
    }

    @Test
    public void buyingAsksASignedOutReaderToLogInFirst() {
        BuyMonthticket screen = open("T1");
        assertEquals("One ticket: 2 coupons", ((TextView) screen.findViewById(R.id.price_info)).getText().toString());

        // No reader is signed in here, so buying has to stop at the login.
        screen.findViewById(R.id.buy_monthticket_btn).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // No ticket presenter is made, so no order is sent.
        assertNull(screen.ticketPresenter);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void screenWithoutTicketCodeCloses() {
        // An empty code counts as no code: the screen finishes at once and shows the network-error
        // hint.
        BuyMonthticket screen = open("");
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast());
    }
}
