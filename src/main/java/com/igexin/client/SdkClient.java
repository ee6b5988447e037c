/*
 * Client-side singleton that reaches the push service through a bound Android service and forwards
 * calls to its remote interface. init reads app credentials from manifest meta-data, starts the
 * main service with an initialize request, records the per-package action and starts binding.
 * Every public call first runs rebindIfChanged, then either calls the remote interface or, when it
 * is still null, asks for a bind and returns a default. Because binding is asynchronous, calls
 * made before the connection arrives return false or null. The service field is shared with
 * ConnectionListener, which sets and clears it.
 */
package com.igexin.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.igexin.sdk.SdkMainService;
import com.igexin.sdk.aidl.ClientidInfo;
import com.igexin.sdk.aidl.SdkServiceInterface;
import com.igexin.sdk.PushConfig;

public final class SdkClient
{
  private static SdkClient instance;
  /**
   * Set by ConnectionListener when the bind completes, and nulled on disconnect, on an action
   * change and after stop. Null means not connected.
   */
  public SdkServiceInterface service;
  private String serviceAction = "com.igexin.sdk.aidl.packagename";
  /**
   * Empty until init runs. rebindIfChanged compares against it to detect a new action.
   */
  String currentAction = "";
  private ServiceConnection connection = new ConnectionListener(this);

  public static SdkClient getInstance()
  {
    if (instance == null)
      instance = new SdkClient();
    return instance;
  }

  /**
   * Issues an asynchronous bind only when not connected and both arguments are non-null. The
   * return reflects the state before the connection callback runs, so it is false right after a
   * fresh bind. The action only gates the call and is not put on the intent.
   */
  private boolean ensureBound(Context context, String action)
  {
    if ((this.service == null) && (context != null) && (action != null))
    {
      Intent intent = new Intent(context, SdkMainService.class);
      context.getApplicationContext().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }
    return this.service != null;
  }

  /**
   * On a different action it drops the held interface and records the new action, then binds if
   * nothing is held. Before init, serviceAction differs from the empty currentAction, so the first
   * call records it; after init both match and only the null check matters.
   */
  private void rebindIfChanged(Context context, String action)
  {
    if (!this.currentAction.equals(action))
    {
      this.service = null;
      this.currentAction = action;
    }
    if (this.service == null)
      ensureBound(context, action);
  }

  public final boolean sendData(Context context, String taskId, byte[] data)
  {
    rebindIfChanged(context, this.serviceAction);
    // A still-null service here means the bind is pending, so the bind is requested again and the
    // call returns false. A RemoteException also yields false.
    if (this.service == null)
      ensureBound(context, this.serviceAction);
    else
      try
      {
        return this.service.sendData(taskId, data);
      }
      catch (RemoteException e)
      {
      }
    return false;
  }

  public final ClientidInfo getClientInfo(Context context)
  {
    // Returns null when not connected or when the remote call throws.
    ClientidInfo info = null;
    rebindIfChanged(context, this.serviceAction);
    if (this.service == null)
      ensureBound(context, this.serviceAction);
    else
      try
      {
        info = this.service.getClientInfo();
      }
      catch (RemoteException e)
      {
      }
    return info;
  }

  /**
   * The remote setStatusEnabled is mapped by the binder to the push-enabled flag. The result is
   * false when not connected or on failure.
   */
  public final boolean disableStatus(Context context)
  {
    boolean result = false;
    rebindIfChanged(context, this.serviceAction);
    if (this.service == null)
      ensureBound(context, this.serviceAction);
    else
      try
      {
        result = this.service.setStatusEnabled(false);
      }
      catch (RemoteException e)
      {
      }
    return result;
  }

  public final void stop(Context context)
  {
    rebindIfChanged(context, this.serviceAction);
    if (this.service == null)
      ensureBound(context, this.serviceAction);
    else
      try
      {
        // After the remote stop, it unbinds through the application context and drops the
        // interface so the next call binds again. If stop throws, the binding and interface are
        // kept.
        this.service.stop();
        if ((this.service != null) && (context != null))
          context.getApplicationContext().unbindService(this.connection);
        this.service = null;
      }
      catch (RemoteException e)
      {
      }
  }

  /**
   * The remote setOnlineEnabled is mapped by the binder to the status flag, not the online state.
   */
  public final boolean disableOnline(Context context)
  {
    boolean result = false;
    rebindIfChanged(context, this.serviceAction);
    if (this.service == null)
      ensureBound(context, this.serviceAction);
    else
      try
      {
        result = this.service.setOnlineEnabled(false);
      }
      catch (RemoteException e)
      {
      }
    return result;
  }

  public final void init(Context context)
  {
    try
    {
      String packageName = context.getApplicationContext().getPackageName();
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      // Without meta-data nothing is started or bound, but the PushConfig step below still runs.
      if (appInfo.metaData != null)
      {
        String appId = appInfo.metaData.getString("appid");
        String appSecret = appInfo.metaData.getString("appsecret");
        // appkey is read through get and toString, so non-string meta-data such as a number still
        // works. appid and appsecret come back null if they are not strings.
        String appKey = appInfo.metaData.get("appkey") != null
            ? appInfo.metaData.get("appkey").toString() : null;
        Intent intent = new Intent(context.getApplicationContext(), SdkMainService.class);
        // The action is derived per package; for example, package com.example.app gives
        // com.igexin.sdk.aidl.action.com.example.app.
        String action = "com.igexin.sdk.aidl.action." + packageName;
        intent.putExtra("appid", appId);
        intent.putExtra("appsecret", appSecret);
        intent.putExtra("appkey", appKey);
        intent.putExtra("action", "com.igexin.action.initialize");
        intent.putExtra("packageName", packageName);
        intent.putExtra("op_app", packageName);
        context.getApplicationContext().startService(intent);
        // currentAction is set first so the rebindIfChanged below sees no change: a held interface
        // is kept, and only a missing one triggers a bind.
        this.currentAction = action;
        this.serviceAction = action;
        rebindIfChanged(context, action);
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    context.getFilesDir();
    // Runs even when the package lookup failed, since that exception is swallowed above.
    new PushConfig(context).onInit();
  }
}
