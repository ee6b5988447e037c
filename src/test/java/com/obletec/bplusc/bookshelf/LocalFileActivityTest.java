package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.cache.DownloadCache;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalFileActivityTest
{
    @After
    public void removeTheDownloads()
    {
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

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
        String picture = write(dir, "cover.jpg");
        LocalFileActivity.resetPaths();
        // The shelf's catalog button opens the import screen.
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.titlebar_button_catalog).performClick();
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.button_scan).performClick();
        waitFor(activity, activity.importAllButton);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(2, activity.fileItems.size());
        assertEquals(LocalFileActivity.buildScanResultText(activity.getString(R.string.toast_scan_result_3), 2,
                activity.getString(R.string.toast_scan_result_4)), activity.pathText.getText().toString());

        long now = SystemClock.uptimeMillis();
        activity.importAllButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.importAllButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(activity, activity.removeAllButton);
        HashMap imported = BookshelfManager.getExistingIdMap();
        assertTrue(imported.containsKey(alpha) && imported.containsKey(beta));
        assertFalse(imported.containsKey(picture));
        main.bookshelf.refreshData();
        assertTrue(LocalMainActivityTest.tile(main, "Alpha") != null);
    }
}
