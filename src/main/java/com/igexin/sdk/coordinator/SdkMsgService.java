package com.igexin.sdk.coordinator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushConfig;
import com.igexin.sdk.SdkMainService;

/**
 * Keeps the push service up: SdkMainService starts it, and each time the system starts it again
 * it brings SdkMainService back, unless the app has stopped push.
 */
public class SdkMsgService extends Service
{
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // The stop mark wins: this service ends and SdkMainService is not started again.
    if (PushConfig.isStopped(this))
      stopSelf();
    else if (SdkMainService.getInstance() == null)
      startService(new Intent(this, SdkMainService.class));
    return START_STICKY;
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }
}
