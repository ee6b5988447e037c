/*
 * Implements the remote interface that clients bind to. Most calls are forwarded to SdkApi in the
 * service process, so bound and in-process callers share the same checks and state.
 */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.aidl.ClientidInfo;
import com.igexin.sdk.aidl.GexinSdkNetstat;
import com.igexin.sdk.aidl.ServiceStub;
import com.igexin.sdk.aidl.Tag;

import sdk.storage.AppSettings;
import sdk.stat.net.traffic.TrafficCounter;

final class SdkServiceBinder extends ServiceStub
{
  final SdkMainService service;

  SdkServiceBinder(SdkMainService service)
  {
    this.service = service;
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

  /**
   * The flag is ignored; reset always runs.
   */
  public final void reset(boolean enabled)
  {
    SdkApi.reset();
  }

  public final boolean sendData(String taskId, byte[] data)
  {
    return SdkApi.sendData(taskId, data);
  }

  /**
   * The remote name differs from the target: setOnlineEnabled sets the status flag, while
   * setStatusEnabled below sets the push-enabled flag.
   */
  public final boolean setOnlineEnabled(boolean enabled)
  {
    return SdkApi.setStatusEnabled(enabled);
  }

  public final boolean setQuietHours(int begin, int end)
  {
    this.service.getPackageName();
    return SdkApi.setQuietHours(begin, end);
  }

  public final boolean setStatusEnabled(boolean enabled)
  {
    return SdkApi.setPushEnabled(enabled);
  }

  public final int setTags(Tag[] tags)
  {
    // Tag is a subtype of SerializableTag, so the array passes straight through and the rules and
    // codes of SdkApi.setTags apply.
    return SdkApi.setTags(tags);
  }

  /**
   * Overwrites the shared credentials directly, with no checks. Note the parameter order: key,
   * secret, id.
   */
  public final void setAppInfo(String appKey, String appSecret, String appId)
  {
    AppSettings.appId = appId;
    AppSettings.appSecret = appSecret;
    AppSettings.appKey = appKey;
  }

  public final void stop()
  {
    // Does nothing until the service has stored its context. The stop then runs on the application
    // context.
    if (SdkMainService.serviceContext != null)
    {
      Context context = SdkMainService.serviceContext.getApplicationContext();
      SdkMainService.serviceContext.getApplicationContext().getPackageName();
      SdkApi.stop(context);
    }
  }

  public final void syncNetstat()
  {
    // Copies the traffic counters into static fields of GexinSdkNetstat, which are visible only
    // inside this process.
    GexinSdkNetstat.inflow = TrafficCounter.getInstance().inflow;
    GexinSdkNetstat.outflow = TrafficCounter.getInstance().outflow;
  }
}
