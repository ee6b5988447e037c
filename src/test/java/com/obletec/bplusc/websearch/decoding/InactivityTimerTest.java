/*
 * Checks that InactivityTimer finishes its activity five minutes after it was built or last told
 * of activity, and that shutdown prevents this. Time passes by advancing the main looper's clock,
 * not by waiting.
 */
package com.obletec.bplusc.websearch.decoding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InactivityTimerTest {

    @Test
    public void scannerClosesFiveMinutesAfterTheLastActivity() {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        InactivityTimer timer = new InactivityTimer(scanner);
        // Four minutes pass and then onActivity restarts the count, so four more leave the
        // activity open. One further minute makes five since the last activity, and it finishes.
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        timer.onActivity();
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertFalse(scanner.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void shutdownKeepsTheScannerOpen() {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        new InactivityTimer(scanner).shutdown();
        // Six minutes, more than the five the timer allows, pass after shutdown without the
        // activity finishing.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertFalse(scanner.isFinishing());
    }
}
