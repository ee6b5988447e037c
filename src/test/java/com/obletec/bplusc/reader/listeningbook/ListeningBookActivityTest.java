/*
 * Drives ListeningBookActivity under Robolectric with a chapter stored as if downloaded, and
 * checks playback through the PlayerEngine that ListeningBookManager hands out. Each test first
 * calls open, which writes a small file and tells ShadowMediaPlayer the chapter's length. It also
 * stores a ShelfBook record for "book5", sets up the screen and creates PlayerService. The app
 * reaches the service only by start intents, so after any action that sends one, deliver must run
 * before the player's state is asserted. close destroys both controllers and deletes the "book5"
 * records.
 */
package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.util.AppConfig;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audiobook screen as the shelf opens a downloaded chapter, with PlayerService doing the playing. */
@RunWith(RobolectricTestRunner.class)
public class ListeningBookActivityTest
{
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<ListeningBookActivity> screen;
    ServiceController<PlayerService> service;
    /**
     * Taken once when the test object is built; the screen and the service drive this same engine,
     * so the tests read its state here.
     */
    final PlayerEngine player = ListeningBookManager.getInstance().getController();

    @After
    public void close()
    {
        // Both controllers are set only by open, so every test has to call open before this runs.
        service.destroy();
        screen.destroy();
        // The store outlives the test: the chapter and the listening record it left go.
        DownloadCache.getInstance().deleteByKey("book5");
        BookmarkCache.getInstance().deleteByKey("book5");
    }

