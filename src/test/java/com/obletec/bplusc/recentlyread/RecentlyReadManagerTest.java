/*
 * Saves three records: an online bookmark read at time 100, an opened local txt download read at
 * 200, and a download never paged. RecentlyReadManager must list the first two, newest first, each
 * as a BookmarkEntity. The local entry carries its file path as author.
 */
package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;

import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentlyReadManagerTest {

    @Test
    public void onlineBookmarksAndLocalFilesAreListedNewestFirst() {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
        BookmarkEntity online = new BookmarkEntity();
        online.setBookName("content1");
        online.setCreateTime(100L);
        BookmarkCache.getInstance().saveBookmark(online);
        // A local txt file that was opened: no content id, a page set, read at 200.
        Download local = new Download();
        local.setCoverUrl(null);
        local.setFascicleId("txt");
        local.setProgress(0L);
        local.setVersion(200L);
        local.setFilePath("local book");
        // The version field holds the read time here, so 200 puts this entry before the bookmark
        // at 100.
        DownloadCache.getInstance().saveDownload(local);
        // A download still without a page is left out.
        Download unread = new Download();
        unread.setCoverUrl(null);
        unread.setFascicleId("txt");
        // Progress stays unset here, unlike the 0 set above, and the list must drop this record.
        DownloadCache.getInstance().saveDownload(unread);

        List list = new RecentlyReadManager().getAllRecentlyRead();
        assertEquals(2, list.size());
        assertEquals("local book", ((BookmarkEntity) list.get(0)).getAuthor());
        assertEquals("content1", ((BookmarkEntity) list.get(1)).getBookName());
    }
}
