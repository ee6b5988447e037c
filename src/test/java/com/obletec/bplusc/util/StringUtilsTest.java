/*
 * Pins the lenient string helpers. Parsing trims its input and falls back to -1 or to a given
 * default. Blank text counts as empty. XML escaping covers five characters, and cleanText strips
 * tags and decodes entities. Only http and https URLs count as page resources, and long book names
 * are cut.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void lenientParsingFallsBack() {
        assertEquals(42, StringUtils.parseInt(" 42 "));
        // A trailing non-digit makes the whole string fail instead of giving the leading 4.
        assertEquals(-1, StringUtils.parseInt("4x"));
        assertEquals(-1, StringUtils.parseInt(null));
        assertEquals(7, StringUtils.parseInt("", 7));
        assertEquals(0.5, StringUtils.parseDouble("x", 0.5), 0);
        assertEquals(3L, StringUtils.toLong("3", 0L));
    }

    @Test
    public void blankCountsAsEmpty() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty("  "));
        assertFalse(StringUtils.isEmpty("a"));
    }

    @Test
    public void xmlTextIsEscapedAndDecoded() {
        assertEquals("a&lt;b&gt;&amp;&quot;&apos;", StringUtils.escapeXml("a<b>&\"'"));
        // Tags are removed, and named and numeric entities such as &#65; become characters, while
        // &nbsp; is left as written.
        assertEquals("Ch 1 <&> A&nbsp;", StringUtils.cleanText("<b>Ch 1</b> &lt;&amp;&gt; &#65;&nbsp;"));
    }

    @Test
    public void onlyWebUrlsCountAsPageResources() {
        assertTrue(StringUtils.isPageResourceUrl("http://host.example/a.css?x=1"));
        assertTrue(StringUtils.isPageResourceUrl("https://host.example/"));
        assertFalse(StringUtils.isPageResourceUrl("file:///android_asset/error.html"));
        assertFalse(StringUtils.isPageResourceUrl("not a url"));
        assertFalse(StringUtils.isPageResourceUrl(null));
    }

    @Test
    public void longShelfNamesAreCut() {
        // Twelve characters are cut to the first ten plus three dots; a short name is only
        // trimmed.
        assertEquals("0123456789...", StringUtils.formatBookName("0123456789AB"));
        assertEquals("short", StringUtils.formatBookName(" short "));
    }
}
