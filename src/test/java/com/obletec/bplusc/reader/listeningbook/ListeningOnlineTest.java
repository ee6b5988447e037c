/*
 * Drives ListeningBookActivity and PlayerService against a LocalPortal whose actions list records
 * each request by name. Background threads post their results to the main looper, so every test
 * polls: it sleeps, then runs the looper with idle. For the player, each poll also hands every
 * service start the app queued to PlayerService through its ServiceController, because Robolectric
 * only records startService calls. The screen and service fields hold what @After tears down
 * before the portal closes.
 */
package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.util.AppConfig;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** The audiobook screen's online side: its catalogue and a chapter streamed from the portal's stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ListeningOnlineTest
{
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new portal is made before each test and closed after it.
     */
    LocalPortal portal;
    ActivityController<ListeningBookActivity> screen;
    /**
     * Only the tests that play sound build the service, so it stays null in the others.
     */
    ServiceController<PlayerService> service;

    @Before
    public void bindToLocalPortal() throws Exception
    {
        AppConfig.setAppContext(app);
        portal = new LocalPortal();
    }

    @After
    public void unbind()
    {
        // The service and the screen are destroyed first; the portal they fetched from closes
        // last.
        if (service != null)
        {
            service.destroy();
        }
        if (screen != null)
        {
            screen.destroy();
        }
        portal.close();
    }

    @Test
    public void catalogueListsThePortalsChapters() throws Exception
    {
        open(null);
        View root = screen.get().catalogueView;
        // Polls for at most 200 rounds of 50 ms, about 10 s. The sleep lets the fetching threads
        // run, and idle runs what they posted. The loop stops as soon as the last chapter's title
        // shows.
        for (int i = 0; i < 200 && !shows(root, "The Ship"); i++)
        {
            Thread.sleep(50);
            idle();
        }
        // The first request the screen made is the chapter list.
        assertEquals("getChapterList", portal.actions.get(0));
        assertTrue(shows(root, "The Storm"));
        assertTrue(shows(root, "The Ship"));
    }

    @Test
    public void onlineChapterIsStreamedAndStartsPlaying() throws Exception
    {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
        {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source)
            {
                // Every source reports 25000 ms of sound and no preparation delay.
                return new ShadowMediaPlayer.MediaInfo(25000, 0);
            }
        });
        // Gives the files directory's file system 10000 blocks, all free and available.
        ShadowStatFs.registerStats(app.getFilesDir(), 10000, 10000, 10000); // room for the stream's cache
        open("a1");
        // The expected cache size is the length of the portal's sound file.
        long sound = new File("stubs/portal/data/books/5001/a1.wav").length();
        // The service is only created here; its starts are delivered in the loop below.
        service = Robolectric.buildService(PlayerService.class).create();
        PlayerEngine player = ListeningBookManager.getInstance().getController();
        File cache = null;
        // Loops until the chapter's cache file exists and holds the whole sound, for at most 200
        // rounds.
        for (int i = 0; i < 200 && (cache == null || cache.length() < sound); i++)
        {
            Intent started;
            // Drains every queued service start and runs each one through the service.
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                service.withIntent(started).startCommand(0, 1);
            }
            Thread.sleep(50);
            idle();
            OnlinePlayerSession session = player.getOnlinePlayer();
            // Before streaming begins, the session or its chapter is null, and the cache stays
            // null.
            cache = session == null || session.chapter == null ? null
                    : session.downloader.getCachedFile(session.chapter.getCacheKey());
        }
        // The message lists the recorded actions if getChapterInfo is not among them.
        assertTrue(portal.actions.toString(), portal.actions.contains("getChapterInfo"));
        // The stream comes into the chapter's cache file.
        assertEquals(sound, cache.length());
        // Playback began once the first part was in.
        assertNotNull(player.getOnlinePlayer().mediaPlayer);
        assertTrue(player.isPlaying());
    }

    /** ">>" on the player page moves on to the chapter after the one playing. */
    @Test
    public void nextButtonPlaysTheNextChapter() throws Exception
    {
        // Reuses the streaming test to reach chapter a1 playing. Its screen and service fields are
        // left for @After.
        onlineChapterIsStreamedAndStartsPlaying();
        screen.get().findViewById(com.taltato.prein.R.id.listening_next).performClick();
        PlayerEngine player = ListeningBookManager.getInstance().getController();
        // Waits up to about 10 s for the online player's chapter to become a2.
        for (int i = 0; i < 200 && !"a2".equals(player.getOnlinePlayer().chapter.getChapterId()); i++)
        {
            Thread.sleep(50);
            idle();
        }
        assertEquals("a2", player.getOnlinePlayer().chapter.getChapterId());
    }

    /**
     * The catalogue's download buttons of both chapters: the portal names where each chapter's sound is, the download
     * service fetches it, and the row says it is downloaded. The shelf then opens them through the volume list, whose
     * rows name the chapters and their book, as the player does: ">>" plays the second chapter from its file, "<<"
     * the first again, and a seek moves it on.
     */
    @Test
    public void downloadedChaptersPlayFromTheShelfAndTurnWithTheButtons() throws Exception
    {
        // Gives the root file system 100000 free blocks for the downloads.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
        {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source)
            {
                // A 60000 ms duration leaves room for the 30 s seek made later.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        ActivityController<com.obletec.bplusc.bookshelf.LocalMainActivity> launcher = Robolectric.buildActivity(
                com.obletec.bplusc.bookshelf.LocalMainActivity.class).setup(); // the app runs from its launcher
        com.obletec.bplusc.bookshelf.LocalMainActivity main = launcher.get();
        open(null);
        View root = screen.get().catalogueView;
        for (int i = 0; i < 200 && !shows(root, "The Ship"); i++)
        {
            Thread.sleep(50);
            idle();
        }
        org.robolectric.android.controller.ServiceController<?> downloads = Robolectric.buildService(
                com.obletec.bplusc.httpservice.service.DownloadContentService.class).create();
        // This text appears in a row once its chapter is downloaded.
        String done = app.getString(com.taltato.prein.R.string.download_manage_tab_completed);
        for (String chapter : new String[] {"The Storm", "The Ship"})
        {
            // The row is the parent of the TextView that shows the chapter's title.
            View row = (View) find(root, chapter).getParent();
            row.findViewById(com.taltato.prein.R.id.buttondownload).performClick();
            idle();
            // Each pending login callback is executed once: add returns false for a callback
            // already run.
            java.util.Set<Object> signedIn = new java.util.HashSet<Object>();
            for (int i = 0; i < 200 && !shows(row, done); i++)
            {
                Intent started;
                while ((started = shadowOf(app).getNextStartedService()) != null)
                {
                    // Only starts aimed at DownloadContentService are delivered; any other start
                    // is dropped from the queue.
                    if (started.getComponent() != null && started.getComponent().getClassName().endsWith("DownloadContentService"))
                    {
                        ((org.robolectric.android.controller.ServiceController<?>) downloads).withIntent(started).startCommand(0, 1);
                    }
                }
                com.obletec.bplusc.login.LoginRequiredAction login = com.obletec.bplusc.login.LoginManager.getPendingCallback();
                if (login != null && signedIn.add(login))
                {
                    login.execute(); // what LoginActivity does once its login succeeds
                }
                Thread.sleep(50);
                idle();
            }
            assertTrue(chapter, shows(row, done));
        }
        downloads.destroy();
        assertTrue(portal.actions.toString(), portal.actions.contains("batchDownloadChapter"));
        // Tears down the catalogue screen. The loop below empties the queue, so play() does not
        // hand PlayerService a start left over from the catalogue.
        screen.pause().stop().destroy();
        while (shadowOf(app).getNextStartedService() != null)
        {
            // the catalogue's starts are over
        }

        // Builds the volume list from the intent that ShelfTap.tap gives for book 5001 on the
        // launcher.
        ActivityController<com.obletec.bplusc.fasciclemanagement.FascicleActivity> volumeScreen = Robolectric.buildActivity(
                com.obletec.bplusc.fasciclemanagement.FascicleActivity.class,
                com.obletec.bplusc.bookshelf.ShelfTap.tap(main, "5001")).setup();
        com.obletec.bplusc.fasciclemanagement.FascicleActivity volumes = volumeScreen.get();
        android.widget.ListView list = (android.widget.ListView) volumes.findViewById(com.taltato.prein.R.id.fascicle_list);
        // There is one row for each of the two chapters downloaded above.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shows(list.getChildAt(0), "The Storm(Lighthouse Tales)")); // the chapter and its book
        list.performItemClick(list.getChildAt(0), 0, 0); // the first chapter
        // The row click started the player screen; its intent is taken from the volume screen's
        // shadow.
        screen = Robolectric.buildActivity(ListeningBookActivity.class, shadowOf(volumes).getNextStartedActivity()).setup();
        service = Robolectric.buildService(PlayerService.class).create();
        PlayerEngine player = ListeningBookManager.getInstance().getController();
        TextView title = (TextView) screen.get().findViewById(com.taltato.prein.R.id.listening_chapter_name);
        TextView now = (TextView) screen.get().findViewById(com.taltato.prein.R.id.listening_current_time);
        // Runs about 1 s of delivery rounds, then 5 s of looper time.
        play(5);
        assertEquals("a1", player.getPlayInfo().getChapterId());
        assertEquals("The Storm", title.getText().toString());
        // Draws the disk on a 320×320 bitmap. The shadow canvas records the text drawn, and event
        // 0 is the first text.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 320,
                android.graphics.Bitmap.Config.ARGB_8888));
        ((DiskView) ((ViewGroup) screen.get().pagerAdapter.getFragment(1).getView()).getChildAt(0)).drawDisk(frame);
        assertEquals("Lighthouse Tales", shadowOf(frame).getDrawnTextEvent(0).text); // the book's name on the disk
        // After 5 s of looper time, the clock shows 4 or 5 seconds.
        assertTrue(now.getText().toString(), now.getText().toString().matches("00:0[45]")); // its time runs

        screen.get().findViewById(com.taltato.prein.R.id.listening_next).performClick();
        play(1);
        assertEquals("a2", player.getPlayInfo().getChapterId());
        assertEquals("The Ship", title.getText().toString());
        // The next chapter restarts at zero, so 1 s of play shows 00:00 or 00:01.
        assertTrue(now.getText().toString(), now.getText().toString().matches("00:0[01]")); // from its start
        assertTrue(player.isPlaying());

        screen.get().findViewById(com.taltato.prein.R.id.listening_prev).performClick();
        play(0);
        assertEquals("The Storm", title.getText().toString());
        SeekBar bar = (SeekBar) screen.get().findViewById(com.taltato.prein.R.id.listening_progress);
        // Progress is in milliseconds: 30000 is 00:30, and after the 2 s played below the clock
        // reads 00:31 or 00:32.
        bar.setProgress(30000);
        // Calls the screen's own stop-tracking handler, as a finger releasing the bar would.
        screen.get().onStopTrackingTouch(bar);
        play(2);
        assertTrue(now.getText().toString(), now.getText().toString().matches("00:3[12]"));
        // deleteWhere("1 = 1") removes every download record. The bookmark of book 5001 goes too,
        // so later tests start without them.
        com.obletec.bplusc.cache.DownloadCache.getInstance().deleteWhere("1 = 1");
        com.obletec.bplusc.cache.BookmarkCache.getInstance().deleteByKey("5001");
        // The volume screen and launcher are closed here; the player screen and service are left
        // for @After.
        volumeScreen.pause().stop().destroy();
        launcher.pause().stop().destroy();
    }

    /** A downloaded chapter (which holds no neighbours) played to its end goes on to the chapter after it in the catalogue. */
    @Test
    public void downloadedChapterPlayedToItsEndGoesOnToTheNextOfTheCatalogue() throws Exception
    {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
        {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source)
            {
                // A 5000 ms duration lets 6 s of play pass the chapter's end.
                return new ShadowMediaPlayer.MediaInfo(5000, 0);
            }
        });
        // Writes a four-byte file that stands as chapter a1's downloaded sound. Its duration comes
        // from the provider above.
        File file = new File(app.getFilesDir(), "a1.mp3");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        out.write(new byte[] { 'I', 'D', '3', 3 });
        out.close();
        // Stores book 5001 in the book cache with the file path and the fields below. author holds
        // a1, the same id that open receives.
        com.obletec.bplusc.bookmark.model.ShelfBook stored = new com.obletec.bplusc.bookmark.model.ShelfBook();
        stored.bookId = "5001";
        stored.author = "a1";
        stored.imageUrl2 = file.getPath();
        stored.readState = 3;
        stored.lastChapter = "http://127.0.0.1:1/album|||col7||The Storm,Reader,Lighthouse Tales,cover.png";
        com.obletec.bplusc.cache.BookCacheManager.getInstance().insertBook(stored);
        // The finally block removes the records even when an assert fails.
        try
        {
            open("a1");
            service = Robolectric.buildService(PlayerService.class).create();
            // Waits until the catalogue lists The Ship, so the screen knows which chapter follows
            // a1.
            for (int i = 0; i < 200 && !shows(screen.get().catalogueView, "The Ship"); i++)
            {
                Thread.sleep(50);
                idle();
            }
            // 6 s of looper time pass a1's 5000 ms end.
            play(6);
            PlayerEngine player = ListeningBookManager.getInstance().getController();
            // Takes up to 10 more delivery rounds of about 1 s each, with no clock advance, until
            // a2 is the chapter playing.
            for (int i = 0; i < 10 && !"a2".equals(player.getPlayInfo().getChapterId()); i++)
            {
                play(0);
            }
            assertEquals("a2", player.getPlayInfo().getChapterId());
            // No fragment tagged listen_end was added, since another chapter followed.
            assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("listen_end"));
        }
        finally
        {
            // The finally block deletes the records of book 5001 only.
            com.obletec.bplusc.cache.DownloadCache.getInstance().deleteByKey("5001");
            com.obletec.bplusc.cache.BookmarkCache.getInstance().deleteByKey("5001");
        }
    }

    /** Hands PlayerService the starts that the app sent, stops the disk's redraw loop, and lets seconds of sound play. */
    void play(int seconds) throws Exception
    {
        // 20 rounds of 50 ms give about 1 s of real time for starts to be delivered and threads to
        // post.
        for (int i = 0; i < 20; i++)
        {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                service.withIntent(started).startCommand(0, 1);
            }
            Thread.sleep(50);
            idle();
        }
        ((ListeningDiskFragment) screen.get().pagerAdapter.getFragment(1)).stopDisk();
        // Advances the looper clock by the given seconds and runs each task that falls due. With
        // 0, it only runs what is due now.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * when there is none.
     */
    static View find(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * A null chapter puts a null CHAPTER_ID_TAG, so the screen opens on the catalogue only.
     */
    void open(String chapter)
    {
        Intent intent = new Intent(app, ListeningBookActivity.class).putExtra("CONTENT_ID_TAG", "5001")
                .putExtra("BOOKNAME_TAG", "Lighthouse Tales").putExtra("CHAPTER_ID_TAG", chapter);
        screen = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup();
    }

    /**
     * Runs the main-looper messages that are due, without advancing its clock.
     */
    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same search as find, but only reports whether a match exists.
     */
    static boolean shows(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            if (shows(((ViewGroup) view).getChildAt(i), text))
            {
                return true;
            }
        }
        return false;
    }
}
