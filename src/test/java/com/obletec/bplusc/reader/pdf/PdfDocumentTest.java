/*
 * Builds a two-page PDF with PDFBox: a 200 by 100 page whose left half is filled red, and a blank
 * 300 by 400 page. It then opens the file through WrapPDFFunc and checks the page count, a page
 * size, a whole-page render and a partial render. It also checks that closing zeroes the handle
 * and that a missing file gives null.
 */
package com.obletec.bplusc.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.foxit.service.FoxitDoc;
import com.foxit.service.WrapPDFFunc;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Opens a PDF the way DocumentLoadTask does and renders pages as PDFPageAdapter asks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfDocumentTest {

    @Test
    public void opensCountsMeasuresAndDrawsPages() throws Exception {
        File file = File.createTempFile("doc", ".pdf");
        try (PDDocument pdf = new PDDocument()) {
            PDPage first = new PDPage(new PDRectangle(200, 100));
            pdf.addPage(first);
            try (PDPageContentStream s = new PDPageContentStream(pdf, first)) {
                s.setNonStrokingColor(1f, 0f, 0f);
                // PDF coordinates start at the bottom left, so x 0 to 100 covers the left half of
                // the 200 wide page at full height.
                s.addRect(0, 0, 100, 100); // left half, red
                s.fill();
            }
            pdf.addPage(new PDPage(new PDRectangle(300, 400)));
            pdf.save(file);
        }

        WrapPDFFunc func = new WrapPDFFunc();
        func.InitFoxitFixedMemory(8388608);
        FoxitDoc doc = func.createFoxitDoc(file.getPath(), "");
        assertNotEquals(0, doc.GetDoc());
        assertEquals(2, doc.CountPages());
        assertEquals(300f, doc.GetPageSizeX(1), 0.01f);
        assertEquals(400f, doc.GetPageSizeY(1), 0.01f);

        // Page 0 is drawn into 100 by 50, half its size, so red spans x 0 to 49; pixel 20 is red
        // and pixel 80 falls in the white half.
        Bitmap whole = doc.getPageBitmap(0, 100, 50, 1f, 1f, 0);
        assertEquals(100, whole.getWidth());
        assertEquals(Color.RED, whole.getPixel(20, 25));
        assertEquals(Color.WHITE, whole.getPixel(80, 25));

        // the right half of the page drawn 200 wide: the cut starts 100 px into the page
        Bitmap part = doc.getPartOfPageBitmap(0, -100, 0, 100, 100, 200f, 100f, 0);
        // With the page drawn 200 wide and shifted by -100, bitmap x 20 maps to page x 120, which
        // is in the unfilled half.
        assertEquals(Color.WHITE, part.getPixel(20, 50));

        doc.CloseDoc();
        assertEquals(0, doc.GetDoc());
        // Opening a path with no file yields null rather than a document object.
        assertNull(func.createFoxitDoc(new File(file.getParent(), "missing.pdf").getPath(), ""));
    }
}
