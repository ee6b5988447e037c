/*
 * Checks the shelf sort key: an uppercase initial for a Latin title, a letter for a Chinese title,
 * and # for a title starting with a digit or for null, plus taking the file name from a path.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    @Test
    public void shelfSortKeyIsTheInitial() {
        assertEquals("B", FileHelper.getSortKey("book"));
        assertEquals("Z", FileHelper.getSortKey("中国"));
        assertEquals("#", FileHelper.getSortKey("1984"));
        assertEquals("#", FileHelper.getSortKey(null));
        assertEquals("a.txt", FileHelper.getFileName("/sdcard/x/a.txt"));
    }
}
