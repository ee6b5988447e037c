package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageSlot;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivityTest;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.HeadSetPlugListenner;
import com.obletec.bplusc.reader.book.ReaderSettingMoreActivity;
import com.obletec.bplusc.reader.parser.Chapter;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBookReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<ActivityController<LocalBookReader>> opened = new ArrayList<>();

    /**
     * Readers left open would go on parsing into the next test: each is closed and its threads end here.
     * The places they kept as bookmarks go too (the shelf's recently-read block would show them).
     */
    @After
    public void closeReaders() throws Exception {
        for (ActivityController<LocalBookReader> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
            if (controller.get().contentId != null) {
                BookmarkCache.getInstance().deleteByKey(controller.get().contentId);
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof OpenBookThread || thread instanceof ParseThread
                    || thread instanceof ParseChapterThread) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File book() throws Exception {
        File f = folder.newFile("book.txt");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            text.append("Line ").append(i).append(" of a book that is long enough to fill several pages.\n");
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.toString().getBytes("GBK"));
        out.close();
        return f;
    }

    /** The parser runs on its own threads and reports through the main looper. */
    private static void waitForPage(LocalBookReader reader) throws Exception {
        for (int i = 0; i < 1000 && reader.currentPage == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no page was laid out", reader.currentPage);
    }

    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** A tap in the middle of the screen, as the user opens and closes the bars. */
    private static void tapMiddle(LocalBookReader reader) {
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
    }

    private ActivityController<LocalBookReader> open(File f) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class);
        intent.putExtra(LocalBookReader.EXTRA_PATH, f.getAbsolutePath());
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent);
        opened.add(controller);
        return controller.setup();
    }

    @Test
    public void opensTurnsAPageAndReopensWhereItWasLeft() throws Exception {
        File f = book();
        ActivityController<LocalBookReader> controller = open(f);
        LocalBookReader reader = controller.get();
        waitForPage(reader);
        assertEquals(0, reader.currentPage.startOffset);
        // The page is the one drawn in the bitmap that the page view shows.
        assertSame(reader.currentPage, PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getTag());
        Bitmap shown = PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getBitmap();
        Bitmap first = shown.copy(shown.getConfig(), false);

        reader.loadNextPage();
        int second = reader.currentPage.startOffset;
        assertTrue(second > 0);
        reader.loadPrePage();
        assertEquals(0, reader.currentPage.startOffset);
        // Each page is drawn on the theme's ground: the first page shows as it did, not over the second.
        assertTrue(first.sameAs(PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getBitmap()));
        reader.loadNextPage();
        assertEquals(second, reader.currentPage.startOffset);

        // Leaving keeps the page as the book's bookmark ...
        controller.pause().stop().destroy();
        assertEquals(second, BookmarkCache.getInstance().findByKey(f.getAbsolutePath()).getFileSize().intValue());

        // ... and the book opens there next time.
        LocalBookReader again = open(f).get();
        waitForPage(again);
        assertEquals(second, again.currentPage.startOffset);
    }

    @Test
    public void aTapInTheMiddleOpensTheBarsAndTheNextClosesThem() throws Exception {
        LocalBookReader reader = open(book()).get();
        waitForPage(reader);
        tapMiddle(reader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.toolbar.isShown());
        tapMiddle(reader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(reader.toolbar.isShown());
    }

    @Test
    public void theProgressBarJumpsToThePlaceDraggedTo() throws Exception {
        LocalBookReader reader = open(book()).get();
        waitForPage(reader);
        await(() -> reader.chapters != null);
        tapMiddle(reader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.toolbar.findViewById(R.id.buttom_progerss_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bar dragged to its middle and let go.
        View bar = reader.progressView.findViewById(R.id.seek_control_panel_seekbar);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        float percent = Float.parseFloat(reader.currentPage.getTextContent().replace("%", ""));
        assertTrue(percent > 40 && percent < 60);
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("Line 2"));
    }

    /**
     * The night button of the progress panel darkens the page, a larger font picked in the font panel keeps it
     * dark, and a second tap of the night button lightens it again.
     */
    @Test
    public void theNightButtonDarkensThePageAndLightensItAgain() throws Exception {
        int size = AppPreferences.getFontSize();
        LocalBookReader reader = open(book()).get();
        try {
            waitForPage(reader);
            tapMiddle(reader);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reader.toolbar.findViewById(R.id.buttom_progerss_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View night = reader.progressView.findViewById(R.id.day_to_night);
            night.performClick();
            assertTrue(pageGround() < 64);
            reader.toolbar.findViewById(R.id.buttom_fontsize_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reader.displaySettingView.findViewById(R.id.reader_increase_font).performClick();
            assertTrue(pageGround() < 64);
            reader.toolbar.findViewById(R.id.buttom_progerss_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            night.performClick();
            assertTrue(pageGround() > 192);
        } finally {
            AppPreferences.setFontSize(size);
            AppPreferences.setNightTheme(false);
            AppPreferences.commit();
        }
    }

    /** The brightness of the page's ground, at its left margin. */
    private static int pageGround() {
        Bitmap page = PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getBitmap();
        return Color.red(page.getPixel(2, page.getHeight() / 2));
    }

    @Test
    public void readsAloudPageAfterPageUntilPaused() throws Exception {
        LocalBookReader reader = open(book()).get();
        waitForPage(reader);
        reader.startTts();
        assertTrue(reader.getTtsEnabled());
        // The stand-in speaks 200 ms a character; when the page is read the next one is turned to.
        for (int i = 0; i < 100 && reader.currentPage.startOffset == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertTrue(reader.currentPage.startOffset > 0);
        assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));

        reader.pauseSpeech();
        assertEquals("3", reader.speechSynthesizer.getParameter("tts_play_state"));
        int page = reader.currentPage.startOffset;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(page, reader.currentPage.startOffset);
    }

    @Test
    public void theBarsReadAloudButtonShowsTheReadingPanelUnderThePage() throws Exception {
        LocalBookReader reader = open(book()).get();
        waitForPage(reader);
        tapMiddle(reader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.toolbar.findViewById(R.id.buttom_voice_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.getTtsEnabled());
        // The panel stands at the bottom, its timer button in view, and leaves most of the page readable.
        View timer = reader.ttsControlPanel.findViewById(R.id.tts_timer_icon);
        assertTrue(timer.isShown() && timer.getHeight() > 0);
        assertTrue(reader.ttsControlPanel.getTop() > reader.rootView.getHeight() / 2);
    }

    /** A tap on the view, at this share of its width (inside its padding), as the user's finger gives it. */
    private static void touch(LocalBookReader reader, View view, float share) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) * share;
        float y = at[1] + view.getHeight() / 2f;
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page as the screen shows it, above the read-aloud panel. */
    private static Bitmap pageShown(LocalBookReader reader) {
        View screen = reader.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), reader.ttsControlPanel.getTop(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        return shot;
    }

    /**
     * A book on the shelf read aloud: the panel's play button pauses it and plays it on, the speeds tapped on the
     * panel's bar are kept (the book opened again shows the last), and Back stops the reading as it closes the reader.
     */
    @Test
    public void readAloudPausesPlaysOnKeepsTheSpeedAndStopsOnBack() throws Exception {
        File f = new File(folder.getRoot(), "Omicron.txt");
        book().renameTo(f);
        LocalFileUtil.saveLocalBook(f);
        try {
            LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            View tile = LocalMainActivityTest.tile(main, "Omicron");
            shadowOf(main).clearNextStartedActivities();
            tile.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent);
            opened.add(controller);
            LocalBookReader reader = controller.setup().get();
            waitForPage(reader);
            tapMiddle(reader);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reader.toolbar.findViewById(R.id.buttom_voice_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView play = (TextView) reader.ttsControlPanel.findViewById(R.id.tts_play_status_text);
            assertTrue(play.isShown());
            assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
            Bitmap reading = pageShown(reader); // its first line marked as it is read

            touch(reader, play, 0.5f);
            assertEquals("3", reader.speechSynthesizer.getParameter("tts_play_state"));
            assertFalse(reading.sameAs(pageShown(reader)));
            touch(reader, play, 0.5f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
            assertTrue(reading.sameAs(pageShown(reader)));
            assertEquals(reader.getString(R.string.tts_voice_isplaying), play.getText().toString());

            View bar = reader.ttsControlPanel.findViewById(R.id.seek_control_panel_seekbar);
            touch(reader, bar, 3 / 8f);
            assertEquals(4, AppPreferences.getVoiceSpeed());
            touch(reader, bar, 7 / 8f);
            assertEquals(8, AppPreferences.getVoiceSpeed());
            // Taps on the panel are its own: they open no bars over the page.
            assertTrue(reader.toolbar.isToolsHidden());

            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(reader.isFinishing());
            assertEquals("0", reader.speechSynthesizer.getParameter("tts_play_state"));
            assertEquals(reader.getString(R.string.tts_voice_clicktoplay), play.getText().toString());
            controller.pause().stop().destroy();

            ActivityController<LocalBookReader> again = Robolectric.buildActivity(LocalBookReader.class, intent);
            opened.add(again);
            assertEquals(7, ((SeekBar) again.setup().get().ttsControlPanel.findViewById(R.id.seek_control_panel_seekbar)).getProgress());
        } finally {
            AppPreferences.setVoiceSpeed(5);
            AppPreferences.commit();
            DownloadCache.getInstance().deleteByIndex(LocalFileUtil.getFilePath(f));
        }
    }

    /** A sleep timer picked while the book is read aloud lets the reading go on until its time is up. */
    @Test
    public void aSleepTimerLetsTheReadingGoOnUntilItsTimeIsUp() throws Exception {
        LocalBookReader reader = open(book()).get();
        waitForPage(reader);
        tapMiddle(reader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.toolbar.findViewById(R.id.buttom_voice_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.ttsControlPanel.findViewById(R.id.tts_timer_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.ttsControlPanel.findViewById(R.id.tts_timer_10minutes_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(reader.getTtsEnabled());
    }

    /** A speed tapped on the panel's bar while the reading is paused keeps it paused. */
    @Test
    public void aSpeedPickedWhilePausedLeavesTheReadingPaused() throws Exception {
        LocalBookReader reader = open(book()).get();
        try {
            waitForPage(reader);
            tapMiddle(reader);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reader.toolbar.findViewById(R.id.buttom_voice_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            touch(reader, reader.ttsControlPanel.findViewById(R.id.tts_play_status_text), 0.5f);
            assertEquals("3", reader.speechSynthesizer.getParameter("tts_play_state"));

            touch(reader, reader.ttsControlPanel.findViewById(R.id.seek_control_panel_seekbar), 7 / 8f);
            assertEquals(8, AppPreferences.getVoiceSpeed());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("3", reader.speechSynthesizer.getParameter("tts_play_state"));
        } finally {
            AppPreferences.setVoiceSpeed(5);
            AppPreferences.commit();
        }
    }

    /** A tap, or a swipe to the given share of the screen's width, from this share, half way down. */
    private static void swipe(LocalBookReader reader, float from, float to) {
        View screen = reader.getWindow().getDecorView();
        float y = screen.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() * from, y, 0));
        for (int i = 1; i <= 5 && from != to; i++) {
            float x = screen.getWidth() * (from + (to - from) * i / 5);
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, screen.getWidth() * to, y, 0));
    }

    /** The text that the screen shows in its frame now, between the bars at its top and bottom. */
    private static Bitmap frame(LocalBookReader reader) {
        View screen = reader.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        return Bitmap.createBitmap(shot, 0, shot.getHeight() / 32, shot.getWidth(), shot.getHeight() * 28 / 32);
    }

    /** Frames drawn until the page has turned, and the text the screen then shows. */
    private static Bitmap turned(LocalBookReader reader) {
        for (int i = 0; i < 200 && !reader.pageFlipWidget.isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame(reader);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return frame(reader);
    }

    /**
     * A book of two chapters on the shelf, turned in flip modes checked on the more-settings screen (the font
     * panel's last entry): a side tap and a swipe turn on and back, the animated modes over frames from the page
     * shown, and the screen then shows the page that the reader is at.
     */
    @Test
    public void sideTapsAndSwipesTurnInTheModeSetAndShowThePageReached() throws Exception {
        File f = new File(folder.getRoot(), "Sigma.txt");
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 2; c++) {
            text.append("\u7b2c").append(c).append("\u7ae0 Part\n");
            for (int i = 0; i < 60; i++) {
                text.append("Line ").append(i).append(" of chapter ").append(c).append(", long enough to fill pages.\n");
            }
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.toString().getBytes("GBK"));
        out.close();
        LocalFileUtil.saveLocalBook(f);
        ActivityController<LocalMainActivity> launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
        try {
            LocalMainActivity main = launcher.get();
            shadowOf(main).clearNextStartedActivities();
            LocalMainActivityTest.tile(main, "Sigma").performClick();
            ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class,
                    shadowOf(main).getNextStartedActivity());
            opened.add(controller);
            LocalBookReader reader = controller.setup().get();
            waitForPage(reader);
            for (int mode : new int[] { R.id.reader_display_setting_pagemode_none, R.id.reader_display_setting_pagemode_simulate }) {
                tapMiddle(reader);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                reader.toolbar.findViewById(R.id.buttom_fontsize_layout).performClick();
                reader.displaySettingView.findViewById(R.id.reader_display_setting_more_layout).performClick();
                controller.pause();
                ActivityController<ReaderSettingMoreActivity> settings = Robolectric.buildActivity(
                        ReaderSettingMoreActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
                settings.get().findViewById(mode).performClick();
                settings.pause().stop().destroy();
                controller.resume();
                tapMiddle(reader);
                boolean animated = mode != R.id.reader_display_setting_pagemode_none;

                // On by a tap at the right, on by a swipe leftwards, back by a tap at the left, back by a swipe.
                float[][] turns = { { 0.9f, 0.9f }, { 0.8f, 0.2f }, { 0.1f, 0.1f }, { 0.2f, 0.8f } };
                Bitmap[] shown = new Bitmap[turns.length + 1];
                int[] at = new int[turns.length + 1];
                shown[0] = turned(reader);
                at[0] = reader.currentPage.startOffset;
                for (int i = 1; i <= turns.length; i++) {
                    swipe(reader, turns[i - 1][0], turns[i - 1][1]);
                    assertEquals(animated, !reader.pageFlipWidget.isIdle());
                    // The tap's turn on starts from the page shown.
                    assertTrue(!animated || i != 1 || frame(reader).sameAs(shown[0]));
                    shown[i] = turned(reader);
                    at[i] = reader.currentPage.startOffset;
                }
                assertTrue(at[0] < at[1] && at[1] < at[2] && at[3] == at[1] && at[4] == at[0]);
                assertFalse(shown[1].sameAs(shown[0]) || shown[2].sameAs(shown[1]));
                assertTrue(shown[3].sameAs(shown[1]) && shown[4].sameAs(shown[0]));
            }
        } finally {
            AppPreferences.setFlippingMode(2);
            AppPreferences.commit();
            launcher.pause().stop().destroy();
            DownloadCache.getInstance().deleteByIndex(LocalFileUtil.getFilePath(f));
        }
    }

    @Test
    public void aVideoStartingPausesTheReadingAloud() throws Exception {
        LocalBookReader reader = open(book()).get();
        waitForPage(reader);
        reader.startTts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
        // What the video player (playmedia/PlayVideo) sends before it starts playing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.andreader.prein"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", reader.speechSynthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void deletingTheOpenPresetBookClosesTheReader() throws Exception {
        // As the shelf (BookAddHelper) opens a preset txt book.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class);
        intent.putExtra(LocalBookReader.EXTRA_PATH, book().getAbsolutePath());
        intent.putExtra("CONTENT_ID_TAG", "100200");
        intent.putExtra("IS_PRESET", true);
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent);
        opened.add(controller);
        LocalBookReader reader = controller.setup().get();
        // What ContentDeleteCallback sends once the preset book is deleted.
        Intent deleted = new Intent("action_preset_book_delcom.andreader.prein");
        deleted.putExtra("CONTENT_ID_TAG", "100200");
        RuntimeEnvironment.getApplication().sendBroadcast(deleted);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.isFinishing());
    }

    /** A reader closed with Back stops listening for the headset: no closed reader is kept or paused by it. */
    @Test
    public void aClosedReaderNoLongerListensForTheHeadset() throws Exception {
        ActivityController<LocalBookReader> controller = open(book());
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver() instanceof HeadSetPlugListenner);
        }
    }

    /**
     * A second reader opened over one reading aloud and closed with Back: the notification's pause no longer
     * reaches it, so it does not save its old speed over the one the open reader's bar picked since.
     */
    @Test
    public void theNotificationsPauseLeavesAClosedReaderAlone() throws Exception {
        File f = book();
        LocalBookReader reader = open(f).get();
        try {
            waitForPage(reader);
            tapMiddle(reader);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reader.toolbar.findViewById(R.id.buttom_voice_layout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Paused and played on from the panel: the notification is taken down and put up again.
            View play = reader.ttsControlPanel.findViewById(R.id.tts_play_status_text);
            touch(reader, play, 0.5f);
            touch(reader, play, 0.5f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            ActivityController<LocalBookReader> other = open(f);
            other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            other.pause().stop().destroy();
            touch(reader, reader.ttsControlPanel.findViewById(R.id.seek_control_panel_seekbar), 7 / 8f);
            assertEquals(8, AppPreferences.getVoiceSpeed());

            // What the notification's pause button sends (TtsNotification's pauseIntent).
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_tts_pausecom.andreader.prein"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(8, AppPreferences.getVoiceSpeed());
        } finally {
            AppPreferences.setVoiceSpeed(5);
            AppPreferences.commit();
        }
    }

    @Test
    public void brightnessBarSetsTheWindowBrightness() throws Exception {
        LocalBookReader reader = open(book()).get();
        reader.lightSettingListener.onSeekTo(0, 128);
        assertEquals(128 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void aMissingFileClosesTheReader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class);
        intent.putExtra(LocalBookReader.EXTRA_PATH, new File(folder.getRoot(), "none.txt").getAbsolutePath());
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent);
        opened.add(controller);
        assertTrue(controller.setup().get().isFinishing());
    }

    /** As the shelf opens an imported book (BookAddHelper.openLocalBook): a tap, Contents, a chapter picked. */
    @Test
    public void theChapterListOpensTheChapterPicked() throws Exception {
        File f = folder.newFile("chapters.txt");
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("\u7b2c").append(c).append("\u7ae0 Part\n");
            for (int i = 0; i < 60; i++) {
                text.append("Line ").append(i).append(" of chapter ").append(c).append(", long enough to fill pages.\n");
            }
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.toString().getBytes("GBK"));
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBookReader.class);
        intent.putExtra(LocalBookReader.EXTRA_OPERATION, "OfflineOperation");
        intent.putExtra(LocalBookReader.EXTRA_PATH, f.getAbsolutePath());
        intent.putExtra(LocalBookReader.EXTRA_OFFSET, 0);
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent);
        opened.add(controller);
        LocalBookReader reader = controller.setup().get();
        waitForPage(reader);

        tapMiddle(reader);
        await(() -> reader.toolbar.getVisibility() == View.VISIBLE);
        // The title bar offers back, and none of the online book's entries that would do nothing here.
        assertTrue(reader.toolbar.findViewById(R.id.back_layout).isShown());
        assertFalse(reader.toolbar.findViewById(R.id.addtoBookshelf_layout).isShown());
        assertFalse(reader.toolbar.findViewById(R.id.share_layout).isShown());
        reader.toolbar.findViewById(R.id.buttom_contents_layout).performClick();
        assertEquals(View.VISIBLE, reader.catalogLayout.getVisibility());

        // The list shows once the chapters are parsed (a loading line stands there till then).
        await(() -> listIn(reader.catalogLayout) != null && listIn(reader.catalogLayout).getAdapter().getCount() == 3);
        ListView list = listIn(reader.catalogLayout);
        assertEquals("\u7b2c2\u7ae0 Part", ((Chapter) list.getAdapter().getItem(1)).title.trim());
        list.performItemClick(null, 1, 1);
        await(() -> reader.currentPage.getPageEntry().getPageCharacterContent().contains("of chapter 2,"));
        assertEquals(View.GONE, reader.catalogLayout.getVisibility());
        assertSame(reader.currentPage, PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getTag());
    }
}
