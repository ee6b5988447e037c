/*
 * Checks VMag.parseGetPartContent on a part built byte by byte. The part's index holds one record
 * for article page a1/p1, which wraps a page container whose own index names the page file and its
 * picture. A whole part must write both files under Vmag.VMAG_PATH and list the picture for the
 * article. A part with a broken index, or one cut inside its count, must return false.
 */
package viva.vmag.parser.Container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnorix.mag.Vmag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viva.vmag.enter.Vmag2;

@RunWith(RobolectricTestRunner.class)
public class VMagTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final byte[] HTML = "<html>p1</html>".getBytes();
    private static final byte[] PICTURE = {1, 2, 3, 4, 5};

    /**
     * Each test gets a fresh temporary folder as the magazine path, with one article a1 and one
     * empty picture list for it at index 0; the file paths rely on the trailing slash.
     */
    @Before
    public void setUp() {
        Vmag.VMAG_PATH = folder.getRoot().getPath() + "/";
        Vmag2.mArticleIdList = new ArrayList(Arrays.asList("a1"));
        Vmag2.mImageList = new ArrayList();
        Vmag2.mImageList.add(new ArrayList());
    }

    /** An index table (count, then id length, id, type, offset, length per record), big-endian. */
    private static void record(DataOutputStream out, String id, int type, int offset, int length)
            throws Exception {
        out.writeInt(id.length());
        out.writeBytes(id);
        out.writeShort(type);
        out.writeInt(offset);
        out.writeInt(length);
    }

    /** A page container holding the page file and its picture. */
    private static byte[] page() throws Exception {
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(table);
        t.writeShort(2);
        // Index length is 2 for the count plus, per record, 10 fixed bytes (id length 4, type 2,
        // offset 4, length 4) and the id: 2 + 19 + 23 = 44. Offsets count from the container's
        // start, after 14 zero bytes, the 4-byte length and the index, so data starts at 18 + 44 =
        // 62. The 15 HTML bytes sit at 62 and the picture at 77.
        int tableLength = 2 + (4 + 5 + 10) + (4 + 9 + 10);
        int dataStart = 18 + tableLength;
        record(t, "a1/p1", 1, dataStart, HTML.length);
        record(t, "images/p1", 2, dataStart + HTML.length, PICTURE.length);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[14]);
        out.writeInt(tableLength);
        out.write(table.toByteArray());
        out.write(HTML);
        out.write(PICTURE);
        return bytes.toByteArray();
    }

    private static byte[] part(boolean complete) throws Exception {
        byte[] page = page();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[18]);
        out.writeShort(1);
        // An int -2 stands where the first record's id length comes, so the index no longer fits
        // the page that follows.
        if (!complete) {
            out.writeInt(-2);
        }
        record(out, "a1/p1", 1001, 0, page.length);
        out.write(page);
        return bytes.toByteArray();
    }

    @Test
    public void partContentWritesThePageFilesAndListsItsPicture() throws Exception {
        assertTrue(VMag.parseGetPartContent(part(true)));

        assertArrayEquals(HTML, Files.readAllBytes(new File(Vmag.VMAG_PATH + "a1/p1").toPath()));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(Vmag.VMAG_PATH + "images/p1").toPath()));
        assertEquals(Arrays.asList(Vmag.VMAG_PATH + "images/p1"), Vmag2.mImageList.get(0));
    }

    @Test
    public void partCutOffBeforeThePageCachesNothing() throws Exception {
        assertFalse(VMag.parseGetPartContent(part(false)));

        assertFalse(new File(Vmag.VMAG_PATH + "a1/p1").exists());
    }

    @Test
    public void partCutOffBeforeItsIndexCountCachesNothing() throws Exception {
        // 19 bytes keep the 18 zero bytes and only the first byte of the two-byte count.
        assertFalse(VMag.parseGetPartContent(Arrays.copyOf(part(true), 19)));
    }
}
