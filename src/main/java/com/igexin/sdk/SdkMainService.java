package com.igexin.sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;

import com.igexin.sdk.coordinator.SdkMsgService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.common.framework.base.BaseMessage;
import sdk.common.framework.dispatch.TaskDispatcher;
import sdk.message.PingMessage;
import sdk.message.db.DbMessage;
import sdk.message.db.SqliteTask;
import sdk.model.PendingMessage;
import sdk.net.core.protocol.packet.message.TransmitMessage;
import sdk.push.core.client.message.timer.ServiceStatus;
import sdk.push.core.client.message.timer.TimedTask;
import sdk.push.core.main.event.ServiceEvent;
import sdk.push.core.main.event.ServiceEventType;
import sdk.push.core.main.model.ReceivedMessageKey;
import sdk.push.core.main.model.NoOpReaderCallback;
import sdk.push.core.main.model.PopupResource;
import sdk.push.core.main.task.download.DownloadResult;
import sdk.push.core.main.task.timer.SilentTimeTimer;
import sdk.push.server.PushServer;
import sdk.stat.net.traffic.TrafficCounter;
import sdk.storage.ClientConfig;
import sdk.storage.DatabaseHelper;
import sdk.storage.DomainSwitcher;
import sdk.storage.AppSettings;
import sdk.storage.PendingDataStore;
import sdk.storage.UnsentDataStore;
import sdk.task.TaskScheduler;

/**
 * The push service. It loads its stores, logs in to the push server once the app has sent its
 * initialize request, and hands each push to the app as a broadcast of action
 * "com.igexin.sdk.action." + appid: extra "action" 10002 carries the client id after login,
 * 10001 a pushed payload. A popup push also opens SdkActivity, unless popups are off
 * (pushEnabled) or quiet hours are on. Receipts and popup button actions go back to the server as
 * feedback while statusEnabled is set.
 */
