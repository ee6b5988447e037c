/*
 * Passes each message to ChannelMainActivity.handleChannelMessage on this handler's thread.
 * Messages are dropped once the activity's delayHandler field is null, and any exception thrown
 * during handling is caught and discarded.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.os.Handler;
import android.os.Message;

/**
 * 处理频道消息
 */
final class ChannelMessageHandler extends Handler {

    final ChannelMainActivity activity;

    ChannelMessageHandler(final ChannelMainActivity channelMainActivity) {
        super();
        this.activity = channelMainActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Handler已置空时，不再处理消息
        if (activity.delayHandler == null) {
            return;
        }

        try {
            ChannelMainActivity.handleChannelMessage(activity, msg);
        } catch (Exception e) {
        }
    }
}
