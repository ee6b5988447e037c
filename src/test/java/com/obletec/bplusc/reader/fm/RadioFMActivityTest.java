package com.obletec.bplusc.reader.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.listeningbook.MiniPlayerView;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.web.CommonWebPage;
import com.taltato.prein.R;
import com.sun.net.httpserver.HttpHandler;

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
        // The channel's programme page is asked for in the background; no programme server answers
        // here, so its reply is a failure that the screen reports.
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
        // the programme page's failure is reported first, so that the player's error is the last word
        waitFor(new Callable<Boolean>() { public Boolean call() { return ShadowToast.shownToastCount() > 0; } });
        pick(ADDRESS);
        final String error = app.getString(R.string.service_mediaplayer_error);
        waitFor(new Callable<Boolean>() { public Boolean call() { return error.equals(ShadowToast.getTextOfLatestToast()); } });
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(service.get().isPlaying());
        assertEquals(R.drawable.listenbook_play, playButtonBackground());
    }

    /**
     * An on-demand channel opened as the mini player opens it: the radio provider's sign-in gives the access token,
     * with which the channel's programmes are asked of the programme server (the portal's stand-in), and they are
     * listed.
     */
    @Test
    public void onDemandChannelListsItsProgrammes() throws Exception
    {
        LocalPortal portal = new LocalPortal();
        try
        {
            Robolectric.buildActivity(LocalMainActivity.class).setup(); // the launcher sets the request queue up
            AppConfig.setAppContext(app);
            RadioScheduleManager.getInstance().setRadioType("7");
            miniPlayer = new MiniPlayerView(app);
            Intent open = new Intent(app, RadioFMActivity.class).putExtra("CONTENT_ID_TAG", "d501")
                    .putExtra("BOOKNAME_TAG", "Story Corner").putExtra("FromMini", true);
            activity = Robolectric.buildActivity(RadioFMActivity.class, open).setup().get();
            service = Robolectric.buildService(RadioFMService.class).create();
            final View shown = activity.getWindow().getDecorView();
            final String[] programmes = {"The Old Mill", "Winter Fox", "The Last Bus"};
            waitFor(new Callable<Boolean>() { public Boolean call() { deliver(); return listed(shown, programmes[2]); } });
            for (String programme : programmes)
            {
                assertTrue(programme, listed(shown, programme));
            }
        }
        finally
        {
            portal.close();
        }
    }

    /** Whether the on-demand list shows a row that names the programme. */
    static boolean listed(View screen, String programme)
    {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.findViewsWithText(found, programme, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> v.getId() != R.id.listening_fm_onedmand_name_tv || !v.isShown());
        return !found.isEmpty();
    }

    /**
     * Live radio opened from the mini player: the day's schedule from the programme service (here on 127.0.0.1)
     * is listed, and the title names the programme on air. Opened again while it plays, the radio shows the same
     * programme and goes on playing, though the station's favourite state cannot be had (the service answers it
     * with no result).
     */
    @Test
    public void liveRadioListsTheDaysScheduleAndNamesTheProgrammeOnAir() throws Exception
    {
        String day = RadioScheduleManager.getDayOfWeek();
        HttpHandler programmesOfTheDay = exchange -> LocalPortal.answer(exchange, ("{\"data\":{\"" + day + "\":["
                + "{\"channel_id\":\"station9\",\"program_id\":1,\"title\":\"Night Owls\",\"start_time\":\"23:59\",\"end_time\":\"23:59\"},"
                + "{\"channel_id\":\"station9\",\"program_id\":2,\"title\":\"All Day Long\",\"start_time\":\"00:00\",\"end_time\":\"23:59\","
                + "\"mediainfo\":{\"id\":\"m2\"}}]}}"));
        LocalPortal programmes = new LocalPortal(programmesOfTheDay);
        // the programme service's fixed address is reached through the JVM's HTTP proxy, here this server
        programmes.server.createContext("/v6/media/", programmesOfTheDay);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(programmes.port()));
        try
        {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
            Robolectric.buildActivity(LocalMainActivity.class).setup(); // the launcher sets the request queue up
            miniPlayer = new MiniPlayerView(app);
            // what the mini player does for a live station it played last
            RadioScheduleManager.getInstance().setRadioType("6");
            Intent open = new Intent(app, RadioFMActivity.class).putExtra("FromMini", true)
                    .putExtra("CONTENT_ID_TAG", "station9").putExtra("BOOKNAME_TAG", "station9");
            activity = Robolectric.buildActivity(RadioFMActivity.class, open).setup().get();
            service = Robolectric.buildService(RadioFMService.class).create();
            final TextView title = (TextView) activity.findViewById(R.id.fm_title_text);
            waitFor(new Callable<Boolean>() { public Boolean call() { deliver(); return "All Day Long".equals(title.getText().toString()); } });
            assertEquals("All Day Long", title.getText().toString());
            ListView schedule = (ListView) ProgramListView.getInstance().findViewById(R.id.fm_program_listview);
            boolean listed = false;
            for (int i = 0; i < schedule.getAdapter().getCount(); i++)
            {
                listed |= "All Day Long".equals(((Radio) schedule.getAdapter().getItem(i)).getAnchor());
            }
            assertTrue(listed);

            waitFor(new Callable<Boolean>() { public Boolean call() { deliver(); return service.get().isPlaying(); } });
            activity = Robolectric.buildActivity(RadioFMActivity.class, open).setup().get();
            deliver();
            waitFor(new Callable<Boolean>() { public Boolean call() { return false; } }); // the favourite state's answer comes back
            assertEquals("All Day Long", ((TextView) activity.findViewById(R.id.fm_title_text)).getText().toString());
            assertTrue(service.get().isPlaying());
        }
        finally
        {
            programmes.close();
        }
    }

    /**
     * A station's store page names the station (the page action setActivityParams, contentType 6); dragging the
     * page to the right opens the live radio, which shows the station's name and the day's schedule that the
     * programme server (the portal's stand-in) gives for it.
     */
    @Test
    public void aStationsStorePageDraggedRightOpensTheLiveRadioWithItsSchedule() throws Exception
    {
        LocalPortal portal = new LocalPortal();
        try
        {
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
            LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            shadowOf(main).getNextStartedActivity(); // the welcome page
            main.findViewById(R.id.titlebar_button_bookstore).performClick();
            ShadowLooper.idleMainLooper();
            WebView store = main.getBookStoreView().getWebView();
            shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "http://wap.reader.example/rbc/p/v.jsp?bid=s386");
            CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // what the page's script calls (obletec.callBackClient)
            Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("obletec");
            java.lang.reflect.Method call = bridge.getClass().getMethod("callBackClient", String.class, String.class);
            call.setAccessible(true);
            call.invoke(bridge, "setActivityParams", "{\"contentID\":\"s386\",\"contentType\":\"6\",\"contentName\":\"City Radio\"}");
            ShadowLooper.idleMainLooper();
            View screen = page.getWindow().getDecorView();
            drag(screen, MotionEvent.ACTION_DOWN, screen.getWidth() - 2);
            for (int x = screen.getWidth() - 30; x > 0; x -= 30)
            {
                drag(screen, MotionEvent.ACTION_MOVE, x);
            }
            drag(screen, MotionEvent.ACTION_UP, 10);
            Intent open = shadowOf(page).getNextStartedActivity().getParcelableExtra("loadingIntent");
            miniPlayer = new MiniPlayerView(app);
            activity = Robolectric.buildActivity(RadioFMActivity.class, open).setup().get();
            service = Robolectric.buildService(RadioFMService.class).create();
            final View shown = activity.getWindow().getDecorView();
            String day = RadioScheduleManager.getDayOfWeek();
            java.util.Properties radio = new java.util.Properties();
            radio.load(new java.io.FileInputStream("stubs/portal/data/radio.properties"));
            final String[] programmes = radio.getProperty("s386.day" + day).split(";");
            waitFor(new Callable<Boolean>() { public Boolean call() { deliver(); return !rows(shown, programmes[0].split(",")[2]).isEmpty(); } });
            for (String programme : programmes)
            {
                assertEquals(programme, 1, rows(shown, programme.split(",")[2]).size());
            }
            // the title names the station until a programme of its schedule is on air
            Radio onAir = RadioScheduleManager.findCurrentProgram(service.get().programList);
            assertEquals(onAir == null ? "City Radio" : onAir.getAnchor(),
                    ((TextView) activity.findViewById(R.id.fm_title_text)).getText().toString());
        }
        finally
        {
            portal.close();
        }
    }

    /** The schedule's rows that name a programme. */
    static java.util.ArrayList<View> rows(View screen, String programme)
    {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.findViewsWithText(found, programme, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> v.getId() != R.id.fm_program_name);
        return found;
    }

    static void drag(View view, int action, float x)
    {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 200, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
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
