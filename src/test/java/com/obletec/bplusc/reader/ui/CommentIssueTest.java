/*
 * Drives two paths to the comment screen, each ending in a sign-in and a posted text that must
 * reach the local portal. The first builds the shelf, opens an online comic, taps the page until
 * its menu shows, then uses the More entry and the comment button. The second switches the shelf
 * to the store, opens the personal tab and taps feedback. Each test starts signed out with a fresh
 * portal, and after each test the saved credentials are blanked, the login model is reset and the
 * portal is closed, because that state outlives a single test.
 */
package com.obletec.bplusc.reader.ui;

// Jobs: the comic reader's More panel offers a comment on the comic, which asks for a sign-in and goes to the portal
// (its stand-in on 127.0.0.1); the store's personal page, before a sign-in, offers feedback on the app, which goes
// there too.

import static com.obletec.bplusc.settings.LauncherPath.await;
import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.BookAddHelper;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.taltato.prein.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentIssueTest {

    /**
     * A new portal per test, whose recorded actions show which requests the screens sent.
     */
    private LocalPortal portal;

    @Before
    public void startThePortal() throws Exception {
        // The login model is shared across tests, so without this reset a reader signed in earlier
        // would skip the sign-in these paths expect.
        LoginModel.getInstance().reset(); // a reader that an earlier test signed in is signed out
        portal = new LocalPortal();
    }

    @After
    public void signOut() {
        LoginModel.setCredentials("", ""); // kept for the next start, which would sign in with them
        LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
        portal.close();
    }

    /** Taps the middle of the comic's page, which shows or hides its menu. */
    private static void tapMiddle(ComicReader reader) {
        View page = reader.comicView;
        // Down and up share the same down time and the page's centre point, so together they form
        // one tap, not a drag.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t, action, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        }
        // Runs what the tap posted to the main looper, so the menu's state can be read right
        // after.
        ShadowLooper.idleMainLooper();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void comicReaderCommentsOnTheComicAfterASignIn() throws Exception {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        ShelfBook comic = new ShelfBook();
        comic.bookId = "2001";
        comic.bookId2 = "Paper Kite";
        comic.author = "k1";
        comic.contentKey = "2";
        // Clears earlier started activities so that next() picks up what the comic opening starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        new BookAddHelper(main).openOnlineBook(comic); // as the shelf opens a comic not downloaded
        ComicReader reader = next(ComicReader.class);
        // Each check taps the middle again, so the tap is repeated until the menu reports it is
        // showing.
        await(() -> {
            tapMiddle(reader);
            return reader.readerMenu.isShowing();
        });
        ArrayList<View> more = new ArrayList<View>();
        // Finds the views in the menu's top bar whose text contains the ellipsis character; get(0)
        // throws if there is none.
        reader.readerMenu.topView.findViewsWithText(more, "\u2026", View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        // The More panel opens as a dialog, so its comment button is reached through the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_button).performClick();
        signIn("13800000001", "reader1");

        CommentIssue issue = next(CommentIssue.class);
        assertEquals(issue.getString(R.string.comment_issue_desc), text(issue, R.id.commentissue_desc));
        // An empty text is refused with a toast before any request is made, which the next
        // assertion checks on the portal.
        issue.findViewById(R.id.commentissue_issue).performClick(); // nothing written yet
        assertEquals(issue.getString(R.string.comment_issue_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(portal.actions.contains("submitComment"));
        ((EditText) issue.findViewById(R.id.commentissue_info)).setText("The kite flies well");
        // Sent once there is text; the screen finishing is the sign that the answer arrived.
        issue.findViewById(R.id.commentissue_issue).performClick();
        await(issue::isFinishing);
        assertTrue(issue.isFinishing());
        assertTrue(portal.actions.contains("submitComment"));
        assertEquals(issue.getString(R.string.comment_issue_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storesPersonalPageSendsFeedbackAfterASignIn() throws Exception {
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Switches the shelf to the store, and idling lets the switch finish before the bottom
        // navigation is used.
        main.findViewById(R.id.titlebar_button_bookstore).performClick();
        ShadowLooper.idleMainLooper();
        main.getBottomNavigation().findViewWithTag("TAB_TAG_PERSONAL").performClick();
        // The feedback row only exists once the personal page is built, so this waits for it to
        // appear.
        await(() -> main.findViewById(R.id.feedback_layout) != null); // the page shown before a sign-in
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.feedback_layout).performClick();
        signIn("13800000001", "reader1");

        CommentIssue feedback = next(CommentIssue.class);
        // The same comment screen opened from feedback shows the feedback prefix text as its
        // description.
        assertEquals(feedback.getString(R.string.user_feedback_profix), text(feedback, R.id.commentissue_desc));
        ((EditText) feedback.findViewById(R.id.commentissue_info)).setText("Pages turn slowly");
        feedback.findViewById(R.id.commentissue_issue).performClick();
        await(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertTrue(portal.actions.contains("feedback"));
        assertEquals(feedback.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
