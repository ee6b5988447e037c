package com.neusoft.track.device;

import android.os.Build;

/** A one-line description of the phone the tracker runs on. */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * All values come from android.os.Build and stay the same for the process.
	 */
	public static String getPhoneInfo() {
		return "manufacturer=" + Build.MANUFACTURER + ", model=" + Build.MODEL + ", android="
				+ Build.VERSION.RELEASE + ", sdk=" + Build.VERSION.SDK_INT;
	}
}
