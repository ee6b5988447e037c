/*
 * Checks TickTimer's reports to a PositionListener. While time is left, it calls onPositionChanged
 * once a second with the time remaining. Once the time has passed, it reports the end through
 * onPlaybackInfo instead of another tick. After stop, it reports neither. Both tests advance time
 * with ShadowLooper on the main looper.
 */
package com.obletec.bplusc.reader.listeningbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The sleep timer: a tick each second with the time left, then one report when the time is up. */
@RunWith(RobolectricTestRunner.class)
public class TickTimerTest
{
    /**
     * Keeps each remaining time it is given and counts the end reports.
     */
    static final class Recorder implements PositionListener
    {
        final List<Long> ticks = new ArrayList<Long>();
        int ends;

        @Override
        public void onPositionChanged(long remaining)
        {
            ticks.add(remaining);
        }

        @Override
        public void onPlaybackInfo(TickTimer timer)
        {
            ends++;
        }
    }

    @Test
    public void ticksEachSecondUntilTheTimeIsUpThenEndsOnce()
    {
        TickTimer timer = new TickTimer();
        Recorder recorder = new Recorder();
        timer.setListener(recorder);
        // Starts the timer with 1200, which the first tick's value must not exceed.
        timer.start(1200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, recorder.ticks.size());
        // The first tick reports a value greater than 0 and at most 1200.
        assertTrue(recorder.ticks.get(0) > 0 && recorder.ticks.get(0) <= 1200);
        assertEquals(0, recorder.ends);

        // Once the time has passed, the next tick reports the end.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The end replaces a tick: still only one tick, and the end is reported once over 10 s.
        assertEquals(1, recorder.ticks.size());
        assertEquals(1, recorder.ends);
    }

    @Test
    public void stoppedTimerNeverEnds()
    {
        TickTimer timer = new TickTimer();
        Recorder recorder = new Recorder();
        timer.setListener(recorder);
        timer.start(1200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Stopped after its first tick, the timer reports nothing in the next 10 s.
        timer.stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, recorder.ticks.size());
        assertEquals(0, recorder.ends);
    }
}
