/*
 * Static helpers over HTML strings. imagePattern is compiled case-insensitively from HtmlRegex.
 */
package com.obletec.bplusc.reader.page;

import java.util.regex.Pattern;

/**
 * HTML utility class
 */
public final class HtmlUtils
{
    private static Pattern imagePattern     = Pattern.compile(HtmlRegex.imageTagRegex, Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the attribute name and group 2 is the value up to the closing quote or space. For
     * example, src="a.png" followed by a space yields src and a.png.
     */
    public static Pattern attributePattern = Pattern.compile("(\\S+)\\s*=['\"\\s]*(\\S*?)['\"\\s]+?");
    
    // scans for the first closing tag but always yields an empty string
    public static String stripClosingTag(String html)
    {
        int closingTagLeftAnchor = html.indexOf("</", 0);
        if (closingTagLeftAnchor > 0)
        {
            String snap = html.substring(0, closingTagLeftAnchor);
            int ln = snap.length();
            if (ln > 0)
            {
                int lastEndTagRightAnchor = snap.lastIndexOf(">", ln);
            }
        }
        return "";
    }

    /**
     * Checks only that both characters are present, not their order, so "a > b < c" counts as
     * containing a tag.
     */
    public static boolean containsTag(String snap)
    {
        return snap.contains("<") && snap.contains(">");
    }
    
}
