package com.obletec.bplusc.bookshelf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server and the old databases write them: "yyyyMMddHHmmss" on the wire,
 * "yyyy-MM-dd HH:mm:ss" in the stores of earlier versions, milliseconds in the current ones.
 */
public final class DateTimeUtil {

    private static final String COMPACT = "yyyyMMddHHmmss";
    private static final String STORED = "yyyy-MM-dd HH:mm:ss";

    private DateTimeUtil() {
    }

    /** A stored time in milliseconds; text already in milliseconds is kept, unreadable text gives 0. */
    public static long parseTimestamp(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Text of digits only, e.g. "1387963800000", is already in milliseconds.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return parse(text.trim(), STORED);
        }
    }

    /** The time as the server expects it, e.g. 20131225093000. */
    public static String formatTimestamp(long millis) {
        // Formatted in the device's default time zone, the same one parse uses.
        return new SimpleDateFormat(COMPACT, Locale.US).format(new Date(millis));
    }

    /** A server time ("yyyyMMddHHmmss") in milliseconds; unreadable text gives 0. */
    public static long parseCompactDate(String text) {
        return text == null ? 0 : parse(text.trim(), COMPACT);
    }

    private static long parse(String text, String pattern) {
        try {
            // A new format for each call, because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
