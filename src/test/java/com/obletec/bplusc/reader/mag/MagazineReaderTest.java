package com.obletec.bplusc.reader.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.BookAddHelper;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfTap;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.LocalPortal;

import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.solnorix.mag.Vmag1;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest {

    @After
    public void removeTheDownloads() {
        DownloadCache.getInstance().deleteWhere("1 = 1");
        com.solnorix.mag.Vmag.textViewTextSize = -999; // a text size chosen stays for the next issue opened
    }

    /**
     * A downloaded issue (path given) is tapped on the shelf; one that is not is opened as the shelf opens a book
     * that it holds no download of.
     */
    private ActivityController<MagazineReader> open(String contentId, String path) throws Exception {
        Intent in;
        if (path != null) {
            Download issue = new Download();
            issue.setCoverUrl(contentId);
            issue.setFascicleName("c1");
            issue.setFascicleId("3");
            issue.setFilePath("Mag");
            issue.setStatus(path);
            issue.setBookName(String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()));
            DownloadCache.getInstance().saveDownload(issue);
            in = ShelfTap.tap(Robolectric.buildActivity(LocalMainActivity.class).setup().get(), contentId);
        } else {
            Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
            ShelfBook book = new ShelfBook();
            book.bookId = contentId;
            book.bookId2 = "Mag";
            book.author = "i1"; // the stand-in's issue
            book.contentKey = "3";
            new BookAddHelper(shelf).openOnlineBook(book);
            in = shadowOf(shelf).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MagazineReader.class, in).setup();
    }

    private String localIssue() throws Exception {
        File f = File.createTempFile("issue", ".vmag");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[64]);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * A downloaded issue (the portal's issue in the 2002 engine's file) opens from its file in the player, offline,
     * once the login has ended: page 1 shows its picture, and a swipe to the left turns to page 2, where the
     * progress panel then stands.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensLocalIssueInPlayer() throws Exception {
        File issue = File.createTempFile("issue", ".vmag");
        Files.copy(Paths.get("stubs/portal/data/books/3001/i1.vmag"), issue.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String path = issue.getAbsolutePath();
        MagazineReader r = open("3001", path).get();
        assertFalse(r.isOnline);
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertNull(r.playerView.offlineFilePath);
        LoginManager.getPendingCallback().execute(); // what LoginActivity does on success
        assertEquals(path, r.playerView.offlineFilePath);
        assertNotNull(MagazineReader.getInstance());
        waitFor(() -> find(r.playerView.vmag, Vmag1.class) != null && shown(find(r.playerView.vmag, Vmag1.class)) != null);
        Vmag1 pages = find(r.playerView.vmag, Vmag1.class);
        assertEquals(0, pages.getSelectedItemPosition());
        assertEquals(pixel("p1"), shown(pages).getPixel(60, 20));
        assertEquals(View.GONE, r.menuController.splashView.getVisibility()); // the grey splash is gone
        swipeLeft(r);
        waitFor(() -> pages.getSelectedItemPosition() == 1 && shown(pages) != null);
        assertEquals(1, pages.getSelectedItemPosition());
        assertEquals(pixel("p2"), shown(pages).getPixel(60, 20));
        r.onVmagTouch(true, r.playerView.vmag);
        menuItem(r, 1).performClick(); // progress
        assertTrue(r.pageIndicator.isShown());
        assertEquals(1, r.pageIndicator.seekBar.getProgress()); // page 2 of 2
    }

    /**
     * An issue downloaded through the app (the store page's download call; the portal's stand-in serves it in the
     * 2012 engine's format) opens from the shelf: the grey splash gives way to the issue's first page, which the
     * engine loads from the issue, and the loading layer goes once that page has loaded; a swipe turns to page 2.
     */
    @Test
    public void opensDownloadedIssueInThe2012Engine() throws Exception {
        portal = new LocalPortal();
        com.obletec.bplusc.preferences.AppPreferences.setLastLoginType(com.obletec.bplusc.login.LoginModel.TYPE_ACCOUNT);
        com.obletec.bplusc.login.LoginModel.loginSuccess();
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        main.showBookStore(false);
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("contentID", "3001");
        params.put("contentName", "Weekend Outdoors");
        params.put("contentType", "3");
        params.put("chargeMode", "0");
        ((com.obletec.bplusc.web.JSWebView) main.getBookStoreView().getWebView())
                .onCallBack(com.obletec.bplusc.web.BPlusCWebView.Actions.downloadContent, params);
        shadowOf(Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), // on a mobile network the page asks first
                r(com.taltato.prein.R.string.wlan_error_dialog_confirm_button)).performClick();
        org.robolectric.android.controller.ServiceController<?>[] service = {null};
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && started.getComponent() != null) {
                if (service[0] == null) {
                    service[0] = Robolectric.buildService(
                            com.obletec.bplusc.httpservice.service.DownloadContentService.class).create();
                }
                ((org.robolectric.android.controller.ServiceController<?>) service[0]).withIntent(started).startCommand(0, 1);
            }
            ShelfBook stored = com.obletec.bplusc.cache.BookCacheManager.getInstance().getBook("3001");
            return stored != null && stored.readState == DownloadState.DOWNLOAD_FINISH.ordinal();
        });
        MagazineReader r = Robolectric.buildActivity(MagazineReader.class, ShelfTap.tap(main, "3001")).setup().get();
        assertFalse(r.isOnline); // signed in, it opens at once
        waitFor(() -> find(r.playerView.vmag, viva.vmag.enter.Vmag2.class) != null
                && find(r.playerView.vmag, viva.vmag.enter.Vmag2.class).getSelectedView() != null
                && shadowOf((android.webkit.WebView) find(r.playerView.vmag, viva.vmag.enter.Vmag2.class).getSelectedView())
                        .getLastLoadedUrl() != null);
        service[0].destroy();
        viva.vmag.enter.Vmag2 pages = find(r.playerView.vmag, viva.vmag.enter.Vmag2.class);
        assertEquals(View.GONE, r.menuController.splashView.getVisibility()); // the grey splash is gone
        android.webkit.WebView page = (android.webkit.WebView) pages.getSelectedView();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://" + com.solnorix.mag.Vmag.VMAG_PATH + "i1/p1?"));
        assertTrue(new String(Files.readAllBytes(Paths.get(url.substring(7, url.indexOf('?')))), "UTF-8")
                .contains("Spring Gardens"));
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100); // the page has loaded
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, r.playerView.vmag.getloadingLayoutVisibility());
        r.onVmagTouch(true, r.playerView.vmag);
        menuItem(r, 2).performClick(); // font
        r.fontPanel.getChildAt(2).performClick(); // A+ twice: the text, 16 as the page opens, grows
        r.fontPanel.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:changeFontSize('20')", shadowOf(page).getLastLoadedUrl());
        r.onVmagTouch(true, r.playerView.vmag);
        swipeLeft(r);
        android.webkit.WebView next = (android.webkit.WebView) pages.getAdapter().getItem(1);
        waitFor(() -> shadowOf(next).getLastLoadedUrl() != null);
        shadowOf(next).getWebChromeClient().onProgressChanged(next, 100);
        waitFor(() -> pages.getSelectedItemPosition() == 1);
        assertEquals(1, pages.getSelectedItemPosition()); // a swipe to the left turns to page 2
        String url2 = shadowOf(next).getLastLoadedUrl(); // page 2 opens at the new size, or takes it if it was open
        assertTrue(url2, url2.startsWith("file://" + com.solnorix.mag.Vmag.VMAG_PATH + "i1/p2?fontsize=20")
                || url2.equals("javascript:changeFontSize('20')"));
        com.obletec.bplusc.login.LoginModel.getInstance().reset();
    }

    private static String r(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The picture that the selected page shows. */
    private static Bitmap shown(Vmag1 pages) {
        if (pages.getSelectedView() == null) {
            return null;
        }
        ImageView image = find(pages.getSelectedView(), ImageView.class);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static int pixel(String page) throws java.io.IOException {
        byte[] png = Files.readAllBytes(Paths.get("stubs/portal/data/books/3001/i1/" + page + ".png"));
        return BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(60, 20);
    }

    /** The page read is kept per magazine and the next opening from the shelf starts there. */
    @Test
    public void keepsLastPagePerMagazine() throws Exception {
        ActivityController<MagazineReader> c = open("3002", localIssue());
        c.get().savedPage = 7; // the page the player last showed
        c.pause().stop().destroy();
        Intent again = ShelfTap.tap(Robolectric.buildActivity(LocalMainActivity.class).setup().get(), "3002");
        assertEquals(7, Robolectric.buildActivity(MagazineReader.class, again).setup().get().startPage);
        assertEquals(1, open("3003", localIssue()).get().startPage);
    }

    /**
     * The font item shows its panel above the menu; A+ there makes the text of the downloaded issue's page larger than
     * the 18 it shows, in the reader's text colour on the page's light ground, and A- smaller again.
     */
    @Test
    public void largerTextKeepsTheTextShowing() throws Exception {
        File issue = File.createTempFile("issue", ".vmag");
        Files.copy(Paths.get("stubs/portal/data/books/3001/i1.vmag"), issue.toPath(), StandardCopyOption.REPLACE_EXISTING);
        MagazineReader r = open("3001", issue.getAbsolutePath()).get();
        LoginManager.getPendingCallback().execute();
        waitFor(() -> find(r.playerView.vmag, com.solnorix.mag.PageScrollView.class) != null
                && find(r.playerView.vmag, com.solnorix.mag.PageScrollView.class).textView.isShown()
                && find(r.playerView.vmag, com.solnorix.mag.PageScrollView.class).textView.length() > 0); // its page has come in
        android.widget.TextView text = find(r.playerView.vmag, com.solnorix.mag.PageScrollView.class).textView;
        assertEquals("What to plant in May, and where.", text.getText().toString());
        assertEquals(18f, text.getTextSize(), 0);
        r.onVmagTouch(true, r.playerView.vmag);
        shadowOf(Looper.getMainLooper()).idle();
        menuItem(r, 2).performClick(); // font
        shadowOf(Looper.getMainLooper()).idle();
        View larger = r.fontPanel.getChildAt(2);
        assertTrue(larger.isShown() && larger.getHeight() > 0); // laid out on screen
        larger.performClick(); // A+
        larger.performClick();
        assertEquals(20f, text.getTextSize(), 0);
        assertTrue(text.isShown());
        assertEquals(android.graphics.Color.BLACK, text.getCurrentTextColor());
        int ground = ((android.graphics.drawable.ColorDrawable) ((View) text.getParent()).getBackground()).getColor();
        assertEquals(0xFF, ground >>> 24); // not the black behind the page
        r.fontPanel.getChildAt(0).performClick(); // A-
        assertEquals(19f, text.getTextSize(), 0);
    }

    /** A failure before the first page leaves the reader; after it, reading goes on. */
    @Test
    public void cancelLeavesOnlyBeforeFirstPage() throws Exception {
        MagazineReader r = open("3004", localIssue()).get();
        r.pagingInitialized = true;
        r.handleCancel();
        assertFalse(r.isFinishing());
        r.pagingInitialized = false;
        r.handleCancel();
        assertTrue(r.isFinishing());
    }

    /** The progress item opens its panel, the same item again closes it. */
    @Test
    public void progressItemTogglesPanel() throws Exception {
        MagazineReader r = open("3005", localIssue()).get();
        r.onVmagTouch(true, r.playerView.vmag); // a tap on the page, as the engine reports it
        assertTrue(r.menuController.isShowing());
        menuItem(r, 1).performClick(); // progress
        assertTrue(r.menuController.isPanelShowing());
        assertEquals(ReaderMenuItem.PROGRESSBUTTON, r.menuController.getCurrentItem());
        menuItem(r, 1).performClick();
        assertFalse(r.menuController.isPanelShowing());
    }

    /** The menu's items: catalog, progress, font, night, bookmark, shelf, more, back. */
    private static View menuItem(MagazineReader r, int index) {
        return ((ViewGroup) r.menuController.bottomBar.getChildAt(1)).getChildAt(index);
    }

    private LocalPortal portal;
    private final StringBuilder asked = new StringBuilder();
    private String resultCode = "0";
    private byte[] part;

    /** A portal on 127.0.0.1 that notes each request (action, query) and answers with body. */
    private void portal(String body) throws Exception {
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            asked.append(action).append(exchange.getRequestURI().getQuery());
            byte[] bytes = "getPartContent".equals(action) ? part : body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("result-code", resultCode);
            LocalPortal.answer(exchange, 200, bytes);
        });
    }

    @After
    public void unbind() {
        if (portal != null) {
            portal.close();
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * An online issue: the portal's chapter info is asked for, the player reads the issue it names online, and
     * the first page the engine asks for comes from the portal as a part of the issue and is laid out.
     */
    @Test
    public void opensOnlineIssueThroughThePortal() throws Exception {
        portal = new LocalPortal(); // the stand-in, with its magazine 3001
        MagazineReader r = open("3001", null).get();
        assertTrue(r.isOnline);
        LoginManager.getPendingCallback().execute(); // what LoginActivity does on success
        waitFor(() -> r.playerView.path != null);
        assertEquals("getChapterInfo2", portal.actions.get(0));
        assertEquals("i1", r.chapterId);
        assertEquals("http://" + HttpUtils.portalApiUrl + "?catalogId=&contentId=3001&chapterId=i1&formatType=4",
                r.playerView.path);
        waitFor(() -> r.playerView.vmag.getChildCount() > 0);
        assertTrue(portal.actions.toString(), portal.actions.contains("getPartContent"));
        byte[] part = com.solnorix.mag.Vmag.getPartContentData;
        assertTrue((part[0] & 0xFF) == 0xE8 && part[1] == 3); // a 2012 issue's part (little-endian 1000)
        assertTrue(r.playerView.vmag.getChildCount() > 0);
        for (String js : new String[] {"/js/swipe.js", "/js/viva_X1_action.js"}) { // its pages' scripts, beside them
            r.getAssets().open(js.substring(1)).close();
            assertTrue(js, new File(com.solnorix.mag.Vmag.VMAG_PATH + js).exists());
        }
        waitFor(() -> firstPageUrl(r) != null);
        assertTrue(firstPageUrl(r), firstPageUrl(r).startsWith("file://" + com.solnorix.mag.Vmag.VMAG_PATH + "i1/p1?"));
        assertEquals(View.GONE, r.menuController.splashView.getVisibility()); // the grey splash is gone
    }

    /**
     * An online issue in the 2002 engine's file: the part holds page 1 (its record and picture), and the reader reads
     * page 2 ahead from the issue by ranges, each the bytes of page 2's record or picture and none beyond.
     */
    @Test
    public void onlineIssueReadsTheNextPageByItsRanges() throws Exception {
        byte[] vmag = Files.readAllBytes(Paths.get("stubs/portal/data/books/3001/i1.vmag"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(Arrays.copyOf("520-112-29-36-789-".getBytes("UTF-8"), 128)); // the parts' lengths
        out.write(vmag, 0, 632); // the file's head and index
        for (int[] e : new int[][] {{10001, 0x278, 0x11}, {5001, 0x289, 0x18}, {2002, 0x2a8, 0x309}}) {
            out.writeShort(e[0]); // the issue's info, page 1's record and its picture: id, count, where, length
            out.writeShort(1);
            out.writeInt(bytes.size() - 4);
            out.writeInt(e[2]);
            out.write(vmag, e[1], e[2]);
        }
        part = bytes.toByteArray();
        List<String> ranges = new CopyOnWriteArrayList<String>();
        portal = new LocalPortal(exchange -> {
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d+)")
                    .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            exchange.getResponseHeaders().add("result-code", "0");
            if (range.find()) {
                ranges.add(range.group());
                LocalPortal.answer(exchange, 206, Arrays.copyOfRange(vmag, Integer.parseInt(range.group(1)),
                        Math.min(vmag.length, Integer.parseInt(range.group(2)) + 1)));
            } else {
                LocalPortal.answer(exchange, 200, "getPartContent".equals(exchange.getRequestHeaders().getFirst("Action"))
                        ? part : "<Response><GetReloadChapterInfoRsp/></Response>".getBytes("UTF-8"));
            }
        });
        open("3010", null); // an issue not downloaded
        LoginManager.getPendingCallback().execute();
        waitFor(() -> ranges.size() == 2);
        assertEquals("[bytes=673-679, bytes=1457-2308]", ranges.toString()); // 0x2a1 for 7, 0x5b1 for 0x354
    }

    /** The address that the 2012 engine's first page has loaded. */
    private static String firstPageUrl(MagazineReader r) {
        viva.vmag.enter.Vmag2 pages = find(r.playerView.vmag, viva.vmag.enter.Vmag2.class);
        return pages == null || pages.getCount() == 0 ? null
                : shadowOf((android.webkit.WebView) pages.getAdapter().getItem(0)).getLastLoadedUrl();
    }

    /** A page that the portal refuses as not ordered (2016) opens the purchase screen of the issue. */
    @Test
    public void pageNotOrderedOpensPurchase() throws Exception {
        resultCode = "2016";
        part = new byte[0];
        portal("");
        MagazineReader r = open("3009", localIssue()).get();
        shadowOf(r).getNextStartedActivity(); // the login
        r.playerView.pageData(99, "1,1", -1, 0); // as the engine asks for an online page
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent buy = shadowOf(r).getNextStartedActivity();
        assertEquals(ChapterProductRichInfo.class.getName(), buy.getComponent().getClassName());
        assertEquals("3009", buy.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("getPartContentcontentId=3009&chapterId=c1", asked.toString());
    }

    /** Add to shelf (after login) asks the portal to add this magazine to the favourites, and says so. */
    @Test
    public void addToShelfSendsTheMagazineToThePortal() throws Exception {
        portal("<Response/>");
        MagazineReader r = open("3007", localIssue()).get();
        r.onVmagTouch(true, r.playerView.vmag);
        r.menuController.addToShelfButton.performClick();
        LoginManager.getPendingCallback().execute();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("addFavoritecontentId=3007", asked.toString());
        assertEquals(r.getString(com.taltato.prein.R.string.add_book_success), ShadowToast.getTextOfLatestToast());
    }

    /** A vote without a month ticket (7107): the portal names the ticket's price and a buy dialog offers it. */
    @Test
    public void voteWithoutTicketOffersToBuyOne() throws Exception {
        resultCode = "7107";
        portal("<Response><SubmitMonthlyTicketRsp><contentId>3008</contentId><ticketCode>t1</ticketCode>"
                + "<priceDesc>2 yuan</priceDesc></SubmitMonthlyTicketRsp></Response>");
        MagazineReader r = open("3008", localIssue()).get();
        r.onVmagTouch(true, r.playerView.vmag);
        menuItem(r, 6).performClick(); // more
        r.morePanel.getChildAt(3).performClick(); // vote
        LoginManager.getPendingCallback().execute();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NeedBuyMonthTicketDialog);
        assertEquals("submitMonthlyTicket", asked.toString().substring(0, 19));
        NeedBuyMonthTicketDialog d = (NeedBuyMonthTicketDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("2 yuan", ((android.widget.TextView) d.findViewById(com.taltato.prein.R.id.monthticket_message))
                .getText().toString());
    }

    /** A finger swipes across the reader's window from right to left. */
    private static void swipeLeft(MagazineReader r) {
        View screen = r.getWindow().getDecorView();
        int w = screen.getWidth();
        int h = screen.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, h / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, h / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.2f, h / 2f, 0));
    }
}
