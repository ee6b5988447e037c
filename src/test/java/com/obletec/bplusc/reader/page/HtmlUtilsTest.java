/*
 * Checks that HtmlUtils.containsTag finds a tag only where an opening bracket is followed by a
 * closing one.
 */
package com.obletec.bplusc.reader.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlUtilsTest
{
    @Test
    public void containsTagNeedsBothBrackets()
    {
        assertTrue(HtmlUtils.containsTag("a<b>c"));
        // An unclosed "<b" does not count as a tag.
        assertFalse(HtmlUtils.containsTag("a<b"));
    }
}
