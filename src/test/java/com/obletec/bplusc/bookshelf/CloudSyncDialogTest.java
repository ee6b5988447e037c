/*
 * Drives the shelf menu's cloud backup and cloud sync on LocalMainActivity against a LocalPortal,
 * which serves the portal requests through an exchange handler. The tests then check the portal's
 * recorded actions, the shelf bookmarks, the download cache and the reader launch. Each flow opens
 * the menu, clicks a dialog row and waits for the success toast, since the requests finish on
 * other threads. The bookmark and download databases outlive each test, so tests clear what they
 * depend on before starting.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.bookmark.model.BookshelfRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.book.BookReader;
import com.taltato.prein.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncDialogTest
{
    private LocalPortal portal;

    private void waitForToast(String text) throws Exception
    {
        // Up to 250 rounds of 20 ms, about five seconds, running main-looper work each round. The
        // final assert makes a timeout fail and show the last toast's text.
        for (int i = 0; i < 250 && !text.equals(ShadowToast.getTextOfLatestToast()); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The database outlives each test: the synced books (whose covers a later shelf would fetch) go. */
    @After
    public void stopThePortal() throws Exception
    {
        if (portal != null)
        {
            portal.close();
        }
        // Only the id 1001 from the first test is removed here; the 41-book test removes its own
        // ids in its finally block.
        for (String id : new String[] {"1001"})
        {
            ShelfBookmarkManager.getInstance().removeBookmark(id);
        }
        // The condition matches every row, so this empties the download cache.
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

    /** The shelf menu backs the shelf up to the portal's stand-in; its sync brings the book back to a shelf without it. */
    @Test
    public void theShelfMenuBacksTheShelfUpAndItsSyncPutsTheBooksBackOnTheShelf() throws Exception
    {
        portal = new LocalPortal();
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // A shelf with this one book: what earlier tests left on it (books the portal has no data of) goes.
        for (Object left : ShelfBookmarkManager.getInstance().getAllBookmarks())
        {
            // Bookmarks are keyed by name, and the name holds the book id.
            ShelfBookmarkManager.getInstance().removeBookmark(((ShelfBookmark) left).getName());
        }
        ShelfBookmark bookmark = new ShelfBookmark();
        bookmark.setName("1001");
        bookmark.setCreateTime(1L);
        ShelfBookmarkManager.getInstance().insertBookmark(bookmark);
        main.findViewById(R.id.titlebar_button_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_bak_layout).performClick();
        waitForToast(main.getString(R.string.local_bookshelf_bak_success));
        // Passing the recorded actions as the failure message shows which actions were actually
        // called.
        assertTrue(portal.actions.toString(), portal.actions.contains("bakCloudBookShelf"));

        // Removing the bookmark locally leaves the sync below as the only way it can come back.
        ShelfBookmarkManager.getInstance().removeBookmark("1001");
        main.findViewById(R.id.titlebar_button_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_sync_layout).performClick();
        waitForToast(main.getString(R.string.local_bookshelf_sync_success));
        // The author is not set locally, so finding one shows the bookmark was rebuilt from the
        // portal's data.
        assertEquals("Night Train", ShelfBookmarkManager.getInstance().findBookmark("1001").getAuthor());
        assertNotNull(LocalMainActivityTest.onShelf(main, "1001"));

        // The synced book shows by its name and opens in the book reader.
        shadowOf(main).getNextStartedActivity();
        // The tile is found by the book's name, not by its id.
        LocalMainActivityTest.tile(main, "Night Train").performClick();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("CONTENT_ID_TAG"));
    }

    /** A shelf of 41 books goes up in two packages, 40 and 1; only the last tells the portal the backup is finished. */
    @Test
    public void aBackupInTwoPackagesMarksOnlyTheLastOneFinished() throws Exception
    {
        // Copy-on-write list, because the server handler appends from its own thread while the
        // test thread reads it.
        List<String> finished = new CopyOnWriteArrayList<String>();
        // This handler records the isfinish value of each backup request and answers every action
        // with result-code 0 and an empty Response.
        portal = new LocalPortal(exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            if ("bakCloudBookShelf".equals(exchange.getRequestHeaders().getFirst("Action")))
            {
                // The (?s) flag lets .* span the line breaks in the XML body; the group keeps only
                // the text between the isfinish tags.
                finished.add(body.replaceAll("(?s).*<isfinish>(.*?)</isfinish>.*", "$1"));
            }
            exchange.getResponseHeaders().add("result-code", "0");
            LocalPortal.answer(exchange, "<Response></Response>");
        });
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        for (Object left : ShelfBookmarkManager.getInstance().getAllBookmarks())
        {
            ShelfBookmarkManager.getInstance().removeBookmark(((ShelfBookmark) left).getName());
        }
        // Empties the download cache too, so only the bookmarks added next are on the shelf.
        DownloadCache.getInstance().deleteWhere("1 = 1");
        // Ids 2000 to 2040, one more than fits in the first package.
        for (int i = 0; i < 41; i++)
        {
            ShelfBookmark bookmark = new ShelfBookmark();
            bookmark.setName(String.valueOf(2000 + i));
            bookmark.setCreateTime(1L);
            ShelfBookmarkManager.getInstance().insertBookmark(bookmark);
        }
        try
        {
            main.findViewById(R.id.titlebar_button_menu).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.cloud_bak_layout).performClick();
            waitForToast(main.getString(R.string.local_bookshelf_bak_success));
            // Exactly two backup requests: the first marked false, the last marked true.
            assertEquals(Arrays.asList("false", "true"), finished);
        }
        finally
        {
            for (int i = 0; i < 41; i++)
            {
                ShelfBookmarkManager.getInstance().removeBookmark(String.valueOf(2000 + i));
            }
        }
    }

    /** Runs the shelf menu's sync against a portal whose download list holds one book. */
    private void syncWithCloudDownload(String contentId, String name, long timeStamp) throws Exception
    {
        portal = new LocalPortal(exchange -> {
            // String.valueOf turns a missing query into the text null, so such requests are
            // answered as the online list.
            boolean downloads = String.valueOf(exchange.getRequestURI().getQuery()).contains("onlineOrDownload=1");
            // Only the download-list request gets the one book; any other list comes back empty
            // with a count of 0.
            String list = !downloads ? "" : "<ContentInfoList><ContentInfo><contentID>" + contentId + "</contentID>"
                    + "<contentName>" + name + "</contentName><contentType>1</contentType><chargeMode>0</chargeMode><bigLogo>b</bigLogo>"
                    + "<smallLogo>s</smallLogo><BookmarkList><Bookmark><timeStamp>" + timeStamp + "</timeStamp></Bookmark></BookmarkList>"
                    + "</ContentInfo></ContentInfoList>";
            exchange.getResponseHeaders().add("result-code", "0");
            // onlineOrdownload echoes which list was asked for: 1 for downloads and 0 otherwise.
            LocalPortal.answer(exchange, "<Response><SyncCloudBookShelfRsp><onlineOrdownload>" + (downloads ? 1 : 0)
                    + "</onlineOrdownload><totalRecordCount>" + (list.isEmpty() ? 0 : 1) + "</totalRecordCount>" + list
                    + "</SyncCloudBookShelfRsp></Response>");
        });
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        main.findViewById(R.id.titlebar_button_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_sync_layout).performClick();
        waitForToast(main.getString(R.string.local_bookshelf_sync_success));
    }

    @Test
    public void theShelfMenuSyncKeepsTheCloudsDownloadsWithTheirIdNameAndType() throws Exception
    {
        syncWithCloudDownload("7117", "Kept Book", 600);
        // The sync stores the cloud download in the book cache under its content id.
        ShelfBook kept = BookCacheManager.getInstance().getBook("7117");
        assertNotNull(kept);
        // In the stored record, imageUrl holds the content name and contentKey holds the content
        // type.
        assertEquals("Kept Book", kept.imageUrl);
        assertEquals("1", kept.contentKey);
    }

    @Test
    public void theShelfMenuSyncLeavesADownloadThatIsNewerHereThanInTheCloud() throws Exception
    {
        // A shelf with this one download: the sync matches stored downloads by their numeric content ids.
        for (Object record : BookCacheManager.getInstance().listBookshelf())
        {
            // Removes every stored download by its book id.
            DownloadCache.getInstance().deleteByKey(((BookshelfRecord) record).bookId);
        }
        ShelfBook local = new ShelfBook();
        local.bookId = "8118";
        local.imageUrl = "Local Book";
        local.contentKey = "1";
        // An updateTime of 900 is newer than the cloud's timeStamp of 600 passed below.
        local.updateTime = 900;
        BookCacheManager.getInstance().insertBook(local);
        syncWithCloudDownload("8118", "Cloud Book", 600);
        int copies = 0;
        for (Object record : BookCacheManager.getInstance().listBookshelf())
        {
            copies += "8118".equals(((BookshelfRecord) record).bookId) ? 1 : 0;
        }
        // Exactly one record with id 8118 after the sync, so no second copy was added.
        assertEquals(1, copies);
    }
}
