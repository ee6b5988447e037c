package com.obletec.bplusc.reader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.BookAddHelper;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfTap;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.taltato.prein.R;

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
        // Writes v as 4 little-endian bytes, the order every number in this file uses.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array(), 0, 4);
    }

    /** A two-page p2f comic in page mode: header entry at 0, pages at 1000 and 2000. */
    private static File twoPageComic() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Nine zero bytes open the header.
        out.write(new byte[9], 0, 9);
        putInt(out, 0);                 // render mode: pages
        out.write(new byte[23], 0, 23); // not encrypted, key file id, padding
        // The entry table has 3 entries: the header entry, then the two pages.
        putInt(out, 3);
        String[] names = {"head", "p1.jpg", "p2.jpg"};
        for (int i = 0; i < names.length; i++) {
            // Each entry is name length, name bytes, offset and size: offsets 0, 1000 and 2000,
            // each 500 long. The names are ASCII, so their char count is their byte count.
            putInt(out, names[i].length());
            out.write(names[i].getBytes(), 0, names[i].length());
            putInt(out, 1000 * i);
            putInt(out, 500);
        }
        String json = "{\"header\":{\"pageNum\":2},\"pageGroup\":{\"groupNum\":0,\"group\":[]},\"page\":["
                + "{\"frameNum\":0,\"desc\":\"One\",\"fileName\":\"p1.jpg\",\"frame\":[]},"
                + "{\"frameNum\":0,\"desc\":\"Two\",\"fileName\":\"p2.jpg\",\"frame\":[]}]}";
        // The JSON is ASCII too, so its length in chars is the byte count written.
        putInt(out, json.length());
        out.write(json.getBytes(), 0, json.length());
        // 2500 is the last page's offset 2000 plus its size 500. The header bytes fill the start
        // and the rest stays zero.
        byte[] file = new byte[2500];
        byte[] head = out.toByteArray();
        System.arraycopy(head, 0, file, 0, head.length);
        File f = File.createTempFile("comic", ".p2f");
        FileOutputStream o = new FileOutputStream(f);
        o.write(file);
        o.close();
        return f;
    }

    @After
    public void removeTheDownloads() {
        // Every download row goes, so no test sees another's chapters.
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

    /** A finished download of chapter ch1 of comic c1, as the download service stores it. */
    private static void downloaded(File comic) {
        Download chapter = new Download();
        // "1001" is the key openFromShelf taps on the shelf.
        chapter.setCoverUrl("1001");
        chapter.setFascicleName("2001");
        chapter.setFascicleId("2");
        chapter.setFilePath("A Comic");
        chapter.setStatus(comic.getAbsolutePath());
        chapter.setBookName(String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()));
        DownloadCache.getInstance().saveDownload(chapter);
    }

    /** The comic's cover on the shelf opens its volume list; a tap on the volume opens the reader. */
    private static ActivityController<ComicReader> openFromShelf() {
        // AsyncTasks now run inline on the calling thread, so each screen has loaded when setup
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        FascicleActivity volumes = Robolectric.buildActivity(FascicleActivity.class, ShelfTap.tap(main, "1001")).setup().get();
        ListView list = (ListView) volumes.findViewById(R.id.fascicle_list);
        // The list has children only because setup laid it out.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Taking the started intent consumes it, so the next test call sees only later starts.
        return show(shadowOf(volumes).getNextStartedActivity());
    }

    private static ActivityController<ComicReader> show(Intent intent) {
        ActivityController<ComicReader> controller = Robolectric.buildActivity(ComicReader.class, intent).setup();
        // Runs what the reader posted while opening the comic, so its pages are known before the
        // asserts.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** A tap at x (a share of the page's width) half-way down the page, as the screen hands it on. */
    private static void tap(ComicReader reader, float x) {
        View page = reader.comicView;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time, so the pair reads as a tap and not a long press.
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t, action, page.getWidth() * x, page.getHeight() / 2f, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensDownloadedComicFromTheShelfAndTurnsPagesByTaps() throws Exception {
        downloaded(twoPageComic());
        ComicReader reader = openFromShelf().get();

        assertEquals(2, reader.totalPages());
        assertEquals(0, reader.comicView.player.getCurrentPage());
        assertEquals(android.view.View.VISIBLE, reader.comicView.getVisibility());

        tap(reader, 0.9f);
        assertEquals(1, reader.comicView.player.getCurrentPage());
        // A middle tap shows the menu. The bottom bar's third child reads page 2 of 2, counted
        // from 1.
        tap(reader, 0.5f);
        assertTrue(reader.readerMenu.isShowing());
        assertEquals("2/2", ((TextView) reader.readerMenu.bottomView.getChildAt(2)).getText().toString());
        // A second middle tap, before the turn past the end.
        tap(reader, 0.5f);

        // past the last page of the last chapter the end dialog offers to read again
        tap(reader, 0.9f);
        assertTrue(reader.endDialog.isShowing());
        reader.endDialog.dismiss();
    }

    /** The picture that the page on screen shows (the topmost at the screen's left), and the scale it is drawn at. */
    private static android.widget.ImageView shownPage(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Only a visible, laid-out picture whose left edge is at screen x 0 counts.
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null && at[0] == 0
                && v.isShown() && v.getWidth() > 0) {
            return (android.widget.ImageView) v;
        }
        // Children are searched from last to first, so the one drawn on top wins.
        for (int i = v instanceof android.view.ViewGroup ? ((android.view.ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            android.widget.ImageView found = shownPage(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static float scale(android.widget.ImageView page) {
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        // The horizontal scale of the picture's matrix.
        return values[android.graphics.Matrix.MSCALE_X];
    }

    /** Two fingers on the page, at x0 and x1 half-way down, moved apart to x0 - 50 and x1 + 50. */
    private static void spread(ComicReader reader, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = reader.comicView.getHeight() / 2f;
        // Step -1 puts the first finger down and step 0 the second (pointer index 1). Steps 1 to
        // 10 move, step 11 lifts the second finger and step 12 the first. Only -1 and 12 carry one
        // pointer.
        for (int step = -1; step <= 12; step++) {
            int count = step < 0 || step == 12 ? 1 : 2;
            int action = step < 0 ? MotionEvent.ACTION_DOWN : step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 11 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // 5 pixels per step, capped at step 10. Step 3 gives 15; steps 10 to 12 give 50, so
            // the lifts happen where the moves ended.
            int moved = Math.max(0, Math.min(10, step)) * 5;
            MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] where = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                fingers[i] = new MotionEvent.PointerProperties();
                fingers[i].id = i;
                fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                where[i] = new MotionEvent.PointerCoords();
                where[i].x = i == 0 ? x0 - moved : x1 + moved;
                where[i].y = y;
                where[i].pressure = 1;
                where[i].size = 1;
            }
            // Events are 20 ms apart, from t at step -1 to t + 260 at step 12. Meta state,
            // buttons, device, edges, source and flags are 0, and both precisions are 1.
            reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (step + 1), action, count, fingers, where, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers spread on a page zoom it in, and the page stays the one read. */
    @Test
    public void spreadingTwoFingersZoomsThePage() throws Exception {
        downloaded(twoPageComic());
        ComicReader reader = openFromShelf().get();
        android.widget.ImageView page = shownPage(reader.comicView);
        float fitted = scale(page);
        // The fingers start at 60 and 260 and end at 10 and 310.
        spread(reader, 60, 260);
        assertEquals(0, reader.comicView.player.getCurrentPage());
        assertTrue(scale(page) > fitted * 1.2f);
    }

    /** Closed at its second page, the downloaded chapter opens there again from the shelf. */
    @Test
    public void reopensComicAtLastPageRead() throws Exception {
        downloaded(twoPageComic());
        ActivityController<ComicReader> first = openFromShelf();
        tap(first.get(), 0.9f);
        // The whole close sequence runs before a second reader opens from the shelf.
        first.pause().stop().destroy();

        ComicReader again = openFromShelf().get();
        assertEquals(1, again.comicView.player.getCurrentPage());
    }

    private LocalPortal portal;
    private final StringBuilder asked = new StringBuilder();
    /**
     * When set, sent as a result-code header on every reply.
     */
    private String resultCode;

    /** A portal of own answers on 127.0.0.1: the chapter info (HTTP status given) for requests with an action, else no file. */
    private ComicReader openOnline(int status) throws Exception {
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            // Each request is logged by its Action header or, without one, by its query, each
            // followed by ';'.
            asked.append(action != null ? action : exchange.getRequestURI().getQuery()).append(';');
            if (resultCode != null) {
                exchange.getResponseHeaders().add("result-code", resultCode);
            }
            // Action requests get the status asked for and the chapter info. Others get 200 with
            // an empty body, so the chapter has no file.
            LocalPortal.answer(exchange, action == null ? 200 : status, action == null ? new byte[0] : ("<Response><ChapterInfo>"
                    + "<chapterID>ch1</chapterID><chapterName>First</chapterName></ChapterInfo></Response>").getBytes("UTF-8"));
        });
        return open("c9", "A Comic", "ch1");
    }

    /** Opens the comic's chapter as the shelf does for a comic that is not downloaded. */
    private static ComicReader open(String contentId, String name, String chapterId) throws Exception {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        ShelfBook book = new ShelfBook();
        book.bookId = contentId;
        book.bookId2 = name;
        book.author = chapterId;
        book.contentKey = "2";
        new BookAddHelper(shelf).openOnlineBook(book);
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
        // Polls up to 200 × 50 ms until pages load, the end dialog exists or another activity
        // starts. The order page test ends on the last of these.
        for (int i = 0; i < 200 && reader.totalPages() == 0 && reader.endDialog == null
                && shadowOf(reader).peekNextStartedActivity() == null; i++) {
            // The portal answers on its own thread, so time must pass before idling runs the
            // callbacks.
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

    /**
     * An online chapter: the chapter info from the portal's stand-in, then the chapter's file, shown from page one;
     * the menu's title bar names the chapter on one line beside its buttons.
     */
    @Test
    public void opensOnlineChapterThroughThePortal() throws Exception {
        portal = new LocalPortal();
        ComicReader reader = open("2001", "Paper Kite", "k1");
        assertEquals("The Windy Hill", reader.readerMenu.titleText.getText().toString());
        assertEquals(2, reader.totalPages());
        assertEquals(0, reader.comicView.player.getCurrentPage());
        tap(reader, 0.5f);
        TextView title = reader.readerMenu.titleText;
        // The title must be shown, laid out and on one line once the menu is open.
        assertTrue(title.isShown() && title.getWidth() > 0 && title.getLineCount() == 1);
    }

    /** A failed chapter info offers to try again, which asks the portal once more. */
    @Test
    public void failedChapterInfoOffersRetry() throws Exception {
        ComicReader reader = openOnline(500);
        assertTrue(reader.endDialog.isShowing());
        // The retry listener is called directly with a null view.
        new ComicRetryClickListener(reader).onClick(null);
        // The second request comes off the main thread, so the log is polled for up to 5 seconds
        // without idling.
        for (int i = 0; i < 100 && !asked.toString().equals("getChapterInfo2;getChapterInfo2;"); i++) {
            Thread.sleep(50);
        }
        assertEquals("getChapterInfo2;getChapterInfo2;", asked.toString());
        assertFalse(reader.endDialog.isShowing());
    }

    /** A chapter not ordered (2016) opens its order page, and the chapter stays unread. */
    @Test
    public void chapterNotOrderedOpensItsOrderPage() throws Exception {
        resultCode = "2016";
        ComicReader reader = openOnline(200);
        Intent order = shadowOf(reader).getNextStartedActivity();
        assertEquals(ChapterProductRichInfo.class.getName(), order.getComponent().getClassName());
        assertEquals("c9", order.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("ch1", order.getStringExtra("CHAPTER_ID_TAG"));
        assertEquals(0, reader.totalPages());
        // One request only, so the chapter's file is never asked for.
        assertEquals("getChapterInfo2;", asked.toString());
    }

    /**
     * What a comic's store page does with its download call (its page hands the chapter over too), with the portal's
     * stand-in serving the chapter; the download service runs until the chapter is on the shelf.
     */
    private LocalMainActivity downloadFromTheStore(String contentId, String name, String chapterId, String chapterName)
            throws Exception {
        portal = new LocalPortal();
        com.obletec.bplusc.preferences.AppPreferences.setLastLoginType(com.obletec.bplusc.login.LoginModel.TYPE_ACCOUNT);
        com.obletec.bplusc.login.LoginModel.loginSuccess();
        // "/" reports 100000 blocks in all, free and available, so free space there is not zero.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        main.showBookStore(false);
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("contentID", contentId);
        params.put("contentName", name);
        params.put("contentType", "2");
        params.put("chargeMode", "0");
        params.put("chapterID", chapterId);
        params.put("chapterName", chapterName);
        ((com.obletec.bplusc.web.JSWebView) main.getBookStoreView().getWebView())
                .onCallBack(com.obletec.bplusc.web.BPlusCWebView.Actions.downloadContent, params);
        ShadowLooper.idleMainLooper();
        // Finds the confirm button of the latest dialog by its text. If it is missing, the click
        // throws.
        withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), // a mobile network asks first
                main.getString(R.string.wlan_error_dialog_confirm_button)).performClick();
        downloadUntil(() -> com.obletec.bplusc.cache.BookCacheManager.getInstance().getBookByKeys(contentId, chapterId) != null
                && com.obletec.bplusc.cache.BookCacheManager.getInstance().getBookByKeys(contentId, chapterId).readState
                        == DownloadState.DOWNLOAD_FINISH.ordinal());
        return main;
    }

    private org.robolectric.android.controller.ServiceController<?> downloads;

    /** Hands the download service the starts that the app sends, until done. */
    private void downloadUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 200 rounds of 50 ms. Each round hands every pending DownloadContentService start
        // to a single service instance, built on first use and kept. Starts for other services are
        // dropped.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (started.getComponent() != null && started.getComponent().getClassName().endsWith("DownloadContentService")) {
                    if (downloads == null) {
                        downloads = Robolectric.buildService(com.obletec.bplusc.httpservice.service.DownloadContentService.class).create();
                    }
                    ((org.robolectric.android.controller.ServiceController<?>) downloads).withIntent(started).startCommand(0, 1);
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // On failure the message lists what the portal was asked.
        assertTrue(portal.actions.toString(), done.getAsBoolean());
    }

    @After
    public void signOut() {
        // Only tests that started the download service reset the login here.
        if (downloads != null) {
            downloads.destroy();
            com.obletec.bplusc.login.LoginModel.getInstance().reset();
        }
    }

    /**
     * Depth first in child order, and the whole text must match exactly.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour at (60, 20) of the stand-in's page picture. */
    private static int pixel(String page) throws Exception {
        // The path is relative to the working directory the tests run from.
        byte[] png = Files.readAllBytes(new File("stubs/portal/data/books/2001/k1/" + page + ".png").toPath());
        return android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(60, 20);
    }

    /** The colour that the screen shows a quarter across the page and a third down, inside the picture's frame. */
    private static int shownPixel(ComicReader reader) {
        View screen = reader.getWindow().getDecorView();
        // Drawing the decor view into a bitmap needs the native graphics mode the test declares.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        reader.comicView.getLocationInWindow(at);
        // A quarter across and a third down comicView, offset by where it sits in the window.
        return shot.getPixel(at[0] + reader.comicView.getWidth() / 4, at[1] + reader.comicView.getHeight() / 3);
    }

    /**
     * The portal's comic downloaded from its store page opens from the shelf through its volume list: at 1/2 the
     * screen shows the first page's picture, and a tap on the right the second page's.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void downloadedComicShowsEachPagesOwnPicture() throws Exception {
        LocalMainActivity main = downloadFromTheStore("2001", "Paper Kite", "k1", "The Windy Hill");
        // Set after the download, so from here only the shelf and volume screens run their tasks
        // inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FascicleActivity volumes = Robolectric.buildActivity(FascicleActivity.class, ShelfTap.tap(main, "2001")).setup().get();
        ListView list = (ListView) volumes.findViewById(R.id.fascicle_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ComicReader reader = show(shadowOf(volumes).getNextStartedActivity()).get();
        assertEquals(2, reader.totalPages());
        assertEquals(pixel("p1"), shownPixel(reader));
        tap(reader, 0.5f);
        assertEquals("1/2", ((TextView) reader.readerMenu.bottomView.getChildAt(2)).getText().toString());
        tap(reader, 0.5f);

        tap(reader, 0.9f);
        // Idling a further second lets the slide finish before the screen is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the page slides in
        assertEquals(1, reader.comicView.player.getCurrentPage());
        assertEquals(pixel("p2"), shownPixel(reader));
    }

    /**
     * A series' volume downloaded from its store page: its volume screen's contents list the series' volumes, the one
     * on the shelf marked downloaded, the other with its size and a check box; checked and downloaded, it is on the
     * volume screen too.
     */
    @Test
    public void seriesVolumesDownloadFromTheChapterListByTheirCheckBoxes() throws Exception {
        LocalMainActivity main = downloadFromTheStore("2002", "Lantern Comics", "v1", "Lantern Comics Vol. 1");
        FascicleActivity volumes = Robolectric.buildActivity(FascicleActivity.class, ShelfTap.tap(main, "2002")).setup().get();
        volumes.findViewById(R.id.titlebar_button_catalog).performClick();
        com.obletec.bplusc.reader.BookChapterList chapters = Robolectric.buildActivity(
                com.obletec.bplusc.reader.BookChapterList.class, shadowOf(volumes).getNextStartedActivity()).setup().get();
        View root = chapters.getWindow().getDecorView();
        // The chapter list is filled from the portal through the download service, so it is pumped
        // until Vol. 2 shows.
        downloadUntil(() -> withText(root, "Lantern Comics Vol. 2") != null);
        String done = main.getString(R.string.download_manage_tab_completed);
        // Each title's parent is its row.
        View first = (View) withText(root, "Lantern Comics Vol. 1").getParent();
        View second = (View) withText(root, "Lantern Comics Vol. 2").getParent();
        assertTrue(withText(first, done).isShown());
        // The size text starts with a space.
        assertTrue(withText(second, " 2KB").isShown());
        View box = second.findViewById(R.id.chapter_checkbox_download_status);
        assertTrue(box.isShown());

        box.performClick();
        chapters.findViewById(R.id.buttondownload).performClick();
        downloadUntil(() -> withText(second, done) != null && withText(second, done).isShown());
        FascicleActivity again = Robolectric.buildActivity(FascicleActivity.class, ShelfTap.tap(main, "2002")).setup().get();
        ListView list = (ListView) again.findViewById(R.id.fascicle_list);
        // Both volumes are on the shelf now.
        assertEquals(2, list.getAdapter().getCount());
        // Each volume's row names the volume and its series.
        assertNotNull(withText(list.getAdapter().getView(0, null, list), "Lantern Comics Vol. 1(Lantern Comics)"));
    }
}
