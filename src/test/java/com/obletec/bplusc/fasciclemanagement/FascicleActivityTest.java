package com.obletec.bplusc.fasciclemanagement;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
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
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

    @Test
    public void theVolumeListDeletesALongPressedVolumeForGood()
    {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication());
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

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, DownloadCache.getInstance().listByKey("5005").size());
    }
}
