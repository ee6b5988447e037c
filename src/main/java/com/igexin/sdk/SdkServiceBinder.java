package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.aidl.ClientidInfo;
import com.igexin.sdk.aidl.GexinSdkNetstat;
import com.igexin.sdk.aidl.ServiceStub;
import com.igexin.sdk.aidl.Tag;

import sdk.storage.AppSettings;
import sdk.stat.net.traffic.TrafficCounter;

/**
 * AIDL binder; each call forwards to the SdkApi statics in the service process.
 */
final class SdkServiceBinder extends ServiceStub
{
  final SdkMainService service;

  SdkServiceBinder(SdkMainService paramSdkMainService)
  {
    this.service = paramSdkMainService;
  }

  public final ClientidInfo getClientInfo()
  {
    return SdkApi.getClientInfo();
  }

  public final String getPlaceholder()
  {
    return SdkApi.getPlaceholder();
  }

  public final String getVersion()
  {
    return SdkApi.getVersion();
  }

  public final boolean isUnsupported()
  {
    return SdkApi.isUnsupported();
  }

  public final void reset(boolean paramBoolean)
  {
    SdkApi.reset();
  }

  public final boolean sendData(String paramString, byte[] paramArrayOfByte)
  {
    return SdkApi.sendData(paramString, paramArrayOfByte);
  }

  /**
   * Writes statusEnabled through SdkApi.setStatusEnabled.
   */
  public final boolean setOnlineEnabled(boolean paramBoolean)
  {
    return SdkApi.setStatusEnabled(paramBoolean);
  }

  public final boolean setQuietHours(int paramInt1, int paramInt2)
  {
    this.service.getPackageName();
    return SdkApi.setQuietHours(paramInt1, paramInt2);
  }

  /**
   * Writes pushEnabled through SdkApi.setPushEnabled.
   */
  public final boolean setStatusEnabled(boolean paramBoolean)
  {
    return SdkApi.setPushEnabled(paramBoolean);
  }

  public final int setTags(Tag[] paramArrayOfTag)
  {
    return SdkApi.setTags(paramArrayOfTag);
  }

  /**
   * Argument order is key, secret, id: the first goes to appKey and the third to appId.
   */
  public final void setAppInfo(String paramString1, String paramString2, String paramString3)
  {
    AppSettings.appId = paramString3;
    AppSettings.appSecret = paramString2;
    AppSettings.appKey = paramString1;
  }

  /**
   * Does nothing when serviceContext is null.
   */
  public final void stop()
  {
    if (SdkMainService.serviceContext != null)
    {
      Context localContext = SdkMainService.serviceContext.getApplicationContext();
      SdkMainService.serviceContext.getApplicationContext().getPackageName();
      SdkApi.stop(localContext);
    }
  }

  /**
   * Copies the traffic counters into static fields for the caller to read afterwards.
   */
  public final void syncNetstat()
  {
    GexinSdkNetstat.inflow = TrafficCounter.getInstance().inflow;
    GexinSdkNetstat.outflow = TrafficCounter.getInstance().outflow;
  }
}
