/*
 * Re-requests data when the network comes back: on each broadcast, if the network is connected and
 * suppressRefresh is not set, it queues a request with code 205 whose reply goes to the activity's
 * message handler.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;

/**
 * NetworkStateReceiver.java
 */
final class NetworkStateReceiver extends BroadcastReceiver {

    NetworkStateReceiver(WebSearchActivity action) {
        activity = action;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // reload the hot words once the network is back, unless suppressed
        if (NetState.getInstance().isConnected() && !activity.suppressRefresh) {
            // The task is kept on the activity as well as queued; SearchMessageHandler handles
            // code 205 together with 204, reading hot words and search URLs from the reply.
            activity.requestTask =
                new RequestTask(205,
                		activity.requestParams, activity.messageHandler);
            RequestManager.getInstance().addRequest(activity.requestTask);
        }
        
        // Cleared on every broadcast, whether or not a request was sent, so one set flag skips
        // exactly one broadcast.
        activity.suppressRefresh = false;
    }

    final WebSearchActivity activity;
}
