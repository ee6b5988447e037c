/*
 * Creates the download service directly with Robolectric and hands it the intents the app code
 * starts, so delete and start requests reach it as they would on a device. Each test writes a
 * three-byte book file and its download-table row, sends one action through the app's own helper
 * or presenter, then polls until the file, the row or a broadcast shows the service's result. A
 * local portal answers every request with 404, so no request gets any content back. The service is
 * destroyed and the portal closed after each test.
 */
package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Requests the download list and book pages send to the download service, as the service handles them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadContentServiceTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalPortal portal;
    private ServiceController<DownloadContentService> service;

    @Before
    public void start() throws Exception
    {
        AppConfig.setAppContext(app);
        // Every request to this portal, including the book addresses built in stored, gets a 404
        // with no body.
        portal = new LocalPortal(exchange -> LocalPortal.answer(exchange, 404, null));
        // Only created here. Robolectric records startService calls instead of running them, so
        // deliverUntil feeds each recorded intent to this controller.
        service = Robolectric.buildService(DownloadContentService.class).create();
    }

    @After
    public void stop()
    {
        // The service's threads end with it, so none goes on into the next test.
        service.destroy();
        portal.close();
    }

    /** A book's file and its row in the download table, in the given state. */
    private File stored(String contentId, DownloadState state) throws Exception
    {
        // The file lives in the app's files directory as the content id plus ".meb". It holds
        // three bytes, just enough to exist on disk.
        File file = new File(app.getFilesDir(), contentId + ".meb");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(new byte[] {1, 2, 3});
        }
        ShelfBook book = new ShelfBook();
        book.bookId = contentId;
        book.bookId2 = "Book " + contentId;
        book.imageUrl = "Book " + contentId;
        book.contentKey = "1";
        book.imageUrl2 = file.getPath();
        // The book's address points at the 404 portal, so the row refers to a source that never
        // serves content.
        book.key = "http://127.0.0.1:" + portal.port() + "/files/" + contentId;
        // The row stores the enum's ordinal. Reordering DownloadState would change what this value
        // means to the cache.
        book.readState = state.ordinal();
        BookCacheManager.getInstance().insertBook(book);
        return file;
    }

    /** Hands the started service its requests, then waits for the service's threads. */
    private void deliverUntil(Callable<Boolean> done) throws Exception
    {
        // At most 250 rounds with a 20 ms sleep each, about five seconds plus looper time. It
        // stops early once done is true. It never fails by itself: the asserts after each call
        // decide.
        for (int i = 0; i < 250 && !done.call(); i++)
        {
            // Idling the main looper first lets posted app work run, which may start the service
            // again.
            ShadowLooper.idleMainLooper();
            Intent started;
            // Drains every recorded startService intent and delivers each one with start id 1, so
            // requests sent in reply to earlier ones are handled in the same round.
            while ((started = shadowOf(app).getNextStartedService()) != null)
            {
                service.withIntent(started).startCommand(0, 1);
            }
            // Gives the service's own threads time to work between rounds.
            Thread.sleep(20);
        }
    }

    @Test
    public void deletingAPausedDownloadRemovesItsFile() throws Exception
    {
        File file = stored("9009", DownloadState.DOWNLOAD_PAUSE);
        // The download list holds the books as the cache lists them.
        ShelfBook listed = BookCacheManager.getInstance().getBook("9009");
        // The book comes from the cache, as the download list would pass it, and the delete action
        // is sent through the app's helper.
        DownloadUtils.startDownloadAction(listed, DownloadAction.DOWNLOAD_DELETE);
        deliverUntil(() -> !file.exists());
        assertFalse(file.exists());
    }

    @Test
    public void deletingADownloadRemovesItsRow() throws Exception
    {
        stored("9011", DownloadState.DOWNLOAD_PAUSE);
        ShelfBook listed = BookCacheManager.getInstance().getBook("9011");
        DownloadUtils.startDownloadAction(listed, DownloadAction.DOWNLOAD_DELETE);
        // The row counts as removed once the cache no longer returns a book for the id.
        deliverUntil(() -> BookCacheManager.getInstance().getBook("9011") == null);
        assertNull(BookCacheManager.getInstance().getBook("9011"));
    }

    @Test
    public void downloadingABookAlreadyOnDiskHandsBackTheStoredCopy() throws Exception
    {
        File file = stored("9010", DownloadState.DOWNLOAD_FINISH);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("contentID", "9010");
        params.put("contentName", "Book 9010");
        params.put("contentType", "1");
        Bundle bundle = new Bundle();
        // The controller builds the download data from the page-style params; the service reads it
        // from the "downloadData" key.
        bundle.putSerializable("downloadData", DownloadContentController.createDownloadData(params, 1));
        // The presenter is expected to start the service with this bundle; deliverUntil then
        // passes the recorded intent on.
        new DownloadContentPresenter(null, DownloadAction.DOWNLOAD_START).send(bundle);
        Callable<Boolean> handedBack = () -> {
            // Reads the broadcasts through an array copy, so the loop works on a fixed snapshot
            // while the service may still be sending.
            for (Intent sent : shadowOf(app).getBroadcastIntents().toArray(new Intent[0]))
            {
                // Broadcasts without extras are skipped before the serializable extra is read and
                // cast.
                ShelfBook data = sent.getExtras() == null ? null : (ShelfBook) sent.getSerializableExtra("downloadData");
                // A match needs both the client download action and a book whose file path is the
                // one stored, which shows the stored copy was returned rather than fetched.
                if ("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein".equals(sent.getAction()) && data != null
                        && file.getPath().equals(data.imageUrl2))
                {
                    return true;
                }
            }
            return false;
        };
        deliverUntil(handedBack);
        assertTrue(handedBack.call());
        // The stored file is still on disk after it was handed back.
        assertTrue(file.exists());
    }
}
