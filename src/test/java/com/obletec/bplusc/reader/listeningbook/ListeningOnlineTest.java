package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.util.AppConfig;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

/** The audiobook screen's online side: its catalogue and a chapter streamed from a portal on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ListeningOnlineTest
{
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> requests = new CopyOnWriteArrayList<String>();
    final byte[] audio = new byte[100000];
    LocalPortal portal;
    String base;
    ActivityController<ListeningBookActivity> screen;
    ServiceController<PlayerService> service;

    @Before
    public void bindToLocalPortal() throws Exception
    {
        AppConfig.setAppContext(app);
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            requests.add(action + exchange.getRequestURI().getQuery());
            String body = "<Response/>";
            if ("getChapterList".equals(action))
            {
                body = "<Response><totalRecordCount>2</totalRecordCount><VolumnInfoList><VolumnInfo>"
                        + "<volumnName>Part One</volumnName><ChapterInfoList>"
                        + "<ChapterInfo><chapterID>c1</chapterID><chapterName>Chapter One</chapterName><type>0</type></ChapterInfo>"
                        + "<ChapterInfo><chapterID>c2</chapterID><chapterName>Chapter Two</chapterName><type>0</type></ChapterInfo>"
                        + "</ChapterInfoList></VolumnInfo></VolumnInfoList></Response>";
            }
            else if ("getChapterInfo".equals(action))
            {
                String id = exchange.getRequestURI().getQuery().contains("chapterId=c2") ? "c2" : "c1";
                body = "<Response><GetChapterInfoRsp><ChapterInfo><chapterID>" + id + "</chapterID><chapterName>Chapter"
                        + "</chapterName><content>http://" + base + "/audio</content>"
                        + "<NextChapter><chapterID>c2</chapterID></NextChapter></ChapterInfo></GetChapterInfoRsp></Response>";
            }
            answer(exchange, 200, null, body.getBytes("UTF-8"));
        });
        base = "127.0.0.1:" + portal.port();
        portal.server.createContext("/audio", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add("audio " + range);
            String[] ends = range.substring(6).split("-");
            int from = Integer.parseInt(ends[0]);
            int to = Math.min(Integer.parseInt(ends[1]), audio.length - 1);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(audio, from, part, 0, part.length);
            answer(exchange, 206, "bytes " + from + "-" + to + "/" + audio.length, part);
        });
    }

    static void answer(HttpExchange exchange, int status, String contentRange, byte[] body) throws java.io.IOException
    {
        if (contentRange != null)
        {
            exchange.getResponseHeaders().add("Content-Range", contentRange);
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @After
    public void unbind()
    {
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
        for (int i = 0; i < 200 && !shows(root, "Chapter Two"); i++)
        {
            Thread.sleep(50);
            idle();
        }
        assertEquals("getChapterListcontentId=book7&count=20000", requests.get(0));
        assertTrue(shows(root, "Chapter One"));
        assertTrue(shows(root, "Chapter Two"));
    }

    @Test
    public void onlineChapterIsStreamedAndStartsPlaying() throws Exception
    {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider()
        {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source)
            {
                return new ShadowMediaPlayer.MediaInfo(25000, 0);
            }
        });
        ShadowStatFs.registerStats(app.getFilesDir(), 10000, 10000, 10000); // room for the stream's cache
        open("c1");
        service = Robolectric.buildService(PlayerService.class).create();
        PlayerEngine player = ListeningBookManager.getInstance().getController();
        File cache = null;
        for (int i = 0; i < 200 && (cache == null || cache.length() < audio.length); i++)
        {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                service.withIntent(started).startCommand(0, 1);
            }
            Thread.sleep(50);
            idle();
            OnlinePlayerSession session = player.getOnlinePlayer();
            cache = session == null || session.chapter == null ? null
                    : session.downloader.getCachedFile(session.chapter.getCacheKey());
        }
        assertTrue(requests.contains("getChapterInfocontentId=book7&chapterId=c1&formatType=3&isSupportRTF=1"));
        // The stream comes in Range parts (a short first one) into the chapter's cache file.
        assertTrue(requests.contains("audio bytes=0-40960"));
        assertTrue(requests.contains("audio bytes=40961-99999"));
        assertEquals(audio.length, cache.length());
        // Playback began once the first part was in.
        assertNotNull(player.getOnlinePlayer().mediaPlayer);
        assertTrue(player.isPlaying());
    }

    /** ">>" on the player page moves on to the chapter after the one playing. */
    @Test
    public void nextButtonPlaysTheNextChapter() throws Exception
    {
        onlineChapterIsStreamedAndStartsPlaying();
        screen.get().findViewById(com.taltato.prein.R.id.listening_next).performClick();
        for (int i = 0; i < 200 && !requests.contains("getChapterInfocontentId=book7&chapterId=c2&formatType=3&isSupportRTF=1"); i++)
        {
            Thread.sleep(50);
            idle();
        }
        assertTrue(requests.toString(), requests.contains("getChapterInfocontentId=book7&chapterId=c2&formatType=3&isSupportRTF=1"));
    }

    void open(String chapter)
    {
        Intent intent = new Intent(app, ListeningBookActivity.class).putExtra("CONTENT_ID_TAG", "book7")
                .putExtra("BOOKNAME_TAG", "A Book").putExtra("CHAPTER_ID_TAG", chapter);
        screen = Robolectric.buildActivity(ListeningBookActivity.class, intent).setup();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
