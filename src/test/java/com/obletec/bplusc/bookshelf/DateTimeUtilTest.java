/*
 * Checks DateTimeUtil's conversions between compact yyyyMMddHHmmss text, dashed date-time text,
 * stored millisecond strings and epoch milliseconds, and that it returns zero for text it cannot
 * read or for null.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeUtilTest
{
    @Test
    public void serverTimesRoundTripAndOldStoredTimesBecomeMillis()
    {
        long millis = DateTimeUtil.parseCompactDate("20131225093000");
        assertEquals("20131225093000", DateTimeUtil.formatTimestamp(millis));
        assertEquals(millis, DateTimeUtil.parseTimestamp("2013-12-25 09:30:00"));
        assertEquals(millis, DateTimeUtil.parseTimestamp(String.valueOf(millis)));
    }

    @Test
    public void unreadableTimesGiveZero()
    {
        assertEquals(0, DateTimeUtil.parseTimestamp("yesterday"));
        assertEquals(0, DateTimeUtil.parseCompactDate(null));
    }
}