    @Test
    public void downloadedChapterPlaysPausesSeeksAndShowsItsPosition() throws Exception
    {
        // A one-minute chapter, long enough that no step below reaches its end.
        ListeningBookActivity activity = open(60000);
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        TextView now = (TextView) activity.findViewById(R.id.listening_current_time);
        // 3500 ms played shows as 00:03, with the part-second left out.
        assertEquals("00:03", now.getText().toString());
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.listening_total_time)).getText().toString());

        activity.findViewById(R.id.listening_play).performClick();
        deliver();
        assertFalse(player.isPlaying());

        SeekBar bar = (SeekBar) activity.findViewById(R.id.listening_progress);
        // The bar counts in ms: 3500 ms of playing is expected to show near 3000, within 100.
        assertEquals(3000, bar.getProgress(), 100);
        bar.setProgress(30000);
        // Setting the progress alone moves nothing; the seek is taken when tracking stops, as at a
        // finger's release.
        activity.onStopTrackingTouch(bar);
        activity.findViewById(R.id.listening_play).performClick();
        deliver();
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Resumed at 30000 ms and played for 2500 more gives 32500 ms, shown as 00:32.
        assertEquals("00:32", now.getText().toString());
    }

    @Test
    public void sleepTimerPausesTheBookWhenItsTimeIsUp() throws Exception
    {
        // An hour-long chapter, so the chapter cannot end before the timer does.
        ListeningBookActivity activity = open(3600000);
        activity.findViewById(R.id.listening_timer).performClick();
        activity.findViewById(R.id.timer10).performClick();
        deliver();
        // The timer has to fire after 599 s and by 601 s from the pick.
        ShadowLooper.idleMainLooper(599, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
    }

    @Test
    public void lastChapterPlayedToItsEndOffersToListenAgain() throws Exception
    {
        // A five-second chapter; idling six seconds carries playback past its end.
        ListeningBookActivity activity = open(5000);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertTrue(activity.finished);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("listen_end"));
    }

    @Test
    public void focusLossPausesTheBookItsReturnResumesItAndUnpluggingPausesIt() throws Exception
    {
        open(60000);
        // The listener is called directly, standing for the calls AudioManager makes on focus
        // changes.
        AudioManager.OnAudioFocusChangeListener focus = AudioFocusManager.getInstance(app).focusListener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());

        // Unlike the focus loss, unplugging is followed by no resume.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
    }

    /** A ring pauses the book and the call's end resumes it; an outgoing call's end, with nothing paused, leaves it playing. */
    @Test
    public void callEndResumesOnlyWhatItsRingPaused() throws Exception
    {
        open(60000);
        // IDLE with nothing paused must not start or stop anything.
        phone(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
        phone(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        phone(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
    }

    @Test
    public void unplayableFileIsReportedAndClosesTheScreen() throws Exception
    {
        // -1 makes the media info provider return null, so the player cannot prepare the file.
        ListeningBookActivity activity = open(-1);
        assertFalse(player.isPlaying());
        // The expected argument is the book and chapter names from the intent, joined by two
        // spaces.
        assertEquals(app.getString(R.string.song_can_not_play, "A Book  Chapter One"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualityButtonOfADownloadedChapterNamesItsStoredQuality() throws Exception
    {
        ListeningBookActivity activity = open(60000);
        activity.findViewById(R.id.listening_quality).performClick();
        assertEquals(app.getString(R.string.listening_notmalvsource) + "32" + app.getString(R.string.listening_notmalvquility),
                ShadowToast.getTextOfLatestToast());
        // For a downloaded chapter the button only shows the toast; the rate popup stays closed.
        assertFalse(activity.ratePopup.isShowing());
    }

    /** A chapter whose download kept only its name and reader (no book or cover after them) plays all the same. */
    @Test
    public void downloadedChapterStoredWithoutBookAndCoverPlays() throws Exception
    {
        // Two fields in place of four, after the same address and column prefix.
        open(60000, "Chapter One,Reader");
        assertTrue(player.isPlaying());
    }

    /** Opens a stored chapter of the given length in ms (-1: a file the player cannot read). */
    ListeningBookActivity open(final int duration) throws Exception
    {
        return open(duration, "Chapter One,Reader,A Book,cover.png");
    }

    ListeningBookActivity open(final int duration, String details) throws Exception
    {
        AppConfig.setAppContext(app);
        // The chapter store outlives a test, so each test stores a chapter of its own.
        String chapter = "ch" + System.nanoTime();
        File file = new File(app.getFilesDir(), chapter + ".mp3");
        FileOutputStream out = new FileOutputStream(file);
        // Only the file's existence matters here; its length is given by the provider, not read
        // from these bytes.
        out.write(new byte[] { 'I', 'D', '3', 3 });
        out.close();
        // The provider is static on ShadowMediaPlayer, so each open replaces it with one that
        // captures this duration. MediaInfo's second argument, 0, is the preparation delay, so the
        // file prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
        {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source)
            {
                return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
            }
        });
        ShelfBook stored = new ShelfBook();
        stored.bookId = "book5";
        // The record ties "book5" to this chapter's id and the file's path.
        stored.author = chapter;
        stored.imageUrl2 = file.getPath();
        stored.readState = 3;
        // The download keeps the album address, column and "chapter,reader,book,cover" here.
        stored.lastChapter = "http://127.0.0.1:1/album|||col7||" + details;
        BookCacheManager.getInstance().insertBook(stored);

        // The extras name the same book and chapter as the stored record.
        Intent intent = new Intent(app, ListeningBookActivity.class).putExtra("CONTENT_ID_TAG", "book5")
                .putExtra("CHAPTER_ID_TAG", chapter).putExtra("CHAPTER_NAME_TAG", "Chapter One")
                .putExtra("BOOKNAME_TAG", "A Book");
        // setup takes the activity through create, start and resume. The service is only created
        // here; its starts come from deliver.
        screen = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup();
        service = Robolectric.buildService(PlayerService.class).create();
        deliver();
        return screen.get();
    }

    /** The phone takes the call state and broadcasts it, as the system does. */
    void phone(int state)
    {
        // The shadow's state is set before the broadcast, so a receiver that asks TelephonyManager
        // sees the new state.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    /** Hands PlayerService the starts that the app sent, then stops the disk's redraw loop (it reposts itself at
     *  once and sleeps, so Robolectric's clock could never move past it). */
    void deliver()
    {
        Intent started;
        // Drains every queued start in the order sent; startCommand gets flags 0 and start id 1.
        while ((started = shadowOf(app).getNextStartedService()) != null)
        {
            service.withIntent(started).startCommand(0, 1);
        }
        // Runs what the commands posted to the main looper before the disk is stopped.
        ShadowLooper.idleMainLooper();
        ((ListeningDiskFragment) screen.get().pagerAdapter.getFragment(1)).stopDisk();
    }
}
