/*
 * Checks how the download manager screen splits newspaper downloads between its completed and
 * in-progress lists, and that it reloads them when it returns to the front. Rows enter the shared
 * database through saveNewspaper, either before the activity is built or while it is stopped.
 * removeTheNewspapers deletes them after each test.
 */
package com.obletec.bplusc.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DMActivityTest {

    /**
     * Stores a row keyed by id, marked with 7 through setFascicleId as every newspaper here is,
     * and writes the download state's ordinal through setBookName; DMActivity sorts rows into tabs
     * by that ordinal.
     */
    private static void saveNewspaper(String id, DownloadState state) {
        Download download = new Download();
        download.setCoverUrl(id);
        download.setFascicleId("7");
        download.setBookName(String.valueOf(state.ordinal()));
        DownloadCache.getInstance().saveDownload(download);
    }

    @Test
    public void finishedNewspapersGoToTheCompletedTab() {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        saveNewspaper("paper1", DownloadState.DOWNLOAD_FINISH);
        saveNewspaper("paper2", DownloadState.DOWNLOAD_PAUSE);

        DMActivity activity = Robolectric.buildActivity(DMActivity.class).setup().get();

        // The finished paper lands in completedAdapter and the paused one in startAdapter; the
        // completed list is the view shown first.
        assertEquals(1, activity.completedAdapter.getCount());
        assertEquals(1, activity.startAdapter.getCount());
        assertSame(activity.completedListView, activity.contentLayout.getChildAt(0));
    }

    @Test
    public void aNewspaperFinishedWhileAwayShowsOnReturn() {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        ActivityController<DMActivity> controller = Robolectric.buildActivity(DMActivity.class).setup();
        DMActivity activity = controller.get();
        // With no rows stored yet, the content area shows the empty view.
        assertSame(activity.emptyView, activity.contentLayout.getChildAt(0));

        // Stopping and then restarting through the lifecycle makes the activity pick up the row
        // that was saved while it was stopped.
        controller.pause().stop();
        saveNewspaper("paper1", DownloadState.DOWNLOAD_FINISH);
        controller.restart().start().resume();

        assertEquals(1, activity.completedAdapter.getCount());
        assertSame(activity.completedListView, activity.contentLayout.getChildAt(0));
    }

    /** The database outlives the test: its newspapers would stand in a later test's download manager. */
    @After
    public void removeTheNewspapers() {
        DownloadCache.getInstance().deleteByKey("paper1");
        DownloadCache.getInstance().deleteByKey("paper2");
    }
}
