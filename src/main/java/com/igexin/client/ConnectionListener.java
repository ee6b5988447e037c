package com.igexin.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.sdk.aidl.ServiceStub;

final class ConnectionListener
  implements ServiceConnection
{
  final SdkClient client;

  ConnectionListener(SdkClient paramSdkClient)
  {
    this.client = paramSdkClient;
  }

  /**
   * Stores the proxy on the client; until this runs, SdkClient calls see a null service.
   */
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    this.client.service = ServiceStub.asInterface(paramIBinder);
  }

  /**
   * After this, the next client call finds service null and binds again.
   */
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    this.client.service = null;
  }
}
