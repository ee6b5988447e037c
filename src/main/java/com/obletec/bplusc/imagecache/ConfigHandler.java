/*
 * Turns message code 0 into a new ad request, but only while the manager holds fewer than three
 * ads; other codes are ignored.
 */
package com.obletec.bplusc.imagecache;

import android.os.Handler;
import android.os.Message;

final class ConfigHandler extends Handler
{
    final SpecialConfigManager manager;

    ConfigHandler(SpecialConfigManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 0:
            if(manager.needsMoreAds())
                manager.requestSpecialConfig();
            break;
        }
    }
}
