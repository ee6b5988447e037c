package com.obletec.bplusc.reader.book;

// Job: a book opened from the launcher's shelf asks for its counts (getmrc.jsp, at a fixed host that the portal's
// stand-in serves), which its chapter-end bar shows.

import static com.obletec.bplusc.settings.LauncherPath.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivityTest;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.taltato.prein.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookBottomMrcTest {

    @Test
    public void aBookOpenedFromTheShelfShowsItsCountsInTheChapterEndBar() throws Exception {
        LocalPortal portal = new LocalPortal();
        File cached = new File("/data/data/com.taltato.prein/com.taltato.prein/Online/Mrc/1001"); // where the reader keeps the counts
        cached.delete(); // as an earlier reading of the book left them
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class);
        try {
            // The welcome page syncs the visitor's shelf, which holds the stand-in's book 1001.
            LocalMainActivity main = launcher.setup().get();
            // The welcome page is built from the intent the launcher started, so its shelf sync
            // runs.
            Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            View[] tile = new View[1];
            // Waits until the Night Train tile appears. The one-element array carries the tile out
            // of the lambda.
            await(() -> (tile[0] = LocalMainActivityTest.tile(main, "Night Train")) != null);
            tile[0].performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            // Skips started intents until the book reader's. A null intent ends the loop.
            while (opened != null && !BookReader.class.getName().equals(opened.getComponent().getClassName())) {
                opened = shadowOf(main).getNextStartedActivity(); // the welcome page's next page
            }
            BookReader reader = Robolectric.buildActivity(BookReader.class, opened).setup().get();
            // The counts arrive from a request, so this waits until the bottom menu has loaded
            // them.
            await(reader.bottomMenu::isDataLoaded);
            // No tickets or rewards (nothing is paid here) and no comment sent on the book yet.
            for (int id : new int[] {R.id.book_bottom_ticket_count, R.id.book_bottom_reward_count, R.id.book_bottom_comment_count}) {
                TextView count = (TextView) reader.bottomMenu.findViewById(id);
                // Each count is shown as 0 rather than hidden.
                assertEquals(View.VISIBLE, count.getVisibility());
                assertEquals("0", count.getText().toString());
            }
        } finally {
            launcher.pause().stop().destroy(); // its start done would keep later launchers from starting
            // Clears the sign-in state, the shelf bookmark and the cached counts, so later tests
            // start without book 1001.
            LocalLoginUtil.getInstance().reset();
            LoginModel.getInstance().reset();
            ShelfBookmarkManager.getInstance().removeBookmark("1001");
            cached.delete();
            portal.close();
        }
    }
}
