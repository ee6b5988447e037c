/*
 * Opens the audiobook screen the way the shelf does. A ShelfBook goes through
 * BookAddHelper.openOnlineBook from a plain activity, and the intent it starts launches
 * ListeningBookActivity. The test then moves the pager to page 2 and reads that page's description
 * text.
 */
package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.BookAddHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The audiobook screen's description page, as the shelf opens a listening book. */
@RunWith(RobolectricTestRunner.class)
public class ListeningDescriptionTest
{
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<ListeningBookActivity> screen;

    @After
    public void close()
    {
        // This is null when the test failed before the screen was built.
        if (screen != null)
        {
            screen.destroy();
        }
    }

    @Test
    public void bookOpenedFromTheShelfShowsItsDescriptionOnTheDescriptionPage()
    {
        // The application context is set before any preference is written.
        AppConfig.setAppContext(app);
        // a device before its first sign-in opens a book of the shelf at once (an earlier test may have signed in)
        AppPreferences.setLastLoginType(LoginModel.TYPE_NONE);
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ShelfBook book = new ShelfBook();
        book.bookId = "book11";
        book.bookId2 = "A Book";
        book.contentKey = "5";
        // The assert below expects this field's text on the description page.
        book.lastChapter = "A tale read aloud in ten chapters.";
        new BookAddHelper(shelf).openOnlineBook(book);
        // The intent that openOnlineBook started is taken from the shelf's shadow and used to
        // launch the screen.
        Intent started = shadowOf(shelf).getNextStartedActivity();

        screen = Robolectric.buildActivity(ListeningBookActivity.class, started).setup();
        screen.get().viewPager.setCurrentItem(2);
        // Runs the main looper's pending work after the page change, so fragment 2 has a view to
        // search.
        ShadowLooper.idleMainLooper();
        TextView page = (TextView) screen.get().pagerAdapter.getFragment(2).getView().findViewById(R.id.description_text);
        assertEquals("A tale read aloud in ten chapters.", page.getText().toString());
    }
}
