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

    public static void v(String tag, String msg) {
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void b(String tag, String msg) {
        d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void c(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logSimple(String tag, String msg) {
        i(tag, msg);
    }

    public static void print(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * Dumps a reply file that a request saved, one log line per line, when debugEnabled is set.
     */
    public static void log(String path) {
        logXmlFile(path);
    }

    public static void logXmlFile(String path) {
        if (!debugEnabled || path == null) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    d("xmlPackage", line);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e("xmlPackage", "can't read " + path + ": " + e);
        }
    }

    public static void printInfoLogs(String tag, String msg) {
        i(tag, msg);
    }

    public static void printCurLogs(String tag, String msg) {
        d(tag, msg);
    }

    public static void printWarningLog(String tag, String msg) {
        w(tag, msg);
    }

    public static void printErrorLogs(String tag, String msg) {
        e(tag, msg);
    }
}
