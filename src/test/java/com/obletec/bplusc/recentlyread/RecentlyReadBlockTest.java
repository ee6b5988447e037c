/*
 * Drives the shelf, the recently read block, its full list and the local reader end to end under
 * Robolectric. Books are imported or downloaded, opened from their tiles, paged and left; the
 * block and the list must then name them and reopen them at the page where reading stopped. Every
 * reader built through read() is recorded in readers. The @After method destroys any reader still
 * alive, waits for their background parsing, and clears the download and bookmark records these
 * tests add. Taps go through performClick, started activities are taken from shadows and built by
 * hand, and the main looper is idled between steps so posted work runs.
 */
package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivityTest;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.view.ContentItem;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the local reader lays its pages out by the text's real size
public class RecentlyReadBlockTest
{
    /**
     * Holds every reader controller built by read(), in build order. Tests reach the latest reader
     * by index, and teardown closes the rest.
     */
    private final List<ActivityController<LocalBookReader>> readers = new ArrayList<>();

    @After
    public void removeTheBooks() throws Exception
    {
        // Tests destroy some readers themselves before returning to the shelf; only those still
        // alive are closed here.
        for (ActivityController<LocalBookReader> reader : readers)
        {
            if (!reader.get().isDestroyed())
            {
                reader.pause().stop().destroy();
            }
        }
        Thread.sleep(500); // the reader's parsing threads end
        ShadowLooper.idleMainLooper();
        // The condition is always true, so every download record is removed, imported files
        // included.
        DownloadCache.getInstance().deleteWhere("1 = 1");
        BookmarkCache.getInstance().deleteByKey("r1");
        BookmarkCache.getInstance().deleteByKey("1001");
        ShelfBookmarkManager.getInstance().removeBookmark("1001");
    }

    /**
     * Searches the view tree depth-first, in child order, for the first ListView. A leaf that is
     * not a list, or a tree without one, gives null.
     */
    private static ListView findList(View view)
    {
        if (view instanceof ListView)
        {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * Writes 400 numbered lines, about 24 KB, to a .txt file in the shadowed external storage and
     * imports it onto the shelf. That gives the reader several pages to turn.
     */
    private static File importText(String name) throws Exception
    {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".txt");
        FileWriter out = new FileWriter(file);
        for (int i = 0; i < 400; i++)
        {
            out.write("Line " + i + " of a book that is long enough to fill several pages.\n");
        }
        out.close();
        LocalFileUtil.saveLocalBook(file);
        return file;
    }

    /**
     * Checks that the intent targets the local reader, then builds and records the reader. It
     * idles the main looper for up to 1000 rounds of 20 ms, about 20 s, until a page is laid out.
     * Parsing runs on other threads, so the loop sleeps as well as idles.
     */
    private LocalBookReader read(Intent intent) throws Exception
    {
        assertEquals(LocalBookReader.class.getName(), intent.getComponent().getClassName());
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent);
        readers.add(controller);
        LocalBookReader reader = controller.setup().get();
        for (int i = 0; i < 1000 && reader.currentPage == null; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no page was laid out", reader.currentPage);
        return reader;
    }

    /** The rows of the list that the block's entry opens, by the names they show. */
    private static List<String> listed(RecentlyReadMoreActivity more)
    {
        ListView list = findList(more.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Rows are named by each ContentItem's author field; the checks below expect a local
            // book's name, such as "Sigma", there.
            names.add(((ContentItem) list.getAdapter().getItem(i)).author);
        }
        return names;
    }

    @Test
    public void aLocalBookReadFromTheShelfShowsInTheBlockAndItsListAndOpensWhereItWasLeft() throws Exception
    {
        // Storage is reported as mounted so importText can write its files and the shelf can find
        // them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookmarkCache.getInstance().deleteAll(); // places that earlier tests' readers kept would be newer than its own
        File sigma = importText("Sigma");
        importText("Tau");
        // The online bookmark is a minute old. Nothing local has been read yet, so the block shows
        // it first; it is older than the read that follows, so Sigma later takes its place.
        BookmarkEntity online = new BookmarkEntity();
        online.setBookName("r1");
        online.setAuthor("Latest Book");
        online.setCoverUrl("1");
        online.setCreateTime(System.currentTimeMillis() - 60000);
        BookmarkCache.getInstance().saveBookmark(online);

        ActivityController<LocalMainActivity> shelf = Robolectric.buildActivity(LocalMainActivity.class).setup();
        LocalMainActivity main = shelf.get();
        // The welcome page sets the shelf up.
        Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Gives the welcome page's posted work a second of looper time to set the shelf up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Imported books not opened yet are not recently read: the block shows the online book.
        main.getShelfPresenter().getRecentlyReadBlock().refresh();
        TextView name = (TextView) main.findViewById(R.id.recently_read_block_content_name);
        assertEquals("Latest Book", name.getText().toString());
        // The block's left side opens its book. An online bookmark goes to BookReader, with its id
        // as the content id extra.
        main.findViewById(R.id.recently_read_block_layout_left).performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), book.getComponent().getClassName());
        assertEquals("r1", book.getStringExtra("CONTENT_ID_TAG"));
        main.findViewById(R.id.recently_read_block_entry_layout).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        List<String> rows = listed(Robolectric.buildActivity(RecentlyReadMoreActivity.class, more).setup().get());
        assertFalse(rows.contains("Sigma") || rows.contains("Tau"));

