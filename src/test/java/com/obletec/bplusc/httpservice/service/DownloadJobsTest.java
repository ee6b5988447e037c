package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.b.PresetBookStore;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.FascicleCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookshelf.LocalBookShelfFascicleList;
import com.obletec.bplusc.fasciclemanagement.FascicleActivity;
import com.obletec.bplusc.util.AppConfig;
import android.widget.ListView;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.presenter.model.GetPreSetBooks;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltato.prein.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Downloads from the launcher through the app's own routes: the portal gives the address, a file
 * server that the test starts on 127.0.0.1 serves the bytes, and the download service fetches them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in start with (byte)(i * 7), so each offset has its own value: byte 37 is 259, stored
     * as 3. A resume at the wrong offset therefore breaks assertArrayEquals.
     */
    private final byte[] bytes = new byte[40000];
    /**
     * Both servers append to this log; its text becomes the assertion message when a download does
     * not finish.
     */
    private final StringBuilder requests = new StringBuilder();
    private LocalPortal portal;
    /** The test's file server; while hold is set it stops after the first part of the file until hold is released. */
    private HttpServer files;
    /**
     * Stays null unless a test sets it before starting. It has one count, which the test releases
     * so the held response can finish.
     */
    private CountDownLatch hold;
    /**
     * Volatile because a file-server thread sets it while the test thread polls it in runUntil.
     */
    private volatile boolean partSent;
    /**
     * Stays null until runUntil first sees an intent for the download service, so stop() checks
     * for null.
     */
    private ServiceController<DownloadContentService> service;

    @Before
    public void start() throws Exception
    {
        // Port 0 lets the system choose a free port, which is read back just below and written
        // into the portal's answers.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a resume request be served while the first request is still blocked
        // in hold.await.
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/files", this::serveFile);
        files.start();
        int filePort = files.getAddress().getPort();
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) (i * 7);
        }
        portal = new LocalPortal(exchange -> {
            String action = exchange.getRequestHeaders().getFirst("Action");
            // Each portal request is logged on one line: its Action header, then the URI query,
            // then the UTF-8 body.
            requests.append(action).append(' ').append(exchange.getRequestURI().getQuery())
                    .append(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).append('\n');
            // Every answer from this handler carries result-code 0.
            exchange.getResponseHeaders().add("result-code", "0");
            // getFascicleList lists one unordered volume, f2. subscribeFascicle gives the volume's
            // address on the file server. downloadContent gives book.meb's address with
            // transaction t7. Both addresses come with the array's 40000-byte size, and any other
            // action gets an empty Response.
            LocalPortal.answer(exchange, "getFascicleList".equals(action)
                    ? "<Response><GetFascicleListRsp><totalRecordCount>1</totalRecordCount><FascicleInfoList><FascicleInfo>"
                    + "<fascicleID>f2</fascicleID><productID>p2</productID><feeDescription>3 yuan</feeDescription>"
                    + "<isOrdered>false</isOrdered><fascicleName>Volume Two</fascicleName></FascicleInfo></FascicleInfoList>"
                    + "</GetFascicleListRsp></Response>"
                    : "subscribeFascicle".equals(action) ? "<Response><SubscribeFascicleRsp><fascicleName>Volume Two</fascicleName>"
                    + "<mebUrl>http://127.0.0.1:" + filePort + "/files/volume.meb</mebUrl><size>" + bytes.length
                    + "</size></SubscribeFascicleRsp></Response>"
                    : "downloadContent".equals(action)
                    ? "<Response><DownloadContentRsp><DownloadInfo><url>http://127.0.0.1:" + filePort
                    + "/files/book.meb</url><size>" + bytes.length + "</size><transactionId>t7</transactionId>"
                    + "</DownloadInfo></DownloadContentRsp></Response>" : "<Response/>");
        });
        // Records an account login as the last login type and marks the login successful before
        // each test; stop() resets it.
        AppPreferences.setLastLoginType(LoginModel.TYPE_ACCOUNT);
        LoginModel.loginSuccess();
        // The device's free space, which the download checks first (the app keeps the first test's root path).
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    @After
    public void stop()
    {
        // The service is null when no test step started it.
        if (service != null)
        {
            service.destroy();
        }
        portal.close();
        files.stop(0);
        LoginModel.getInstance().reset();
        // The "1 = 1" condition matches every row, so the whole download cache is emptied. Only
        // fascicle rows under key "8008" are removed here.
        DownloadCache.getInstance().deleteWhere("1 = 1");
        FascicleCache.getInstance().deleteByKey("8008");
    }

    /** The file, from the requested range on, as a download server answers. */
    private void serveFile(HttpExchange exchange) throws java.io.IOException
    {
        // File requests go into the same log as portal requests, as "GET" plus the path.
        requests.append("GET ").append(exchange.getRequestURI().getPath()).append('\n');
        String range = exchange.getRequestHeaders().getFirst("Range");
        // A header such as "bytes=8192-" gives 8192; no header gives 0. A header that does not fit
        // the pattern makes parseInt throw.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        // Sent on every answer; for a resume from 8192 it reads "bytes 8192-39999/40000".
        exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        exchange.getResponseHeaders().add("Content-disposition", "attachment; filename=book.meb");
        byte[] rest = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
        // With no hold, or on any resume, the rest is sent in one answer: status 200 from offset
        // 0, 206 for a range.
        if (hold == null || from > 0)
        {
            LocalPortal.answer(exchange, from == 0 ? 200 : 206, rest);
            return;
        }
        // The first held request announces the full 40000 bytes but writes only 8192 and flushes
        // them, so the client has part of the file on disk. Once hold is released, it writes the
        // other 31808 bytes. If the client has closed the connection, the failed write is
        // swallowed.
        exchange.sendResponseHeaders(200, rest.length);
        OutputStream body = exchange.getResponseBody();
        body.write(rest, 0, 8192);
        body.flush();
        partSent = true;
        try
        {
            hold.await();
            body.write(rest, 8192, rest.length - 8192);
        }
        catch (Exception e)
        {
            // the client went away
        }
        exchange.close();
    }

    /** Runs the main looper and hands the download service what the app starts it with. */
    private void runUntil(Callable<Boolean> done) throws Exception
    {
        // At most 1200 rounds with a 25 ms sleep each, about 30 seconds. It returns early when
        // done is true and leaves failing to the caller's assert.
        for (int i = 0; i < 1200 && !done.call(); i++)
        {
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                // Every recorded service intent is taken off the queue. Those for other services
                // are dropped unseen.
                if (started.getComponent() != null
                        && DownloadContentService.class.getName().equals(started.getComponent().getClassName()))
                {
                    // One controller is created on first need and reused, so later commands reach
                    // the same service instance.
                    if (service == null)
                    {
                        service = Robolectric.buildService(DownloadContentService.class).create();
                    }
                    service.withIntent(started).startCommand(0, 1);
                }
            }
            Thread.sleep(25);
        }
    }

    /**
     * Depth-first search: returns the first TextView whose text contains the given text as a
     * substring, checking a view before its children. A non-group view that does not match, or a
     * null view, gives null.
     */
    static View withText(View view, String text)
    {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The shelf row view that shows the text. */
    private static View shelfRowWith(LocalMainActivity main, String text)
    {
        // Asks the adapter for each row with no view to reuse and returns the first row containing
        // the text, or null.
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.bookshelf_list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
        {
            View row = rows.getView(i, null, list);
            if (withText(row, text) != null)
            {
                return row;
            }
        }
        return null;
    }

    /** The shelf item view (the one the user taps) that shows the text. */
    private static View shelfItemWith(LocalMainActivity main, String text)
    {
        // Climbs from the matching text view to its enclosing BookItemLayout. If none encloses it,
        // the walk reaches the row root's null parent and returns null. A missing row also gives
        // null, because withText returns null for a null view.
        View view = withText(shelfRowWith(main, text), text);
        while (view != null && !(view instanceof com.obletec.bplusc.bookshelf.BookItemLayout))
        {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The portal's stand-in in place of the test's own answers: it gives the address of the book's file and serves it. */
    private void standIn() throws Exception
    {
        // Replaces the test's handler with a portal built with no handler, so the answers come
        // from LocalPortal itself.
        portal.close();
        portal = new LocalPortal();
    }

    /** The stand-in's book as the download stored it: its name and its chapters' text. */
    private static String storedText(String contentId) throws Exception
    {
        // Reads the file at the cached row's stored path as UTF-8. With no row for the id, this
        // throws a NullPointerException.
        return new String(Files.readAllBytes(new File(BookCacheManager.getInstance().getBook(contentId).imageUrl2).toPath()), "UTF-8");
    }

    /** The launcher that startPresetDownload started. */
    private ActivityController<LocalMainActivity> shelf;

    /** Starts the download of a preset book from its dialog on the shelf. */
    private LocalMainActivity startPresetDownload(String contentId)
    {
        GetPreSetBooks preset = new GetPreSetBooks();
        preset.contentId = contentId;
        preset.contentName = "Preset Tale";
        preset.authorName = "Anon";
        preset.description = "A short tale.";
        ArrayList<GetPreSetBooks> presets = new ArrayList<GetPreSetBooks>();
        presets.add(preset);
        // Kept in a field so a test can later pause, stop and destroy this launcher.
        shelf = Robolectric.buildActivity(LocalMainActivity.class).setup();
        LocalMainActivity main = shelf.get();
        // Where the shelf reads the presets from.
        PresetBookStore.saveBooks(AppConfig.getAppContext(), presets);
        // The shelf reloads so the saved preset shows up as an item.
        main.bookshelf.refreshData();

        // The tap opens the preset's dialog after the main looper runs. Its download button is
        // found by its string and clicked; if the dialog or button is missing, the null result
        // throws here.
        shelfItemWith(main, "Preset Tale").performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), app.getString(R.string.btn_download_preset_book)).performClick();
        return main;
    }

    /** The shelf item that shows the text and is a download (a preset of the same book is not). */
    private static View downloadItemWith(LocalMainActivity main, String text) throws Exception
    {
        // Like shelfRowWith, it builds each row from the adapter, but it searches each row with
        // downloadItemIn.
        android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.bookshelf_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View found = downloadItemIn(list.getAdapter().getView(i, null, list), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * A BookItemLayout showing the text counts only if its private "item" field holds a ScanConfig
     * with scanMode 3. A matching layout that fails this gives null without searching its
     * children, and other views are searched depth-first.
     */
    private static View downloadItemIn(View view, String text) throws Exception
    {
        if (view instanceof com.obletec.bplusc.bookshelf.BookItemLayout && withText(view, text) != null)
        {
            Field shown = com.obletec.bplusc.bookshelf.BookItemLayout.class.getDeclaredField("item");
            shown.setAccessible(true);
            Object item = shown.get(view);
            return item instanceof com.obletec.bplusc.bookshelf.ScanConfig
                    && ((com.obletec.bplusc.bookshelf.ScanConfig) item).scanMode == 3 ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = downloadItemIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** The state and size texts that a shelf item's download progress draws. */
    private static String progressText(View item) throws Exception
    {
        // Reads the private stateText and valueText fields of the book icon and joins their
        // values, each followed by a space. getDeclaredField only sees fields declared on the
        // icon's own class, not inherited ones.
        View icon = item.findViewById(R.id.book_icon);
        StringBuilder text = new StringBuilder();
        for (String name : new String[] {"stateText", "valueText"})
        {
            Field field = icon.getClass().getDeclaredField(name);
            field.setAccessible(true);
            text.append(field.get(icon)).append(' ');
        }
        return text.toString();
    }

    @Test
    public void aPresetBookDownloadsFromItsDialogToTheShelf() throws Exception
    {
        standIn();
        ShelfBookmarkManager.getInstance().removeBookmark("1001"); // a book on the shelf has no preset: an earlier test may have left it
        LocalMainActivity main = startPresetDownload("1001");
        Callable<Boolean> finished = () -> {
            // Finished means the row exists and its state is the finish ordinal. Before the
            // download registers, the row may be missing.
            ShelfBook stored = BookCacheManager.getInstance().getBook("1001");
            return stored != null && stored.readState == DownloadState.DOWNLOAD_FINISH.ordinal();
        };
        runUntil(finished);
        // On failure, the message lists the actions the portal received.
        assertTrue(portal.actions.toString(), finished.call());
        // the download's ack follows its finish
        runUntil(() -> portal.actions.contains("downloadContentAck"));
        assertTrue(portal.actions.toString(), portal.actions.contains("downloadContentAck"));
        String text = storedText("1001");
        // The stored text must begin with "Night Train" and include a line from its chapters, as
        // LocalPortal served them.
        assertTrue(text, text.startsWith("Night Train") && text.contains("At dawn the train stopped by the sea."));
        main.bookshelf.refreshData();
        // Once finished, the book still appears on the shelf under the preset's name.
        assertNotNull(shelfItemWith(main, "Preset Tale"));
    }

    /** The user taps the preset book p100 while it downloads: it pauses, part of it on disk. */
    private void pauseByTap(LocalMainActivity main) throws Exception
    {
        // Reloads the shelf so the running download shows as its own item.
        main.bookshelf.refreshData();
        downloadItemWith(main, "Preset Tale").performClick();
        Callable<Boolean> paused = () -> {
            ShelfBook stored = BookCacheManager.getInstance().getBook("p100");
            // Appending "" turns a null path into the text "null", so the File constructor does
            // not throw while the row has no path yet.
            return stored.readState == DownloadState.DOWNLOAD_PAUSE.ordinal() && new File(stored.imageUrl2 + "").exists();
        };
        // The counter sits in an array because the lambda can only capture an effectively final
        // variable. It is true on the 21st check, when the old value is 20, so about 20 rounds of
        // 25 ms pass for the tap to take effect.
        int[] passes = {0};
        runUntil(() -> passes[0]++ == 20);
        // Releasing the held response lets the blocked file-server thread finish, whether or not
        // the client is still reading.
        hold.countDown();
        runUntil(paused);
        assertTrue(requests.toString(), paused.call());
    }

    @Test
    public void aDownloadLeftPausedGoesOnWhenTheWlanReturnsAndTheUserSaysSo() throws Exception
    {
        // Set before the download starts, so the first fetch stops after 8192 bytes.
        hold = new CountDownLatch(1);
        LocalMainActivity main = startPresetDownload("p100");
        // Waiting for partSent means part of the file has been written before the pause tap.
        runUntil(() -> partSent);
        pauseByTap(main);
        // The user leaves the app; its portal service runs on and follows the network (as in a fresh process).
        shelf.pause().stop().destroy();
        NetState.getInstance().stopListening();
        // Only the portal service runs from here on: no shelf activity is alive.
        Robolectric.buildService(MainService.class).create();
        // The WLAN comes back, as the system tells it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is sent after the active network is set to a connected WLAN,
        // so receivers see the new state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent[] asked = new Intent[1];
        // Takes started activities one by one and discards them until one targets the offline
        // download alert. The loop stops as soon as asked[0] is set.
        runUntil(() -> {
            for (Intent started; asked[0] == null && (started = shadowOf(app).getNextStartedActivity()) != null; )
            {
                asked[0] = OfflineDownloadAlert.class.getName().equals(started.getComponent().getClassName()) ? started : null;
            }
            return asked[0] != null;
        });
        assertNotNull(asked[0]);
        OfflineDownloadAlert alert = Robolectric.buildActivity(OfflineDownloadAlert.class, asked[0]).setup().get();
        assertEquals(app.getString(R.string.offline_download_body),
                ((TextView) alert.findViewById(R.id.offline_download_body)).getText().toString());

        // Confirming the reminder should resume the paused download.
        alert.findViewById(R.id.offline_download_remind_confirm).performClick();
        Callable<Boolean> finished = () -> BookCacheManager.getInstance().getBook("p100").readState
                == DownloadState.DOWNLOAD_FINISH.ordinal();
        runUntil(finished);
        assertTrue(requests.toString(), finished.call());
        // The whole file must equal the served array byte for byte, so the resumed part has to
        // land at the right offset.
        assertArrayEquals(bytes, Files.readAllBytes(new File(BookCacheManager.getInstance().getBook("p100").imageUrl2).toPath()));
    }

    @Test
    public void aBookDownloadPausesAndGoesOnByTappingItOnTheShelf() throws Exception
    {
        hold = new CountDownLatch(1);
        LocalMainActivity main = startPresetDownload("p100");
        runUntil(() -> partSent);
        // The download's notice names the book; tapped, it leads back to the shelf.
        Intent[] opened = new Intent[1];
        assertEquals("Preset Tale", noticeTitleAndTap(opened));
        assertEquals(LocalMainActivity.class.getName(), opened[0].getComponent().getClassName());
        // The notice's tap must reach the launcher with the return_local_bookshelf flag set.
        assertTrue(opened[0].getBooleanExtra("return_local_bookshelf", false));
        pauseByTap(main);
        main.bookshelf.refreshData();
        View item = downloadItemWith(main, "Preset Tale");
        assertTrue(progressText(item), progressText(item).contains(app.getString(R.string.download_state_pause)));
        // Less than 40000 bytes are on disk, so the pause came before the end of the file.
        assertTrue(new File(BookCacheManager.getInstance().getBook("p100").imageUrl2).length() < bytes.length);

        // Tapped again it goes on from where it stopped and finishes.
        item.performClick();
        Callable<Boolean> finished = () -> BookCacheManager.getInstance().getBook("p100").readState
                == DownloadState.DOWNLOAD_FINISH.ordinal();
        runUntil(finished);
        assertTrue(requests.toString(), finished.call());
        assertArrayEquals(bytes, Files.readAllBytes(new File(BookCacheManager.getInstance().getBook("p100").imageUrl2).toPath()));
        main.bookshelf.refreshData();
        // The item is looked up again after the refresh, and the pause text must be gone.
        assertTrue(progressText(item), !progressText(downloadItemWith(main, "Preset Tale")).contains(app.getString(R.string.download_state_pause)));
    }

    @Test
    public void theStorePagesDownloadCallBringsTheBookToTheShelf() throws Exception
    {
        standIn();
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        main.showBookStore(false);
        JSWebView page = (JSWebView) main.getBookStoreView().getWebView();
        // What the page hands over: every member of its json object as a string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contentID", "1002");
        params.put("contentName", "Mountain Letters");
        params.put("contentType", "1");
        params.put("chargeMode", "0");
        // Calls the store page's download callback directly, as its script would.
        page.onCallBack(BPlusCWebView.Actions.downloadContent, params);
        ShadowLooper.idleMainLooper();
        // On a mobile network the page's download asks first.
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(prompt, app.getString(R.string.download_mobile_network_prompt)));
        // Confirms the mobile-network prompt; the download only starts after this.
        withText(prompt, app.getString(R.string.wlan_error_dialog_confirm_button)).performClick();

        Callable<Boolean> finished = () -> {
            ShelfBook stored = BookCacheManager.getInstance().getBook("1002");
            return stored != null && stored.readState == DownloadState.DOWNLOAD_FINISH.ordinal();
        };
        runUntil(finished);
        assertTrue(portal.actions.toString(), finished.call());
        // Its free chapter only: the charged one is not ordered.
        String text = storedText("1002");
        // The stored text must hold the first chapter and not the second.
        assertTrue(text, text.contains("The First Letter") && !text.contains("The Second Letter"));
        main.bookshelf.refreshData();
        assertNotNull(shelfItemWith(main, "Mountain Letters"));
    }

    /** The download's notice: its title, and the screen that a tap on it opens (through SMS_wakeup). */
    private String noticeTitleAndTap(Intent[] opened)
    {
        // Takes the notice posted under the download notification id.
        android.app.Notification notice = shadowOf((android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getNotification(
                com.obletec.bplusc.reader.recentlyread.NotificationType.NOTIFICATION_DOWNLOAD.ordinal());
        com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup.canStart = true; // as in a fresh process
        // Builds the wakeup screen from the intent saved in the notice's PendingIntent, only up to
        // create, and records the activity it starts in opened[0] for the caller.
        opened[0] = shadowOf(Robolectric.buildActivity(com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup.class,
                shadowOf(notice.contentIntent).getSavedIntent()).create().get()).getNextStartedActivity();
        // String.valueOf turns a missing title into the text "null", so a missing title fails the
        // comparison instead of throwing.
        return String.valueOf(shadowOf(notice).getContentTitle());
    }

    @Test
    public void aNewspaperDownloadsNoticeOpensTheDownloadManagerThatListsIt() throws Exception
    {
        // The hold keeps the paper mid-download while its notice and the manager's list are
        // checked.
        hold = new CountDownLatch(1);
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        main.showBookStore(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contentID", "n300");
        params.put("contentName", "Morning Paper");
        // Content type "7" with a free charge mode; the params carry no bigLogo.
        params.put("contentType", "7");
        params.put("chargeMode", "0");
        // its page gives no cover address (bigLogo): the manager's rows still tell the paper's download apart
        ((JSWebView) main.getBookStoreView().getWebView()).onCallBack(BPlusCWebView.Actions.downloadContent, params);
        ShadowLooper.idleMainLooper();
        // Confirms the mobile-network prompt that the page's download shows first.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.wlan_error_dialog_confirm_button)).performClick();
        runUntil(() -> partSent);
        Intent[] opened = new Intent[1];
        assertEquals("Morning Paper", noticeTitleAndTap(opened));
        // The download manager is built from the intent that tapping the notice started.
        com.obletec.bplusc.downloadmanager.DMActivity manager = Robolectric.buildActivity(
                com.obletec.bplusc.downloadmanager.DMActivity.class, opened[0]).setup().get();
        assertNotNull(withText(manager.getWindow().getDecorView(), "Morning Paper"));
        // Let go, it finishes and its notice goes (no download is left running for a later test).
        hold.countDown();
        android.app.NotificationManager notices = (android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        // Waits until no notification is left, which shows the download has ended.
        runUntil(() -> shadowOf(notices).size() == 0);
        assertEquals(0, shadowOf(notices).size());
        // The manager takes the download's end: the paper leaves the running tab for the finished one.
        String none = app.getString(R.string.download_manage_none_content);
        // The running tab shows the empty-list text once the paper has left it; then the completed
        // tab is opened and must list it.
        runUntil(() -> withText(manager.getWindow().getDecorView(), none) != null);
        assertNotNull(withText(manager.getWindow().getDecorView(), none));
        manager.findViewById(R.id.download_manage_tab_completed).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(manager.getWindow().getDecorView(), "Morning Paper"));
    }

    @Test
    public void aVolumeOrderedFromTheOrderPageReachesTheShelfAndStopsAtItsRefusedTicket() throws Exception
    {
        // The portal's stand-in lists the series' volumes and takes the order; the volume's DRM ticket
        // is refused (its host is not served here), so no byte of it is fetched.
        portal.close();
        portal = new LocalPortal();
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Writes the order page's template file before the page is built; the page is given the
        // template name and version through the product info.
        File template = new File(com.obletec.bplusc.util.PathUtil.getTemplatePath(), "chapters_1.xml");
        template.getParentFile().mkdirs();
        Files.write(template.toPath(), "<template><title>Order</title><blockOrder>1</blockOrder></template>".getBytes("UTF-8"));
        com.obletec.bplusc.presenter.model.ContentProductInfo info = new com.obletec.bplusc.presenter.model.ContentProductInfo();
        info.setValue("templateName", "chapters");
        info.setValue("templateVersion", "1");
        // The product markup holds the button whose id the click below sends.
        info.setValue("productHtml", "<div class=\"block_1\"><button id=\"btn_more_fascicale\">More volumes</button></div>");
        // The order page as the comic reader opens it for a chapter not ordered.
        Intent order = new Intent(app, com.obletec.bplusc.reader.ChapterProductRichInfo.class).putExtra("CONTENT_ID_TAG", "2002")
                .putExtra("CHAPTER_ID_TAG", "v1").putExtra("CONTENT_TYPE_TAG", "2").putExtra("REQUEST_TAG", 14)
                .putExtra("BOOKNAME_TAG", "Lantern Comics").putExtra("CONTENT_PRODUCT_INFO", info);
        com.obletec.bplusc.reader.ChapterProductRichInfo page = Robolectric.buildActivity(
                com.obletec.bplusc.reader.ChapterProductRichInfo.class, order).setup().get();
        HashMap<String, String> click = new HashMap<String, String>();
        // The click params name the button, as the page's script passes it.
        click.put("btn_id", "btn_more_fascicale");
        ((JSWebView) ((ViewGroup) page.findViewById(R.id.simple_page_content_frameLayout)).getChildAt(0))
                .onCallBack(BPlusCWebView.Actions.chapterProductInfoClicked, click);
        // The click starts the volume list screen, which is built from the recorded intent.
        Intent more = shadowOf(page).getNextStartedActivity();
        LocalBookShelfFascicleList list = Robolectric.buildActivity(LocalBookShelfFascicleList.class, more).setup().get();
        View root = list.getWindow().getDecorView();
        // Waits until the list has loaded its second volume, then checks that the first is listed
        // too.
        runUntil(() -> withText(root, "Lantern Comics Vol. 2") != null);
        assertNotNull(withText(root, "Lantern Comics Vol. 1"));
        // The reserve button is searched only under the first volume's parent view, so it is that
        // row's button that gets tapped.
        withText((View) withText(root, "Lantern Comics Vol. 1").getParent(), app.getString(R.string.boutique_reserve_confirm)).performClick();
        // The series counts as refused once its cached row exists in the fail state.
        Callable<Boolean> refused = () -> {
            ShelfBook series = BookCacheManager.getInstance().getBook("2002");
            return series != null && series.readState == DownloadState.DOWNLOAD_FAIL.ordinal();
        };
        runUntil(refused);
        assertTrue(portal.actions.toString(), portal.actions.contains("subscribeFascicle"));
        assertTrue(refused.call());
        // Exactly one volume is cached under the series id.
        assertEquals(1, FascicleCache.getInstance().listByKey("2002").size());

        // The series stands on the shelf; tapped, its volume screen shows the volume to start again.
        main.bookshelf.refreshData();
        // Tapping the series on the shelf starts its volume screen, built from the recorded
        // intent.
        shelfItemWith(main, "Lantern Comics").performClick();
        Intent volumes = shadowOf(main).getNextStartedActivity();
        FascicleActivity activity = Robolectric.buildActivity(FascicleActivity.class, volumes).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.fascicle_list);
        // The first row must name volume one with the series in brackets and offer the start
        // status.
        View row = rows.getAdapter().getView(0, null, rows);
        assertNotNull(withText(row, "Lantern Comics Vol. 1(Lantern Comics)"));
        assertNotNull(withText(row, app.getString(R.string.download_manage_status_start)));
        // Removes this test's volume rows itself, since stop() only clears key "8008".
        FascicleCache.getInstance().deleteByKey("2002");
    }
}
