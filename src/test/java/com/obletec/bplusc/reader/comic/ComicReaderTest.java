package com.obletec.bplusc.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.obletec.bplusc.presenter.LocalPortal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ComicReaderTest {

    private static void putInt(ByteArrayOutputStream out, int v) {
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(), 0, 4);
    }

    /** A two-page p2f comic in page mode: header entry at 0, pages at 1000 and 2000. */
    private static File twoPageComic() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[9], 0, 9);
        putInt(out, 0);                 // render mode: pages
        out.write(new byte[23], 0, 23); // not encrypted, key file id, padding
        putInt(out, 3);
        String[] names = {"head", "p1.jpg", "p2.jpg"};
        for (int i = 0; i < names.length; i++) {
            putInt(out, names[i].length());
            out.write(names[i].getBytes(), 0, names[i].length());
            putInt(out, 1000 * i);
            putInt(out, 500);
        }
        String json = "{\"header\":{\"pageNum\":2},\"pageGroup\":{\"groupNum\":0,\"group\":[]},\"page\":["
                + "{\"frameNum\":0,\"desc\":\"One\",\"fileName\":\"p1.jpg\",\"frame\":[]},"
                + "{\"frameNum\":0,\"desc\":\"Two\",\"fileName\":\"p2.jpg\",\"frame\":[]}]}";
        putInt(out, json.length());
        out.write(json.getBytes(), 0, json.length());
        byte[] file = new byte[2500];
        byte[] head = out.toByteArray();
        System.arraycopy(head, 0, file, 0, head.length);
        File f = File.createTempFile("comic", ".p2f");
        FileOutputStream o = new FileOutputStream(f);
        o.write(file);
        o.close();
        return f;
    }

    private static ActivityController<ComicReader> open(File comic) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReader.class);
        intent.putExtra("CONTENT_ID_TAG", "c1");
        intent.putExtra("CHAPTER_ID_TAG", "ch1");
        intent.putExtra("PATH", comic.getAbsolutePath());
        ActivityController<ComicReader> controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void opensDownloadedComicAndTurnsPage() throws Exception {
        ComicReader reader = open(twoPageComic()).get();

        assertEquals(2, reader.totalPages());
        assertEquals(0, reader.comicView.player.getCurrentPage());
        assertEquals(android.view.View.VISIBLE, reader.comicView.getVisibility());

        reader.nextPage();
        ShadowLooper.idleMainLooper();
        assertEquals(1, reader.comicView.player.getCurrentPage());

        // past the last page of the last chapter the end dialog offers to read again
        reader.nextPage();
        assertTrue(reader.endDialog.isShowing());
        reader.endDialog.dismiss();
    }

    @Test
    public void reopensComicAtLastPageRead() throws Exception {
        File comic = twoPageComic();
        ActivityController<ComicReader> first = open(comic);
        first.get().nextPage();
        ShadowLooper.idleMainLooper();
        first.pause().stop().destroy();

        // no page is given this time: the reader goes on where it was left
        ComicReader again = open(comic).get();
        assertEquals(1, again.currentPage);
    }

    private LocalPortal portal;
    private final StringBuilder asked = new StringBuilder();

    /** A portal on 127.0.0.1: the chapter info (HTTP status given) for requests with an action, else the file. */
    private ComicReader openOnline(int status, byte[] file) throws Exception {
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            asked.append(action != null ? action : exchange.getRequestURI().getQuery()).append(';');
            LocalPortal.answer(exchange, action == null ? 200 : status, action == null ? file : ("<Response><ChapterInfo>"
                    + "<chapterID>ch1</chapterID><chapterName>First</chapterName></ChapterInfo></Response>").getBytes("UTF-8"));
        });
        Application app = RuntimeEnvironment.getApplication();

        Intent intent = new Intent(app, ComicReader.class);
        intent.putExtra("CONTENT_ID_TAG", "c9");
        intent.putExtra("CHAPTER_ID_TAG", "ch1");
        intent.putExtra("BOOKNAME_TAG", "A Comic");
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
        for (int i = 0; i < 200 && reader.totalPages() == 0 && reader.endDialog == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return reader;
    }

    @After
    public void unbind() {
        if (portal != null) {
            portal.close();
        }
    }

    /** An online chapter: the chapter info from the portal, then the chapter file it names, shown from page one. */
    @Test
    public void opensOnlineChapterThroughThePortal() throws Exception {
        ComicReader reader = openOnline(200, Files.readAllBytes(twoPageComic().toPath()));
        assertTrue(asked.toString(), asked.toString().startsWith("getChapterInfo2;catalogId=&contentId=c9&chapterId=ch1"));
        assertEquals("First", reader.readerMenu.titleText.getText().toString());
        assertEquals(2, reader.totalPages());
        assertEquals(0, reader.comicView.player.getCurrentPage());
    }

    /** A failed chapter info offers to try again, which asks the portal once more. */
    @Test
    public void failedChapterInfoOffersRetry() throws Exception {
        ComicReader reader = openOnline(500, new byte[0]);
        assertTrue(reader.endDialog.isShowing());
        new ComicRetryClickListener(reader).onClick(null);
        for (int i = 0; i < 100 && !asked.toString().equals("getChapterInfo2;getChapterInfo2;"); i++) {
            Thread.sleep(50);
        }
        assertEquals("getChapterInfo2;getChapterInfo2;", asked.toString());
        assertFalse(reader.endDialog.isShowing());
    }
}
