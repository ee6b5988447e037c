package com.igexin.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Where the push client connects (the domains DomainSwitcher picks from) and whether the app has
 * switched push on: onInit clears the stop mark in the app's files folder and onStop sets it, so a
 * service restarted by the system after a stop stays down.
 */
public final class PushConfig {
	/**
	 * Every domain field starts out equal to normalDomain, so until other values are set each pick
	 * lands on the same host.
	 */
	public static String normalDomain = "localhost";
	public static String backupDomain = "localhost";
	public static String[] normalDomains = { normalDomain };
	public static String[] backupDomains = { backupDomain };
	public static String currentDomain = normalDomain;
	public static String firstServiceDomain = normalDomain;
	public static String secondServiceDomain = normalDomain;
	public static String thirdServiceDomain = normalDomain;

	private final Context context;

	public PushConfig(Context context) {
		this.context = context;
	}

	public final void onInit() {
		// The result of delete is ignored, so clearing a mark that is not there does no harm and
		// onInit may run any number of times.
		new File(context.getFilesDir(), "sdk.stop").delete();
	}

	public final void onStop() {
		try {
			// An existing mark is left in place. If creating it fails, the error is only logged
			// and later restarts are not held back.
			new File(context.getFilesDir(), "sdk.stop").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isStopped(Context context) {
		// Only the file's presence counts; its content is never read.
		return new File(context.getFilesDir(), "sdk.stop").exists();
	}
}
