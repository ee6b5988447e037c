/*
 * Robolectric tests of what passes between the shelf and the office reader. The first test
 * broadcasts a page and a brightness for a document saved on the shelf. It then taps that document
 * and expects both values back in the intent that opens the office package. The other two tests
 * start OfficeTTSManager with different extras and check which activity it starts next and that it
 * finishes itself.
 */
package com.obletec.bplusc.reader.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfTap;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.plugin.TTSManagement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** What the office plug-in sends back to the app: its page and brightness, and requests to read aloud. */
@RunWith(RobolectricTestRunner.class)
public class OfficeReaderTest {
    /**
     * Each test gets a fresh folder, so the saved document does not carry over from one run to the
     * next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pageAndBrightnessFromTheOfficeReaderComeBackOnTheNextOpen() throws Exception {
        // The shelf activity is built and set up first; its context sends both broadcasts, and its
        // package manager receives the office package.
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        PackageInfo office = new PackageInfo();
        office.packageName = "com.ophone.reader.office";
        // Registering the package with the shadow package manager makes the office reader count as
        // installed, and the later tap must open this same package.
        shadowOf(main.getPackageManager()).installPackage(office);
        File doc = folder.newFile("report.doc");
        Files.write(doc.toPath(), "office".getBytes());
        // The document goes on the local shelf first, so the page broadcast has a book to update
        // and the tap has a row to hit.
        LocalFileUtil.saveLocalBook(doc);

        // Page 3 of 8 gives stored progress of 3 / 8 = 0.375, which the assertion below reads back
        // as "37.5%".
        main.sendBroadcast(new Intent("office_broadcast_receivercom.andreader.prein")
                .putExtra("FILEPATH", doc.getPath()).putExtra("PAGENUM", 3).putExtra("OFFICEPAGECOUNT", 8));
        main.sendBroadcast(new Intent("office_bright_broadcast_receiver").putExtra("BRIGHTNESS", 200));
        // The broadcasts are handled on the main looper, so it is drained before the stored extra
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("37.5%", DownloadCache.getInstance().findByIndex(LocalFileUtil.getFilePath(doc)).getExtra());

        Thread.sleep(1100); // the shelf takes a second tap on a file within a second as one
        Intent open = ShelfTap.tap(main, LocalFileUtil.getFilePath(doc));
        assertEquals("com.ophone.reader.office", open.getComponent().getPackageName());
        // The page sent as PAGENUM comes back as POSITION, and the brightness as BRIGHT; each is
        // read with a default of 0, so a missing extra fails the check.
        assertEquals(3, open.getIntExtra("POSITION", 0));
        assertEquals(200, open.getIntExtra("BRIGHT", 0));
    }

    @Test
    public void readingAloudAskedByTheOfficeReaderGoesToTheVoicePlugin() {
        Robolectric.buildActivity(LocalMainActivity.class).setup();
        Intent ask = new Intent().putExtra("tag_start_tts", true).putExtra("above_office", true);
        // The two request flags form the start intent of the manager activity.
        OfficeTTSManager manager = Robolectric.buildActivity(OfficeTTSManager.class, ask).setup().get();
        // The manager passes the request on to the voice plug-in with both flags kept.
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(TTSManagement.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("tag_start_tts", false) && next.getBooleanExtra("above_office", false));
        assertTrue(manager.isFinishing());
    }

    @Test
    public void theOfficeNoticeBringsTheShelfForward() {
        Robolectric.buildActivity(LocalMainActivity.class).setup();
        Intent notice = new Intent().putExtra("from_office_notice", true);
        // With only the notice flag set, the manager starts the shelf activity instead of the
        // voice plug-in.
        OfficeTTSManager manager = Robolectric.buildActivity(OfficeTTSManager.class, notice).setup().get();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(LocalMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(manager.isFinishing());
    }
}
