/*
 * Shared state and gating for trackers: a static enabled switch, a per-instance debugMode
 * override, and flags for activity and error reporting that reset clears.
 */
package com.obletec.bplusc.util;

import android.content.Context;

public abstract class TrackBase {

    public boolean debugMode = false;

    public static boolean enabled = false;

    protected boolean active = false;

    protected boolean errorReported = false;

    protected Context context = null;

    protected String userId;

    private final String tag = "CMTrackBase";

    public final void reportError(Context context) {
        // Either the global switch or this instance's debugMode allows reporting.
        boolean isEnableToTrack = enabled || debugMode;
        if (!isEnableToTrack) {
            return;
        }
        if (errorReported) {
            return;
        }
        if (null == context) {
            return;
        }
        try {
            // Set before logging, so an error is reported only once until reset, even if logging
            // throws.
            errorReported = true;
            Logger.debug(tag, "after onError");
        } catch (Exception e) {
            Logger.debug(tag, "onError exception");
            e.printStackTrace();
        }
    }

    public final void clearUserId() {
        if (enabled || debugMode) {
            this.userId = null;
            try {
                Logger.debug(tag, "after clearUserId");
            } catch (Exception e) {
                Logger.debug(tag, "clearUserId exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * After this call, reportError can log again.
     */
    public final void reset() {
        active = false;
        errorReported = false;
    }
}
