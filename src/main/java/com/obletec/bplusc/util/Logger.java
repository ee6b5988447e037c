package com.obletec.bplusc.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * The app's log calls, in every form that its classes use, handed to android.util.Log. A null tag
 * or message is logged as "null". debugEnabled gates only the extra work of debug builds: the crash
 * handler, the dump of server reply files and the database backup.
 */
public final class Logger {

    /**
     * Off in a release build; nothing in the app sets it.
     */
    public static boolean debugEnabled = false;

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null tag or message into "null", so a null never reaches Log.
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Dumps a reply file that a request saved, one log line per line, when debugEnabled is set.
     */
    public static void logXmlFile(String path) {
        // Returns at once unless debugEnabled is set, so the file is not even opened.
        if (!debugEnabled || path == null) {
            return;
        }
        try {
            // Read as UTF-8 whatever the device's default charset is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    debug("xmlPackage", line);
                }
            } finally {
                // Closed in finally, so a read that fails midway still releases the file.
                reader.close();
            }
        } catch (Exception e) {
            // Any failure, a missing file included, is logged here and never reaches the caller.
            error("xmlPackage", "can't read " + path + ": " + e);
        }
    }
}
