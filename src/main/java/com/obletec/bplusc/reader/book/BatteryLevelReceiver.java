/*
 * Forwards the battery level from each broadcast to the PageContentView it was built with, through
 * the static PageContentView.updateBattery.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver
{
    final PageContentView pageView;

    BatteryLevelReceiver(PageContentView pvw)
    {
        pageView = pvw;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // A broadcast without a level extra is passed on as 0.
        int current = intent.getIntExtra("level", 0);
        intent.getIntExtra("icon-small", 0);
        PageContentView.updateBattery(pageView, current);
    }
}
