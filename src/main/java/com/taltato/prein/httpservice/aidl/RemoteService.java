package com.taltato.prein.httpservice.aidl;

import android.os.Binder;

/**
 * The interface of MainService for clients in other processes. Its name is the bind action.
 */
public interface RemoteService
{
    /** Sends the request that the RemoteRequest names, with its parameters. */
    void submitRequest(RemoteRequest request);

    boolean isConnected();

    boolean registerLoginCallBack(IRemoteLoginCallBack callback);

    /** The binder that the service hands out. */
    abstract class Stub extends Binder implements RemoteService
    {
    }
}
