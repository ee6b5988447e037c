package com.obletec.bplusc.reader.listeningbook;

import java.util.Locale;

/**
 * Time texts of the players and timers. formatMode holds the local player's buffering percent.
 */
public final class TimeFormatUtil
{
    public static int formatMode = 0;

    /**
     * Seconds as "mm:ss"; minutes go past 59 (3725 gives "62:05").
     */
    public static String formatClock(long seconds)
    {
        // Negative seconds show as "00:00".
        if (seconds < 0)
        {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds as "hh:mm:ss" (3725 gives "01:02:05").
     */
    public static String formatClockAlt(long seconds)
    {
        if (seconds < 0)
        {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Milliseconds left on a timer as "mm:ss", rounded up to the whole second.
     */
    public static String formatDuration(long millis)
    {
        // Rounds up: 1001 ms gives 2 s, "00:02". Division truncates toward zero, so -500 ms also
        // gives "00:00".
        return formatClock((millis + 999) / 1000);
    }
}
