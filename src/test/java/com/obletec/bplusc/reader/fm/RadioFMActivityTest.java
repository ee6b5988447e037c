package com.obletec.bplusc.reader.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.reader.listeningbook.MiniPlayerView;
import com.obletec.bplusc.util.AppConfig;
import com.taltato.prein.R;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The on-demand radio as the mini player opens it: a programme picked in its list plays, and the play button stops it. */
@RunWith(RobolectricTestRunner.class)
public class RadioFMActivityTest
{
    static final String ADDRESS = "http://127.0.0.1:1/od/programme1.m4a";
    final Application app = RuntimeEnvironment.getApplication();
    RadioFMActivity activity;
    ServiceController<RadioFMService> service;
    MiniPlayerView miniPlayer;

    @After
    public void close()
    {
        service.destroy();
        miniPlayer.release();
    }

    @Test
    public void pickedProgrammePlaysAndThePlayButtonStopsIt() throws Exception
    {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ADDRESS), new ShadowMediaPlayer.MediaInfo(600000, 0));
        open();
        // The channel's programme page is asked for in the background; with no access token to
        // ask with, its reply is a failure that the screen reports.
        waitFor(new Callable<Boolean>() { public Boolean call() { return ShadowToast.shownToastCount() > 0; } });
        assertEquals(app.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast());

        pick(ADDRESS);
        waitFor(new Callable<Boolean>() { public Boolean call() { return service.get().isPlaying(); } });
        MediaPlayer player = service.get().mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.listenbook_pause, playButtonBackground());

        activity.findViewById(R.id.play).performClick();
        deliver();
        assertFalse(player.isPlaying());
        assertTrue(service.get().isPaused());
        assertEquals(R.drawable.listenbook_play, playButtonBackground());
    }

    @Test
    public void programmeThePlayerCannotOpenIsReported() throws Exception
    {
        ShadowMediaPlayer.addException(DataSource.toDataSource(ADDRESS), new IOException("no such stream"));
        open();
        pick(ADDRESS);
        final String error = app.getString(R.string.service_mediaplayer_error);
        waitFor(new Callable<Boolean>() { public Boolean call() { return error.equals(ShadowToast.getTextOfLatestToast()); } });
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(service.get().isPlaying());
        assertEquals(R.drawable.listenbook_play, playButtonBackground());
    }

    void open()
    {
        AppConfig.setAppContext(app);
        RadioScheduleManager.getInstance().setRadioType("7");
        // The channel screen's mini player listens to the players while the radio opens.
        miniPlayer = new MiniPlayerView(app);
        Intent open = new Intent(app, RadioFMActivity.class).putExtra("CONTENT_ID_TAG", "station9")
                .putExtra("BOOKNAME_TAG", "Station Nine").putExtra("FromMini", true);
        activity = Robolectric.buildActivity(RadioFMActivity.class, open).setup().get();
        service = Robolectric.buildService(RadioFMService.class).create();
        deliver();
    }

    /** What the programme list does with a tapped row. */
    void pick(String address)
    {
        Radio programme = new Radio();
        programme.setRadioId("station9");
        programme.setCoverUrl("p1");
        programme.setTitle("Morning");
        programme.setDescription(address);
        activity.getStateListener().playProgram(programme);
        deliver();
    }

    int playButtonBackground()
    {
        return shadowOf(activity.findViewById(R.id.play).getBackground()).getCreatedFromResId();
    }

    /** The service sets its player up and asks for programmes on threads of their own. */
    static void waitFor(Callable<Boolean> done) throws Exception
    {
        for (int i = 0; i < 200 && !done.call(); i++)
        {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    void deliver()
    {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null)
        {
            service.withIntent(started).startCommand(0, 1);
        }
        ShadowLooper.idleMainLooper();
    }
}
