/*
 * Passes usage-upload results to onUsingResult: a message with what 137 carries the result code in
 * arg1. Messages are dropped while the manager singleton is null.
 */
package com.obletec.bplusc.activeapp;

import android.os.Handler;
import android.os.Message;

final class UsingResultHandler extends Handler
{
    final ActiveAppInfoManager manager;
    UsingResultHandler(ActiveAppInfoManager target)
    {
        manager = target;
    }
    @Override
    public final void handleMessage(Message msg)
    {
        if (ActiveAppInfoManager.instance != null)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 137:
                    manager.onUsingResult(msg.arg1);
                    break;
            }
        }
    }
}
