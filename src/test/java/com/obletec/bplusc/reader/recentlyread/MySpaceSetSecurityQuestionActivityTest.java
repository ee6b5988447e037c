/*
 * Drives the security-question screen in the two modes its intent selects. Without extras, it
 * works against a LocalPortal and shows a form or finishes depending on whether a question is
 * already set. With "Username" and "strPassWord", it shows the account just registered. Results
 * that appear later are awaited by polling the main looper, and the portal is closed after each
 * test.
 */
package com.obletec.bplusc.reader.recentlyread;

// Job: after registering, the security-question screen shows the new account and takes a question and answer;
// an empty answer is not submitted: the screen asks for one. Opened from My Space (no new account), it asks the
// portal (here on 127.0.0.1) for the reader's question and closes when one is set.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.presenter.LocalPortal;
import com.taltato.prein.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySpaceSetSecurityQuestionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the portal test sets this; it stays null otherwise, which is why unbind checks it.
     */
    private LocalPortal portal;

    /**
     * Polls up to 200 times, sleeping 50 ms and running pending main-looper tasks each time, so it
     * gives up after about 10 seconds. The final assert then reports the last toast seen.
     */
    private void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Closes the portal after each test so the next one starts without it.
     */
    @After
    public void unbind() {
        if (portal != null) {
            portal.close();
        }
    }

    /** With none on the portal the screen asks for a question; the one answered is kept there, and the screen then says so. */
    @Test
    public void aQuestionAnsweredIsKeptOnThePortalAndTheScreenThenClosesSayingSo() throws Exception {
        // The portal exists before the screen is built, so the screen's first request can reach
        // it.
        portal = new LocalPortal();
        MySpaceSetSecurityQuestionActivity screen = Robolectric.buildActivity(
                MySpaceSetSecurityQuestionActivity.class, new Intent(app, MySpaceSetSecurityQuestionActivity.class))
                .setup().get();
        // The question form shows only once the screen has learned that no question is set, so the
        // loop idles until then.
        for (int i = 0; i < 200 && !screen.findViewById(R.id.set_security_layout).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.findViewById(R.id.set_security_layout).isShown());
        ((TextView) screen.findViewById(R.id.answer)).setText("Blue");
        // After submitting, the completion view shows the answer behind the localized answer
        // label.
        screen.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 200 && !screen.completeView.isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(screen.getString(R.string.answer_with_colon) + "Blue",
                ((TextView) screen.completeView.findViewById(R.id.answer)).getText().toString());

        // A second screen with the same empty intent now finds a question set, so it toasts and
        // finishes instead of showing the form.
        MySpaceSetSecurityQuestionActivity again = Robolectric.buildActivity(
                MySpaceSetSecurityQuestionActivity.class, new Intent(app, MySpaceSetSecurityQuestionActivity.class))
                .setup().get();
        awaitToast(again.getString(R.string.already_set_security_question));
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyAnswerIsAskedFor() {
        // These two extras put the screen in after-registration mode, showing the user name and
        // the presentation layout.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySpaceSetSecurityQuestionActivity.class);
        intent.putExtra("Username", "reader01");
        intent.putExtra("strPassWord", "pw123456");
        MySpaceSetSecurityQuestionActivity screen =
                Robolectric.buildActivity(MySpaceSetSecurityQuestionActivity.class, intent).setup().get();
        assertEquals("reader01",
                ((TextView) screen.findViewById(R.id.register_success_username_value)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_presentation_Layout).getVisibility());

        // Submit is clicked with the answer still empty, so the alert asking for an answer must be
        // the latest dialog.
        screen.findViewById(R.id.submit).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.set_security_question_alert_answer),
                ((TextView) alert.findViewById(R.id.message)).getText().toString());
        assertTrue(alert.findViewById(R.id.message).isShown()); // the message shows above the buttons
    }
}
