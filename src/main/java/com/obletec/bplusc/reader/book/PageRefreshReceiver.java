/*
 * Refreshes the time shown on its PageContentView whenever a broadcast arrives, without reading
 * anything from the intent.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PageRefreshReceiver extends BroadcastReceiver
{
    final PageContentView pageView;

    PageRefreshReceiver(PageContentView pvw)
    {
        pageView = pvw;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        pageView.updateTime();
    }
}
