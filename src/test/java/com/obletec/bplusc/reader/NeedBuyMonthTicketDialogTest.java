/*
 * Checks that NeedBuyMonthTicketDialog passes its two buttons to a MonthTicketCallback, with ok
 * calling onBuyConfirmed and cancel calling onBuyCancelled in click order. An ok click made before
 * any listener is set must neither throw nor reach the later callback.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeedBuyMonthTicketDialogTest {

    @Test
    public void buttonsReachTheBuyerThroughTheCallback() {
        // A bare activity supplies the window that the dialog needs in order to show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        NeedBuyMonthTicketDialog dialog = new NeedBuyMonthTicketDialog(activity);
        dialog.setTitleText("t");
        dialog.setMessage("m");
        // The dialog is shown before its buttons are looked up, so its layout is in place and the
        // buttons can be found and clicked.
        dialog.show();
        // Without a listener the buttons do nothing.
        dialog.findViewById(R.id.monthticket_ok).performClick();
        dialog.setPayListener(new MonthTicketCallback() {
            @Override
            public void onBuyConfirmed() {
                calls.add("buy");
            }

            @Override
            public void onBuyCancelled() {
                calls.add("cancel");
            }
        });
        dialog.findViewById(R.id.monthticket_ok).performClick();
        dialog.findViewById(R.id.monthticket_cancel).performClick();
        // Only the two clicks after setPayListener count; the earlier ok click added nothing, so
        // the list holds exactly buy then cancel.
        assertEquals("[buy, cancel]", calls.toString());
    }
}
