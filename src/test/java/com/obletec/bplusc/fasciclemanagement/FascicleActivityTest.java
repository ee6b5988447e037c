/*
 * Tests FascicleActivity, the screen opened with a ShelfBook under the extra DownloadData that
 * lists a series' volumes. One test stores two finished volumes in the shared download cache,
 * long-presses the first and confirms the dialog, then checks that both the list and the database
 * lost that volume. The other opens a series while a LocalPortal runs and follows the title bar's
 * contents button into BookChapterList. removeTheDownloads empties the whole download table after
 * each test.
 */
package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.util.AppConfig;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FascicleActivityTest
{
    @After
    public void removeTheDownloads()
    {
        // The condition 1 = 1 matches every row, so this clears all downloads, not only the ones
        // stored here.
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

    @Test
    public void theVolumeListDeletesALongPressedVolumeForGood()
    {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        // Both rows share the key 5005 and differ only in chapter id, so each becomes one volume
        // of the same series.
        for (String chapter : new String[] {"v1", "v2"})
        {
            Download download = new Download();
            download.setCoverUrl("5005");
            download.setChapterId(chapter);
            download.setFascicleId("2");
            download.setBookName(String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()));
            DownloadCache.getInstance().saveDownload(download);
        }
        ShelfBook series = new ShelfBook();
        series.bookId = "5005";
        series.bookId2 = "Series";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FascicleActivity.class)
                .putExtra("DownloadData", series);
        FascicleActivity activity = Robolectric.buildActivity(FascicleActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.fascicle_list);
        assertEquals(2, list.getAdapter().getCount());

        // Calling the listener directly with a null view and position 0 acts as a long press on
        // the first volume; button1 is the confirm dialog's positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The volume is gone from the database as well as from the adapter.
        assertEquals(1, DownloadCache.getInstance().listByKey("5005").size());
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given text exactly.
     */
    private static boolean shows(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return true;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (shows(((ViewGroup) view).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }

    /** A comic series' volume screen: its title bar's contents button lists the series' volumes as the portal sends them. */
    @Test
    public void theContentsButtonListsAComicSeriesVolumes() throws Exception
    {
        LocalPortal portal = new LocalPortal();
        try
        {
            ShelfBook series = new ShelfBook();
            series.bookId = "2002";
            series.bookId2 = "Lantern Comics";
            series.contentKey = "2";
            series.imageUrl = "Lantern Comics(Ren Ode)"; // as the shelf keeps a series: its name and author
            FascicleActivity volumes = Robolectric.buildActivity(FascicleActivity.class, new Intent(
                    RuntimeEnvironment.getApplication(), FascicleActivity.class).putExtra("DownloadData", series)).setup().get();
            volumes.findViewById(R.id.titlebar_button_catalog).performClick();
            // BookChapterList is built from the very intent the button started, so it receives the
            // series' extras.
            Intent next = shadowOf(volumes).getNextStartedActivity();
            assertEquals(BookChapterList.class.getName(), next.getComponent().getClassName());
            BookChapterList list = Robolectric.buildActivity(BookChapterList.class, next).setup().get();
            View root = list.getWindow().getDecorView();
            // The volume titles arrive some time after setup, so the loop polls up to 200 times,
            // 50 ms apart (about ten seconds), and idles the main looper each time so posted
            // updates reach the views.
            for (int i = 0; i < 200 && !shows(root, "Lantern Comics Vol. 2"); i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Volume 1 is checked after the wait has seen volume 2, so both titles must be on
            // screen.
            assertTrue(shows(root, "Lantern Comics Vol. 1"));
            assertTrue(shows(root, "Lantern Comics Vol. 2"));
        }
        finally
        {
            portal.close();
        }
    }
}
