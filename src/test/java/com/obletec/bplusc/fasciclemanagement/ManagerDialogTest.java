/*
 * Checks that ManagerDialog calls its DeleteCallback once for the positive button and never for
 * the negative one, and closes on either.
 */
package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerDialogTest
{
    /**
     * Counts onDelete calls across both dialogs in a test; JUnit creates a new instance for each
     * test, so the count starts at 0.
     */
    private int deletes;

    /**
     * Shows a new dialog on a fresh blank activity each time, with a callback that only increments
     * deletes.
     */
    private ManagerDialog show()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagerDialog dialog = new ManagerDialog(activity, new DeleteCallback()
        {
            @Override
            public void onDelete()
            {
                deletes++;
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void deleteRunsTheCallbackOnceAndCancelDoesNot()
    {
        ManagerDialog dialog = show();
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(1, deletes);
        assertFalse(dialog.isShowing());

        dialog = show();
        // Still 1, because the cancel button left the count from the first dialog unchanged.
        dialog.findViewById(android.R.id.button2).performClick();
        assertEquals(1, deletes);
        assertFalse(dialog.isShowing());
    }
}
