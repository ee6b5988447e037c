/*
 * Stores Download records in DownloadCache and checks what NotificationUtil posts, read through
 * the notification manager's Robolectric shadow. A partly downloaded record gives one notice
 * titled with its file path and sets currentContentId. Once the downloaded size equals the size,
 * the notice is removed and the id cleared. The group notice text ends with the number of
 * unfinished records.
 */
package com.obletec.bplusc.reader.recentlyread;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private Context context;
    private NotificationManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.setAppContext(context);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The condition "1 = 1" matches every row, so each test starts with an empty cache and no
        // leftover records are counted.
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

    @Test
    public void unfinishedDownloadIsShownAndFinishedOneTakesTheNoticeDown() {
        Download d = new Download();
        d.setBookId("b1");
        d.setFilePath("Book");
        d.setSize(200L);
        d.setDownloadedSize(50L);
        DownloadCache.getInstance().saveDownload(d);

        NotificationUtil.updateNotification();
        assertEquals("b1", NotificationUtil.currentContentId);
        // The shadow's size counts posted notifications; one notice stands for the single
        // download.
        assertEquals(1, Shadows.shadowOf(manager).size());
        // The notice is posted under the download type's ordinal as its id, which is the key used
        // to fetch it here.
        assertEquals("Book", Shadows.shadowOf(Shadows.shadowOf(manager)
                .getNotification(NotificationType.NOTIFICATION_DOWNLOAD.ordinal())).getContentTitle());

        // At 200 of 200 bytes the record counts as finished.
        d.setDownloadedSize(200L);
        DownloadCache.getInstance().updateDownload(d);
        NotificationUtil.updateNotification();
        assertNull(NotificationUtil.currentContentId);
        assertEquals(0, Shadows.shadowOf(manager).size());
    }

    @Test
    public void groupNoticeCountsUnfinishedDownloads() {
        for (String id : new String[] {"a", "b"}) {
            Download d = new Download();
            d.setBookId(id);
            d.setSize(10L);
            d.setDownloadedSize(0L);
            DownloadCache.getInstance().saveDownload(d);
        }
        NotificationUtil.updateGroupNotate();
        String text = String.valueOf(Shadows.shadowOf(Shadows.shadowOf(manager)
                .getNotification(NotificationType.NOTIFICATION_DOWNLOAD.ordinal())).getContentText());
        // Both records are at 0 of 10, so both are unfinished and the text ends in " 2".
        assertEquals(true, text.endsWith(" 2"));
    }
}
