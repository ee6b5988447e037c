package com.obletec.bplusc.reader.umd;

import static org.junit.Assert.assertEquals;

import com.obletec.bplusc.reader.parser.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
public class UmdParserTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void le(long v, int n) {
        for (int i = 0; i < n; i++) out.write((int) (v >> (8 * i)));
    }

    private static byte[] utf16(String s) throws Exception {
        return s.getBytes("UTF-16LE");
    }

    private void head(int id, byte[] data) {
        out.write('#');
        le(id, 2);
        out.write(0);
        out.write(data.length + 5);
        out.write(data, 0, data.length);
    }

    private void block(long check, byte[] data) {
        out.write('$');
        le(check, 4);
        le(data.length + 9, 4);
        out.write(data, 0, data.length);
    }

    @Test
    public void readsHeaderChaptersAndChapterText() throws Exception {
        String text = "One\u2029first\u2029Two\u2029second\u2029";
        byte[] content = utf16(text);
        int second = utf16("One\u2029first\u2029").length;
        le(0xDE9A9B89L, 4);
        head(1, new byte[] {1, 0, 0});
        head(2, utf16("Book"));
        head(3, utf16("Ann"));
        head(11, new byte[] {(byte) content.length, 0, 0, 0});
        head(131, new byte[] {1, 0, 0, 0});
        block(1, new byte[] {0, 0, 0, 0, (byte) second, 0, 0, 0});
        head(132, new byte[] {2, 0, 0, 0});
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String t : new String[] {"One", "Two"}) {
            titles.write(utf16(t).length);
            titles.write(utf16(t));
        }
        block(2, titles.toByteArray());
        head(10, new byte[] {2, 0, 0, 0});
        Deflater deflater = new Deflater();
        deflater.setInput(content);
        deflater.finish();
        byte[] packed = new byte[1024];
        block(3, java.util.Arrays.copyOf(packed, deflater.deflate(packed)));
        File file = File.createTempFile("book", ".umd");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }

        UmdParser parser = new UmdParser(file.getPath());
        assertEquals("Book", parser.header.title);
        assertEquals("Ann", parser.header.author);
        List chapters = parser.parseChapters();
        assertEquals(2, chapters.size());
        Chapter two = (Chapter) chapters.get(1);
        assertEquals("Two", two.title);
        assertEquals(second, two.chapterOffset);

        parser.parseRandomChapter(two);
        assertEquals("Two\n", parser.readLine(0, true).getContent());
        assertEquals("second\n", parser.readLine(4, true).getContent());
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
