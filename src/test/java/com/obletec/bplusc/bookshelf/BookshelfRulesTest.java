/*
 * Checks the shelf rules of the shelf data provider under Robolectric: the sort order, how folders
 * gather their books, how a shelf entry folds into a download row, and batch deletion. Each test
 * seeds the bookmark, folder or download caches directly, then has the shared provider load and
 * build the shelf and asserts on what it returns or leaves stored. AppConfig is given the
 * Robolectric application before each test, and the helpers and provider are used only after that.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.folder.BookshelfFolder;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.util.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookshelfRulesTest
{
    @Before
    public void useTheTestApplication()
    {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Wraps a bare ShelfBook with only its update time set, which is all the comparator in the
     * first test is given to order by.
     */
    private static ScanConfig book(long updateTime)
    {
        ScanConfig item = new ScanConfig();
        item.scanConfig = new ShelfBook();
        item.scanConfig.updateTime = updateTime;
        return item;
    }

    /**
     * Stores a bookmark straight into the bookmark manager: the id goes in through setName, the
     * folder id through setProgressText and the time as create time. An empty folder id leaves the
     * book loose on the shelf, as the second test's check on b2 needs.
     */
    private static ShelfBookmark localBook(String id, String folderId, long time)
    {
        ShelfBookmark bookmark = new ShelfBookmark();
        bookmark.setName(id);
        bookmark.setProgressText(folderId);
        bookmark.setCreateTime(time);
        ShelfBookmarkManager.getInstance().insertBookmark(bookmark);
        return bookmark;
    }

    @Test
    public void shelfSortsNewestFirstAndPlacesFoldersByTheirTime()
    {
        ScanConfig old = book(10L);
        ScanConfig recent = book(30L);
        BookshelfFolder folder = new BookshelfFolder();
        folder.info = new Folder("f", "Novels", 20L);
        List items = new ArrayList(Arrays.asList(old, folder, recent));
        // Times 10, 30 and the folder's 20 sort newest first to 30, 20, 10, so the folder lands
        // between the two books.
        Collections.sort(items, new BookItemComparator(BookShelfDataProviderHolder.instance));
        assertEquals(Arrays.asList(recent, folder, old), items);
    }

    @Test
    public void folderGathersItsBooksAndAnEmptyFolderIsDropped()
    {
        // The folder key comes first in the Folder constructor, and findByKey below looks folders
        // up by it.
        FolderCache.getInstance().saveFolder(new Folder("full", "Novels", 1L));
        FolderCache.getInstance().saveFolder(new Folder("empty", "Poems", 1L));
        localBook("b1", "full", 500L);
        localBook("b2", "", 100L);

        BookShelfDataProvider provider = BookShelfDataProviderHolder.instance;
        provider.loadBookShelf();
        // The shelf becomes a space-joined string with a leading space, e.g. " full b2 ", so
        // contains(" b1 ") matches only a whole id and indexOf compares positions.
        String shelf = " ";
        for (Object item : provider.buildShelfList())
        {
            shelf += item instanceof BookshelfFolder ? ((BookshelfFolder) item).info.getName() + " "
                    : item instanceof ScanConfig ? ((ScanConfig) item).scanConfig.bookId + " " : "";
        }
        // b1 is only in its folder, which takes b1's time and so comes before the older loose b2.
        assertEquals(1, provider.getFolderChildren("full").size());
        assertTrue(shelf, !shelf.contains(" b1 ") && shelf.indexOf(" full ") < shelf.indexOf(" b2 "));
        // The folder with no books is removed from the folder cache by the load or the build.
        assertNull(FolderCache.getInstance().findByKey("empty"));
    }

    @Test
    public void shelfEntryWithoutPageIndexKeepsItsCoverAndReadStateInTheFinishedDownload()
    {
        Download download = new Download();
        // The download row keys the book by its cover-url column, with the finished state stored
        // in its book-name column.
        download.setCoverUrl("m12");
        download.setBookName(String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()));
        DownloadCache.getInstance().saveDownload(download);
        ShelfBookmark bookmark = new ShelfBookmark();
        bookmark.setName("m12");
        bookmark.setCoverUrl("1");
        bookmark.setCoverPath("/covers/m12.jpg");
        bookmark.setReadState("1");
        ShelfBookmarkManager.getInstance().insertBookmark(bookmark);
        try
        {
            BookShelfDataProviderHolder.instance.loadBookShelf();
            // The shelf entry is gone, so the stored download row is all that keeps its fields
            // (the condition is matched by the database, not by the cached entity).
            assertNull(ShelfBookmarkManager.getInstance().findBookmark("m12"));
            // One stored row must have CONTENT_ID m12, EXTRA equal to the bookmark's cover path
            // and FLAG equal to its read state.
            assertEquals(1, DownloadCache.getInstance().listWhere(
                    "CONTENT_ID = 'm12' AND EXTRA = '/covers/m12.jpg' AND FLAG = '1'").size());
        }
        finally
        {
            // Runs even when an assertion fails, because the download table persists across tests.
            DownloadCache.getInstance().deleteByKey("m12");
        }
    }

    @Test
    public void batchDeleteRemovesEverySelectedBook() throws Exception
    {
        localBook("b1", "", 1L);
        localBook("b2", "", 2L);
        localBook("keep", "", 3L);
        BookShelfDataProvider provider = BookShelfDataProviderHolder.instance;
        provider.loadBookShelf();
        // The database outlives each test (the cache opens it once per process): select by id.
        List selected = new ArrayList();
        for (Object item : provider.collectBooks(false))
        {
            if (Arrays.asList("b1", "b2").contains(((ScanConfig) item).scanConfig.bookId))
            {
                selected.add(item);
            }
        }
        // Both target books must be found before deleting, or the checks below would prove
        // nothing.
        assertEquals(2, selected.size());

        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The delete can finish later, so the loop below polls up to 500 times, 20 ms apart with
        // the main looper idled each round (about 10 s), until neither bookmark remains.
        new BookshelfDeleteHelper(activity, null).deleteBooks(selected, false);
        ShelfBookmarkManager shelf = ShelfBookmarkManager.getInstance();
        for (int i = 0; i < 500 && (shelf.hasBookmark("b1") || shelf.hasBookmark("b2")); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shelf.findBookmark("b1"));
        assertNull(shelf.findBookmark("b2"));
        // The book that was not selected is still stored.
        assertTrue(shelf.hasBookmark("keep"));
    }
}
