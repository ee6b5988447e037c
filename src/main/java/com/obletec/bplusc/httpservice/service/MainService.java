/*
 * Android service that sets up HTTP, preference, login, phone-state and network helpers on
 * creation, and hands out one of two binders chosen by the bind intent's action. A receiver built
 * in the constructor is registered in onCreate for authentication-success and connectivity-change
 * broadcasts and unregistered in onDestroy. Requests and their callbacks can be held in two
 * index-aligned lists. flushPendingRequests later dispatches them in order to the shared HTTP
 * request queue.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Process;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.taltato.prein.httpservice.aidl.NativeService;
import com.taltato.prein.httpservice.aidl.RemoteService;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.download.HttpRequestQueue;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainService extends Service
{

    /**
     * Paired by index with pendingCallbacks: the request at position i is dispatched with the
     * callback at position i.
     */
    List pendingRequests = new ArrayList();
    List pendingCallbacks = new ArrayList();

    private BroadcastReceiver connectivityReceiver;

    public MainService()
    {
        // Built with the service itself, so it exists before onCreate registers it.
        connectivityReceiver = new ConnectivityReceiver(this);
    }

    public void onCreate()
    {
        // Helpers are initialized here, before any binder is handed out, since onBind runs after
        // onCreate.
        HttpUtils.init(this);
        Logger.info("MainService", "MainService onCreate");
        AppPreferences.init(this);
        LoginModel.initialize(getApplicationContext());
        PhoneStateManager.getInstance().registerPhoneStateListener();
        // Network changes are followed while the service runs (onDestroy stops it).
        NetState.getInstance().startListening();
        // One receiver listens both for the authentication-success action and for connectivity
        // changes.
        IntentFilter filter = new IntentFilter("AUTHENTICATE_SUCCESScom.andreader.prein");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    public IBinder onBind(Intent intent)
    {
        Logger.info("MainService", (new StringBuilder("MainService onBind: ")).append(intent.getAction()).toString());
        // The intent action picks the binder: the NativeService class name yields a native binder
        // and the RemoteService class name a remote stub; any other action gets null.
        if (NativeService.class.getName().equals(intent.getAction()))
            return new NativeServiceBinder(this, (byte) 0);
        if (RemoteService.class.getName().equals(intent.getAction()))
        {
        	// Presenter service setup happens only on the remote binding path.
        	AbsPresenter.initService(getApplicationContext());
        	return new RemoteServiceStub(this, (byte) 0);
        } else
        {
            return null;
        }
    }

    public void onDestroy()
    {
        Logger.info("MainService", "MainService onDestroy");
		Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
		Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
        NetState.getInstance().stopListening();
        unregisterReceiver(connectivityReceiver);
    }

    //将缓存的请求按顺序交给分发器，然后清空队列
    synchronized void flushPendingRequests()
    {
        // Only min(callbacks, requests) pairs are dispatched; with 3 requests and 2 callbacks, the
        // third request is cleared without being sent. The method synchronizes on the service, so
        // it does not interleave with other synchronized calls on this instance.
        int callbackCount = pendingCallbacks.size();
        int requestCount = pendingRequests.size();
        for (int i = 0; i < Math.min(callbackCount, requestCount); i++)
        {
            HttpRequestQueue.getInstance().dispatchRequest((NativeRequest) pendingRequests.get(i), (ICallBack) pendingCallbacks.get(i));
        }
        pendingRequests.clear();
        pendingCallbacks.clear();
    }

}
