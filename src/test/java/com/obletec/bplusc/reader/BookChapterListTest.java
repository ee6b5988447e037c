/*
 * Opens BookChapterList with a content id, book name and type against the no-argument LocalPortal.
 * It waits until the chapter titles appear in the window's view tree, polling the recursive shows
 * helper and idling the main looper between checks. Afterwards it checks that the portal saw
 * getChapterList and that the title bar text is present.
 */
package com.obletec.bplusc.reader;

// Job: the chapter list asks the portal (its stand-in on 127.0.0.1) for a book's chapters and lists them by volume.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.presenter.LocalPortal;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookChapterListTest {

    private LocalPortal portal;

    @After
    public void unbind() {
        portal.close();
    }

    /**
     * A depth-first search: a TextView matches on exactly equal text, a ViewGroup recurses into
     * each child, and any other view gives false.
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

    @Test
    public void listsTheChaptersThePortalSends() throws Exception {
        portal = new LocalPortal();
        Application app = RuntimeEnvironment.getApplication();

        Intent intent = new Intent(app, BookChapterList.class);
        intent.putExtra("CONTENT_ID_TAG", "1001");
        intent.putExtra("BOOK_NAME_TAG", "Night Train");
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        BookChapterList screen = Robolectric.buildActivity(BookChapterList.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // Up to 200 polls of 50 ms. The answer arrives asynchronously and only reaches the views
        // once the main looper is idled. The wait ends on "Arrival", and "Departure" is checked
        // afterwards.
        for (int i = 0; i < 200 && !shows(root, "Arrival"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("getChapterList", portal.action());
        assertTrue(shows(root, "Departure"));
        assertTrue(shows(root, "Arrival"));
        // The title bar names the screen.
        assertTrue(shows(root, screen.getString(R.string.abstract_contentlist)));
    }
}
