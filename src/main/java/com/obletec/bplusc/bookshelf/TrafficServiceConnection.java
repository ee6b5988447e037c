/*
 * Service connection that keeps the activity's trafficService field in step with the bound traffic
 * statistics service: it is set from the TrafficBinder on connect and cleared to null on
 * disconnect.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.bplusc.TrafficStatistics.TrafficBinder;

final class TrafficServiceConnection implements ServiceConnection
{

    TrafficServiceConnection(LocalMainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        activity.trafficService = null;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The binder must be a TrafficBinder; any other binder type makes this cast throw
        // ClassCastException.
        activity.trafficService = ((TrafficBinder) service).getService();
    }
    
    private final LocalMainActivity activity;
    
}
