/*
 * Checks that a download saved through DownloadCache reads back through BookCacheManager as a
 * shelf book, and that bookmarks go in and out by name. Each test points AppConfig at the
 * Robolectric application before it touches any cache singleton. Each test then removes the rows
 * it stored, because the caches keep them past the test.
 */
package com.obletec.bplusc.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.Fascicle;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {

    @Test
    public void storedDownloadReadsBackAsShelfBookAndBookmarksAreKeyedByName() {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        Download download = new Download();
        download.setCoverUrl("book7");
        download.setFilePath("A Title");
        download.setBookName("2");
        // The value given to setCoverUrl is the key that every later lookup uses; setFilePath's
        // value comes back as bookId2, and setBookName's "2" comes back as readState 2.
        DownloadCache.getInstance().saveDownload(download);

        ShelfBook book = BookCacheManager.getInstance().getBook("book7");
        assertEquals("A Title", book.bookId2);
        assertEquals(2, book.readState);
        assertTrue(DownloadCache.getInstance().existsByKey("book7"));
        DownloadCache.getInstance().deleteByKey("book7");
        assertFalse(DownloadCache.getInstance().existsByKey("book7"));

        // Taking the count first lets the last check compare against whatever the database already
        // held, rather than against zero.
        long bookmarks = ShelfBookmarkManager.getInstance().countBookmarks();
        ShelfBookmark bookmark = new ShelfBookmark();
        bookmark.setName("book7");
        ShelfBookmarkManager.getInstance().insertBookmark(bookmark);
        assertTrue(ShelfBookmarkManager.getInstance().hasBookmark("book7"));
        ShelfBookmarkManager.getInstance().removeBookmark("book7");
        assertEquals(bookmarks, ShelfBookmarkManager.getInstance().countBookmarks());
    }

    @Test
    public void aBookStoredInTwoRowsListsOnceWithItsChaptersOnce() {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        // Both rows share the key book9 and differ only in the value set through setFascicleId, so
        // the shelf listing has to fold them into one entry.
        for (String contentType : new String[] { "2", "1" }) {
            Download download = new Download();
            download.setCoverUrl("book9");
            download.setFascicleId(contentType);
            DownloadCache.getInstance().saveDownload(download);
        }
        Fascicle chapter = new Fascicle();
        chapter.setBookId("book9");
        chapter.setChapterId("c1");
        FascicleCache.getInstance().saveFascicle(chapter);
        // The finally block deletes both the downloads and the chapter even when an assertion
        // fails.
        try {
            int entries = 0;
            for (Object item : BookCacheManager.getInstance().listAllBooks()) {
                if ("book9".equals(((ShelfBook) item).bookId)) {
                    entries++;
                    assertEquals(1, ((ShelfBook) item).chapters.size());
                }
            }
            assertEquals(1, entries);
        } finally {
            DownloadCache.getInstance().deleteByKey("book9");
            FascicleCache.getInstance().deleteByKey("book9");
        }
    }
}