public class SdkMainService extends Service
  implements TaskDispatcher.Listener, PushServer.Client
{
  static final String ACTION_DO = "com.igexin.sdk.action.doaction";
  private static final long PING_INTERVAL = 60000L;
  private static SdkMainService instance;
  public static Context serviceContext;
  public static SilentTimeTimer silentTimer;
  public static ServiceStatus serviceStatus = ServiceStatus.STOPPED;
  public ClientConfig settings;
  public TaskScheduler taskScheduler;
  private static TaskScheduler scheduler;
  public TaskDispatcher eventBus;
  private PushServer connection;
  private DatabaseHelper messages;
  private boolean initialized;
  private boolean loaded;
  /**
   * Keys of pushes handled in this session, ordered by ItemComparator; isNew guards it with its
   * own lock.
   */
  private final TreeSet received = new TreeSet(new ItemComparator(this));

  private final BroadcastReceiver actionReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      // The messageid extra is not used; the feedback carries the current client id.
      sendFeedback(AppSettings.appId, intent.getStringExtra("taskid"), intent.getStringExtra("actionid"), ClientConfig.getClientId());
    }
  };

  public static SdkMainService getInstance()
  {
    return instance;
  }

  public void onCreate()
  {
    super.onCreate();
    // Lets the static sendMessage and SdkMsgService find the running service; onDestroy clears it
    // only while it still points here.
    instance = this;
    serviceContext = this;
    serviceStatus = ServiceStatus.RUNNING;
    // One task thread for the process: the stores keep the service they were made with.
    if (scheduler == null)
      scheduler = new TaskScheduler();
    this.taskScheduler = scheduler;
    this.eventBus = this.taskScheduler.messageQueue;
    this.eventBus.register(this);
    this.settings = ClientConfig.getInstance();
    this.messages = new DatabaseHelper(this);
    SqliteTask loadTask = new SqliteTask(this);
    loadTask.addStep(this.settings);
    loadTask.addStep(UnsentDataStore.create(this));
    loadTask.addStep(PendingDataStore.getInstance(this));
    // Loading runs on the task thread; connect waits until onMessage sees the DbMessage and sets
    // loaded.
    this.taskScheduler.enqueue(loadTask, false, true);
    IntentFilter filter = new IntentFilter(ACTION_DO);
    // From API 33 the export flag is passed, and RECEIVER_NOT_EXPORTED keeps broadcasts from other
    // apps out.
    if (Build.VERSION.SDK_INT >= 33)
      registerReceiver(this.actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    else
      registerReceiver(this.actionReceiver, filter);
    // The companion service brings this one back whenever the system starts it again.
    startService(new Intent(this, SdkMsgService.class));
  }

  /**
   * The initialize request brings the app's identity and switches push on; a restart by the
   * system (null intent) after the app stopped push ends the service.
   */
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.igexin.action.initialize".equals(intent.getStringExtra("action"))))
    {
      // Only the initialize request sets the app's identity; other start intents leave it as it
      // was.
      AppSettings.appId = intent.getStringExtra("appid");
      AppSettings.appSecret = intent.getStringExtra("appsecret");
      AppSettings.appKey = intent.getStringExtra("appkey");
      this.initialized = true;
      // connect refuses while stoppedByApp is set, so the flag is cleared before the call.
      ClientConfig.stoppedByApp = false;
      serviceStatus = ServiceStatus.RUNNING;
      connect();
    }
    else if ((intent == null) && (PushConfig.isStopped(this)))
    {
      stopSelf();
    }
    // After a kill the system restarts the service with a null intent, which is why the branch
    // above checks the stop mark.
    return START_STICKY;
  }

  public IBinder onBind(Intent intent)
  {
    return new SdkServiceBinder(this);
  }

  public void onDestroy()
  {
    disconnect();
    unregisterReceiver(this.actionReceiver);
    this.eventBus.unregister(this);
    this.taskScheduler.stopPing();
    this.messages.closeHelper();
    // The timer is static. It is cancelled and cleared here, or the next run would find it set and
    // never make a new one.
    if (silentTimer != null)
      silentTimer.cancel();
    silentTimer = null;
    serviceStatus = ServiceStatus.STOPPED;
    // A newer service may already have replaced instance, and that value is left alone.
    if (instance == this)
      instance = null;
    super.onDestroy();
  }

  public void onMessage(BaseMessage message)
  {
    if (message instanceof DbMessage)
    {
      this.loaded = true;
      // Quiet hours stored by an earlier run take effect again.
      if ((silentTimer == null) && (ClientConfig.silentBegin != ClientConfig.silentEnd))
      {
        silentTimer = new SilentTimeTimer(this);
        silentTimer.refresh();
        addTimer(silentTimer);
      }
      connect();
    }
    else if (message instanceof PingMessage)
    {
      // No connection or a failed ping marks the client offline, so the connect below logs in
      // again, possibly on another domain.
      if ((this.connection == null) || (!this.connection.ping()))
      {
        ClientConfig.online = false;
        DomainSwitcher.checkTryNormal();
        connect();
      }
    }
    else if ((message instanceof ServiceEvent) && (((ServiceEvent)message).type == ServiceEventType.stop))
    {
      // Keeps connect from logging in until the next initialize request.
      ClientConfig.stoppedByApp = true;
      serviceStatus = ServiceStatus.STOPPED;
      disconnect();
    }
  }

  /**
   * Logs in once the stores are loaded and the app has initialized; the client number is kept, so
   * the client id stays the same across logins. Messages left unsent are sent again.
   */
  private synchronized void connect()
  {
    // Called from both onStartCommand and the DbMessage; whichever arrives second logs in. Already
    // online means nothing to do.
    if ((!this.loaded) || (!this.initialized) || (ClientConfig.stoppedByApp) || (ClientConfig.online))
      return;
    DomainSwitcher.checkBackupExpiry();
    DomainSwitcher.selectHost();
    this.connection = PushServer.login(PushConfig.currentDomain, AppSettings.appId, ClientConfig.clientNumber, this);
    // The server may hand out a new client number, and it is saved so the next login reuses it.
    if (this.connection.clientNumber != ClientConfig.clientNumber)
      ClientConfig.saveClientNumber(this.connection.clientNumber);
    // Must be set before the unsent loop, since send refuses while offline.
    ClientConfig.online = true;
    DomainSwitcher.checkNormalRecovery();
    this.taskScheduler.startPing(PING_INTERVAL);
    // send removes each item the server took, matched by the id in its JSON; items it refuses stay
    // for the next login.
    Iterator iterator = UnsentDataStore.getInstance().getItems().iterator();
    while (iterator.hasNext())
    {
      PendingMessage pending = (PendingMessage)iterator.next();
      send("C-" + ClientConfig.getClientId(), newMessage(pending.getData()));
    }
    // Sent after every login, so the app learns the client id again each time.
    Intent intent = newBroadcast(10002);
    intent.putExtra("clientid", ClientConfig.getClientId());
    sendBroadcast(intent);
  }

  private synchronized void disconnect()
  {
    if (this.connection != null)
      this.connection.close();
    ClientConfig.online = false;
  }

  /**
   * 0 while logged in to the push server, 1 otherwise.
   */
  public int getConnectionStatus()
  {
    return (ClientConfig.online) && (this.connection != null) ? this.connection.status() : 1;
  }

  public SdkMainService getSender()
  {
    return this;
  }

  /**
   * Hands a packet to the server; a request the server took is removed from the unsent store.
   */
  public boolean send(String target, TransmitMessage message)
  {
    PushServer current = this.connection;
    // When offline or refused, nothing is counted and the unsent item stays in the store.
    if ((!ClientConfig.online) || (current == null) || (!current.send(target, message)))
      return false;
    TrafficCounter.getInstance().outflow += message.content.length();
    try
    {
      // A missing id reads as 0. Content that is not JSON is still sent, but nothing is removed.
      long id = new JSONObject(message.content).optLong("id");
      if (UnsentDataStore.getInstance() != null)
        UnsentDataStore.getInstance().removeById(id);
    }
    catch (JSONException e)
    {
    }
    return true;
  }

  private static TransmitMessage newMessage(String content)
  {
    TransmitMessage message = new TransmitMessage();
    message.type = 128;
    message.sourceId = ClientConfig.getClientId();
    message.clientId = ClientConfig.getClientId();
    message.content = content;
    return message;
  }

  /**
   * Sends the app's data upstream; false while offline.
   */
  public static boolean sendMessage(String taskId, byte[] data)
  {
    // Read once, so an onDestroy clearing instance mid-call cannot turn it null here.
    SdkMainService service = instance;
    if (service == null)
      return false;
    try
    {
      JSONObject json = new JSONObject();
      json.put("action", "sendmessage");
      // This request is not put in the unsent store, so while offline it is dropped and false is
      // returned.
      json.put("id", System.currentTimeMillis());
      json.put("appid", AppSettings.appId);
      json.put("taskid", taskId);
      // NO_WRAP keeps line breaks out of the encoded data.
      json.put("extraData", android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
      return service.send("C-" + ClientConfig.getClientId(), newMessage(json.toString()));
    }
    catch (JSONException e)
    {
      return false;
    }
  }

  /**
   * Reports a receipt or a popup action to the server; kept in the unsent store until the server
   * takes it.
   */
  public void sendFeedback(String appId, String taskId, String actionId, String clientId)
  {
    // With feedback off, nothing is stored or sent.
    if (!ClientConfig.statusEnabled)
      return;
    // time serves as both the JSON id and the unsent item's id, so send can match and remove the
    // item once the server takes it.
    long time = System.currentTimeMillis();
    String feedback;
    try
    {
      JSONObject json = new JSONObject();
      json.put("action", "feedback");
      json.put("id", time);
      json.put("appid", appId);
      json.put("taskid", taskId);
      json.put("actionid", actionId);
      json.put("cid", clientId);
      feedback = json.toString();
    }
    catch (JSONException e)
    {
      return;
    }
    if (UnsentDataStore.getInstance() != null)
      UnsentDataStore.getInstance().enqueue(new PendingMessage(time, feedback, (byte)3, time));
    send("C-" + clientId, newMessage(feedback));
  }

  public void addTimer(TimedTask timer)
  {
    this.taskScheduler.schedule(timer);
  }

  /**
   * A push from the server. A message seen before (same task and message id) is dropped.
   */
  public void onPush(String taskId, String messageId, byte[] payload, NoOpReaderCallback popup)
  {
    // Checked first, so a repeated push neither reaches the app again nor sends a second receipt.
    if (!isNew(taskId, messageId, payload))
      return;
    if (payload != null)
    {
      TrafficCounter.getInstance().inflow += payload.length;
      Intent intent = newBroadcast(10001);
      intent.putExtra("taskid", taskId);
      intent.putExtra("messageid", messageId);
      intent.putExtra("payload", payload);
      sendBroadcast(intent);
    }
    // actionid "0" is the receipt. It goes out even when the push has no payload.
    sendFeedback(AppSettings.appId, taskId, "0", ClientConfig.getClientId());
    if ((popup != null) && (ClientConfig.pushEnabled) && ((silentTimer == null) || (!silentTimer.silent)))
      new Thread(new PopupStarter(this, taskId, messageId, popup)).start();
  }

  /**
   * Downloads the popup's resources into the files folder, one after another, then opens
   * SdkActivity with the first one as its image. Each download reports to a DownloadCallback.
   */
  private static final class PopupStarter
    implements Runnable
  {
    private final SdkMainService service;
    private final String taskId;
    private final String messageId;
    private final NoOpReaderCallback model;

    PopupStarter(SdkMainService service, String taskId, String messageId, NoOpReaderCallback model)
    {
      this.service = service;
      this.taskId = taskId;
      this.messageId = messageId;
      this.model = model;
    }

    public void run()
    {
      java.util.List resources = this.model.getResources();
      // One counter for this push, shared by every DownloadCallback made below.
      AtomicInteger remaining = new AtomicInteger(resources.size());
      for (int i = 0; i < resources.size(); i++)
      {
        PopupResource resource = (PopupResource)resources.get(i);
        // Named by task and index: the second resource of task "t1" goes to push_t1_1, so a later
        // push of the same task overwrites it.
        File file = new File(this.service.getFilesDir(), "push_" + this.taskId + "_" + i);
        DownloadResult result = DownloadResult.OK;
        try
        {
          InputStream input = new URL(resource.getUrl()).openStream();
          FileOutputStream output = new FileOutputStream(file);
          byte[] buffer = new byte[4096];
          int count;
          while ((count = input.read(buffer)) > 0)
            output.write(buffer, 0, count);
          output.close();
          input.close();
        }
        catch (IOException e)
        {
          // A failed download is still reported, and the loop and the activity go on regardless.
          result = DownloadResult.FAILED;
        }
        new DownloadCallback(this.service, remaining, resource, AppSettings.appId, this.taskId, ClientConfig.getClientId()).onDownloaded(result, file.getPath());
      }
      Intent intent = new Intent(this.service, SdkActivity.class);
      // A service has no task of its own, so starting an activity from it needs NEW_TASK.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("taskid", this.taskId);
      intent.putExtra("messageid", this.messageId);
      intent.putExtra("model", this.model);
      intent.putExtra("url", this.model.getUrl());
      intent.putExtra("defaultaction", this.model.getDefaultAction());
      String image = resources.isEmpty() ? null : ((PopupResource)resources.get(0)).getLocalUrl();
      if (image != null)
        intent.putExtra("image", image.substring("file://".length()));
      this.service.startActivity(intent);
    }
  }

  /**
   * A message is new when neither this session nor the message table (table_message2) has its
   * key; a new one is recorded in both.
   */
  private boolean isNew(String taskId, String messageId, byte[] payload)
  {
    String key = taskId + ":" + messageId;
    synchronized (this.received)
    {
      // The in-memory set is checked first; the table catches pushes seen in earlier runs of the
      // service.
      if (!this.received.add(new ReceivedMessageKey(key)))
        return false;
    }
    Cursor cursor = this.messages.queryByArgs("table_message2", new String[] { "key" }, new String[] { key }, null);
    // A null cursor counts as unknown, so the message goes through.
    boolean known = (cursor != null) && (cursor.getCount() > 0);
    if (cursor != null)
      cursor.close();
    if (known)
      return false;
    ContentValues values = new ContentValues();
    values.put("messageid", messageId);
    values.put("taskid", taskId);
    values.put("appid", AppSettings.appId);
    values.put("msgextra", payload);
    values.put("key", key);
    values.put("createtime", Long.valueOf(System.currentTimeMillis()));
    this.messages.insert("table_message2", values);
    return true;
  }

  private Intent newBroadcast(int action)
  {
    // The app id in the action, together with the package, limits the broadcast to the app's own
    // receiver.
    Intent intent = new Intent("com.igexin.sdk.action." + AppSettings.appId);
    intent.setPackage(getPackageName());
    intent.putExtra("action", action);
    intent.putExtra("appid", AppSettings.appId);
    return intent;
  }
}
