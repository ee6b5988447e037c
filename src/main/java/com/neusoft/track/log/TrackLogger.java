package com.neusoft.track.log;

import android.util.Log;

import com.neusoft.track.core.EventTracker;

/** The tracker's log lines: log always, debug only while the tracker is in debug mode. */
public final class TrackLogger {

	private TrackLogger() {
	}

	public static void log(String tag, String msg) {
		// String.valueOf turns a null message into "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		// Until a tracker is made, debug lines are dropped.
		EventTracker tracker = EventTracker.getInstance();
		if (tracker != null && tracker.isDebugMode()) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
