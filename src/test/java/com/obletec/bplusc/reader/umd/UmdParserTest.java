/*
 * Builds a small UMD book in memory, byte by byte, and uses it for three checks: that UmdParser
 * reads its title, author, chapter list and chapter text; that the book opens from the shelf in
 * the local reader; and that a file lacking the leading magic gives no title and no chapters. The
 * private writers le, head and block all append, in call order, to the one shared stream out, and
 * book() then copies that stream to a temporary file. JUnit makes a new instance for each test, so
 * every test starts from an empty stream. Calling book() twice in one test would join two books
 * together.
 */
package com.obletec.bplusc.reader.umd;

import static org.junit.Assert.assertEquals;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
public class UmdParserTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Appends the n lowest bytes of v, least significant first. write keeps only the low eight
     * bits of each shifted value, so 0x1234 with n = 2 gives 0x34 then 0x12.
     */
    private void le(long v, int n) {
        for (int i = 0; i < n; i++) out.write((int) (v >> (8 * i)));
    }

    private static byte[] utf16(String s) throws Exception {
        return s.getBytes("UTF-16LE");
    }

    /**
     * Writes a header record: '#', a two-byte id, a zero byte, then one length byte that counts
     * the five record bytes plus the data. "Book" is 8 bytes in UTF-16LE, so its length byte is
     * 13. Only the low byte is kept, so the data must stay at most 250 bytes.
     */
    private void head(int id, byte[] data) {
        out.write('#');
        le(id, 2);
        out.write(0);
        out.write(data.length + 5);
        out.write(data, 0, data.length);
    }

    /**
     * Writes a data block: '$', a four-byte check value, then a four-byte length that counts the
     * nine block bytes plus the data. The eight-byte offset block below therefore carries 17.
     */
    private void block(long check, byte[] data) {
        out.write('$');
        le(check, 4);
        le(data.length + 9, 4);
        out.write(data, 0, data.length);
    }

    /** A umd book "Book" by "Ann" of two chapters, "One" and "Two". */
    private File book() throws Exception {
        // Paragraph separators end each title and each body line. Every character here takes two
        // bytes in UTF-16LE, so the text is 21 characters, 42 bytes, which fits the single length
        // byte written under id 11.
        String text = "One\u2029first\u2029Two\u2029second\u2029";
        byte[] content = utf16(text);
        // The second chapter starts after "One", "first" and their two separators: 10 characters,
        // 20 bytes.
        int second = utf16("One\u2029first\u2029").length;
        le(0xDE9A9B89L, 4);
        head(1, new byte[] {1, 0, 0});
        head(2, utf16("Book"));
        head(3, utf16("Ann"));
        head(11, new byte[] {(byte) content.length, 0, 0, 0});
        head(131, new byte[] {1, 0, 0, 0});
        // After the record with id 131 come two little-endian four-byte chapter offsets, 0 and 20.
        block(1, new byte[] {0, 0, 0, 0, (byte) second, 0, 0, 0});
        head(132, new byte[] {2, 0, 0, 0});
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        // Each title is a length byte followed by its UTF-16LE bytes, so "One" gives 6 and then
        // six bytes.
        for (String t : new String[] {"One", "Two"}) {
            titles.write(utf16(t).length);
            titles.write(utf16(t));
        }
        block(2, titles.toByteArray());
        head(10, new byte[] {2, 0, 0, 0});
        Deflater deflater = new Deflater();
        deflater.setInput(content);
        deflater.finish();
        // The 42 input bytes compress to far less than 1024, so one deflate call after finish
        // drains all the output. copyOf trims the buffer to the byte count that call returns.
        byte[] packed = new byte[1024];
        block(3, java.util.Arrays.copyOf(packed, deflater.deflate(packed)));
        File file = File.createTempFile("book", ".umd");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
        return file;
    }

    @Test
    public void readsHeaderChaptersAndChapterText() throws Exception {
        File file = book();
        int second = utf16("One\u2029first\u2029").length;
        UmdParser parser = new UmdParser(file.getPath());
        assertEquals("Book", parser.header.title);
        assertEquals("Ann", parser.header.author);
        List chapters = parser.parseChapters();
        assertEquals(2, chapters.size());
        Chapter two = (Chapter) chapters.get(1);
        assertEquals("Two", two.title);
        // The offset is counted in bytes of the uncompressed text, as built in book().
        assertEquals(second, two.chapterOffset);

        parser.parseRandomChapter(two);
        // The positions given to readLine count characters within the chapter. "Two" and its
        // separator make four, so position 4 starts the body line. Each separator comes back as a
        // newline.
        assertEquals("Two\n", parser.readLine(0, true).getContent());
        assertEquals("second\n", parser.readLine(4, true).getContent());
    }

    /** Imported onto the shelf and tapped there, the book opens in the local reader at its first chapter and goes on to the second. */
    @Test
    public void aUmdBookOnTheShelfOpensInTheLocalReader() throws Exception {
        File file = book();
        LocalFileUtil.saveLocalBook(file);
        Thread.sleep(1100); // the shelf takes a second tap on a file within a second as one
        Intent intent = ShelfTap.tap(Robolectric.buildActivity(LocalMainActivity.class).setup().get(),
                LocalFileUtil.getFilePath(file));
        ActivityController<LocalBookReader> controller = Robolectric.buildActivity(LocalBookReader.class, intent).setup();
        LocalBookReader reader = controller.get();
        // Polls for up to 500 rounds of 20 ms, running the work posted to the main looper each
        // round, until the reader has both a laid-out page and its chapter list.
        for (int i = 0; i < 500 && (reader.currentPage == null || reader.chapters == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("first"));
        reader.goToNextChapter();
        assertTrue(reader.currentPage.getPageEntry().getPageCharacterContent().contains("second"));
        controller.pause().stop().destroy();
        LocalFileUtil.deleteLocalBook(file);
    }

    @Test
    public void fileWithoutUmdMagicGivesNoChapters() throws Exception {
        File file = File.createTempFile("plain", ".umd");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write("not a umd book".getBytes("UTF-8"));
        }
        UmdParser parser = new UmdParser(file.getPath());
        assertEquals(null, parser.header.title);
        assertEquals(0, parser.parseChapters().size());
    }
}
