package com.obletec.bplusc.TrafficStatistics;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import com.obletec.bplusc.util.StatisticsHelper;

/**
 * Reports the network traffic of the app, bytes received and sent since the device started, to
 * the usage statistics when the app exits.
 */
public final class TrafficUtil {

    private TrafficUtil() {
    }

    public static void uploadTraffic(Context context) {
        // The counts belong to the app's uid, shared by all its processes.
        int uid = Process.myUid();
        long received = TrafficStats.getUidRxBytes(uid);
        long sent = TrafficStats.getUidTxBytes(uid);
        // Devices that keep no per-uid counts give UNSUPPORTED, and then nothing is reported.
        if (received == TrafficStats.UNSUPPORTED || sent == TrafficStats.UNSUPPORTED) {
            return;
        }
        // Sent as "received,sent", e.g. "1048576,20480".
        StatisticsHelper.onEventWithValue(context, "traffic_app", received + "," + sent);
    }
}
