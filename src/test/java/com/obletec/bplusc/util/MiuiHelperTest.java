/*
 * Shows the helper's permission dialog over a bare activity and presses each button. Confirm must
 * dismiss the dialog and start an intent with the permission-editor action that carries this app's
 * package name. Cancel must dismiss it and start nothing.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MiuiHelperTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own activity and its own
     * queue of started activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmOpensThePermissionEditorForThisApp() {
        MiuiHelper.getInstance().showMiuiDialog(activity);
        // The dialog is found as the latest one shown, since the test holds no other reference to
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", intent.getAction());
        // The package name travels in the extra_pkgname string extra.
        assertEquals(activity.getPackageName(), intent.getStringExtra("extra_pkgname"));
    }

    @Test
    public void cancelOpensNothing() {
        MiuiHelper.getInstance().showMiuiDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
