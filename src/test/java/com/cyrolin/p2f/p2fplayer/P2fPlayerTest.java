/*
 * Builds small p2f comic files byte by byte, feeds them to P2fPlayer through onData, and checks
 * page parsing, page turns and key lookup under Robolectric. Each test's PlayerListener records
 * what the player asks for: the shared one collects setRange calls in ranges, and the last test's
 * collects the ids passed to getKey. After onData, idling the main looper lets posted work finish
 * before the asserts. pause() is the call these tests use to turn to the next page.
 */
package com.cyrolin.p2f.p2fplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.PageInfo;

@RunWith(RobolectricTestRunner.class)
public class P2fPlayerTest {

    /**
     * Every start/end pair the player passes to setRange, in call order; the page-turn test
     * searches it for the next page's byte range.
     */
    private final List<int[]> ranges = new ArrayList<>();

    private final PlayerListener listener = new PlayerListener() {
        @Override public void setRange(int start, int end) { ranges.add(new int[] {start, end}); }
        @Override public void loadRange(int start, int end) { }
        @Override public void setLoading(int flag) { }
        @Override public String getKey(long id) { return null; }
        @Override public void onOutOfMemory() { }
    };

    /**
     * Appends v as four little-endian bytes, the byte order of every integer these tests write;
     * for example 3 is written as 03 00 00 00.
     */
    private static void putInt(ByteArrayOutputStream out, int v) {
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(), 0, 4);
    }

    /**
     * Encodes a blank 40 by 60 RGB image as PNG with the desktop ImageIO, matching the
     * mobileImgWidth and mobileImgHeight the page JSON declares, so frame mode gets a first page
     * that really decodes.
     */
    private static byte[] png() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A whole-file p2f comic in page mode (render mode 0): header entry and two page entries. */
    private static byte[] comic() throws Exception {
        // The three bytes are not a valid image; this test checks parsing and page turns only.
        return comic(0, new byte[] {1, 2, 3});
    }

    private static byte[] comic(int renderMode, byte[] firstPage) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Header: nine zero bytes, the render mode at offset 9, and zeros up to offset 36 for the
        // flag at 13 and the file id at 14; the encrypted test writes the same offsets field by
        // field.
        out.write(new byte[9], 0, 9);
        putInt(out, renderMode);
        out.write(new byte[36 - 13], 0, 23); // flag 0, key file id, padding
        putInt(out, 3);                 // entries
        // Entry i is named names[i] and spans 500 bytes from offset 1000 * i, so p2.jpg covers
        // 2000 to 2500, the range the page-turn test expects.
        String[] names = {"head", "p1.jpg", "p2.jpg"};
        for (int i = 0; i < names.length; i++) {
            putInt(out, names[i].length());
            out.write(names[i].getBytes(), 0, names[i].length());
            putInt(out, 1000 * i);
            putInt(out, 500);
        }
        // Two pages of 40 by 60 pixels, and only page one has a frame; the doubled backslash keeps
        // the escape in the JSON text, so desc parses to a two-line string.
        String json = "{\"header\":{\"pageNum\":2},\"pageGroup\":{\"groupNum\":0,\"group\":[]},\"page\":["
                + "{\"mobileImgWidth\":40,\"mobileImgHeight\":60,\"frameNum\":1,\"desc\":\"One\\nFirst page\",\"fileName\":\"p1.jpg\",\"frame\":[{\"rect\":\"10,20,110,220\"}]},"
                + "{\"mobileImgWidth\":40,\"mobileImgHeight\":60,\"frameNum\":0,\"desc\":\"Two\",\"fileName\":\"p2.jpg\",\"frame\":[]}]}";
        // The length comes from String.length(), which equals the byte count only because the JSON
        // is all ASCII.
        putInt(out, json.length());
        out.write(json.getBytes(), 0, json.length());
        // The first page's bytes follow the page info as one more length-prefixed block, which
        // frame mode displays as page one.
        putInt(out, firstPage.length);
        out.write(firstPage, 0, firstPage.length);
        return out.toByteArray();
    }

    @Test
    public void opensComicPagesAndTurnsOne() throws Exception {
        // Makes any AsyncTask the player starts run on the calling thread, so its work is done
        // before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        P2fPlayer player = new P2fPlayer(activity, 480, 800, 0, listener, 1);
        player.onData(comic());
        ShadowLooper.idleMainLooper();

        assertEquals(2, player.getPageCount());
        PageInfo first = (PageInfo) player.getPages().get(0);
        assertEquals("p1.jpg", first.fileName);
        // The frame rect "10,20,110,220" is left, top, right, bottom.
        unnamed.FrameInfo frame = (unnamed.FrameInfo) first.frameInfos.get(0);
        // Width is right minus left, 110 - 10 = 100, and height is bottom minus top, 220 - 20 =
        // 200.
        assertEquals(100f, frame.rect.width, 0f);
        assertEquals(200f, frame.rect.height, 0f);
        assertEquals(0, player.getProgress());

        player.pause();                 // next page
        ShadowLooper.idleMainLooper();

        assertEquals(1, player.getProgress());
        // Turning to page 2 fetches its entry's bytes.
        assertTrue(ranges.stream().anyMatch(r -> r[0] == 2000 && r[1] == 2500));
    }

    @Test
    public void frameModeShowsFirstPageAndTurnsToTheNext() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        P2fPlayer player = new P2fPlayer(activity, 480, 800, 0, listener, 0);
        // Render mode 1 with a real PNG as the first page; this test leaves AsyncTask on its
        // default executor.
        player.onData(comic(1, png()));
        ShadowLooper.idleMainLooper();

        // The first page's image is shown in the frame view's page container.
        android.view.ViewGroup pageContainer = (android.view.ViewGroup) P2fPlayer.getFrameView(player).getChildAt(0);
        assertEquals(1, pageContainer.getChildCount());
        assertEquals(0, player.getProgress());

        player.pause();                 // next page
        ShadowLooper.idleMainLooper();
        assertEquals(1, player.getProgress());
        player.release();
    }

    @Test
    public void aPageArrivingAfterTheComicClosedIsDropped() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        P2fPlayer player = new P2fPlayer(activity, 480, 800, 0, listener, 1);
        player.onData(comic());
        ShadowLooper.idleMainLooper();

        player.release();               // the reader closes while the next page is on its way
        player.onData(new byte[] {4, 5, 6});
        // The late bytes do not become a page: the count stays at the two pages parsed before
        // release.
        assertEquals(2, player.getPageCount());
    }

    @Test
    public void anEncryptedComicAsksForTheKeyOfItsWholeEightByteFileId() {
        final List<Long> asked = new ArrayList<>();
        PlayerListener keys = new PlayerListener() {
            @Override public void setRange(int start, int end) { }
            @Override public void loadRange(int start, int end) { }
            @Override public void setLoading(int flag) { }
            @Override public String getKey(long id) { asked.add(id); return null; }
            @Override public void onOutOfMemory() { }
        };
        // 13 zero bytes put render mode 0 at offset 9, the flag byte sits at 13, the file id fills
        // 14 to 21, and 14 more zeros reach offset 36.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[13], 0, 13); // render mode 0
        out.write(1);                   // the page info is encrypted
        // 0x80 in the fourth byte and 0x02 in the fifth mean that reading only the low four bytes,
        // or letting the 0x80 byte sign-extend, would give an id other than 0x0280000001.
        byte[] fileId = {0x01, 0, 0, (byte) 0x80, 0x02, 0, 0, 0}; // 0x0280000001, low byte first
        out.write(fileId, 0, 8);
        out.write(new byte[14], 0, 14);
        putInt(out, 0);                 // entries
        putInt(out, 5);                 // encrypted page info without salt, tag or iv
        out.write(new byte[5], 0, 5);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new P2fPlayer(activity, 480, 800, 0, keys, 1).onData(out.toByteArray());
        // getKey is asked exactly once, for the whole id, even though it returns null.
        assertEquals(java.util.Collections.singletonList(0x0280000001L), asked);
    }
}
