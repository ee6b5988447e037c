package com.neusoft.track.g;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The phone's own number (MSISDN), read once from the telephony service. */
public final class Msisdn {
	/**
	 * Empty rather than null before read runs, so get never returns null.
	 */
	private static String msisdn = "";

	private Msisdn() {
	}

	/** Reads the number; it stays empty without a SIM or the permission to read it. */
	public static void read(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				number = tm.getLine1Number();
			}
		} catch (SecurityException e) {
			// A denied permission counts the same as having no number.
			number = null;
		}
		// Null becomes empty, so get never returns null.
		msisdn = number != null ? number : "";
	}

	public static String get() {
		return msisdn;
	}
}
