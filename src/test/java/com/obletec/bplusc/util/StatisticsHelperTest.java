/*
 * Checks that elapsed returns -1 for a timer that was never started and a non-negative time for a
 * started one. Asked again, it returns -1, so reading a timer ends it.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {

    @Test
    public void aTimedEventEndsOnce() {
        assertEquals(-1, StatisticsHelper.elapsed("time_never_started"));
        StatisticsHelper.startTimer("time_test");
        assertTrue(StatisticsHelper.elapsed("time_test") >= 0);
        assertEquals(-1, StatisticsHelper.elapsed("time_test"));
    }
}
