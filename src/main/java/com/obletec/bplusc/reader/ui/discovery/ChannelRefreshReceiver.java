/*
 * Calls ChannelMainActivity.refresh when either of two refresh broadcast actions arrives.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 更新频道
 */
final class ChannelRefreshReceiver extends BroadcastReceiver {

    final ChannelMainActivity activity;

    ChannelRefreshReceiver(final ChannelMainActivity channelMainActivity) {
        super();
        this.activity = channelMainActivity;
    }

    @Override
    public final void onReceive(final Context contex, final Intent intent) {
        final String action = intent.getAction();
        // The action is compared ignoring case; a null action matches neither string and causes no
        // refresh.
        if ("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein".equalsIgnoreCase(action)
                || "WEB_VIEW_REFRESH_ACTIONcom.andreader.prein".equalsIgnoreCase(action)) {
            // 收到刷新广播后，刷新频道
            activity.refresh();
        }
    }
}
