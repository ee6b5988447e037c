/*
 * Checks that PageJumpAlertDialog fires its PageJumpCallback only for a page within the book. With
 * a limit of 300, the values empty, 400 and 0 are all refused and leave getPageNumber at -1, while
 * 12 jumps once.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageJumpAlertDialogTest {

    /**
     * Types into the dialog's page field, then clicks confirm on the most recently shown dialog,
     * which must be the jump dialog's CustomAlertDialog.
     */
    private static void confirm(PageJumpAlertDialog jump, String text) {
        jump.pageEditText.setText(text);
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
    }

    @Test
    public void onlyAPageOfTheBookJumps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> jumps = new ArrayList<Integer>();
        // 300 is the limit that 400 exceeds; 0 is refused at the low end.
        final PageJumpAlertDialog jump = new PageJumpAlertDialog(activity, 300);
        jump.setJumpListener(new PageJumpCallback() {
            @Override
            public void onJumpAction() {
                jumps.add(jump.getPageNumber());
            }
        });
        confirm(jump, "");
        confirm(jump, "400");
        confirm(jump, "0");
        assertEquals(0, jumps.size());
        // After three refused entries no page has been accepted, and getPageNumber reports -1.
        assertEquals(-1, jump.getPageNumber());
        confirm(jump, "12");
        assertEquals("[12]", jumps.toString());
    }
}
