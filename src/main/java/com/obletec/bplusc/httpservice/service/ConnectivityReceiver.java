/*
 * Flushes the main service's pending requests when the device regains a connection or when the
 * authenticate-success broadcast arrives. A connectivity change flushes only if the active network
 * reports CONNECTED and the user is authenticated, while the other action flushes unconditionally.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.AppConfig;

/**
 * 网络状态变化接收
 * 
 */
final class ConnectivityReceiver extends BroadcastReceiver
{
    final MainService service;
    
    ConnectivityReceiver(MainService service)
    {
        this.service = service;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            // The connectivity manager is taken from the app-wide context, not from the context
            // passed to onReceive.
            ConnectivityManager connectivityManager = (ConnectivityManager)AppConfig
                    .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null)
            {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null)
                {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        if(LoginModel.isAuthenticated())
                        {
                            service.flushPendingRequests();
                        }
                    }
                }
            }
        }
        else if (action.equals("AUTHENTICATE_SUCCESScom.andreader.prein")){
            // Flushed with no network or login check.
            service.flushPendingRequests();
        }
    }
}
