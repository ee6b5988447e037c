/*
 * Tests an epub parser against small epub archives built in temp files: a two-part book with an
 * NCX table of contents, a book whose chapter links a picture in a sibling folder, and an empty
 * file. Each test builds the archive with the zip helpers and passes its path to a new parser. It
 * then lists chapters with parseChapters before loading one with parseRandomChapter and reading
 * its lines or images. One test instead saves the book to the shelf, taps it to get an Intent and
 * starts the local reader under Robolectric, idling the main looper until pages appear.
 */
package com.obletec.bplusc.reader.epub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfTap;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

import com.obletec.bplusc.reader.parser.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EpubParserTest {

    /**
     * Writes one entry as UTF-8 text; the entry is closed before returning so the next
     * putNextEntry starts cleanly.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /**
     * Wraps a body fragment in a complete XHTML document with an XML declaration and namespace, so
     * chapter files parse as well-formed XML.
     */
    private static String page(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n"
                + "<head><title>t</title></head>\n<body>\n" + body + "\n</body>\n</html>\n";
    }

    /**
     * For n = 2 this gives id n2, playOrder 2, label "Part 2" and src c2.xhtml, which matches the
     * manifest item with href c2.xhtml.
     */
    private static String navPoint(int n) {
        return "<navPoint id=\"n" + n + "\" playOrder=\"" + n + "\"><navLabel><text>Part " + n
                + "</text></navLabel><content src=\"c" + n + ".xhtml\"/></navPoint>";
    }

    /** An epub of two parts, each listed in its table of contents. */
    private static File book() throws Exception {
        // container.xml points at OEBPS/content.opf, and the manifest hrefs and NCX src values are
        // relative to the OEBPS folder.
        File file = File.createTempFile("book", ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The mimetype entry goes first, as the epub container format expects.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            // The spine fixes the reading order c1 then c2, and toc="ncx" names the manifest item
            // that holds the table of contents.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>Book</dc:title><dc:identifier id=\"id\">b1</dc:identifier></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><head/><docTitle><text>Book</text></docTitle><navMap>"
                    + navPoint(1) + navPoint(2) + "</navMap></ncx>");
            // The escaped &amp; here must come out as a plain & in the read text, as the first
            // test asserts.
            put(zip, "OEBPS/c1.xhtml", page("<p>Alpha &amp; one</p>"));
            put(zip, "OEBPS/c2.xhtml", page("<p>Beta</p>\n<p>two</p>"));
        }
        return file;
    }

    @Test
    public void listsChaptersAndReadsChapterText() throws Exception {
        File file = book();
        EpubParser parser = new EpubParser(file.getPath());
        List chapters = parser.parseChapters();
        // One chapter is expected per navPoint, with its label as the title.
        assertEquals(2, chapters.size());
        Chapter second = (Chapter) chapters.get(1);
        assertEquals("Part 2", second.title);
        // A fresh Chapter holding only the path c2.xhtml and a null title must lead to the listed
        // second chapter, compared with equals.
        assertEquals(second, parser.nextChapter(chapters, new Chapter(null, "c2.xhtml")));

        // readLine reads from whichever chapter was loaded last, starting at a character offset.
        parser.parseRandomChapter(second);
        assertEquals("Beta\n", parser.readLine(0, true).getContent());
        // Offset 5 is the length of "Beta\n", so reading there starts at the next paragraph, and
        // the chapter's last paragraph ends with an extra newline.
        assertEquals("two\n\n", parser.readLine(5, true).getContent());
        // Loading the first chapter replaces the loaded content, so offset 0 now reads from part
        // one.
        parser.parseRandomChapter((Chapter) chapters.get(0));
        assertEquals("Alpha & one\n\n", parser.readLine(0, true).getContent());
    }

    /** A chapter in a folder of its own links its picture from the folder beside it, as most epubs do. */
    @Test
    public void aChapterPictureInAnotherFolderIsCopiedOut() throws Exception {
        // The four bytes are compared byte for byte against the copied file.
        byte[] picture = {1, 2, 3, 4};
        File file = File.createTempFile("pictures", ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:title>Book</dc:title><dc:identifier id=\"id\">b2</dc:identifier></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"Text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"p1\" href=\"Images/p1.png\" media-type=\"image/png\"/>"
                    + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><head/><docTitle><text>Book</text></docTitle><navMap><navPoint id=\"n1\" "
                    + "playOrder=\"1\"><navLabel><text>Part 1</text></navLabel><content src=\"Text/c1.xhtml\"/>"
                    + "</navPoint></navMap></ncx>");
            // The relative src ../Images/p1.png resolves from OEBPS/Text to the entry
            // OEBPS/Images/p1.png written just below.
            put(zip, "OEBPS/Text/c1.xhtml", page("<p><img src=\"../Images/p1.png\"/></p>"));
            zip.putNextEntry(new ZipEntry("OEBPS/Images/p1.png"));
            zip.write(picture);
            zip.closeEntry();
        }
        EpubParser parser = new EpubParser(file.getPath());
        parser.parseRandomChapter((Chapter) parser.parseChapters().get(0));
        // replaceImages turns the line's img reference into a path on disk, which the assertion
        // reads back.
        String path = parser.replaceImages(parser.readLine(0, true).getContent());
        assertArrayEquals(picture, Files.readAllBytes(new File(path).toPath()));
    }

    /** Imported onto the shelf and tapped there, the book opens in the local reader at its first part and goes on to the second. */
    @Test
    public void anEpubOnTheShelfOpensInTheLocalReader() throws Exception {
        File file = book();
        // The saved book is later found by the path LocalFileUtil.getFilePath gives for the same
        // file.
        LocalFileUtil.saveLocalBook(file);
        Thread.sleep(1100); // the shelf takes a second tap on a file within a second as one
        // The tap returns the Intent the shelf would start, which then launches the reader.
        Intent intent = ShelfTap.tap(Robolectric.buildActivity(LocalMainActivity.class).setup().get(),
                LocalFileUtil.getFilePath(file));
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent).setup();
        LocalBookReader reader = controller.get();
        // Pages load in the background, so the loop polls up to 500 times at 20 ms, about ten
        // seconds, idling the main looper each time so posted work runs.
        for (int i = 0; i < 500 && (reader.currentPage == null || reader.chapters == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("Alpha & one"));
        reader.goToNextChapter();
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("Beta"));
        // The reader goes through the rest of its lifecycle before the book is removed from the
        // shelf.
        controller.pause().stop().destroy();
        LocalFileUtil.deleteLocalBook(file);
    }

    @Test
    public void unreadableFileHasNoChaptersAndNoCover() throws Exception {
        // createTempFile makes an empty file that is not a zip, so the parser gets no chapters and
        // an empty title.
        File file = File.createTempFile("broken", ".epub");
        EpubParser parser = new EpubParser(file.getPath());
        assertNull(parser.parseChapters());
        assertEquals("", parser.getTitle());
    }
}