        // Sigma is opened from its tile and read to its second page.
        View sigmaTile = LocalMainActivityTest.tile(main, "Sigma");
        // What the welcome page opened once its time ran out (the new-function page) is not the tap's.
        shadowOf(main).clearNextStartedActivities();
        sigmaTile.performClick();
        ShadowLooper.idleMainLooper();
        // The shelf is paused and stopped as if the reader covered it. Restarting it later then
        // goes through the same steps as coming back from the reader.
        shelf.pause().stop();
        LocalBookReader reader = read(shadowOf(main).getNextStartedActivity());
        reader.loadNextPage();
        // The start offset of the second page; both reopenings below must land on exactly this
        // value.
        int second = reader.currentPage.startOffset;
        assertTrue(second > 0);
        // readers.get(0) is the reader just built, the first in this test. It is closed fully
        // before the shelf resumes.
        readers.get(0).pause().stop().destroy();
        shelf.restart().start().resume();

        // Back on the shelf the block shows it, and a tap opens it in the local reader where it was left.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // name is the same view found before the read, so its text shows the block as refreshed
        // when the shelf resumed.
        assertEquals("Sigma", name.getText().toString());
        Thread.sleep(1100); // the shelf takes one tap a second
        main.findViewById(R.id.recently_read_block_layout_left).performClick();
        ShadowLooper.idleMainLooper();
        Intent again = shadowOf(main).getNextStartedActivity();
        // A local book is reopened by its file path rather than a content id, and at the offset
        // where it was left.
        assertEquals(LocalFileUtil.getFilePath(sigma), again.getStringExtra(LocalBookReader.EXTRA_PATH));
        assertEquals(second, read(again).currentPage.startOffset);

