/*
 * Checks CustomAlertDialog's two layouts against a bare activity. With type 2 and both buttons
 * set, the divider shows and each button runs its own listener once per click. With type 0, only
 * the full-width button shows and the button row and divider are hidden.
 */
package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void twoButtonDialogRunsItsListeners() {
        // Slot 0 counts confirm clicks and slot 1 counts cancel clicks, so a listener wired to the
        // wrong button shows up as a wrong count.
        final int[] clicks = new int[2];
        CustomAlertDialog dialog = new CustomAlertDialog(activity, 2);
        // The setters return the dialog, so they chain; the confirm label is passed as a string
        // and the cancel label as a string resource.
        dialog.setTitleText("T").setMessageText("M")
                .setConfirmButton("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks[0]++;
                    }
                })
                .setCancelButton(R.string.button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks[1]++;
                    }
                });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.line_layout).getVisibility());
        dialog.findViewById(R.id.button_ok).performClick();
        dialog.findViewById(R.id.button_cancel).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
    }

    @Test
    public void typeZeroUsesTheFullWidthButton() {
        CustomAlertDialog dialog = new CustomAlertDialog(activity, 0);
        // The confirm button gets empty text and a null listener, because only the layout is
        // checked here.
        dialog.setMessageText("M").setConfirmButton("", null);
        dialog.initLayout();
        dialog.show();
        // The layout is set up by the initLayout call before show.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.single_button_match).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buttons_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line_layout).getVisibility());
    }
}
