/*
 * Saves a note through the note editor, waits until the portal has recorded it, then opens the
 * notebook and waits for the book's group to appear. A long press on a note row and the Edit entry
 * in the dialog that follows should start the editor again, filled with the saved text. The portal
 * and the signed-in login are shared across the test and cleared afterwards.
 */
package com.obletec.bplusc.reader.recentlyread;

// Job: the notebook asks the portal (its stand-in on 127.0.0.1) for the reader's notes and lists them by book.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoteBookActivityTest {

    private static final String BOOK = "\u300ANight Train\u300B"; // the book's group, its title in marks
    private LocalPortal portal;

    /**
     * Resets the login and closes the portal so the next test starts signed out, with no portal
     * running.
     */
    @After
    public void unbind() {
        LoginModel.getInstance().reset();
        portal.close();
    }

    /**
     * Searches the view tree depth first and stops at the first TextView whose text matches
     * exactly; a view that is not a group and does not match returns false at once.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A note saved in the note editor (as a reader's selection opens it) is kept on the portal; the notebook lists it by book. */
    @Test
    public void listsTheNotesThePortalKeeps() throws Exception {
        portal = new LocalPortal();
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditActivity.class)
                .putExtra("CONTENT_ID_TAG", "1001").putExtra("CHAPTER_ID_TAG", "c1").putExtra("startPosition", 4)
                .putExtra("endPosition", 9).putExtra("digest", "train").putExtra("operate", "add").putExtra("clientVerType", "0");
        BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).setText("Well said");
        editor.findViewById(R.id.booknote_edit_save_button).performClick();
        // Saving is asynchronous, so the loop runs the main looper for up to 200 × 50 ms = 10 s
        // until the portal has recorded addUserNotes; only then does the notebook have a note to
        // fetch.
        for (int i = 0; i < 200 && !portal.actions.contains("addUserNotes"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NoteBookActivity screen = Robolectric.buildActivity(NoteBookActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // The book's group title appears only after the notes answer has reached the list, so this
        // waits in the same way.
        for (int i = 0; i < 200 && !shows(root, BOOK); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("getUserNotes", portal.action());
        assertTrue(shows(root, BOOK));
        // A long press on the note and Edit open the editor on the note's own text.
        ExpandableListView list = root.findViewById(R.id.myspace_note_ex_list);
        // Maps each visible row's flat index to a packed position and opens the context menu only
        // on child rows (notes), not on book headers; the dialog used next is the latest one
        // opened.
        for (int i = 0; i < list.getChildCount(); i++) {
            long position = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            if (ExpandableListView.getPackedPositionType(position) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                list.showContextMenuForChild(list.getChildAt(i));
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.booknote_edit_layout).performClick();
        // Clicking Edit only starts the editor, so its intent is taken and built into a new editor
        // activity.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        editor = Robolectric.buildActivity(BookNoteEditActivity.class, opened).setup().get();
        // This text came from the listed note, which shows that the intent carries the note's own
        // content.
        assertEquals("Well said", ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).getText().toString());
    }
}
