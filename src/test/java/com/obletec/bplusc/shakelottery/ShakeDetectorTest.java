/*
 * Drives a shake detector directly with simulated accelerometer readings and counts how often its
 * listener fires. Readings close to gravity alone must not count, one violent reading must count
 * once, and a second violent reading a moment later must not be reported.
 */
package com.obletec.bplusc.shakelottery;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    /**
     * Incremented only by the listener; each assertion reads it right after a reading, which
     * relies on onSensorChanged calling the listener before it returns.
     */
    private int shakes;

    /**
     * Stamps each reading with the current elapsed-realtime clock, so the sleeps between calls
     * become real gaps between event timestamps.
     */
    private static SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] { x, y, z })
                .setTimestamp(SystemClock.elapsedRealtimeNanos())
                .build();
    }

    @Test
    public void hardShakeIsReportedOnceWithinTheCooldownAndStillnessNever() throws InterruptedException {
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication());
        detector.setListener(new ShakeListener() {
            @Override
            public void onShake() {
                shakes++;
            }
        });

        detector.onSensorChanged(event(0f, 0f, 9.8f));
        // The sleeps space the readings 80 ms apart, so the later readings arrive as separate
        // samples rather than at one instant.
        Thread.sleep(80);
        detector.onSensorChanged(event(0.1f, 0f, 9.8f));
        assertEquals(0, shakes);

        Thread.sleep(80);
        detector.onSensorChanged(event(40f, 30f, -20f));
        assertEquals(1, shakes);

        // A second hard shake inside the five-second cooldown is not reported again.
        Thread.sleep(80);
        detector.onSensorChanged(event(-40f, -30f, 20f));
        assertEquals(1, shakes);
    }
}
