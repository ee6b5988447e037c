package com.obletec.bplusc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's usage statistics: events, events with a value or attributes, and timed events, all
 * handed to CMTrack. A timed event starts under its name and reports the milliseconds since then
 * when it ends; an end without a start reports nothing.
 */
public final class StatisticsHelper {

    /**
     * Shared by all threads, and every access is under its lock. There is one entry per name, so a
     * second start of an event restarts its clock.
     */
    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    private StatisticsHelper() {
    }

    /**
     * Keeps the application context for events whose callers hold none.
     */
    public static void init(Context context) {
        ContextUtil.init(context);
    }

    /**
     * Sends what CMTrack holds when a screen leaves the foreground.
     */
    public static void flush(Context context) {
        CMTrack.trackPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        track(context, eventId, null);
    }

    public static void onEventWithValue(Context context, String eventId, String value) {
        track(context, eventId, value);
    }

    /**
     * Attributes and count go as one value: the map's text, then ",count". For example, {a=1} and
     * 2 give "{a=1},2", and a null map gives "null,2".
     */
    public static void sendEvent(Context context, String eventId, Map attributes, int count) {
        track(context, eventId, attributes + "," + count);
    }

    /**
     * The statistics' page hooks ride on the web view's chrome client, so binding sets it.
     */
    public static void bindWebView(Context context, WebView webView, WebChromeClient client) {
        if (webView != null) {
            webView.setWebChromeClient(client);
        }
    }

    public static void startTimer(String eventId) {
        synchronized (startTimes) {
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so
            // durations never run backwards.
            startTimes.put(eventId, Long.valueOf(SystemClock.elapsedRealtime()));
        }
    }

    /**
     * Milliseconds since the event's start, which is cleared; -1 when it was not started.
     */
    static long elapsed(String eventId) {
        Long start;
        synchronized (startTimes) {
            // Removed rather than read, so each start is reported at most once.
            start = startTimes.remove(eventId);
        }
        return start == null ? -1 : SystemClock.elapsedRealtime() - start.longValue();
    }

    public static void stopTimer(Context context, String eventId) {
        long time = elapsed(eventId);
        if (time >= 0) {
            track(context, eventId, String.valueOf(time));
        }
    }

    /**
     * Ends a download timer and reports its speed in bytes per second for the given size.
     */
    public static void stopTimerWithDuration(Context context, String eventId, long size) {
        long time = elapsed(eventId);
        if (time >= 0) {
            // Math.max keeps a 0 ms timing from dividing by zero. 2,000,000 bytes over 500 ms
            // gives 4000000.
            track(context, eventId, String.valueOf(size * 1000 / Math.max(time, 1)));
        }
    }

    /**
     * Ends a timed event and reports the value, the network it ran on and its milliseconds.
     */
    public static void onTimedEventWithNetwork(Context context, String eventId, String value) {
        long time = elapsed(eventId);
        if (time >= 0) {
            track(context, eventId, value + "," + networkName(context) + "," + time);
        }
    }

    private static String networkName(Context context) {
        // Falls back to the application context, and gives "none" while there is none.
        Context ctx = context != null ? context : ContextUtil.getContext();
        if (ctx == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not connected also counts as "none".
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    private static void track(Context context, String eventId, String value) {
        // A null context is replaced by the application context, which can itself still be null.
        CMTrack.trackEvent(context != null ? context : ContextUtil.getContext(), eventId, value);
    }
}
