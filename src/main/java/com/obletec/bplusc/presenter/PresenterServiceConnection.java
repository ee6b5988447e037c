/*
 * Receives the binding result for the NativeService requested in AbsPresenter.initService, stores
 * the service in the shared static field, and sends the requests queued while it was unbound.
 * Disconnection clears the field so that later sends queue again.
 */
package com.obletec.bplusc.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.taltato.prein.httpservice.aidl.NativeService;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;

final class PresenterServiceConnection
    implements ServiceConnection
{

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        Logger.info("AbsPresenter", "onServiceConnected");
        // This is a direct cast, so the binder must itself be a NativeService; any other binder
        // throws ClassCastException.
        AbsPresenter.nativeService = (NativeService)service;
        // Requests are replayed in queue order, each paired with the callback at the same index,
        // always through sendRequest, even when the request was queued by an async send.
        for (int i = 0; i < AbsPresenter.pendingRequests.size(); i++)
        {
            NativeRequest request = (NativeRequest)AbsPresenter.pendingRequests.get(i);
            ICallBack callback = (ICallBack)AbsPresenter.pendingCallbacks.get(i);
            AbsPresenter.nativeService.sendRequest(request, callback);
        }
        // Emptied after the loop so that no request is sent twice.
        AbsPresenter.pendingRequests.clear();
        AbsPresenter.pendingCallbacks.clear();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        AbsPresenter.nativeService = null;
    }
}
