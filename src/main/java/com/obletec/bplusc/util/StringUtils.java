package com.obletec.bplusc.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers shared by the app: empty checks, lenient number parsing, XML escaping, clean-up of
 * server text and the test for the marker resource that tells a web page has loaded.
 */
public final class StringUtils {

    /**
     * Shelf names longer than this are cut and end in an ellipsis.
     */
    private static final int BOOK_NAME_LENGTH = 10;

    private StringUtils() {
    }

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String s) {
        // trim removes only characters up to U+0020, so text of full-width spaces counts as not
        // empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for one or more ASCII digits and nothing else.
     */
    public static boolean isNumeric(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Compared as chars, so full-width digits and signs such as "-" or "+" fail.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * The trimmed text, or "" for null.
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * A shelf title: at most BOOK_NAME_LENGTH characters, a longer name cut and ended with "...".
     */
    public static String formatBookName(String s) {
        String name = nullToEmpty(s);
        // An 11-character name gives its first 10 characters plus "...", 13 in all.
        if (name.length() > BOOK_NAME_LENGTH) {
            return name.substring(0, BOOK_NAME_LENGTH) + "...";
        }
        return name;
    }

    /**
     * Drops every markup tag, e.g. "<b>Ch 1</b>" gives "Ch 1"; null gives "".
     */
    public static String stripTags(String s) {
        // A lone "<" with no ">" after it stays, as in "a<b".
        return s == null ? "" : s.replaceAll("<[^>]*>", "");
    }

    public static String cleanText(String s) {
        // Tags are stripped before decoding, so an escaped "&lt;b&gt;" comes out as the text "<b>"
        // instead of being removed.
        return decodeEntities(stripTags(s));
    }

    /**
     * Decodes the XML entities and numeric character references; other named entities such as
     * &nbsp; stay for the callers to replace.
     */
    public static String decodeEntities(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // An ampersand with no later ";" is copied as itself.
            int end = c == '&' ? s.indexOf(';', i) : -1;
            // Requiring end > i + 1 skips "&;", whose name would be empty.
            if (end > i + 1) {
                String entity = s.substring(i + 1, end);
                // For an unknown name only the "&" is copied and scanning goes on from the next
                // character, so "&nbsp;" stays whole.
                String decoded = decodeEntity(entity);
                if (decoded != null) {
                    out.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String decodeEntity(String entity) {
        if (entity.equals("lt")) {
            return "<";
        } else if (entity.equals("gt")) {
            return ">";
        } else if (entity.equals("amp")) {
            return "&";
        } else if (entity.equals("quot")) {
            return "\"";
        } else if (entity.equals("apos")) {
            return "'";
        } else if (entity.startsWith("#")) {
            try {
                // Hex after #x or #X, else decimal: "&#65;" and "&#x41;" both give "A".
                int code = entity.startsWith("#x") || entity.startsWith("#X")
                        ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                // Character.toChars throws for negative values or values above 0x10FFFF. The catch
                // turns that into null and leaves the text as it was.
                return new String(Character.toChars(code));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Escapes the five XML special characters, so that the text can stand in a request body;
     * null gives "".
     */
    public static String escapeXml(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // "a<b & c" becomes "a&lt;b &amp; c"; decodeEntities reverses it.
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&apos;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The trimmed text as an int, or -1 when it is null or not a number.
     */
    public static int parseInt(String s) {
        // The text "-1" also gives -1, so callers cannot tell it from a failure.
        return parseInt(s, -1);
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // Trimmed, so " 42 " gives 42. "4.2" or a value outside the int range gives the
            // default.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String s, double defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            // Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3".
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Today as yyyy-MM-dd in the device's time zone, the form the daily prompts compare.
     */
    public static String getCurrentDate() {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        // Locale.US keeps ASCII digits whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * A time in milliseconds as yyyy-MM-dd HH:mm.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * True for a well-formed http or https URL with a host: the web pages take the first such
     * resource that loads as the sign that their content is coming.
     */
    public static boolean isPageResourceUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        try {
            // Trimmed first. A space or other illegal character inside makes URI throw, which
            // gives false.
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && !isEmpty(uri.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
