package com.obletec.bplusc.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.Download;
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
        // Set before any cache call below.
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        Download download = new Download();
        // The cover url setter carries the row's key: getBook, existsByKey and deleteByKey all
        // look up "book7".
        download.setCoverUrl("book7");
        download.setFilePath("A Title");
        download.setBookName("2");
        DownloadCache.getInstance().saveDownload(download);

        // The file path comes back as bookId2, and the book name "2" comes back as readState 2.
        ShelfBook book = BookCacheManager.getInstance().getBook("book7");
        assertEquals("A Title", book.bookId2);
        assertEquals(2, book.readState);
        assertTrue(DownloadCache.getInstance().existsByKey("book7"));
        DownloadCache.getInstance().deleteByKey("book7");
        assertFalse(DownloadCache.getInstance().existsByKey("book7"));

        // The database outlives the test, so the count is taken first and compared after removal
        // instead of being assumed zero.
        long bookmarks = ShelfBookmarkManager.getInstance().countBookmarks();
        ShelfBookmark bookmark = new ShelfBookmark();
        // A bookmark's name is the key that hasBookmark and removeBookmark use.
        bookmark.setName("book7");
        ShelfBookmarkManager.getInstance().insertBookmark(bookmark);
        assertTrue(ShelfBookmarkManager.getInstance().hasBookmark("book7"));
        ShelfBookmarkManager.getInstance().removeBookmark("book7");
        assertEquals(bookmarks, ShelfBookmarkManager.getInstance().countBookmarks());
    }
}
