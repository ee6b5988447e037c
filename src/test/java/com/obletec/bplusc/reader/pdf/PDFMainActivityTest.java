package com.obletec.bplusc.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfTap;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.reader.pdf.gallery.PdfImageView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** The PDF reader screen as a PDF file on the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFMainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Robolectric's own switch: selecting a page calls the gallery's listener with the page view, as Android does. */
    @Before
    public void realGallerySelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowGallerySelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        new File("/data/data/com.taltato.prein/Plugins/pdf/libfpdfembedsdk.so").delete(); // other tests start without it
    }

    /** The file imported onto the shelf and tapped there, with the PDF plug-in in place. */
    private static PDFMainActivity open(File pdf) throws Exception {
        File plugin = new File("/data/data/com.taltato.prein/Plugins/pdf/libfpdfembedsdk.so");
        plugin.getParentFile().mkdirs();
        plugin.createNewFile();
        LocalFileUtil.saveLocalBook(pdf);
        Thread.sleep(1100); // the shelf takes a second tap on a file within a second as one
        Intent intent = ShelfTap.tap(Robolectric.buildActivity(LocalMainActivity.class).setup().get(),
                LocalFileUtil.getFilePath(pdf));
        PDFMainActivity activity = Robolectric.buildActivity(PDFMainActivity.class, intent).setup().get();
        // The document opens in an AsyncTask after the first layout.
        for (int i = 0; i < 200 && activity.galleryAdapter == null && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void tap(PDFMainActivity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePagesTurnsOnATapAndReopensWhereItWasLeft() throws Exception {
        File file = folder.newFile("three.pdf");
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                pdf.addPage(new PDPage());
            }
            pdf.save(file);
        }
        PDFMainActivity activity = open(file);
        assertEquals(3, activity.gallery.getCount());
        assertEquals(0, activity.getCurrentPage());
        assertNotNull(((PdfImageView) activity.gallery.getSelectedView()).getDrawable());
        // The loading sign leaves the page once the document is open.
        assertFalse(activity.flipLayout.isShown());

        // The right column turns to the next page, the middle brings up the tool bar.
        int w = PDFMainActivity.screenWidth, h = PDFMainActivity.screenHeight;
        tap(activity, w * 5 / 6, h / 2);
        assertEquals(1, activity.getCurrentPage());
        tap(activity, w / 2, h / 2);
        assertTrue(activity.toolsBar.isShowing());
        // Its progress button opens the progress panel under the document's name.
        activity.findViewById(R.id.button_progress).performClick();
        TextView name = (TextView) activity.findViewById(R.id.title_text);
        assertTrue(name.isShown());
        assertEquals("three.pdf", name.getText().toString());

        // Leaving through the title bar's back button keeps the page.
        activity.toolsBar.titleBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, open(file).getCurrentPage());
    }

    @Test
    public void leavingWithBackReopensAtThePageRead() throws Exception {
        File file = folder.newFile("three.pdf");
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                pdf.addPage(new PDPage());
            }
            pdf.save(file);
        }
        PDFMainActivity activity = open(file);
        tap(activity, PDFMainActivity.screenWidth * 5 / 6, PDFMainActivity.screenHeight / 2);
        assertEquals(1, activity.getCurrentPage());
        // Back keeps the page read, not a page beside it that the gallery built.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, open(file).getCurrentPage());
    }

    /** Without the plug-in a PDF tapped on the shelf offers it; confirmed, it comes from the portal and the PDF opens. */
    @Test
    public void aPdfWithoutThePluginGetsItFromThePortalAndOpens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtil.getRootPath(), 10000, 10000, 10000);
        File plugin = new File("/data/data/com.taltato.prein/Plugins/pdf/libfpdfembedsdk.so");
        PluginManager.deletePluginFiles(plugin.getParent()); // any file there counts as the plug-in installed
        File file = folder.newFile("one.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.save(file);
        }
        LocalFileUtil.saveLocalBook(file);
        LocalPortal portal = new LocalPortal();
        try {
            LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            Thread.sleep(1100); // the shelf takes a second tap on a file within a second as one
            assertNull(ShelfTap.tap(main, LocalFileUtil.getFilePath(file)));
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.plug_in_pdf_download_confirm),
                    ((TextView) offer.findViewById(R.id.DialogText)).getText().toString());
            offer.findViewById(R.id.button_ok).performClick();
            for (int i = 0; i < 200 && !plugin.exists(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(1100);
            Intent intent = ShelfTap.tap(main, LocalFileUtil.getFilePath(file));
            assertEquals(PDFMainActivity.class.getName(), intent.getComponent().getClassName());
        } finally {
            portal.close();
            HttpUtils.removeConfig("0203"); // the download's record and the plug-in: other tests start without them
            PluginManager.deletePluginFiles(plugin.getParent());
            LocalFileUtil.deleteLocalBook(file);
        }
    }

    @Test
    public void aFileThatIsNoPdfClosesTheReader() throws Exception {
        File file = folder.newFile("broken.pdf");
        java.nio.file.Files.write(file.toPath(), "no pdf".getBytes());
        assertTrue(open(file).isFinishing());
    }
}
