/*
 * Checks the delete confirmation dialog inside a Robolectric activity that records each action it
 * receives through PluginActionListener. show() passes the deletion type in the "type" argument,
 * shows the fragment and idles the main looper so the dialog is built before the test reads it.
 * One test expects type 2 to show the uninstall message and OK to hand 2 back to the screen. The
 * other expects type 1 to show the setup-file message and Cancel to hand back nothing. Both expect
 * the dialog to be gone afterwards.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeletePluginDialogFragmentTest {

    /** A plug-in screen as FontManagement and TTSManagement are: it gets the chosen action. */
    public static class PluginScreen extends FragmentActivity implements PluginActionListener {
        /**
         * Each onPluginAction call appends here, so size() gives how often the dialog reported and
         * get(0) gives which type it reported.
         */
        final List<Integer> actions = new ArrayList<Integer>();

        @Override
        public void onPluginAction(int actionType) {
            actions.add(actionType);
        }
    }

    private static Dialog show(PluginScreen screen, int type) {
        DeletePluginDialogFragment fragment = new DeletePluginDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.show(screen.getSupportFragmentManager(), "dialog");
        // show() only queues a fragment transaction; idling the main looper runs it, so the dialog
        // exists by the time getDialog() is read.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    @Test
    public void confirmHandsTheChosenDeletionToTheScreen() {
        PluginScreen screen = Robolectric.buildActivity(PluginScreen.class).setup().get();
        Dialog dialog = show(screen, 2);
        TextView message = (TextView) dialog.findViewById(R.id.delete_confirm_textview);
        assertEquals(screen.getString(R.string.plug_in_manage_uninstall_content), message.getText().toString());
        // OK is expected to pass on the type from the arguments (2 here) exactly once and then
        // dismiss.
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals(1, screen.actions.size());
        assertEquals(2, (int) screen.actions.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelDeletesNothing() {
        PluginScreen screen = Robolectric.buildActivity(PluginScreen.class).setup().get();
        Dialog dialog = show(screen, 1);
        TextView message = (TextView) dialog.findViewById(R.id.delete_confirm_textview);
        assertEquals(screen.getString(R.string.plug_in_manage_delete_setup_file), message.getText().toString());
        // Cancel must only dismiss, leaving the recorded list empty.
        dialog.findViewById(R.id.button_cancel).performClick();
        assertEquals(0, screen.actions.size());
        assertFalse(dialog.isShowing());
    }
}
