package com.neusoft.track.g;

import com.neusoft.track.log.TrackLogger;

/** Short names of the tracker's log calls: a is a debug line, b a log line. */
public final class c {

	private c() {
	}

	/**
	 * Printed only in the tracker's debug mode; b always prints, at info level.
	 */
	public static void a(String tag, String msg) {
		TrackLogger.debug(tag, msg);
	}

	public static void b(String tag, String msg) {
		TrackLogger.log(tag, msg);
	}
}
