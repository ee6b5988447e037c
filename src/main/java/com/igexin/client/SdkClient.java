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

/**
 * Single client that binds to SdkMainService and forwards calls over the AIDL interface. Binding
 * completes asynchronously, so a call made before the connection exists returns false or null.
 */
public final class SdkClient
{
  private static SdkClient instance;
  public SdkServiceInterface service;
  private String serviceAction = "com.igexin.sdk.aidl.packagename";
  String currentAction = "";
  private ServiceConnection connection = new ConnectionListener(this);

  /**
   * Lazy singleton with no locking; use it from one thread, or two instances can be created.
   */
  public static SdkClient getInstance()
  {
    if (instance == null)
      instance = new SdkClient();
    return instance;
  }

  /**
   * Starts a bind only while unbound and only when both arguments are non-null. The string only
   * gates the call; the intent always targets SdkMainService. The service field is set later by
   * ConnectionListener, so this usually returns false.
   */
  private boolean ensureBound(Context paramContext, String paramString)
  {
    ServiceConnection localServiceConnection = this.connection;
    if ((this.service == null) && (paramContext != null) && (paramString != null))
    {
      Intent localIntent = new Intent(paramContext, SdkMainService.class);
      paramContext.getApplicationContext().bindService(localIntent, localServiceConnection, 1);
    }
    return this.service != null;
  }

  /**
   * A different action clears the service reference so that binding starts again. The old binding
   * is not unbound here.
   */
  private void rebindIfChanged(Context paramContext, String paramString)
  {
    if (!this.currentAction.equals(paramString))
    {
      this.service = null;
      this.currentAction = paramString;
    }
    if (this.service == null)
      ensureBound(paramContext, paramString);
  }

  /**
   * Until the connection exists this only triggers binding and returns false, so callers must
   * retry. A RemoteException also gives false.
   */
  public final boolean sendData(Context paramContext, String paramString, byte[] paramArrayOfByte)
  {
    rebindIfChanged(paramContext, this.serviceAction);
    if (this.service == null)
      ensureBound(paramContext, this.serviceAction);
    else
      try
      {
        return this.service.sendData(paramString, paramArrayOfByte);
      }
      catch (RemoteException localRemoteException)
      {
      }
    return false;
  }

  public final ClientidInfo getClientInfo(Context paramContext)
  {
    ClientidInfo localClientidInfo = null;
    rebindIfChanged(paramContext, this.serviceAction);
    if (this.service == null)
      ensureBound(paramContext, this.serviceAction);
    else
      try
      {
        localClientidInfo = this.service.getClientInfo();
      }
      catch (RemoteException localRemoteException)
      {
      }
    return localClientidInfo;
  }

  public final boolean disableStatus(Context paramContext)
  {
    boolean bool = false;
    rebindIfChanged(paramContext, this.serviceAction);
    if (this.service == null)
      ensureBound(paramContext, this.serviceAction);
    else
      try
      {
        bool = this.service.setStatusEnabled(false);
      }
      catch (RemoteException localRemoteException)
      {
      }
    return bool;
  }

  /**
   * On success it unbinds and clears the service. If stop() throws RemoteException, the binding is
   * kept.
   */
  public final void stop(Context paramContext)
  {
    rebindIfChanged(paramContext, this.serviceAction);
    if (this.service == null)
      ensureBound(paramContext, this.serviceAction);
    else
      try
      {
        this.service.stop();
        ServiceConnection localServiceConnection = this.connection;
        if ((this.service != null) && (paramContext != null))
          paramContext.getApplicationContext().unbindService(localServiceConnection);
        this.service = null;
      }
      catch (RemoteException localRemoteException)
      {
      }
  }

  public final boolean disableOnline(Context paramContext)
  {
    boolean bool = false;
    rebindIfChanged(paramContext, this.serviceAction);
    if (this.service == null)
      ensureBound(paramContext, this.serviceAction);
    else
      try
      {
        bool = this.service.setOnlineEnabled(false);
      }
      catch (RemoteException localRemoteException)
      {
      }
    return bool;
  }

  /**
   * Reads appid, appsecret and appkey from manifest meta-data, starts the service with an
   * initialize request, then binds. appkey goes through get() and toString(), so a numeric
   * meta-data value still becomes a string.
   */
  public final void init(Context paramContext)
  {
    try
    {
      String str1 = paramContext.getApplicationContext().getPackageName();
      ApplicationInfo localApplicationInfo = paramContext.getPackageManager().getApplicationInfo(str1, 128);
      if (localApplicationInfo.metaData != null)
      {
        String str3 = localApplicationInfo.metaData.getString("appid");
        String str4 = localApplicationInfo.metaData.getString("appsecret");
        String str5 = localApplicationInfo.metaData.get("appkey") != null
            ? localApplicationInfo.metaData.get("appkey").toString() : null;
        Intent localIntent = new Intent(paramContext.getApplicationContext(), SdkMainService.class);
        // Package "com.example" gives "com.igexin.sdk.aidl.action.com.example".
        String str6 = "com.igexin.sdk.aidl.action." + str1;
        localIntent.putExtra("appid", str3);
        localIntent.putExtra("appsecret", str4);
        localIntent.putExtra("appkey", str5);
        localIntent.putExtra("action", "com.igexin.action.initialize");
        localIntent.putExtra("packageName", str1);
        localIntent.putExtra("op_app", str1);
        paramContext.getApplicationContext().startService(localIntent);
        // currentAction is set first, so the rebindIfChanged call below does not clear the service
        // reference.
        this.currentAction = str6;
        this.serviceAction = str6;
        rebindIfChanged(paramContext, str6);
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    // Runs even when meta-data is missing or the package lookup fails.
    paramContext.getFilesDir();
    new PushConfig(paramContext).onInit();
  }
}
