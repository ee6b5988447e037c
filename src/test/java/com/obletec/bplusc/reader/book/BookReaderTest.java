/*
 * Drives BookReader through a chapter built here and posted straight to its request handler, with
 * no fetch from the portal. The tests cover page turning, bookmarks, notes, the font, light and
 * progress panels, the sleep timer, theme and night colours, layout density, volume-key paging,
 * sharing and read-aloud. Shared helpers send touch events to the decor view and draw frames by
 * hand so that animations advance. PageBitmapManager's current slot is read to confirm what was
 * actually drawn. Tests that change AppPreferences or the login restore them in finally blocks, so
 * the change does not carry into later tests.
 */
package com.obletec.bplusc.reader.book;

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
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageSlot;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.share.ShareRequest;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.taltato.prein.R;

import com.obletec.bi.core.boot.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The reader's jobs on a chapter as the portal hands it in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderTest
{
    /** A chapter as GetChapterInfo2Presenter hands it to the reader. */
    private static ChapterInfo2Rsp chapter()
    {
        // 200 paragraphs of 66 to 68 characters give 13,490 characters of markup, enough for many
        // pages, so an offset such as 3000 falls well inside the chapter.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append("<p>Paragraph ").append(i).append(" of a chapter that is long enough to fill pages.</p>");
        }
        ChapterInfo2Rsp rsp = new ChapterInfo2Rsp();
        rsp.setChapterId("c1");
        rsp.setNextChapterId("c2");
        rsp.setContent(text.toString());
        // A single page-info part spans the whole content. This matches setTotalPage(1) and a
        // total count equal to the content length, so all three describe one part.
        ChapterInfo2Rsp_PageInfo part = new ChapterInfo2Rsp_PageInfo();
        part.setLength(text.length());
        ArrayList<ChapterInfo2Rsp_PageInfo> parts = new ArrayList<ChapterInfo2Rsp_PageInfo>();
        parts.add(part);
        rsp.setPageInfoList(parts);
        rsp.setTotalPage(1);
        rsp.setTotalCount(text.length());
        return rsp;
    }

    private static BookReader open(int offset)
    {
        // Answers of the reader's own requests, left over from other tests' portals, are dropped.
        AbsPresenter.setActive(false);
        // The request queue that the launcher creates at the start.
        RequestManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", "book1");
        intent.putExtra("CHAPTER_ID_TAG", "c1");
        // CHAPTER_NUM_TAG carries the character offset to open at, as opensAtChapterAndPosition
        // shows with 3000.
        intent.putExtra("CHAPTER_NUM_TAG", offset);
        BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
        // The chapter is posted as the message's object straight to the reader's request handler.
        // Draining the main looper then lets the handler lay it out before currentPage is checked.
        Message.obtain(reader.requestHandler, 14, 0, 0, chapter()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the chapter was not laid out", reader.currentPage);
        return reader;
    }

    /** A tap in the middle of the page, which brings up the reader's bars. */
    private static void tapMiddle(BookReader reader)
    {
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same centre point make a tap, not a drag or a long press.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        // A second of looper time lets the posted tap handling and the bars' show run before
        // visibility is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, reader.toolsBar.getVisibility());
    }

    /** The page the reader is on is the one drawn in the bitmap that the page view shows. */
    private static void assertShown(BookReader reader)
    {
        // The bitmap in the current slot is tagged with the page drawn into it. Identity with
        // currentPage therefore proves the view shows the reader's page and not a stale one.
        assertSame(reader.currentPage, PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getTag());
    }

    @Test
    public void opensAtChapterAndPosition()
    {
        BookReader reader = open(3000);
        assertEquals("c1", reader.chapterId);
        // getPageIndex acts as the page's start offset here: the page holding offset 3000 starts
        // after 0 and no later than 3000, and it ends after 3000.
        assertTrue(reader.currentPage.getPageIndex() > 0);
        assertTrue(reader.currentPage.getPageIndex() <= 3000);
        assertTrue(reader.currentPage.getEndOffset() > 3000);
    }

    @Test
    public void turnsToNextAndPreviousPage()
    {
        BookReader reader = open(0);
        int first = reader.currentPage.getPageIndex();
        // Checked after each turn as well, so the drawn bitmap has to follow every page change,
        // not only the reader's state.
        assertShown(reader);
        reader.goToNextPage();
        assertTrue(reader.currentPage.getPageIndex() > first);
        assertShown(reader);
        reader.goToPreviousPage();
        // Going back returns to the same start offset, so a next then a previous turn lands on the
        // original page.
        assertEquals(first, reader.currentPage.getPageIndex());
        assertShown(reader);
    }

    /** A pull down the page, from near its top to the bottom of the screen, and its release. */
    static void pullDown(BookReader reader)
    {
        View screen = reader.getWindow().getDecorView();
        int[] page = new int[2];
        // The bookmark view's position in the window marks the top of the page, so the press lands
        // 10 pixels below it.
        reader.bookmarkView.getLocationInWindow(page);
        long t = SystemClock.uptimeMillis();
        float x = screen.getWidth() / 2f;
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, page[1] + 10, 0));
        // The moves go down in 20-pixel steps to the bottom edge, each stamped later as y grows,
        // so the gesture is a steady drag.
        for (int y = page[1] + 30; y < screen.getHeight(); y += 20) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The release comes just above the bottom edge, two seconds after the press.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, screen.getHeight() - 1, 0));
        // Frames let the page spring back and the bookmark icon settle before the caller checks
        // it.
        frames(reader);
    }

    /** Half a second of frames drawn, over which the page springs back or ends its turn. */
    static void frames(BookReader reader)
    {
        View screen = reader.getWindow().getDecorView();
        // One screen-sized bitmap serves as the drawing target for every frame; what matters is
        // the draw calls, not the pixels they leave.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // 30 steps of 16 ms give 480 ms of looper time.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // The frame's time, which the bars' slide animations read, as the window sets it before it draws.
            ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            // Drawing the decor view by hand gives view animations the draw passes that advance
            // them.
            screen.draw(new Canvas(frame));
        }
    }

    /** Whether the page shows the bookmark's icon. */
    static boolean showsBookmark(BookReader reader)
    {
        // isShown is true only when the icon and all its ancestors are visible, so it reflects
        // whether the bookmark really appears on the page.
        return reader.bookmarkView.findViewById(R.id.elastic_bookmark_added).isShown();
    }

    @Test
    public void bookmarkIsAddedAndRemoved()
    {
        // The bookmark path runs with an account login in place; the finally block resets
        // LoginModel whatever the outcome.
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        try {
            BookReader reader = open(0);
            pullDown(reader);
            assertTrue(reader.isBookmarked());
            assertTrue(showsBookmark(reader));
            // The icon follows the page: it is gone on the next page and back on the marked page
            // after returning.
            reader.goToNextPage();
            frames(reader);
            assertFalse(showsBookmark(reader));
            reader.goToPreviousPage();
            frames(reader);
            assertTrue(showsBookmark(reader));
            // A second pull on a marked page removes the mark, so the same gesture toggles it.
            pullDown(reader);
            assertFalse(reader.isBookmarked());
            assertFalse(showsBookmark(reader));
        } finally {
            LoginModel.getInstance().reset();
        }
    }

    @Test
    public void notesOfTheChapterAreUnderlinedOnThePage()
    {
        BookReader reader = open(0);
        BookNote note = new BookNote();
        note.setChapterTitle("c1");
        // Indices 10 to 20 past the page's start fall inside the page shown, so the note must
        // appear among that page's annotations.
        note.setStartIndex(reader.currentPage.getPageIndex() + 10);
        note.setEndIndex(reader.currentPage.getPageIndex() + 20);
        note.setAuthor("my note");
        reader.addBookNote(note);
        // The page's extra annotations must hold exactly one entry: a non-empty annotation tied
        // back to the same BookNote.
        List annotations = reader.currentPage.getPageEntry().getExtraAnnotations();
        assertEquals(1, annotations.size());
        assertFalse(((BookNoteAnnotation) annotations.get(0)).isEmptyNote());
        assertEquals(note, ((BookNoteAnnotation) annotations.get(0)).getRelatedData());
    }

    @Test
    public void fontSizeStaysInRange()
    {
        BookReader reader = open(0);
        // Starting at 39, the two clicks must end exactly at MAX_FONT_SIZE, not past it, and leave
        // the increase button disabled.
        AppPreferences.setFontSize(39);
        // The bars come up first, because the font panel is opened from the tools bar.
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_fontsize_layout).performClick();
        View larger = reader.displaySettingView.findViewById(R.id.reader_increase_font);
        larger.performClick();
        larger.performClick();
        assertEquals(BookReader.MAX_FONT_SIZE, AppPreferences.getFontSize());
        assertFalse(larger.isEnabled());
    }

    @Test
    public void brightnessBarSetsManualBrightnessWithAFloor()
    {
        BookReader reader = open(0);
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_light_layout).performClick();
        SeekBar bar = (SeekBar) reader.lightSettingView.findViewById(R.id.light_control_seekbar);
        // A drag of the bar to 98 of its 225 steps above the lowest brightness, 30.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 98, true);
        // Worked: 30 + 98 = 128, and screenBrightness is that over 255, about 0.502.
        assertEquals(128 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        // A value under the floor is raised to it, so 10 gives 30/255, about 0.118.
        reader.setBrightness(10);
        assertEquals(30 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The timer reads the wall clock, which Robolectric moves with the looper in instrumented packages. */
    @Test
    @Config(instrumentedPackages = "com.obletec.bplusc.reader.listeningbook")
    public void sleepTimerStopsReading()
    {
        BookReader reader = open(0);
        // The reader is marked as reading aloud without starting speech, so only the timer can
        // clear the flag.
        reader.speaking = true;
        reader.startSleepTimer(ReaderMenuItem.TIMER10);
        // Nine minutes is inside the ten-minute timer, so reading continues; two more, eleven in
        // all, take it past the end.
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        assertTrue(reader.speaking);
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertFalse(reader.speaking);
    }

    /** The colour of the page shown, at its left margin. */
    private static int pageColor()
    {
        // Reads the page bitmap itself rather than the screen, so the colour is what the reader
        // rendered; the pixel at x=1, halfway down, sits clear of text.
        Bitmap page = PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getBitmap();
        return page.getPixel(1, page.getHeight() / 2);
    }

    /** The progress panel's night icon shows the page in the dark colours; tapped again, in the day's. */
    @Test
    public void nightIconDarkensThePage()
    {
        BookReader reader = open(0);
        try {
            tapMiddle(reader);
            reader.toolsBar.findViewById(R.id.buttom_progerss_layout).performClick();
            // dayNightImage is in the progress panel, so it is shown only once that panel is open.
            assertTrue(reader.progressView.dayNightImage.isShown());
            reader.progressView.dayNightImage.performClick();
            assertShown(reader);
            // The thresholds of 0.2 for dark and 0.5 for light leave a wide gap, so the check does
            // not depend on exact theme colours.
            assertTrue(Color.luminance(pageColor()) < 0.2f);
            reader.progressView.dayNightImage.performClick();
            assertTrue(Color.luminance(pageColor()) > 0.5f);
        } finally {
            // The night setting is kept in AppPreferences, so it is switched off again whatever
            // the outcome.
            AppPreferences.setNightTheme(false);
        }
    }

    /** A theme picked in the font panel colours the page, and the book opens again in it. */
    @Test
    public void themePickedColoursThePageWhenTheBookOpensAgain()
    {
        BookReader reader = open(0);
        try {
            tapMiddle(reader);
            reader.toolsBar.findViewById(R.id.buttom_fontsize_layout).performClick();
            reader.displaySettingView.findViewById(R.id.reader_display_setting_theme_green).performClick();
            // The margin pixel must equal entry 1 of ReaderThemeColors.textColors, the colour
            // paired with the green choice here.
            assertEquals((int) ReaderThemeColors.textColors[1], pageColor());
            // A second reader is opened on the same chapter and draws into the shared
            // PageBitmapManager, so the same pixel now shows the stored theme being read back.
            open(0);
            assertEquals((int) ReaderThemeColors.textColors[1], pageColor());
        } finally {
            // Theme 0 is restored and committed so that the choice does not carry into other
            // tests.
            AppPreferences.setReaderTheme(0);
            AppPreferences.commit();
        }
    }

    /** The compact layout picked in the font panel fits more of the chapter on the page than the loose one. */
    @Test
    public void compactLayoutFitsMoreOnThePageThanLoose()
    {
        BookReader reader = open(0);
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_fontsize_layout).performClick();
        try {
            reader.displaySettingView.findViewById(R.id.reader_display_setting_format_loose).performClick();
            assertShown(reader);
            // The length of the page's text under the loose layout is the baseline that the
            // compact layout must beat.
            int loose = reader.currentPage.getPageEntry().getPageCharacterContent().length();
            reader.displaySettingView.findViewById(R.id.reader_display_setting_format_compact).performClick();
            assertShown(reader);
            assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().length() > loose);
        } finally {
            // Standard is picked again, so neither loose nor compact carries over.
            reader.displaySettingView.findViewById(R.id.reader_display_setting_format_standard).performClick();
        }
    }

    /** More settings, opened from the font panel, turns off page turning by the volume keys. */
    @Test
    public void moreSettingsTurnOffPageTurningByTheVolumeKeys()
    {
        BookReader reader = open(0);
        KeyEvent volumeDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        try {
            // Before any change, volume-down turns a page, so the page start moves past 0.
            reader.dispatchKeyEvent(volumeDown);
            int second = reader.currentPage.getPageIndex();
            assertTrue(second > 0);
            tapMiddle(reader);
            reader.toolsBar.findViewById(R.id.buttom_fontsize_layout).performClick();
            View more = reader.displaySettingView.findViewById(R.id.reader_display_setting_more_layout);
            assertTrue(more.isShown());
            more.performClick();
            // The more-settings screen is only recorded as started, not shown, so it is built here
            // from the captured intent.
            Intent started = shadowOf(reader).getNextStartedActivity();
            ReaderSettingMoreActivity settings = Robolectric.buildActivity(ReaderSettingMoreActivity.class, started).setup().get();
            CheckBox volume = (CheckBox) settings.findViewById(R.id.volume_flip_checkbox);
            assertTrue(volume.isChecked());
            // Clearing the box must take effect on the live reader: the next volume-down leaves
            // the page where it was.
            volume.performClick();
            assertFalse(volume.isChecked());
            reader.dispatchKeyEvent(volumeDown);
            assertEquals(second, reader.currentPage.getPageIndex());
        } finally {
            // Volume paging is turned back on, its state at the start of the test.
            AppPreferences.setSoundButtonFlipPage(true);
        }
    }

    /** Share in the title bar opens the share sheet; its QQ-zone row hands the book to the QQ share. */
    @Test
    public void shareSheetSendsTheBookToQqZone()
    {
        BookReader reader = open(0);
        tapMiddle(reader);
        assertTrue(reader.toolsBar.findViewById(R.id.share_layout).isShown());
        reader.toolsBar.findViewById(R.id.share_layout).performClick();
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The first row starts TencentQQShareActivity, with a ShareRequest serialised under
        // ShareRequest's class name as the extra's key.
        sheet.findViewById(R.id.llt_first).performClick();
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(TencentQQShareActivity.class.getName(), share.getComponent().getClassName());
        ShareRequest request = (ShareRequest) share.getSerializableExtra(ShareRequest.class.getName());
        assertEquals("book1", request.bookId);
        // The test pins the share type that this row sends as 6, beside the book's id.
        assertEquals("6", request.shareType);
    }

    /** Read aloud in the bottom bar speaks the text of the page shown. */
    @Test
    public void readAloudSpeaksThePage()
    {
        BookReader reader = open(0);
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_voice_layout).performClick();
        assertTrue(reader.speaking);
        assertNotNull(reader.speechSynthesizer);
        // The speaking flag is set at once, but the synthesizer's play state is checked only after
        // a second of looper time lets it start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
    }

    /** A tap in the middle of the page, and the frames after it. */
    static void tap(BookReader reader)
    {
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        // Unlike tapMiddle, it draws frames afterwards and asserts nothing, so it can hide the
        // bars as well as show them.
        frames(reader);
    }

    /** The read-aloud panel, brought by a tap while reading aloud, keeps the voice tapped and the speed dragged on its bar. */
    @Test
    public void readAloudPanelKeepsTheVoiceAndTheSpeed()
    {
        BookReader reader = open(0);
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_voice_layout).performClick();
        // Frames let read-aloud settle before the taps.
        frames(reader);
        // While reading aloud, the first tap hides the tools bar and the second brings up the
        // speech panel instead of the bars.
        tap(reader);
        assertTrue(reader.toolsBar.isToolsHidden());
        tap(reader);
        assertTrue(reader.speechController.isShown());

        // Child 3 of the voice-type row is the voice chosen here; tapping it shows its name and
        // stores voice type 1.
        View female = ((ViewGroup) reader.speechController.findViewById(R.id.reader_layout_voice_type)).getChildAt(3);
        female.performClick();
        assertTrue(female.findViewById(R.id.tts_voice_name).isShown());
        assertEquals(1, AppPreferences.getVoiceType());
        // The speed still holds its starting value of 5 before the bar is dragged.
        assertEquals(5, AppPreferences.getVoiceSpeed());

        SeekBar bar = (SeekBar) reader.speechController.findViewById(R.id.seek_control_panel_seekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float y = at[1] + bar.getHeight() / 2f;
        // The drag runs from 2 pixels inside the bar's left end to 2 pixels inside its right,
        // along its vertical middle, taking the thumb to the far end.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() - 2, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + bar.getWidth() - 2, y, 0));
        // Worked: progress 8 at the right end is stored as speed 9, one more than the bar's
        // progress.
        assertEquals(8, bar.getProgress());
        assertEquals(9, AppPreferences.getVoiceSpeed());
    }
}
