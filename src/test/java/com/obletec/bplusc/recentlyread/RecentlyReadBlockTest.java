package com.obletec.bplusc.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivityTest;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.view.ContentItem;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the local reader lays its pages out by the text's real size
public class RecentlyReadBlockTest
{
    private final List<ActivityController<LocalBookReader>> readers = new ArrayList<>();

    @After
    public void removeTheBooks() throws Exception
    {
        for (ActivityController<LocalBookReader> reader : readers)
        {
            if (!reader.get().isDestroyed())
            {
                reader.pause().stop().destroy();
            }
        }
        Thread.sleep(500); // the reader's parsing threads end
        ShadowLooper.idleMainLooper();
        DownloadCache.getInstance().deleteWhere("1 = 1");
        BookmarkCache.getInstance().deleteByKey("r1");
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
            names.add(((ContentItem) list.getAdapter().getItem(i)).author);
        }
        return names;
    }

    @Test
    public void aLocalBookReadFromTheShelfShowsInTheBlockAndItsListAndOpensWhereItWasLeft() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BookmarkCache.getInstance().deleteAll(); // places that earlier tests' readers kept would be newer than its own
        File sigma = importText("Sigma");
        importText("Tau");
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
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Imported books not opened yet are not recently read: the block shows the online book.
        main.getShelfPresenter().getRecentlyReadBlock().refresh();
        TextView name = (TextView) main.findViewById(R.id.recently_read_block_content_name);
        assertEquals("Latest Book", name.getText().toString());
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
        shelf.pause().stop();
        LocalBookReader reader = read(shadowOf(main).getNextStartedActivity());
        reader.loadNextPage();
        int second = reader.currentPage.startOffset;
        assertTrue(second > 0);
        readers.get(0).pause().stop().destroy();
        shelf.restart().start().resume();

        // Back on the shelf the block shows it, and a tap opens it in the local reader where it was left.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Sigma", name.getText().toString());
        Thread.sleep(1100); // the shelf takes one tap a second
        main.findViewById(R.id.recently_read_block_layout_left).performClick();
        ShadowLooper.idleMainLooper();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalFileUtil.getFilePath(sigma), again.getStringExtra(LocalBookReader.EXTRA_PATH));
        assertEquals(second, read(again).currentPage.startOffset);

        // Its list shows it first, Tau still not, and a tap opens it in the local reader.
        main.findViewById(R.id.recently_read_block_entry_layout).performClick();
        RecentlyReadMoreActivity list = Robolectric.buildActivity(RecentlyReadMoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, list.findViewById(R.id.loading_data_cancel_button).getVisibility());
        rows = listed(list);
        assertEquals("Sigma", rows.get(0));
        assertFalse(rows.contains("Tau"));
        Thread.sleep(1100);
        findList(list.getWindow().getDecorView()).performItemClick(null, 0, 0);
        Intent reopened = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalFileUtil.getFilePath(sigma), reopened.getStringExtra(LocalBookReader.EXTRA_PATH));
        assertEquals(second, read(reopened).currentPage.startOffset);
        shelf.pause().stop().destroy();
    }
}
