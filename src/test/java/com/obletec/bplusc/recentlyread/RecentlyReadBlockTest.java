package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.view.ContentItem;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecentlyReadBlockTest
{
    @After
    public void removeTheDownloads()
    {
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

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

    @Test
    public void theShelfsBlockOpensTheLatestBookAndItsListOpensALocalFile() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "Sigma.txt");
        FileWriter out = new FileWriter(file);
        out.write("Chapter 1\nText.\n");
        out.close();
        LocalFileUtil.saveLocalBook(file);
        BookmarkEntity online = new BookmarkEntity();
        online.setBookName("r1");
        online.setAuthor("Latest Book");
        online.setCoverUrl("1");
        online.setCreateTime(System.currentTimeMillis() + 1000);
        BookmarkCache.getInstance().saveBookmark(online);

        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        main.getShelfPresenter().getRecentlyReadBlock().refresh();
        assertEquals("Latest Book",
                ((TextView) main.findViewById(R.id.recently_read_block_content_name)).getText().toString());
        main.findViewById(R.id.recently_read_block_layout_left).performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookReader.class.getName(), book.getComponent().getClassName());
        assertEquals("r1", book.getStringExtra("CONTENT_ID_TAG"));

        main.findViewById(R.id.recently_read_block_entry_layout).performClick();
        RecentlyReadMoreActivity more = Robolectric.buildActivity(RecentlyReadMoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, more.findViewById(R.id.loading_data_cancel_button).getVisibility());
        ListView list = findList(more.getWindow().getDecorView());
        int local = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            local = "Sigma".equals(((ContentItem) list.getAdapter().getItem(i)).author) ? i : local;
        }
        assertTrue(local >= 0);
        Thread.sleep(1100); // the shelf takes one tap a second
        list.performItemClick(null, local, local);
        Intent reader = shadowOf(more).getNextStartedActivity();
        assertEquals(LocalBookReader.class.getName(), reader.getComponent().getClassName());
        assertEquals(LocalFileUtil.getFilePath(file), reader.getStringExtra(LocalBookReader.EXTRA_PATH));
    }
}
