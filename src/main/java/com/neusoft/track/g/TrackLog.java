package com.neusoft.track.g;

import com.neusoft.track.log.TrackLogger;

/** Short forms of the tracker's log calls: debug is a debug line, log a log line. */
public final class TrackLog {

	/**
	 * Private, so the class holds only static forwards.
	 */
	private TrackLog() {
	}

	public static void debug(String tag, String msg) {
		TrackLogger.debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		TrackLogger.log(tag, msg);
	}
}
