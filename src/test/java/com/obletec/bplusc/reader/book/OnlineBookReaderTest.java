package com.obletec.bplusc.reader.book;

// Jobs: the online reader fetches its chapters and the user's notes from the portal (its stand-in on 127.0.0.1);
// a page's video asks for the video plug-in, which the portal offers, and then plays.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.TextRegion;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageSlot;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bplusc.bookshelf.BookshelfLayoutConfig;
import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivityTest;
import com.obletec.bplusc.bookshelf.WelcomePageActivity;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.dragview.LoadingActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.JSWebView;
import com.obletec.bplusc.web.RechargeWebPage;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.TtsControlPanel;
import com.obletec.bplusc.reader.ui.PresentBook;
import com.taltato.prein.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineBookReaderTest {

    static final String VIDEO_DIR = "/data/data/com.taltato.prein/Plugins/video/";

    private LocalPortal portal;
    /** The launcher a test started, closed after it: left open, it keeps the app's start done for later launchers. */
    private ActivityController<LocalMainActivity> launcher;

    private static String chapter(String id, String text) {
        String content = "&lt;p&gt;" + text + "&lt;/p&gt;";
        return "<Response><ChapterInfo><chapterID>" + id + "</chapterID><chapterName>" + text + "</chapterName>"
                + "<totalCount>" + content.length() + "</totalCount><totalPage>1</totalPage><PageList><PageInfo>"
                + "<order>1</order><offset>0</offset><count>200</count></PageInfo></PageList>"
                + "<pageOrder>1</pageOrder><content>" + content + "</content></ChapterInfo></Response>";
    }

    @Before
    public void bindToLocalPortal() throws Exception {
        portal = new LocalPortal();
    }

    @After
    public void unbind() {
        LoginModel.setCredentials("", "");
        LoginModel.getInstance().reset();
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        ShelfBookmarkManager.getInstance().removeBookmark("1001");
        LocalLoginUtil.getInstance().reset();
        portal.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // up to 30 s: one request that the app retries waits 6 s before each new try
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The reader as the shelf opens an online book (the stand-in's 1001, at its first chapter). */
    private static BookReader open() throws InterruptedException {
        // The request queue that the launcher creates at the start.
        RequestManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", "1001");
        intent.putExtra("BOOKNAME_TAG", "Night Train");
        intent.putExtra("CHAPTER_ID_TAG", "c1");
        intent.putExtra("CHAPTER_NAME_TAG", "Departure");
        intent.putExtra("CHAPTER_NUM_TAG", 0);
        intent.putExtra("CONTENT_TYPE_TAG", 1);
        BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
        await(() -> reader.currentPage != null);
        return reader;
    }

    /** The reader that fromShelf opened. */
    private ActivityController<BookReader> reading;

    /** The launcher, whose welcome page signs the device in as a visitor; the reader that its shelf tile of 1001 opens. */
    private BookReader fromShelf() throws InterruptedException {
        ShelfBookmarkManager.getInstance().removeBookmark("1001");
        launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
        LocalMainActivity main = launcher.get();
        Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ShelfBookmarkManager.getInstance().findBookmark("1001") != null;
        });
        main.bookshelf.refreshData();
        LocalMainActivityTest.tile(main, "Night Train").performClick();
        reading = Robolectric.buildActivity(BookReader.class, shadowOf(main).getNextStartedActivity()).setup();
        BookReader reader = reading.get();
        await(() -> reader.currentPage != null);
        return reader;
    }

    /** The screen of this class that the app started last; the launcher's own screens, started as it goes, are passed over. */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The login screen that the reader started: the first account signs in and declines to bind a payment number. */
    private static void signIn() throws InterruptedException {
        Intent started = started(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((TextView) login.findViewById(R.id.login_username)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_password)).setText("reader1");
        login.findViewById(R.id.login_button).performClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        Robolectric.buildActivity(KindlyRemindDialog.class, shadowOf(login).getNextStartedActivity()).setup();
        ArrayList<View> cancel = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(cancel, login.getString(R.string.button_cancel), View.FIND_VIEWS_WITH_TEXT);
        cancel.removeIf(view -> !view.hasOnClickListeners());
        cancel.get(0).performClick();
    }

    private static boolean inkIn(Bitmap page) {
        for (int y = 0; y < page.getHeight(); y += 2) {
            for (int x = 0; x < page.getWidth(); x += 2) {
                if (Color.luminance(page.getPixel(x, y)) < 0.3f) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap in the middle of the page brings the title bar to the top and the bottom bar to the bottom. */
    private static void tapMiddle(BookReader reader) {
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        int[] top = new int[2];
        int[] bottom = new int[2];
        reader.toolsBar.findViewById(R.id.reader_topbar).getLocationInWindow(top);
        View bottomBar = reader.toolsBar.findViewById(R.id.reader_bottombar);
        bottomBar.getLocationInWindow(bottom);
        assertTrue(top[1] < screen.getHeight() / 4);
        int[] root = new int[2];
        reader.rootView.getLocationInWindow(root);
        assertEquals(root[1] + reader.rootView.getHeight(), bottom[1] + bottomBar.getHeight());
    }

    @Test
    public void showsTheChapterThePortalSendsAndAsksForTheNext() throws Exception {
        BookReader reader = open();
        // The chapter is asked for once, after the first layout has sized the pages.
        assertEquals(1, portal.actions.stream().filter(a -> a.startsWith("getChapterInfo")).count());
        String text = reader.currentPage.getPageEntry().getPageCharacterContent();
        // The chapter's paragraphs show as text, not as their tags.
        assertTrue(text, text.contains("The train left the city at midnight.") && !text.contains("<p>"));
        // The page shown holds the text's ink.
        Bitmap page = PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getBitmap();
        assertSame(reader.currentPage, PageBitmapManager.getInstance().getBitmap(PageSlot.CUR_PAGE).getTag());
        assertTrue(inkIn(page));

        reader.goToNextPage();
        await(() -> "c2".equals(reader.chapterId));
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("At dawn the train stopped by the sea."));
    }

    /** A long press down the page, from its top, until it selects text. */
    private static void selectText(BookReader reader) {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        for (int y = 0; y < screen.getHeight() && !reader.selectionMode; y += 10) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.getWidth() / 4f, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, screen.getWidth() / 4f, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.selectionMode);
    }

    /** A drag of the selection's end handle, from its foot down the page. */
    private static void dragSelectionEnd(BookReader reader) {
        View end = reader.contentView.endPicker;
        int[] at = new int[2];
        end.getLocationInWindow(at);
        float x = at[0] + end.getWidth() / 2f;
        float y = at[1] + end.getHeight() - 5;
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 15, y + i * 4, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + 150, y + 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the screen at this point. */
    private static void tapAt(BookReader reader, float x, float y) {
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A note in the shelf's book: the long press selects a character, and its end handle, dragged, takes in more
     * text; the bar over it shows its three buttons. The note saved (after the login it asks for) shows its badge
     * on the page; a tap on the badge shows it, a tap on its text opens it for an edit, which the portal keeps.
     */
    @Test
    public void aNoteOnADraggedSelectionShowsItsBadgeThatOpensItForAnEdit() throws Exception {
        BookReader reader = fromShelf();
        selectText(reader);
        String first = reader.contentView.getSelectText();
        dragSelectionEnd(reader);
        String digest = reader.contentView.getSelectText();
        assertTrue(digest, digest.length() > first.length() && digest.startsWith(first));
        for (int id : new int[] {R.id.share_button, R.id.note_button, R.id.copy_button}) {
            View button = reader.contentView.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getRight() <= reader.contentView.shareToolBar.getWidth());
        }
        reader.contentView.findViewById(R.id.note_button).performClick();
        signIn();
        Intent edit = started(BookNoteEditActivity.class);
        assertEquals(digest, edit.getStringExtra("digest"));
        BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).setText("a new note");
        editor.findViewById(R.id.booknote_edit_save_button).performClick();
        await(editor::isFinishing);
        assertTrue(portal.actions.toString(), portal.actions.contains("addUserNotes"));

        BookReaderTest.frames(reader);
        List badges = reader.currentPage.getPageEntry().getFrontRegions();
        assertEquals(1, badges.size());
        Rectangle badge = ((TextRegion) badges.get(0)).getRects()[0];
        int[] page = new int[2];
        reader.contentView.pageContentView.getLocationInWindow(page);
        tapAt(reader, page[0] + (badge.left + badge.right) / 2f, page[1] + (badge.top + badge.bottom) / 2f);
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.booknote_text_dialog_text);
        assertTrue(text.isShown());
        text.performClick();
        BookNoteEditActivity changer = Robolectric.buildActivity(BookNoteEditActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        assertEquals("a new note", ((TextView) changer.findViewById(R.id.booknote_edit_conent_text)).getText().toString());
        ((TextView) changer.findViewById(R.id.booknote_edit_conent_text)).setText("changed note");
        changer.findViewById(R.id.booknote_edit_save_button).performClick();
        await(changer::isFinishing);
        assertTrue(portal.actions.toString(), portal.actions.contains("updateUserNote"));

        // The portal holds the note changed: the book opened again shows it.
        BookReader again = open();
        await(() -> again.bookNotes.size() == 1);
        assertEquals("changed note", ((BookNote) again.bookNotes.get(0)).getAuthor());
    }

    /**
     * A note made over a passage noted before (its note back from the portal when the book opens again) replaces
     * it: the portal deletes the old note and the page holds the new one.
     */
    @Test
    public void aNoteMadeOverANotedPassageReplacesIt() throws Exception {
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        BookReader reader = null;
        for (String text : new String[] {"first note", "second note"}) {
            BookReader shown = reader = open();
            await(() -> shown.bookNotes.size() == (text.startsWith("first") ? 0 : 1));
            selectText(reader);
            reader.contentView.findViewById(R.id.note_button).performClick();
            BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).setText(text);
            editor.findViewById(R.id.booknote_edit_save_button).performClick();
            await(editor::isFinishing);
        }
        assertTrue(portal.actions.toString(), portal.actions.contains("deleteUserNotes"));
        List annotations = reader.currentPage.getPageEntry().getExtraAnnotations();
        assertEquals(1, annotations.size());
        assertEquals("second note", ((BookNote) ((BookNoteAnnotation) annotations.get(0)).getRelatedData()).getAuthor());
    }

    @Test
    public void bookmarksAreAskedForAgainAfterTheSessionTimedOut() throws Exception {
        // A user of an account, whose session has timed out by the time the bookmarks are asked for.
        AtomicInteger bookmarkTimeouts = new AtomicInteger(1);
        portal.close();
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            String answer = "<Response/>";
            if ("getContentBookmark".equals(action) && bookmarkTimeouts.getAndDecrement() > 0) {
                exchange.getResponseHeaders().add("result-code", "7071");
            } else if ("getContentBookmark".equals(action)) {
                answer = "<Response><GetContentBookmarkRsp><BookmarkList><Bookmark><bookmarkID>b1</bookmarkID>"
                        + "<chapterID>c1</chapterID><position>0</position></Bookmark></BookmarkList></GetContentBookmarkRsp></Response>";
            } else if ("getChapterInfo2".equals(action)) {
                answer = chapter("c1", "Departure");
            }
            LocalPortal.answer(exchange, answer);
        });
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.setCredentials("reader1", "secret");
        LoginModel.loginSuccess();
        BookReader reader = open();
        await(() -> reader.bookmarkListLoaded);
        assertEquals(2, portal.actions.stream().filter("getContentBookmark"::equals).count());
        assertTrue(reader.isBookmarked());
    }

    /**
     * A pull on the page of the shelf's book adds a bookmark (after the login it asks for); a second pull removes it,
     * from the portal too: the book opened again shows none.
     */
    @Test
    public void aBookmarkPulledOnAndOffIsGoneFromThePortal() throws Exception {
        BookReader reader = fromShelf();
        BookReaderTest.pullDown(reader);
        signIn();
        // The add's answer, which files the bookmark's id.
        await(() -> !reader.bookmarkIds.isEmpty());
        BookReaderTest.frames(reader);
        assertTrue(BookReaderTest.showsBookmark(reader));
        BookReaderTest.pullDown(reader);
        await(() -> portal.actions.contains("deleteBookmark"));
        assertFalse(BookReaderTest.showsBookmark(reader));

        BookReader again = open();
        await(() -> again.bookmarkListLoaded);
        BookReaderTest.frames(again);
        assertFalse(again.isBookmarked());
        assertFalse(BookReaderTest.showsBookmark(again));
    }

    /** A signed-out user's pull on the page asks for a login; once signed in, the page shows its new bookmark. */
    @Test
    public void aPullThatAskedForALoginShowsTheBookmarkAfterIt() throws Exception {
        BookReader reader = open();
        BookReaderTest.pullDown(reader);
        signIn();
        await(() -> portal.actions.contains("addUserBookmark"));
        BookReaderTest.frames(reader);
        assertTrue(BookReaderTest.showsBookmark(reader));
    }

    /** Contents in the bottom bar lists the book's chapters from the portal; a chapter picked is read. */
    @Test
    public void theChapterPanelOpensTheChapterPicked() throws Exception {
        BookReader reader = open();
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_contents_layout).performClick();
        assertTrue(reader.chapterListView.isShowing());
        await(() -> find(reader.chapterListView, "Arrival") != null);
        View row = find(reader.chapterListView, "Arrival");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(() -> reader.currentPage.getPageEntry().getPageCharacterContent().contains("At dawn the train stopped by the sea."));
        assertEquals("c2", reader.chapterId);
        assertTrue(reader.chapterListView.isHidden());
    }

    /**
     * The chapter-list screen that the reader opens (as it does when it turns to reading online) lists the book's
     * chapters; the chapter tapped opens in the reader.
     */
    @Test
    public void theChapterListScreenOpensTheChapterTapped() throws Exception {
        BookReader reader = fromShelf();
        reader.sendChapterListIntent();
        Intent started = shadowOf(reader).getNextStartedActivity();
        com.obletec.bplusc.reader.BookChapterList list = Robolectric.buildActivity(
                com.obletec.bplusc.reader.BookChapterList.class, started).setup().get();
        await(() -> find(list.getWindow().getDecorView(), "Arrival") != null);
        assertNotNull(find(list.getWindow().getDecorView(), "Departure"));
        View row = find(list.getWindow().getDecorView(), "Arrival");
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView rows = (android.widget.AdapterView) row.getParent();
        int at = rows.getPositionForView(row);
        rows.performItemClick(row, at, rows.getItemIdAtPosition(at));
        BookReader chosen = Robolectric.buildActivity(BookReader.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> chosen.currentPage != null);
        assertEquals("c2", chosen.chapterId);
        assertTrue(chosen.currentPage.getPageEntry().getPageCharacterContent().contains("At dawn the train stopped by the sea."));
    }

    /** The progress panel's next-chapter button, labelled as such, turns to the next chapter. */
    @Test
    public void theProgressPanelTurnsToTheNextChapter() throws Exception {
        BookReader reader = open();
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_progerss_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View next = find(reader.getWindow().getDecorView(), reader.getString(R.string.reader_progress_next));
        assertNotNull(next);
        next.performClick();
        await(() -> "c2".equals(reader.chapterId) && reader.currentPage.getPageEntry().getPageCharacterContent()
                .contains("At dawn the train stopped by the sea."));
    }

    /** A signed-in user's comment button in the title bar opens the book's comment page. */
    @Test
    public void theTitleBarCommentButtonOpensTheCommentPage() throws Exception {
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        BookReader reader = open();
        tapMiddle(reader);
        assertTrue(reader.toolsBar.findViewById(R.id.bookmark_layout).isShown());
        reader.toolsBar.findViewById(R.id.bookmark_layout).performClick();
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("plmore.jsp"));
    }

    /**
     * The bottom bar's share opens the share sheet; its comment, once signed in, the book's comment page, as the
     * title bar's do; so does the More panel's comment.
     */
    @Test
    public void theBottomBarsShareAndCommentAndTheMorePanelsCommentWork() throws Exception {
        BookReader reader = fromShelf();
        tapMiddle(reader);
        View share = reader.toolsBar.findViewById(R.id.buttom_share_layout);
        assertTrue(share.isShown());
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        View comment = reader.toolsBar.findViewById(R.id.buttom_comment_layout);
        assertTrue(comment.isShown());
        comment.performClick();
        signIn();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(reader).peekNextStartedActivity() != null;
        });
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("plmore.jsp"));

        // Back from the page, the bars are still up.
        reader.toolsBar.findViewById(R.id.more_layout).performClick();
        assertTrue(reader.moreView.commentButton.isShown());
        reader.moreView.commentButton.performClick();
        page = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("plmore.jsp"));
    }

    /**
     * A charged chapter of a book on the shelf of an account signed in before opens the order page with the chapter
     * at its fee, with no template of the portal at hand. Its order reaches the portal, whose billing leaves it
     * unpaid (no balance covers it), so the page asks to recharge, and its recharge button opens the recharge page;
     * the chapter stays to be ordered.
     */
    @Test
    public void aChargedChapterOpensTheOrderPageWhoseUnpaidOrderOffersTheRechargePage() throws Exception {
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.setCredentials("13800000001", "reader1");
        ShelfBookmarkManager.getInstance().removeBookmark("1002");
        try {
            launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
            LocalMainActivity main = launcher.get();
            Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            // signed in, and the book on the shelf (a sync of an earlier test may have put it there already)
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return LoginModel.isAuthenticated() && ShelfBookmarkManager.getInstance().findBookmark("1002") != null;
            });
            main.bookshelf.refreshData();
            LocalMainActivityTest.tile(main, "Mountain Letters").performClick();
            BookReader reader = Robolectric.buildActivity(BookReader.class, started(BookReader.class)).setup().get();
            await(() -> reader.currentPage != null);
            String first = reader.currentPage.getPageEntry().getPageCharacterContent();
            reader.goToNextPage();
            Intent order = started(ChapterProductRichInfo.class);
            assertEquals("m2", order.getStringExtra("CHAPTER_ID_TAG"));
            ChapterProductRichInfo page = Robolectric.buildActivity(ChapterProductRichInfo.class, order).setup().get();
            JSWebView offer = (JSWebView) ((ViewGroup) page.findViewById(R.id.simple_page_content_frameLayout)).getChildAt(0);
            String html = shadowOf(offer).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("The Second Letter: 20") && html.contains("btn_product_pay"));
            HashMap<String, String> click = new HashMap<String, String>();
            click.put("btn_id", "btn_product_pay");
            offer.onCallBack(BPlusCWebView.Actions.chapterProductInfoClicked, click);
            String recharge = page.getString(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay);
            await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recharge) != null);
            assertTrue(portal.actions.toString(), portal.actions.contains("subscribeContent2"));
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), recharge).performClick();
            // the page asks the portal for the recharge page's address, then opens it (the latest screen started)
            await(() -> RechargeWebPage.class.getName().equals(
                    shadowOf(page).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
            Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(RechargeWebPage.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra("URL"), opened.getStringExtra("URL").startsWith("http://wap.reader.example/rbc/p/recharge.jsp"));
            Robolectric.buildActivity(RechargeWebPage.class, opened).setup();
            // The chapter was not ordered: the reader still shows the one before it.
            assertEquals(first, reader.currentPage.getPageEntry().getPageCharacterContent());
        } finally {
            ShelfBookmarkManager.getInstance().removeBookmark("1002");
        }
    }

    /** The More panel of a book whose page hands on charge mode 1 offers it as a present, which stays unpaid. */
    @Test
    public void theMorePanelPresentsTheBookAndThePresentStaysUnpaid() throws Exception {
        // The launcher, which the login check of the More panel's actions looks for.
        launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", "1001");
        intent.putExtra("CHAPTER_ID_TAG", "c1");
        intent.putExtra("CONTENT_TYPE_TAG", 1);
        intent.putExtra("CHARGEMODE", "1");
        BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
        await(() -> reader.currentPage != null);
        tapMiddle(reader);
        View more = reader.toolsBar.findViewById(R.id.more_layout);
        assertTrue(more.isShown());
        more.performClick();
        assertTrue(reader.moreView.presentBookButton.isShown());
        reader.moreView.presentBookButton.performClick();
        PresentBook present = Robolectric.buildActivity(PresentBook.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        TextView description = (TextView) present.findViewById(R.id.present_book_desc);
        await(() -> "Night Train: 0".equals(description.getText().toString()));
        ((TextView) present.findViewById(R.id.present_friend_num)).setText("13800000002");
        present.findViewById(R.id.present_send_btn).performClick();
        String unpaid = present.getString(R.string.server_response_subscribe_error);
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), unpaid) != null);
        assertTrue(portal.actions.toString(), portal.actions.contains("presentBook"));
    }
    /** The More panel's monthly ticket opens the book's ticket page. */
    @Test
    public void theMorePanelsMonthlyTicketOpensTheTicketPage() throws Exception {
        // The launcher, which the login check of the More panel's actions looks for.
        launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        BookReader reader = open();
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.more_layout).performClick();
        View ticket = reader.moreView.submitMonthlyTicketButton;
        assertTrue(ticket.isShown());
        ticket.performClick();
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("putMonTicket.jsp") && page.getStringExtra("URL").endsWith("1001"));
    }
    /** Read aloud from the bottom bar, and the taps that bring its panel up over the page. */
    private static TtsControlPanel readAloud(BookReader reader) {
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_voice_layout).performClick();
        BookReaderTest.frames(reader);
        BookReaderTest.tap(reader);
        BookReaderTest.tap(reader);
        assertTrue(reader.speechController.isShown());
        return reader.speechController;
    }

    /** A tap on the read-aloud panel's speed bar, at this share of its length. */
    private static void tapSpeed(BookReader reader, float share) {
        SeekBar bar = (SeekBar) reader.speechController.findViewById(R.id.seek_control_panel_seekbar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        float y = at[1] + bar.getHeight() / 2f;
        View screen = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Read aloud in the shelf's book: the panel's play button pauses it and plays it on, the speed tapped on the
     * panel's bar is kept (the book opened again shows it), and Back stops the reading as it closes the reader.
     */
    @Test
    public void readAloudPausesAndPlaysOnKeepsTheSpeedAndStopsOnBack() throws Exception {
        try {
            BookReader reader = fromShelf();
            TtsControlPanel panel = readAloud(reader);
            assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
            tapSpeed(reader, 3 / 8f);
            assertEquals(4, AppPreferences.getVoiceSpeed());
            tapSpeed(reader, 7 / 8f);
            TextView play = (TextView) panel.findViewById(R.id.tts_play_status_text);
            play.performClick();
            assertEquals("3", reader.speechSynthesizer.getParameter("tts_play_state"));
            // The pause folds the panel away; a tap brings it back.
            BookReaderTest.frames(reader);
            assertFalse(play.isShown());
            BookReaderTest.tap(reader);
            assertTrue(play.isShown());
            play.performClick();
            assertEquals("2", reader.speechSynthesizer.getParameter("tts_play_state"));
            assertEquals(reader.getString(R.string.tts_voice_isplaying), play.getText().toString());

            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(reader.isFinishing());
            assertEquals("0", reader.speechSynthesizer.getParameter("tts_play_state"));

            BookReader again = open();
            SeekBar bar = (SeekBar) readAloud(again).findViewById(R.id.seek_control_panel_seekbar);
            assertEquals(7, bar.getProgress());
        } finally {
            AppPreferences.setVoiceSpeed(5);
            AppPreferences.commit();
        }
    }

    /** A tap, or a swipe to the given share of the screen's width, from this share, half way down. */
    private static void swipe(BookReader reader, float from, float to) {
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
    private static Bitmap frame(BookReader reader) {
        View screen = reader.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        return Bitmap.createBitmap(shot, 0, shot.getHeight() / 32, shot.getWidth(), shot.getHeight() * 28 / 32);
    }

    /** Frames drawn until the page has turned and the chapter is in, and the text the screen then shows. */
    private static Bitmap turned(BookReader reader, String chapter) throws InterruptedException {
        for (int i = 0; i < 1000 && !(reader.pageFlipWidget.isIdle() && chapter.equals(reader.chapterId)
                && reader.loadState == LoadState.EStop); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            frame(reader);
        }
        assertEquals(chapter, reader.chapterId);
        shadowOf(Looper.getMainLooper()).idle();
        return frame(reader);
    }

    /**
     * The shelf's book turned in flip modes checked on the more-settings screen (the font panel's last entry): a
     * side tap and a swipe turn on and back, the animated modes over frames from the page shown, a tap before the
     * first page turns nothing, and the screen then shows the page that the reader is at.
     */
    @Test
    public void sideTapsAndSwipesTurnInTheModeSetAndShowThePageReached() throws Exception {
        try {
            BookReader reader = fromShelf();
            for (int mode : new int[] { R.id.reader_display_setting_pagemode_none, R.id.reader_display_setting_pagemode_simulate }) {
                swipe(reader, 0.5f, 0.5f);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                reader.toolsBar.findViewById(R.id.buttom_fontsize_layout).performClick();
                reader.displaySettingView.findViewById(R.id.reader_display_setting_more_layout).performClick();
                reading.pause();
                ActivityController<ReaderSettingMoreActivity> settings = Robolectric.buildActivity(
                        ReaderSettingMoreActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
                settings.get().findViewById(mode).performClick();
                settings.pause().stop().destroy();
                reading.resume();
                swipe(reader, 0.5f, 0.5f);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                boolean animated = mode != R.id.reader_display_setting_pagemode_none;

                // On by a tap at the right, back by a swipe rightwards, on by a swipe leftwards, back by a tap at
                // the left, and a tap at the left again, before the first chapter.
                float[][] turns = { { 0.9f, 0.9f }, { 0.2f, 0.8f }, { 0.8f, 0.2f }, { 0.1f, 0.1f }, { 0.1f, 0.1f } };
                String[] chapters = { "c1", "c2", "c1", "c2", "c1", "c1" };
                Bitmap[] shown = new Bitmap[turns.length + 1];
                shown[0] = turned(reader, "c1");
                for (int i = 1; i <= turns.length; i++) {
                    swipe(reader, turns[i - 1][0], turns[i - 1][1]);
                    assertEquals(animated && i < turns.length, !reader.pageFlipWidget.isIdle());
                    // The tap's turn on starts from the page shown.
                    assertTrue(!animated || i != 1 || frame(reader).sameAs(shown[0]));
                    shown[i] = turned(reader, chapters[i]);
                }
                assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("The train left the city at midnight."));
                assertFalse(shown[1].sameAs(shown[0]));
                assertTrue(shown[2].sameAs(shown[0]) && shown[3].sameAs(shown[1]) && shown[4].sameAs(shown[0])
                        && shown[5].sameAs(shown[0]));
            }
        } finally {
            AppPreferences.setFlippingMode(2);
            AppPreferences.commit();
            if (reading != null) {
                reading.pause().stop().destroy();
            }
        }
    }

    /**
     * A page's video of an .m3u8 address: its play button asks for the video plug-in, which the portal offers and
     * the app downloads and installs; tapped again, on a mobile network it asks to go on, and the player plays the
     * stream that the video's page (video_play.jsp) names.
     */
    @Test
    public void aPagesM3u8VideoAsksForTheVideoPlugInAndThenPlaysIt() throws Exception {
        String video = "http://video.example/harbour.m3u8";
        PluginManager.deletePluginFiles(VIDEO_DIR);
        HttpUtils.removeConfig("0202");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtil.getRootPath(), 10000, 10000, 10000);
        new File(StorageUtil.getDownloadDir()).mkdirs();
        try {
            // The start signs the device in as a visitor; the store's page of the stand-in's book 1003, whose
            // chapter holds the video, names the book (the page's call), and a drag from its right edge opens it.
            launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
            LocalMainActivity main = launcher.get();
            Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return LoginModel.isAuthenticated();
            });
            main.findViewById(R.id.titlebar_button_bookstore).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            WebView store = main.getBookStoreView().getWebView();
            shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "http://wap.reader.example/rbc/p/v.jsp?bid=1003");
            ActivityController<CommonWebPage> bookPage = Robolectric.buildActivity(CommonWebPage.class,
                    started(CommonWebPage.class)).setup();
            java.util.HashMap<String, String> named = new java.util.HashMap<String, String>();
            named.put("contentID", "1003");
            named.put("contentType", "1");
            named.put("contentName", "Harbour Lights");
            ((JSWebView) bookPage.get().getWebView()).onCallBack(BPlusCWebView.Actions.setActivityParams, named);
            View pageScreen = bookPage.get().getWindow().getDecorView();
            long t = SystemClock.uptimeMillis();
            pageScreen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pageScreen.getWidth() - 2, 200, 0));
            for (int x = pageScreen.getWidth() - 30; x > 0; x -= 30) {
                pageScreen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 200, 0));
            }
            pageScreen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200, 0));
            ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class,
                    started(LoadingActivity.class)).setup();
            reading = Robolectric.buildActivity(BookReader.class, started(BookReader.class)).setup();
            loading.pause().stop().destroy();
            bookPage.pause().stop().destroy();
            BookReader reader = reading.get();
            await(() -> reader.currentPage != null);
            String text = "The harbour at night.";
            // The play button sits on the video's picture, above its row of qualities.
            Rectangle box = reader.currentPage.getPageEntry().findMaxRectangle(text.length(), text.length() + 1)[0];
            int[] page = new int[2];
            reader.contentView.pageContentView.getLocationInWindow(page);
            float x = page[0] + (box.left + box.right) / 2f;
            float y = page[1] + box.top + (box.bottom - box.top) * 0.4f;
            tapAt(reader, x, y);
            await(() -> reader.getSupportFragmentManager().findFragmentByTag("dialog") != null);
            android.app.Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(reader.getString(R.string.plug_in_video_download_confirm),
                    ((TextView) ask.findViewById(R.id.DialogText)).getText().toString());
            ask.findViewById(R.id.button_ok).performClick();
            await(PluginManager::isVideoPluginInstalled);
            assertTrue(portal.actions.contains("getPluginList"));

            tapAt(reader, x, y);
            android.app.Dialog goOn = ShadowDialog.getLatestDialog();
            assertEquals(reader.getString(R.string.mn_videoplayer_confirm_msg),
                    ((TextView) goOn.findViewById(R.id.DialogText)).getText().toString());
            goOn.findViewById(R.id.button_cancel).performClick(); // 继续播放
            ActivityController<PEPlayerActivity> player = Robolectric.buildActivity(PEPlayerActivity.class,
                    started(PEPlayerActivity.class)).setup();
            ShadowVideoView shown = shadowOf((VideoView) player.get().findViewById(R.id.pe_player_video));
            assertEquals(video, shown.getVideoURIString());
            assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
            player.pause().stop().destroy();
        } finally {
            PluginManager.deletePluginFiles(VIDEO_DIR);
            if (reading != null) {
                reading.pause().stop().destroy();
            }
        }
    }

    /** A book left in its second chapter by the title bar's back opens again from its shelf tile at that chapter. */
    @Test
    public void theShelfOpensTheBookAgainAtTheChapterLeft() throws Exception {
        ShelfBookmarkManager.getInstance().removeBookmark("1001");
        try {
            // The start: the welcome page signs the device in as a visitor, whose shelf the portal holds.
            launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
            LocalMainActivity main = launcher.get();
            Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return ShelfBookmarkManager.getInstance().findBookmark("1001") != null;
            });
            main.bookshelf.refreshData();
            LocalMainActivityTest.tile(main, "Night Train").performClick();
            BookReader reader = Robolectric.buildActivity(BookReader.class, shadowOf(main).getNextStartedActivity()).setup().get();
            await(() -> reader.currentPage != null);
            reader.goToNextPage();
            await(() -> reader.currentPage.getPageEntry().getPageCharacterContent().contains("At dawn the train stopped by the sea."));
            tapMiddle(reader);
            reader.toolsBar.findViewById(R.id.list_go_back).performClick();
            assertTrue(reader.isFinishing());

            main.bookshelf.refreshData();
            LocalMainActivityTest.tile(main, "Night Train").performClick();
            BookReader again = Robolectric.buildActivity(BookReader.class, shadowOf(main).getNextStartedActivity()).setup().get();
            await(() -> again.currentPage != null);
            assertTrue(again.currentPage.getPageEntry().getPageCharacterContent().contains("At dawn the train stopped by the sea."));
        } finally {
            ShelfBookmarkManager.getInstance().removeBookmark("1001");
            LocalLoginUtil.getInstance().reset();
        }
    }

    /** On a screen wider than 480 px the shelf opens a book by its cover, which starts at the size of the shelf's covers. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theOpeningCoverStartsAtTheSizeOfTheShelfsCovers() throws Exception {
        launcher = Robolectric.buildActivity(LocalMainActivity.class).setup();
        LocalMainActivity main = launcher.get();
        Robolectric.buildActivity(WelcomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return ShelfBookmarkManager.getInstance().findBookmark("1001") != null;
        });
        main.bookshelf.refreshData();
        LocalMainActivityTest.tile(main, "Night Train").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.findViewById(android.R.id.content);
        View opening = content.getChildAt(content.getChildCount() - 1);
        assertTrue(opening instanceof BookCoverView);
        assertEquals(BookshelfLayoutConfig.getInstance().getCoverWidth(), opening.findViewById(R.id.cover).getWidth());
        assertEquals(BookshelfLayoutConfig.getInstance().getCoverHeight(), opening.findViewById(R.id.cover).getHeight());
    }

    /** The light panel's automatic box hands the screen to the reader's own brightness, and back to the system's. */
    @Test
    public void theAutomaticBrightnessBoxTurnsAutomaticBrightnessOffAndOn() throws Exception {
        BookReader reader = fromShelf();
        AppPreferences.setAutoBright(true);
        AppPreferences.setNightSetting(128);
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.buttom_light_layout).performClick();
        View box = reader.lightSettingView.findViewById(R.id.bookreader_light);
        box.performClick();
        assertEquals(128 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        box.performClick();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
