/*
 * Robolectric tests of the newspaper reader, online and offline. The online tests load an issue
 * page, then drive the reader by swipes, the menu key, the font and voice buttons, and callbacks
 * the page would make. The offline tests build an MEB file byte by byte in newspaper() and
 * register it as a finished download. openDownloaded then taps that download in the download
 * manager and builds a second reader from the resulting intent. pageCalls stands in for the page
 * script by calling the JavaScript bridge directly. Every test also gets the online reader from
 * openIssue, and the two download tests finish their own reader when done.
 */
package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.web.BPlusCWebView;
import com.taltato.prein.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderTest {

    /**
     * The issue page passed to the reader as "URL"; the assertions expect the reader to append
     * "&fontLevel=N" whenever it loads a page.
     */
    private static final String PAGE = "http://127.0.0.1/paper.jsp?bid=7&pg=1";

    private MnPaperReader reader;
    private ShadowWebView web;

    @Before
    public void openIssue() {
        // Preferences are initialised before the activity is built, because the reader's first
        // load already carries the font level.
        AppPreferences.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnPaperReader.class).putExtra("URL", PAGE);
        reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        // The shadow records the last URL and the last data loaded, which is how each test sees
        // what the reader showed.
        web = shadowOf(reader.webView);
    }

    @Test
    public void swipeLeftTurnsToTheNextPageThePageHandsOver() {
        // The level appended to the first load is 3, which the font test below starts from.
        assertEquals(PAGE + "&fontLevel=3", web.getLastLoadedUrl());
        long t = SystemClock.uptimeMillis();
        // A drag from x=600 to x=100 at a fixed height is a leftward swipe.
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        // The reader does not pick the next page itself; it asks the page script through a
        // javascript: URL.
        assertEquals("javascript:setClientValue('next','')", web.getLastLoadedUrl());

        HashMap<String, String> next = new HashMap<String, String>();
        next.put("URL", "http://127.0.0.1/paper.jsp?bid=7&pg=2");
        // The page's answer carries the next page's URL, which is loaded with the font level
        // appended and also stored in the link bean.
        reader.webView.onCallBack(BPlusCWebView.Actions.next, next);
        assertEquals("http://127.0.0.1/paper.jsp?bid=7&pg=2&fontLevel=3", web.getLastLoadedUrl());
        assertEquals("http://127.0.0.1/paper.jsp?bid=7&pg=2&fontLevel=3", reader.getLinkBean().getUrl());
    }

    /**
     * A full press needs both the down and the up event; the looper then runs for a second so that
     * delayed showing or hiding has finished before the bar is checked.
     */
    private void pressMenu() {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The menu key brings the tool bar, its buttons in a row at the bottom of the screen, and takes it away. */
    @Test
    public void menuKeyShowsAndHidesTheToolBar() {
        assertFalse(reader.toolsBar.isShown());
        pressMenu();
        assertTrue(reader.toolsBar.isShown());
        View root = reader.findViewById(R.id.mn_paper_root);
        int[] at = new int[2];
        int[] font = new int[2];
        int[] voice = new int[2];
        reader.toolsBar.getLocationInWindow(at);
        reader.toolsBar.findViewById(R.id.button_fontsize).getLocationInWindow(font);
        reader.toolsBar.findViewById(R.id.button_voice).getLocationInWindow(voice);
        // The bar's top plus its height equals the root's height, so the bar ends flush with the
        // bottom of the screen.
        assertEquals(root.getHeight(), at[1] + reader.toolsBar.getHeight());
        // Equal tops with the voice button further right mean the two buttons sit in one row.
        assertEquals(font[1], voice[1]);
        assertTrue(voice[0] > font[0]);
        // The content area must keep more than half the root's height while the bar is shown.
        assertTrue(reader.findViewById(R.id.mn_paper_content).getHeight() > root.getHeight() / 2);
        pressMenu();
        assertFalse(reader.toolsBar.isShown());
    }

    @Test
    public void fontLevelStopsAtTheLargestAndReloadsThePage() {
        // The font-size choice comes first, before any increase press reaches the view listener.
        new PaperButtonHandler(reader).onVoiceSelected(ReaderMenuItem.FONTSIZE);
        reader.viewListener.onReaderChanged(ReaderMenuItem.INCREASEBUTTON);
        reader.viewListener.onReaderChanged(ReaderMenuItem.INCREASEBUTTON);
        // Starting from level 3, two increases load the page at level 5.
        assertEquals(PAGE + "&fontLevel=5", web.getLastLoadedUrl());
        reader.viewListener.onReaderChanged(ReaderMenuItem.INCREASEBUTTON);
        // A third increase leaves the saved level at 5, so 5 is the largest.
        assertEquals(5, AppPreferences.getMnpaperFontLevel());
    }

    @Test
    public void voiceReadsTheArticleParagraphByParagraphAndStopsAtItsEnd() {
        MebBookInfo article = new MebBookInfo();
        article.title = "Front page";
        // Parsing a two-paragraph article renders its text into the web view.
        new PageLoadListener(reader).onParsed(article, "<article><body><div class=\"read_text\"><p>One.</p><p>Two.</p></div></body></article>");
        // Paragraphs after the first are joined by a line break and an indent of four non-breaking
        // spaces.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("One.<br/>&nbsp;&nbsp;&nbsp;&nbsp;Two."));
        // The first-read flag is cleared and committed before voice starts.
        AppPreferences.clearFirstRead();
        AppPreferences.commit();
        new PaperButtonHandler(reader).onVoiceSelected(ReaderMenuItem.TTSBUTTON);
        assertTrue(reader.speaking);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the reader is on the second paragraph, index 1.
        assertEquals(1, reader.ttsPosition);
        assertTrue(reader.speaking);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds take it past the last paragraph, and speaking stops.
        assertFalse(reader.speaking);
    }

    /**
     * Writes the lowest `bytes` bytes of value, least significant first;
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits of its argument. For example,
     * put(out, 0x1234, 2) writes 0x34 and then 0x12.
     */
    private static void put(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    /**
     * A downloaded newspaper as the reader opens it (an MEB file): its contents (book.ncx: a page with two articles),
     * where each part lies (datablock.xml) and one block of files, each article's XML and the pictures of the first.
     */
    static File newspaper() throws Exception {
        String[] names = {"a1.xml", "a2.xml", "p1.png", "p2.png"};
        // Both pictures use the bytes of one PNG, read from a path relative to the working
        // directory.
        byte[] picture = Files.readAllBytes(Paths.get("stubs/portal/data/books/2001/k1/p1.png"));
        byte[][] files = {("<article><title>Harbour Opens</title><description>Ships come back.</description>"
                + "<smallimgsrc>p1.png</smallimgsrc><body><div class=\"read_text\"><p>The harbour opened at dawn.</p></div>"
                + "<div class=\"read_groupimg\"><img src=\"p1.png\" alt=\"Harbour\"><xml><groupimgnum>2</groupimgnum>"
                + "<groupimg><img src=\"p1.png\"/><content>The quay</content></groupimg>"
                + "<groupimg><img src=\"p2.png\"/><content>The boats</content></groupimg></xml></img></div></body></article>")
                .getBytes("UTF-8"),
                ("<article><title>Night Market</title><description>Lanterns.</description><body>"
                + "<div class=\"read_text\"><p>Stalls open at nine.</p></div></body></article>").getBytes("UTF-8"),
                picture, picture};
        byte[] ncx = ("<ncx><navMap><navPoint id=\"g1\" playOrder=\"1\"><navLabel><text>Front Page</text></navLabel>"
                + "<navPoint id=\"a1\" playOrder=\"1\"><navLabel><text>Harbour Opens</text></navLabel><content src=\"a1.html\"/></navPoint>"
                + "<navPoint id=\"a2\" playOrder=\"2\"><navLabel><text>Night Market</text></navLabel><content src=\"a2.html\"/></navPoint>"
                + "</navPoint></navMap></ncx>").getBytes("UTF-8");
        StringBuilder blocks = new StringBuilder("<datablock>");
        for (String name : names) {
            // Every file is listed in block 1, the only block the file holds.
            blocks.append("<item href=\"").append(name).append("\" blockid=\"1\"/>");
        }
        byte[] datablock = blocks.append("</datablock>").toString().getBytes("UTF-8");
        // the block's table: per file 2 bytes, compress, billing, a 24-byte certificate id, offset, length, name
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        put(table, 0, 2);
        put(table, names.length, 2);
        put(table, 0, 2);
        int at = 0;
        // 6 header bytes and a 64-byte tail, plus 38 bytes per file before its name (4 + 24 + 4 +
        // 4 + 2). The four 6-character names give 70 + 4 × 44 = 246.
        int tableLength = 6 + 64;
        for (String name : names) {
            tableLength += 38 + name.length();
        }
        for (int i = 0; i < names.length; i++) {
            // These 4 zero bytes cover the compress and billing fields together.
            put(table, 0, 4);
            table.write(new byte[24], 0, 24);
            // Files follow the table directly, so offsets count from the table's start: a1.xml is
            // at 246, and each later file is at 246 plus the lengths of the files before it.
            put(table, tableLength + at, 4);
            put(table, files[i].length, 4);
            put(table, names[i].length(), 2);
            table.write(names[i].getBytes("UTF-8"), 0, names[i].length());
            at += files[i].length;
        }
        table.write(new byte[64], 0, 64);
        // the entries after the 32-byte header: the block first (its version 1 where an entry skips 2 bytes), then
        // the contents and the block list; an entry's offset counts from the header's end, the block's from the start
        String[] entries = {"block1", "book.ncx", "datablock.xml"};
        int listLength = 0;
        for (String entry : entries) {
            // 2 + 4 + 4 + 2 bytes of fields per entry plus its name: 18 + 20 + 25 = 63 for the
            // three names.
            listLength += 12 + entry.length();
        }
        // The contents start after the 32-byte header, the 2-byte count, the 2-byte list length
        // and the list: 32 + 4 + 63 = 99.
        int ncxAt = 32 + 4 + listLength;
        int tableAt = ncxAt + ncx.length + datablock.length;
        // book.ncx is recorded at 99 − 32 = 67 and datablock.xml just after it; block1 alone
        // carries its absolute offset, the table's.
        int[][] entry = {{1, tableAt, tableLength}, {0, ncxAt - 32, ncx.length}, {0, ncxAt + ncx.length - 32, datablock.length}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[32];
        header[6] = 1;
        header[16] = 32;
        out.write(header, 0, 32);
        put(out, entries.length, 2);
        put(out, listLength, 2);
        for (int i = 0; i < entries.length; i++) {
            put(out, entry[i][0], 2);
            put(out, entry[i][1], 4);
            put(out, entry[i][2], 4);
            put(out, entries[i].length(), 2);
            out.write(entries[i].getBytes("UTF-8"), 0, entries[i].length());
        }
        out.write(ncx, 0, ncx.length);
        out.write(datablock, 0, datablock.length);
        // The table is written directly before the files, which its relative offsets require.
        out.write(table.toByteArray(), 0, table.size());
        for (byte[] file : files) {
            out.write(file, 0, file.length);
        }
        out.write(new byte[32], 0, 32);
        File meb = File.createTempFile("paper", ".meb");
        Files.write(meb.toPath(), out.toByteArray());
        return meb;
    }

    /** The downloaded newspaper's row in the download manager, tapped: the reader opens on the issue. */
    static MnPaperReader openDownloaded() throws Exception {
        ShelfBook paper = new ShelfBook();
        paper.bookId = "n7";
        paper.bookId2 = "Harbour Daily";
        paper.contentKey = "7";
        paper.imageUrl2 = newspaper().getAbsolutePath();
        paper.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
        BookCacheManager.getInstance().insertBook(paper);
        DMActivity manager = Robolectric.buildActivity(DMActivity.class).setup().get();
        // The first child of the download content layout is taken as the list of completed
        // downloads, and its first row is the only book inserted.
        ListView completed = (ListView) ((android.view.ViewGroup) manager.findViewById(R.id.download_content_linearlayout)).getChildAt(0);
        completed.performItemClick(completed.getChildAt(0), 0, 0);
        com.obletec.bplusc.cache.DownloadCache.getInstance().deleteByKey("n7");
        // The reader is built from the intent the download manager started, not from a hand-made
        // one.
        MnPaperReader paperReader = Robolectric.buildActivity(MnPaperReader.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return paperReader;
    }

    /** What a page's script hands the client (obletec.callBackClient) for an action. */
    private static void pageCalls(android.webkit.WebView page, String action, org.json.JSONObject params) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("obletec");
        java.lang.reflect.Method call = bridge.getClass().getMethod("callBackClient", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, action, params.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A downloaded issue from the download manager: its contents list the articles; the second, tapped there (the
     * contents page calls startNewsReader with its id), opens, a swipe to the right turns to the first, and a larger
     * font builds that again.
     */
    @Test
    public void downloadedIssueListsItsArticlesAndOpensTheOneTapped() throws Exception {
        MnPaperReader paper = openDownloaded();
        ShadowWebView page = shadowOf(paper.webView);
        String contents = page.getLastLoadDataWithBaseURL().data;
        assertTrue(contents, contents.contains("Harbour Opens") && contents.contains("Night Market"));
        assertTrue(contents, contents.contains("Ships come back."));
        // The id in the contents page's startNewsReader call ends at the next quote. The call is
        // searched backwards from the "Night Market" title, so the link found is the one nearest
        // before it, the second article's. The 28 added skips the 28 characters of
        // startNewsReader("content_id: to land on the id's first character.
        int tapped = contents.lastIndexOf("startNewsReader(\"content_id:", contents.indexOf("Night Market")) + 28;
        pageCalls(paper.webView, "startNewsReader", new org.json.JSONObject().put("contentID",
                contents.substring(tapped, contents.indexOf('"', tapped))));
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("Stalls open at nine."));
        // A swipe to the right from the second article turns to the first.
        paper.onSwipeRight();
        shadowOf(Looper.getMainLooper()).idle();
        String article = page.getLastLoadDataWithBaseURL().data;
        assertTrue(article, article.contains("The harbour opened at dawn.") && !article.contains("Stalls open"));
        assertTrue(article, article.contains("<div class=\"newsname\">Harbour Opens</div>"));
        // The level is fixed at 3, so a single increase must rebuild the article at level 4.
        AppPreferences.setMnpaperFontLevel(3);
        new PaperButtonHandler(paper).onVoiceSelected(ReaderMenuItem.FONTSIZE);
        paper.viewListener.onReaderChanged(ReaderMenuItem.INCREASEBUTTON); // a larger font: the article again at level 4
        shadowOf(Looper.getMainLooper()).idle();
        article = page.getLastLoadDataWithBaseURL().data;
        assertTrue(article, article.contains("The harbour opened at dawn.") && article.contains("setFontLevel('','4')"));
        paper.finish();
    }

    /**
     * The picture of a downloaded article, tapped (the page's link calls startLocalPicReader with the group's
     * markup): the picture viewer shows the group's two pictures from the cache, a fling to the left asks the
     * page for the next one, and the page's back closes the viewer.
     */
    @Test
    public void articlePictureOpensThePictureViewer() throws Exception {
        MnPaperReader paper = openDownloaded();
        // A swipe to the left from the contents page opens the first article, the one with the
        // picture group.
        paper.onSwipeLeft();
        shadowOf(Looper.getMainLooper()).idle();
        String article = shadowOf(paper.webView).getLastLoadDataWithBaseURL().data;
        // The 32 added skips the 32 characters of javascript:startLocalPicReader(' to reach the
        // start of the group's markup.
        int from = article.indexOf("javascript:startLocalPicReader('") + 32;
        // The page holds the group escaped, so &lt; and &gt; are turned back into brackets before
        // the markup is handed over.
        String group = article.substring(from, article.indexOf("', token, true)", from)).replace("&lt;", "<").replace("&gt;", ">");
        pageCalls(paper.webView, "startLocalPicReader", new org.json.JSONObject().put("IMAGE_GROUP", group).put("local", true));
        // The reader's answer is to start the picture viewer, whose intent is used to build it.
        Intent open = shadowOf(paper).getNextStartedActivity();
        MnPaperPicture viewer = Robolectric.buildActivity(MnPaperPicture.class, open).setup().get();
        String pictures = shadowOf(viewer.pictureWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(pictures, pictures.contains("<span> 1/2</span><div class=\"picinfo\">The quay")
                && pictures.contains("<span> 2/2</span><div class=\"picinfo\">The boats"));
        java.util.regex.Matcher cached = java.util.regex.Pattern.compile("src=\"file://([^\"]+)\"").matcher(pictures);
        assertTrue(pictures, cached.find() && new File(cached.group(1)).length() > 0);

        View screen = viewer.pictureWebView;
        long t = SystemClock.uptimeMillis();
        // A 200-pixel drag to the left on the picture view.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 300, 0));
        assertTrue(shadowOf(viewer.pictureWebView).getLastLoadedUrl().startsWith("javascript:nextPicture("));
        // The page's goBack callback finishes the viewer.
        viewer.pictureWebView.onCallBack(BPlusCWebView.Actions.goBack, new HashMap<String, String>());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        paper.finish();
    }
}
