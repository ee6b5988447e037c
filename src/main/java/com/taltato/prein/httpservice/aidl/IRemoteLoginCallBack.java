package com.taltato.prein.httpservice.aidl;

import android.os.RemoteException;

/**
 * Told of the login state that the service reached for a remote client.
 */
public interface IRemoteLoginCallBack
{
    /**
     * RemoteException, because the call may cross processes to a client that has died.
     */
    void onLoginStatus(boolean success, int state) throws RemoteException;
}
