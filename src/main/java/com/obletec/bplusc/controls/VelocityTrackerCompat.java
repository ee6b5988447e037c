package com.obletec.bplusc.controls;

import android.os.Build;
import android.view.VelocityTracker;

/**
 * <p>
 * Helper class for reading VelocityTracker values with an implementation
 * chosen by the platform version.
 */
public final class VelocityTrackerCompat {

    /**
     * Static VelocityGetter instance for use in version-dependent methods.
     */
    static VelocityGetter impl;

    /**
     * @param tracker
     *            The VelocityTracker to query.
     * @param pointerId
     *            Pointer ID to query for.
     * @return The velocity reported by the selected implementation.
     */
    public static float getVelocity(VelocityTracker tracker, int pointerId) {
        return impl.getVelocity(tracker, pointerId);
    }

    static {
        // The implementation is chosen once, when the class loads; API level 11 and above use the
        // indexed getter, so impl is never null afterwards.
        if (Build.VERSION.SDK_INT >= 11) {
            impl = new IndexedVelocityGetter();
        } else {
            impl = new LegacyVelocityGetter();
        }
    }
}
