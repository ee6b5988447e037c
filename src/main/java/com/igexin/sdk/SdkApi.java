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
  private static long lastSendTime = 0L;
  private static long lastTagTime = 0L;

  /**
   * Online gives status 1 with the client id. Offline gives status 0, with the id only when
   * clientNumber is non-zero.
   */
  public static final ClientidInfo getClientInfo()
  {
    ClientidInfo localClientidInfo = new ClientidInfo();
    if (ClientConfig.online)
    {
      localClientidInfo.setStatus(1);
      localClientidInfo.setClientId(ClientConfig.getClientId());
    }
    else
    {
      localClientidInfo.setStatus(0);
      if (ClientConfig.clientNumber != 0L)
        localClientidInfo.setClientId(ClientConfig.getClientId());
    }
    return localClientidInfo;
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

  /**
   * Rejects a null payload, more than 4096 bytes, a second send within 1000 ms of the last
   * success, a disallowed send, or a service that is not running. Only success moves lastSendTime:
   * a success at t=5000 allows the next one from t=6000.
   */
  public static final boolean sendData(String paramString, byte[] paramArrayOfByte)
  {
    long l = System.currentTimeMillis();
    if ((paramArrayOfByte != null) && (paramArrayOfByte.length <= 4096) && (l - lastSendTime >= 1000L) && (ClientConfig.sendMessage) && (SdkMainService.getInstance() != null))
    {
      SdkMainService.getInstance();
      if (SdkMainService.sendMessage(paramString, paramArrayOfByte))
      {
        lastSendTime = l;
        return true;
      }
    }
    return false;
  }

  public static final boolean setPushEnabled(boolean paramBoolean)
  {
    ClientConfig.pushEnabled = paramBoolean;
    return ClientConfig.savePushEnabled();
  }

  /**
   * Both hours must be in 0..23, otherwise it returns false with nothing changed. The timer is
   * created once and refreshed on every accepted call.
   */
  public static final boolean setQuietHours(int paramInt1, int paramInt2)
  {
    if ((SdkMainService.getInstance() != null) && (ClientConfig.setSilentTime) && (paramInt1 >= 0) && (paramInt1 < 24) && (paramInt2 >= 0) && (paramInt2 <= 23))
    {
      ClientConfig.silentBegin = paramInt1;
      ClientConfig.silentEnd = paramInt2;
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

  public static final boolean setStatusEnabled(boolean paramBoolean)
  {
    ClientConfig.statusEnabled = paramBoolean;
    return ClientConfig.saveStatusEnabled();
  }

  /**
   * Returns 0 when sent, 20001 for more than 200 tags, 20002 within one hour (3,600,000 ms) of the
   * last send, and 20005 when tagging is off or the service is not running. A null array throws.
   */
  public static final int setTags(Tag2[] paramArrayOfTag2)
  {
    int i = 0;
    if ((ClientConfig.setTag) && (SdkMainService.getInstance() != null))
    {
      if (paramArrayOfTag2.length > 200)
      {
        i = 20001;
      }
      else
      {
        long l = System.currentTimeMillis();
        if (lastTagTime > l - 3600000L)
        {
          i = 20002;
        }
        else
        {
          // Names are joined with commas: "a" and "b" give "a,b".
          int j = paramArrayOfTag2.length;
          StringBuffer localStringBuffer = new StringBuffer();
          for (int k = 0; k < j; k++)
          {
            localStringBuffer.append(paramArrayOfTag2[k].getName());
            if (k < j - 1)
              localStringBuffer.append(",");
          }
          // quotes and backslashes in tag names must not break the JSON text
          String str = localStringBuffer.toString().replace("\\", "\\\\").replace("\"", "\\\"");
          // The current time in ms serves as both the message id and the queue timestamp.
          String localJson = "{\"action\":\"set_tag\",\"id\":\"" + l + "\", \"appid\":\"" + AppSettings.appId + "\", \"tags\":\"" + str + "\"}";
          UnsentDataStore localUnsentDataStore = UnsentDataStore.getInstance();
          // Queued only when the store exists; the send below happens either way.
          if (localUnsentDataStore != null)
            localUnsentDataStore.enqueue(new PendingMessage(l, localJson, (byte)2, l));
          TransmitMessage localMessage = new TransmitMessage();
          localMessage.type = 128;
          localMessage.sourceId = ClientConfig.getClientId();
          localMessage.content = localJson;
          localMessage.clientId = ClientConfig.getClientId();
          SdkMainService.getInstance().getSender().send("C-" + ClientConfig.getClientId(), localMessage);
          // Set only after a send, so rejected calls do not restart the one-hour window.
          lastTagTime = l;
        }
      }
    }
    else
    {
      i = 20005;
    }
    return i;
  }

  public static final void setContext(Context paramContext)
  {
    context = paramContext;
  }

  public static final void stop(Context paramContext)
  {
    new PushConfig(paramContext).onStop();
    if (SdkMainService.getInstance() != null)
    {
      ServiceEvent stopEvent = new ServiceEvent();
      stopEvent.type = ServiceEventType.stop;
      SdkMainService.getInstance().eventBus.post(stopEvent);
      // The services are stopped only when allowStopService is "1"; otherwise only the stop event
      // is posted.
      if (AppSettings.allowStopService.equals("1"))
      {
        paramContext.stopService(new Intent(paramContext, SdkMsgService.class));
        paramContext.stopService(new Intent(paramContext, SdkMainService.class));
      }
    }
  }
}
