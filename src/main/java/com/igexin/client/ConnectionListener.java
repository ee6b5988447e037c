/*
 * Bridges Android service binding to SdkClient. On connect it stores the remote interface, and on
 * disconnect it clears it, so client calls see a null service until the bind completes.
 */
package com.igexin.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.igexin.sdk.aidl.ServiceStub;

final class ConnectionListener
  implements ServiceConnection
{
  final SdkClient client;

  ConnectionListener(SdkClient client)
  {
    this.client = client;
  }

  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // SdkClient methods test this field for null to choose between calling the service and
    // requesting a bind.
    this.client.service = ServiceStub.asInterface(binder);
  }

  public final void onServiceDisconnected(ComponentName name)
  {
    this.client.service = null;
  }
}
