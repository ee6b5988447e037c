/*
 * Static in-process implementation of the SDK's public operations. It reads and writes shared
 * configuration in ClientConfig and AppSettings and reaches the running SdkMainService through its
 * static instance. Most operations return false, or an error code for tags, when their
 * ClientConfig permission flag is off or no service instance exists. sendData and setTags keep
 * their last success time in static fields, which rate-limits callers across the whole process.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.aidl.ClientidInfo;
import com.igexin.sdk.coordinator.SdkMsgService;

import sdk.net.core.protocol.packet.message.TransmitMessage;
import sdk.storage.ClientConfig;
import sdk.storage.AppSettings;
import sdk.storage.UnsentDataStore;
import sdk.push.core.main.event.ServiceEvent;
import sdk.push.core.main.event.ServiceEventType;
import sdk.model.PendingMessage;
import sdk.push.core.main.task.timer.SilentTimeTimer;

public final class SdkApi
{
  private static Context context = null;
  private static String lastTags = null;
  /**
   * Milliseconds of the last accepted sendData. It starts at 0, so the first call passes the
   * interval check.
   */
  private static long lastSendTime = 0L;
  /**
   * Milliseconds of the last tag send. It starts at 0, so the first setTags is not held back.
   */
  private static long lastTagTime = 0L;

  public static final ClientidInfo getClientInfo()
  {
    // Status 1 with the client id when online. Offline gives status 0, and the id is filled only
    // once a nonzero client number exists.
    ClientidInfo info = new ClientidInfo();
    if (ClientConfig.online)
    {
      info.setStatus(1);
      info.setClientId(ClientConfig.getClientId());
    }
    else
    {
      info.setStatus(0);
      if (ClientConfig.clientNumber != 0L)
        info.setClientId(ClientConfig.getClientId());
    }
    return info;
  }

  public static final String getPlaceholder()
  {
    return "";
  }

  public static final String getVersion()
  {
    return "1.1.19.6cr";
  }

  public static final boolean isUnsupported()
  {
    return false;
  }

  public static final void reset()
  {
    ClientConfig.getInstance().reset();
  }

  public static final boolean sendData(String taskId, byte[] data)
  {
    // Accepts payloads up to 4096 bytes, at most one per second. Example: a call 999 ms after the
    // last success is refused, while one at 1000 ms passes. The time is recorded only on success,
    // so a failed send does not start a new interval.
    long now = System.currentTimeMillis();
    if ((data != null) && (data.length <= 4096) && (now - lastSendTime >= 1000L) && (ClientConfig.sendMessage) && (SdkMainService.getInstance() != null))
    {
      SdkMainService.getInstance();
      if (SdkMainService.sendMessage(taskId, data))
      {
        lastSendTime = now;
        return true;
      }
    }
    return false;
  }

  public static final boolean setPushEnabled(boolean enabled)
  {
    ClientConfig.pushEnabled = enabled;
    return ClientConfig.savePushEnabled();
  }

  public static final boolean setQuietHours(int begin, int end)
  {
    // Both hours must lie in 0 to 23. The order is not checked, so begin 22 with end 6 is accepted
    // as given.
    if ((SdkMainService.getInstance() != null) && (ClientConfig.setSilentTime) && (begin >= 0) && (begin < 24) && (end >= 0) && (end <= 23))
    {
      ClientConfig.silentBegin = begin;
      ClientConfig.silentEnd = end;
      // After the hours are persisted, the silent-time timer is created and registered on first
      // use only, then refreshed on every call.
      SdkMainService.getInstance().settings.persist();
      if (SdkMainService.silentTimer == null)
      {
        SdkMainService.silentTimer = new SilentTimeTimer(SdkMainService.getInstance());
        SdkMainService.getInstance().addTimer(SdkMainService.silentTimer);
      }
      SdkMainService.silentTimer.refresh();
      return true;
    }
    return false;
  }

  public static final boolean setStatusEnabled(boolean enabled)
  {
    ClientConfig.statusEnabled = enabled;
    return ClientConfig.saveStatusEnabled();
  }

  /**
   * Returns 0 when sent, 20001 for more than 200 tags, 20002 within one hour (3,600,000 ms) of the
   * last send, and 20005 when tagging is off or the service is not running. A null array throws.
   */
  public static final int setTags(SerializableTag[] tags)
  {
    int result = 0;
    if ((ClientConfig.setTag) && (SdkMainService.getInstance() != null))
    {
      if (tags.length > 200)
      {
        result = 20001;
      }
      else
      {
        long now = System.currentTimeMillis();
        // After a success, any call within the next hour is refused, even with a different tag
        // list.
        if (lastTagTime > now - 3600000L)
        {
          result = 20002;
        }
        else
        {
          // Joins the names with commas and no trailing comma; for example, names a and b give
          // a,b.
          int count = tags.length;
          StringBuffer names = new StringBuffer();
          for (int i = 0; i < count; i++)
          {
            names.append(tags[i].getName());
            if (i < count - 1)
              names.append(",");
          }
          // quotes and backslashes in tag names must not break the JSON text
          String escapedNames = names.toString().replace("\\", "\\\\").replace("\"", "\\\"");
          // The current time serves as the request id, as the queue entry times, and later as
          // lastTagTime.
          String json = "{\"action\":\"set_tag\",\"id\":\"" + now + "\", \"appid\":\"" + AppSettings.appId + "\", \"tags\":\"" + escapedNames + "\"}";
          UnsentDataStore store = UnsentDataStore.getInstance();
          // The request is queued in the unsent-data store only when that store exists. The send
          // below happens either way.
          if (store != null)
            store.enqueue(new PendingMessage(now, json, (byte)2, now));
          TransmitMessage message = new TransmitMessage();
          message.type = 128;
          message.sourceId = ClientConfig.getClientId();
          message.content = json;
          message.clientId = ClientConfig.getClientId();
          // Addressed to C- plus the client id, which also fills the source and client fields.
          SdkMainService.getInstance().getSender().send("C-" + ClientConfig.getClientId(), message);
          lastTagTime = now;
        }
      }
    }
    else
    {
      result = 20005;
    }
    return result;
  }

  public static final void setContext(Context appContext)
  {
    context = appContext;
  }

  /**
   * The PushConfig stop hook always runs. The stop event is posted only when a service instance
   * exists, and both services are stopped only if allowStopService also equals "1".
   */
  public static final void stop(Context appContext)
  {
    new PushConfig(appContext).onStop();
    if (SdkMainService.getInstance() != null)
    {
      ServiceEvent stopEvent = new ServiceEvent();
      stopEvent.type = ServiceEventType.stop;
      SdkMainService.getInstance().eventBus.post(stopEvent);
      if (AppSettings.allowStopService.equals("1"))
      {
        appContext.stopService(new Intent(appContext, SdkMsgService.class));
        appContext.stopService(new Intent(appContext, SdkMainService.class));
      }
    }
  }
}
