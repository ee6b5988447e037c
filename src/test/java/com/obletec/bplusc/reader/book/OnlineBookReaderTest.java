package com.obletec.bplusc.reader.book;

// Jobs: the online reader fetches its chapters and the user's notes from the portal (here on 127.0.0.1).

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.ui.pageflip.PageBitmapManager;
import com.neusoft.reader.ui.pageflip.PageType2;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineBookReaderTest {

    private LocalPortal portal;
    /** Each request as "Action?query" or "Action body". */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /** How many bookmark requests are answered with a session timeout before the bookmarks are sent. */
    private final AtomicInteger bookmarkTimeouts = new AtomicInteger();

    private static String chapter(String id, String next, String text) {
        String content = "&lt;p&gt;" + text + "&lt;/p&gt;";
        return "<Response><ChapterInfo><chapterID>" + id + "</chapterID><chapterName>" + text + "</chapterName>"
                + "<totalCount>" + content.length() + "</totalCount><totalPage>1</totalPage><PageList><PageInfo>"
                + "<order>1</order><offset>0</offset><count>200</count></PageInfo></PageList>"
                + "<NextChapter><chapterID>" + next + "</chapterID></NextChapter><pageOrder>1</pageOrder>"
                + "<content>" + content + "</content></ChapterInfo></Response>";
    }

    @Before
    public void bindToLocalPortal() throws Exception {
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            String query = exchange.getRequestURI().getQuery();
            requests.add(action + (query != null ? "?" + query
                    : " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
            String answer = "<Response/>";
            if ("getContentBookmark".equals(action) && bookmarkTimeouts.getAndDecrement() > 0) {
                exchange.getResponseHeaders().add("result-code", "7071");
            } else if ("getContentBookmark".equals(action)) {
                answer = "<Response><GetContentBookmarkRsp><BookmarkList><Bookmark><bookmarkID>b1</bookmarkID>"
                        + "<chapterID>c1</chapterID><position>0</position></Bookmark></BookmarkList></GetContentBookmarkRsp></Response>";
            } else if ("getChapterInfo2".equals(action) && query.contains("chapterId=c9")) {
                exchange.getResponseHeaders().add("result-code", "2016");
                answer = "<Response><ContentProductInfo><isOrdered>0</isOrdered><chargeMode>2</chargeMode></ContentProductInfo></Response>";
            } else if ("getChapterInfo2".equals(action)) {
                answer = query.contains("chapterId=c2") ? chapter("c2", "", "The second chapter.")
                        : chapter("c1", "c2", "The first chapter.");
            } else if ("getChapterList".equals(action)) {
                answer = "<Response><totalRecordCount>2</totalRecordCount><VolumnInfoList><VolumnInfo><volumnName>Part One</volumnName>"
                        + "<ChapterInfoList><ChapterInfo><chapterID>c1</chapterID><chapterName>The first chapter.</chapterName><type>0</type></ChapterInfo>"
                        + "<ChapterInfo><chapterID>c2</chapterID><chapterName>The second chapter.</chapterName><type>0</type></ChapterInfo>"
                        + "</ChapterInfoList></VolumnInfo></VolumnInfoList></Response>";
            } else if ("authenticate4".equals(action)) {
                answer = "<Response><UserInfo><userID>reader1</userID><msisdn>13800000001</msisdn></UserInfo></Response>";
            } else if ("getContentNotes".equals(action)) {
                answer = "<Response><GetUserNotesRsp><totalCount>1</totalCount><NoteInfoList><NoteInfo>"
                        + "<noteId>n1</noteId><quote>first</quote><content>my note</content>"
                        + "<startPosition>4</startPosition><endPosition>9</endPosition><chapterId>c1</chapterId>"
                        + "<clientVerType>0</clientVerType></NoteInfo></NoteInfoList></GetUserNotesRsp></Response>";
            }
            LocalPortal.answer(exchange, answer);
        });
    }

    @After
    public void unbind() {
        LoginModel.setCredentials("", "");
        LoginModel.getInstance().reset();
        portal.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The reader as the shelf opens an online book. */
    private static BookReader open() throws InterruptedException {
        // The request queue that the launcher creates at the start.
        RequestManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", "book1");
        intent.putExtra("BOOKNAME_TAG", "A Book");
        intent.putExtra("CHAPTER_ID_TAG", "c1");
        intent.putExtra("CHAPTER_NAME_TAG", "The first chapter.");
        intent.putExtra("CHAPTER_NUM_TAG", 0);
        intent.putExtra("CONTENT_TYPE_TAG", 1);
        BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
        await(() -> reader.currentPage != null);
        return reader;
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
        assertTrue(requests.get(0), requests.get(0).startsWith("getChapterInfo2?contentId=book1&chapterId=c1"));
        // The chapter is asked for once, after the first layout has sized the pages.
        assertEquals(1, requests.stream().filter(r -> r.startsWith("getChapterInfo2?contentId=book1&chapterId=c1")).count());
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("The first chapter."));
        // The page shown holds the text's ink.
        Bitmap page = PageBitmapManager.getInstance().getBitmap(PageType2.CUR_PAGE).getBitmap();
        assertSame(reader.currentPage, PageBitmapManager.getInstance().getBitmap(PageType2.CUR_PAGE).getTag());
        assertTrue(inkIn(page));

        reader.goToNextPage();
        await(() -> "c2".equals(reader.chapterId));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("getChapterInfo2?contentId=book1&chapterId=c2")));
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("The second chapter."));
    }

    @Test
    public void notesLoadFromThePortalAndAnEditIsSaved() throws Exception {
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        BookReader reader = open();
        await(() -> reader.chapterList.size() == 1);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("getContentNotes?contentId=book1")));
        List annotations = reader.currentPage.getPageEntry().getExtraAnnotations();
        assertEquals(1, annotations.size());

        // A tap on the note's badge shows its text; a tap on the text opens the note editor.
        new ReaderInteractiveHandler(reader, reader.rootView, reader.rootView, reader.contentView)
                .addNoteAt((BookNoteAnnotation) annotations.get(0), new Rectangle(10, 10, 40, 30));
        ShadowDialog.getLatestDialog().findViewById(R.id.booknote_text_dialog_text).performClick();
        Intent edit = shadowOf(reader).getNextStartedActivity();
        assertNotNull(edit);
        BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).setText("changed note");
        editor.findViewById(R.id.booknote_edit_save_button).performClick();
        await(editor::isFinishing);

        String update = requests.stream().filter(r -> r.startsWith("updateUserNote")).findFirst().get();
        assertTrue(update, update.contains("<noteId>n1</noteId>") && update.contains("<content>changed note</content>"));
        assertEquals("changed note", ((BookNote) reader.chapterList.get(0)).getAuthor());
    }

    @Test
    public void bookmarksAreAskedForAgainAfterTheSessionTimedOut() throws Exception {
        // A user of an account, whose session has timed out by the time the bookmarks are asked for.
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.setCredentials("reader1", "secret");
        LoginModel.loginSuccess();
        bookmarkTimeouts.set(1);
        BookReader reader = open();
        await(() -> reader.bookmarkListLoaded);
        assertEquals(2, requests.stream().filter(r -> r.startsWith("getContentBookmark")).count());
        assertTrue(reader.isBookmarked());
    }

    /** A signed-out user's pull on the page asks for a login; once signed in, the page shows its new bookmark. */
    @Test
    public void aPullThatAskedForALoginShowsTheBookmarkAfterIt() throws Exception {
        BookReader reader = open();
        BookReaderTest.pullDown(reader);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((TextView) login.findViewById(R.id.login_username)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_password)).setText("reader1");
        login.findViewById(R.id.login_button).performClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        // Signed in, the page asks whether to bind a payment number; the user declines.
        Robolectric.buildActivity(KindlyRemindDialog.class, shadowOf(login).getNextStartedActivity()).setup();
        ArrayList<View> cancel = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(cancel, login.getString(R.string.button_cancel), View.FIND_VIEWS_WITH_TEXT);
        cancel.removeIf(view -> !view.hasOnClickListeners());
        cancel.get(0).performClick();
        await(() -> requests.stream().anyMatch(r -> r.startsWith("addUserBookmark")));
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
        await(() -> find(reader.chapterListView, "The second chapter.") != null);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("getChapterList?contentId=book1")));
        View row = find(reader.chapterListView, "The second chapter.");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(() -> reader.currentPage.getPageEntry().getPageCharacterContent().contains("The second chapter."));
        assertEquals("c2", reader.chapterId);
        assertTrue(reader.chapterListView.isHidden());
    }

    /** A long press on the page's text selects it; the note button opens the note editor with the text as its digest. */
    @Test
    public void aLongPressOnTextOpensTheNoteEditorWithTheSelection() throws Exception {
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        BookReader reader = open();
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
        View note = reader.contentView.findViewById(R.id.note_button);
        assertTrue(note.isShown());
        note.performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookNoteEditActivity.class.getName(), edit.getComponent().getClassName());
        String digest = edit.getStringExtra("digest");
        assertTrue(digest, digest.length() > 0 && "The first chapter.".contains(digest));
        BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).setText("a new note");
        editor.findViewById(R.id.booknote_edit_save_button).performClick();
        await(() -> requests.stream().anyMatch(r -> r.startsWith("addUserNotes")));
        String add = requests.stream().filter(r -> r.startsWith("addUserNotes")).findFirst().get();
        assertTrue(add, add.contains("a new note") && add.contains(digest));
    }

    /** A signed-in user's comment button in the title bar opens the book's comment page. */
    @Test
    public void theTitleBarCommentButtonOpensTheCommentPage() throws Exception {
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        BookReader reader = open();
        tapMiddle(reader);
        reader.toolsBar.findViewById(R.id.bookmark_layout).performClick();
        Intent page = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").contains("plmore.jsp"));
    }

    /** A chapter that is not ordered (2016) opens the order page with the product the portal sent. */
    @Test
    public void aChapterNotOrderedOpensTheOrderPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", "book1");
        intent.putExtra("CHAPTER_ID_TAG", "c9");
        intent.putExtra("CONTENT_TYPE_TAG", 1);
        BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
        await(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent order = shadowOf(reader).getNextStartedActivity();
        assertEquals(ChapterProductRichInfo.class.getName(), order.getComponent().getClassName());
        assertEquals("c9", order.getStringExtra("CHAPTER_ID_TAG"));
        assertNotNull(order.getSerializableExtra("CONTENT_PRODUCT_INFO"));
    }
}