        // Its list shows it first, Tau still not, and a tap opens it in the local reader.
        main.findViewById(R.id.recently_read_block_entry_layout).performClick();
        RecentlyReadMoreActivity list = Robolectric.buildActivity(RecentlyReadMoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The hidden cancel button shows that the list has finished loading before its rows are
        // read.
        assertEquals(View.GONE, list.findViewById(R.id.loading_data_cancel_button).getVisibility());
        rows = listed(list);
        assertEquals("Sigma", rows.get(0));
        assertFalse(rows.contains("Tau"));
        Thread.sleep(1100);
        // Clicks the first row, position 0, with no row view and a row id of 0.
        findList(list.getWindow().getDecorView()).performItemClick(null, 0, 0);
        Intent reopened = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalFileUtil.getFilePath(sigma), reopened.getStringExtra(LocalBookReader.EXTRA_PATH));
        // This is the third reader in this test. It and the second stay open until teardown closes
        // them.
        assertEquals(second, read(reopened).currentPage.startOffset);
        shelf.pause().stop().destroy();
    }

    /**
     * A book downloaded from the store page (the portal's stand-in, 1001) is tapped on the shelf, read and left:
     * the block shows it by the name the shelf shows, not by the number its download is filed under.
     */
    @Test
    public void aDownloadedBookReadFromTheShelfShowsInTheBlockByItsName() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000); // the free space the download checks first
        LocalPortal portal = new LocalPortal();
        ServiceController<DownloadContentService> service = null;
        try
        {
            ActivityController<LocalMainActivity> shelf = Robolectric.buildActivity(LocalMainActivity.class).setup();
            LocalMainActivity main = shelf.get();
            Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // its time runs out
            main.showBookStore(false);
            // The store web view's callback is called directly with the download action and the
            // book's id, name, type and charge mode.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("contentID", "1001");
            params.put("contentName", "Night Train");
            params.put("contentType", "1");
            params.put("chargeMode", "0");
            ((JSWebView) main.getBookStoreView().getWebView()).onCallBack(BPlusCWebView.Actions.downloadContent, params);
            ShadowLooper.idleMainLooper();
            // Earlier started screens are dropped, so the next one read is the one the download
            // path starts.
            shadowOf(main).clearNextStartedActivities();
            // Every dialog still showing that has an OK button is confirmed, so none of them holds
            // up the download.
            for (Dialog shown : ShadowDialog.getShownDialogs())
            {
                if (shown.isShowing() && shown.findViewById(R.id.button_ok) != null)
                {
                    shown.findViewById(R.id.button_ok).performClick(); // yes, on the mobile network
                }
            }
            LauncherPath.signIn("13800000001", "reader1"); // a visitor is asked to sign in first
            // Polls for up to 1200 rounds of 25 ms until the stored book 1001 reaches the finished
            // download state. Each round idles the main looper and forwards every queued start of
            // DownloadContentService to one service instance. Robolectric only records
            // startService calls; it does not run the service.
            for (int i = 0; i < 1200; i++)
            {
                ShelfBook stored = BookCacheManager.getInstance().getBook("1001");
                if (stored != null && stored.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
                {
                    break;
                }
                ShadowLooper.idleMainLooper();
                for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                {
                    if (new ComponentName(main, DownloadContentService.class).equals(started.getComponent()))
                    {
                        // The service is created once, on the first start seen, and then receives
                        // every later start intent.
                        service = service != null ? service : Robolectric.buildService(DownloadContentService.class).create();
                        // Each start intent is delivered with flags 0 and start id 1.
                        service.withIntent(started).startCommand(0, 1);
                    }
                }
                Thread.sleep(25);
            }
            // The finished download is filed under a numeric .txt name, while the tile below is
            // found by the book's name.
            assertTrue(new File(BookCacheManager.getInstance().getBook("1001").imageUrl2).getName().matches("-?\\d+\\.txt"));

            main.showBookShelf();
            View tile = LocalMainActivityTest.tile(main, "Night Train");
            shadowOf(main).clearNextStartedActivities();
            tile.performClick();
            ShadowLooper.idleMainLooper();
            shelf.pause().stop();
            read(shadowOf(main).getNextStartedActivity()).loadNextPage();
            // This is the only reader in this test. It is closed before the shelf resumes, as in
            // the local book test.
            readers.get(0).pause().stop().destroy();
            shelf.restart().start().resume();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("Night Train",
                    ((TextView) main.findViewById(R.id.recently_read_block_content_name)).getText().toString());
        }
        finally
        {
            // service exists only if a start for it was seen during the wait.
            if (service != null)
            {
                service.destroy();
            }
            LoginModel.setCredentials("", ""); // kept for the next start, which would sign in with them
            // The login model is reset as well, so later tests begin signed out.
            LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
            // The local portal is shut down whether or not the checks passed.
            portal.close();
        }
    }
}
