/*
 * Turns accelerometer samples into shake events. Samples arriving less than 70 ms after the last
 * accepted one are dropped. For each accepted sample, the change from the previous x, y, z reading
 * is divided by the elapsed milliseconds, scaled by 10000 and compared with 4000. A passing sample
 * notifies the listener at most once per 5-second cooldown. The constructor registers with the
 * sensor service right away, so setListener must be called before the first shake.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detect the shaking state of shaking the phone.
 * 
 */
public final class ShakeDetector implements SensorEventListener {

    private final int SHAKE_THRESHOLD = 4000;
    private final int MIN_SAMPLE_INTERVAL = 70;
    private final int SHAKE_COOLDOWN = 5000;

    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeListener listener;
    private long lastSampleTime;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    /**
     * Register a listener
     */
    public final void register() {
        // With no sensor service or no accelerometer, nothing is registered and no shake is ever
        // reported.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Cancel listener
     */
    public final void unregister() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Set the listener notified on a shake.
     * 
     * @param listener shake listener
     */
    public final void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Sensor data processing
     * 
     * @param event occurred event
     */
	@Override
    public final void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // lastSampleTime starts at 0, so the first event sees an interval of the whole epoch time;
        // it yields a near-zero value while seeding lastX, lastY and lastZ.
        long sampleInterval = (now - lastSampleTime);
        if (sampleInterval >= MIN_SAMPLE_INTERVAL) {
            lastSampleTime = now;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float dx = x - lastX;
            float dy = y - lastY;
            float dz = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            // Example: a change of 3 on x and 4 on y over 100 ms gives sqrt(9+16)=5, and
            // 5/100*10000 = 500, far below 4000. At the 70 ms minimum interval, a change of at
            // least 28 is needed, since 28/70*10000 = 4000.
            double acceleration = Math.sqrt(dx * dx + dy * dy + dz * dz) / sampleInterval * 10000;
            if (acceleration >= SHAKE_THRESHOLD) {
                long nowShake = System.currentTimeMillis();
                // The strict greater-than ignores shakes 5000 ms or less after the last reported
                // one. lastShakeTime starts at 0, so the first shake always passes.
                if (nowShake - lastShakeTime > SHAKE_COOLDOWN) {
                    listener.onShake();
                    lastShakeTime = nowShake;
                }
            }
        }
    }

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
};
