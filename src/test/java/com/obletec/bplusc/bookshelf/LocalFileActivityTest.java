/*
 * Exercises the local book import screen and the shelf it fills. It scans a mounted external
 * storage card for text files and imports them all, then opens an imported book, tries to open one
 * whose file is gone, and files a book into a new folder from LocalMainActivity. Files are written
 * under a books directory of the shadowed external storage. Scanning and importing run in the
 * background, so waitFor idles the main looper until the progress dialog closes and the expected
 * button shows. The download cache is emptied after each test because its rows outlast the test.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest
{
    @After
    public void removeTheDownloads()
    {
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

    /**
     * Writes a two-line text body and returns the path in LocalFileUtil's form, which is also the
     * key of the imported-id map checked later.
     */
    private static String write(File dir, String name) throws Exception
    {
        File file = new File(dir, name);
        FileWriter out = new FileWriter(file);
        out.write("Chapter 1\nIt was a dark and stormy night.\n");
        out.close();
        return LocalFileUtil.getFilePath(file);
    }

    private static void waitFor(LocalFileActivity activity, View shown) throws Exception
    {
        // Stops when the progress dialog is gone and the given view is visible, or after 100
        // rounds of 20 ms; the callers assert afterwards.
        for (int i = 0; i < 100 && (activity.progressDialog.isShowing() || shown.getVisibility() != View.VISIBLE); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aScanListsTheBooksOnTheCardAndImportAllPutsThemOnTheShelf() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        String alpha = write(dir, "Alpha.txt");
        String beta = write(dir, "Beta.txt");
        // A .jpg file containing text, which the scan must leave out.
        String picture = write(dir, "cover.jpg");
        LocalFileActivity.resetPaths();
        // The shelf's catalog button opens the import screen.
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        // Discards one earlier started activity, so the next read returns the one the catalog
        // button starts.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.titlebar_button_catalog).performClick();
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.button_scan).performClick();
        waitFor(activity, activity.importAllButton);
        assertFalse(activity.progressDialog.isShowing());
        // Two of the three files: the .txt ones.
        assertEquals(2, activity.fileItems.size());
        assertEquals(LocalFileActivity.buildScanResultText(activity.getString(R.string.toast_scan_result_3), 2,
                activity.getString(R.string.toast_scan_result_4)), activity.pathText.getText().toString());

        long now = SystemClock.uptimeMillis();
        // Pressed as a raw down and up touch pair at (1, 1), dispatched as touch events rather
        // than through performClick.
        activity.importAllButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.importAllButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The import counts as finished once the remove-all button shows.
        waitFor(activity, activity.removeAllButton);
        HashMap imported = BookshelfManager.getExistingIdMap();
        assertTrue(imported.containsKey(alpha) && imported.containsKey(beta));
        assertFalse(imported.containsKey(picture));
        // Refreshes the shelf so the new tiles exist before the lookup.
        main.bookshelf.refreshData();
        assertTrue(LocalMainActivityTest.tile(main, "Alpha") != null);
    }

    /** A shelf with these text files imported, as the import screen stores them. */
    private static LocalMainActivity shelfWithImported(String... names) throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "books");
        dir.mkdirs();
        for (String name : names)
        {
            write(dir, name + ".txt");
            // Stored directly through LocalFileUtil, without going through the scan screen.
            LocalFileUtil.saveLocalBook(new File(dir, name + ".txt"));
        }
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        main.bookshelf.refreshData();
        return main;
    }

    @Test
    public void anImportedBookOpensInTheLocalReaderAndAMissingFileIsSaid() throws Exception
    {
        LocalMainActivity main = shelfWithImported("Delta", "Omega");
        LocalMainActivityTest.tile(main, "Delta").performClick();
        ShadowLooper.idleMainLooper();
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalBookReader.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getStringExtra(LocalBookReader.EXTRA_PATH).endsWith("Delta.txt"));
        // No position of the shelf's own: the reader opens where it left the book.
        assertFalse(reader.hasExtra(LocalBookReader.EXTRA_OFFSET));

        // Deletes Omega's file after import, so its tile stays on the shelf but opening it fails.
        new File(new File(Environment.getExternalStorageDirectory(), "books"), "Omega.txt").delete();
        Thread.sleep(1100); // a second tap within a second is not taken
        LocalMainActivityTest.tile(main, "Omega").performClick();
        // No activity starts for the missing file; a toast reports the problem instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.toast_file_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImportedBookGoesIntoANewFolder() throws Exception
    {
        // Removes every folder first, so the name Local is not already taken.
        for (Object folder : FolderCache.getInstance().listAll())
        {
            FolderCache.getInstance().deleteByKey(((Folder) folder).getName());
        }
        LocalMainActivity main = shelfWithImported("Kappa");
        // A long press opens the book's menu; its folder row then opens the dialog for naming a
        // new folder.
        LocalMainActivityTest.tile(main, "Kappa").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.folder_layout).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.folder_name)).setText("Local");
        create.findViewById(R.id.button_ok).performClick();
        // The folder tile appears and the book's own tile is gone, since the book now sits inside
        // the folder.
        assertNotNull(LocalMainActivityTest.waitForTile(main, "Local", true));
        assertNull(LocalMainActivityTest.tile(main, "Kappa"));
    }
}
