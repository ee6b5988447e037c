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
import sdk.push.core.main.event.CMAlertDialog;
import sdk.push.core.main.event.PaperElement;
import sdk.push.core.main.model.DialogCancelListener;
import sdk.push.core.main.model.NoOpReaderCallback;
import sdk.push.core.main.model.PaperTracker;
import sdk.push.core.main.task.download.DownloadResult;
import sdk.push.core.main.task.timer.chapterListRsp;
import sdk.push.server.PushServer;
import sdk.stat.net.traffic.TrafficCounter;
import sdk.storage.ClientConfig;
import sdk.storage.DatabaseHelper;
import sdk.storage.DomainSwitcher;
import sdk.storage.DownloadTask;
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
  /**
   * One ping every 60000 ms, one minute. A failed ping marks the client offline and logs in again.
   */
  private static final long PING_INTERVAL = 60000L;
  private static SdkMainService instance;
  public static Context serviceContext;
  public static chapterListRsp silentTimer;
  public static ServiceStatus k_2 = ServiceStatus.STOPPED;
  public ClientConfig settings;
  public TaskScheduler b;
  private static TaskScheduler scheduler;
  public TaskDispatcher eventBus;
  private PushServer connection;
  private DatabaseHelper messages;
  private boolean initialized;
  private boolean loaded;
  private final TreeSet received = new TreeSet(new ItemComparator(this));

  private final BroadcastReceiver actionReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      // The app id and the client id come from the service's own state. Only taskid and actionid
      // are read from the broadcast.
      sendFeedback(DownloadTask.appId, paramIntent.getStringExtra("taskid"), paramIntent.getStringExtra("actionid"), ClientConfig.getClientId());
    }
  };

  public static SdkMainService getInstance()
  {
    return instance;
  }

  public static SdkMainService k()
  {
    return instance;
  }

  public void onCreate()
  {
    super.onCreate();
    // Set here and cleared in onDestroy only while it still points at this object. That keeps an
    // older instance's teardown from clearing a newer one.
    instance = this;
    serviceContext = this;
    k_2 = ServiceStatus.RUNNING;
    // One task thread for the process: the stores keep the service they were made with.
    if (scheduler == null)
      scheduler = new TaskScheduler();
    this.b = scheduler;
    this.eventBus = this.b.messageQueue;
    this.eventBus.register(this);
    this.settings = ClientConfig.getInstance();
    this.messages = new DatabaseHelper(this);
    SqliteTask localSqliteTask = new SqliteTask(this);
    localSqliteTask.addStep(this.settings);
    localSqliteTask.addStep(UnsentDataStore.create(this));
    localSqliteTask.addStep(PendingDataStore.getInstance(this));
    // The stores load as a task. connect keeps waiting until the resulting DbMessage reaches
    // onMessage and sets loaded.
    this.b.a(localSqliteTask, false, true);
    IntentFilter localIntentFilter = new IntentFilter(ACTION_DO);
    // RECEIVER_NOT_EXPORTED exists from API 33. With it, broadcasts from other apps do not reach
    // actionReceiver.
    if (Build.VERSION.SDK_INT >= 33)
      registerReceiver(this.actionReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    else
      registerReceiver(this.actionReceiver, localIntentFilter);
    startService(new Intent(this, SdkMsgService.class));
  }

  /**
   * The initialize request brings the app's identity and switches push on; a restart by the
   * system (null intent) after the app stopped push ends the service.
   */
  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
  {
    if ((paramIntent != null) && ("com.igexin.action.initialize".equals(paramIntent.getStringExtra("action"))))
    {
      DownloadTask.appId = paramIntent.getStringExtra("appid");
      DownloadTask.appSecret = paramIntent.getStringExtra("appsecret");
      DownloadTask.appKey = paramIntent.getStringExtra("appkey");
      this.initialized = true;
      // Clears the flag set by a stop message, which connect otherwise refuses to pass.
      ClientConfig.pendingChapterCount = false;
      k_2 = ServiceStatus.RUNNING;
      connect();
    }
    else if ((paramIntent == null) && (BlockType.isStopped(this)))
    {
      stopSelf();
    }
    // START_STICKY has the system restart the service with a null intent, which is what the
    // stop-mark check above relies on.
    return START_STICKY;
  }

  public IBinder onBind(Intent paramIntent)
  {
    return new SdkServiceBinder(this);
  }

  public void onDestroy()
  {
    disconnect();
    unregisterReceiver(this.actionReceiver);
    this.eventBus.unregister(this);
    this.b.stopPing();
    this.messages.closeHelper();
    if (silentTimer != null)
      silentTimer.cancel();
    silentTimer = null;
    k_2 = ServiceStatus.STOPPED;
    // Only clears the static if no newer service has replaced it meanwhile.
    if (instance == this)
      instance = null;
    super.onDestroy();
  }

  public void onMessage(BaseMessage paramBaseMessage)
  {
    if (paramBaseMessage instanceof DbMessage)
    {
      this.loaded = true;
      // Quiet hours stored by an earlier run take effect again.
      if ((silentTimer == null) && (ClientConfig.silentBegin != ClientConfig.silentEnd))
      {
        silentTimer = new chapterListRsp(this);
        silentTimer.refresh();
        addTimer(silentTimer);
      }
      connect();
    }
    else if (paramBaseMessage instanceof PingMessage)
    {
      // No connection counts as a failed ping, so each ping retries the login.
      if ((this.connection == null) || (!this.connection.ping()))
      {
        ClientConfig.online = false;
        DomainSwitcher.checkTryNormal();
        connect();
      }
    }
    else if ((paramBaseMessage instanceof PaperElement) && (((PaperElement)paramBaseMessage).type == CMAlertDialog.stop))
    {
      // Blocks every connect until the app sends its initialize request again.
      ClientConfig.pendingChapterCount = true;
      k_2 = ServiceStatus.STOPPED;
      disconnect();
    }
  }

  /**
   * Logs in once the stores are loaded and the app has initialized; the client number is kept, so
   * the client id stays the same across logins. Messages left unsent are sent again.
   */
  private synchronized void connect()
  {
    // Every caller funnels through here (initialize, stores loaded, failed ping). Only when all
    // conditions hold does one login happen, and synchronized keeps two callers from logging in at
    // once.
    if ((!this.loaded) || (!this.initialized) || (ClientConfig.pendingChapterCount) || (ClientConfig.online))
      return;
    DomainSwitcher.checkBackupExpiry();
    DomainSwitcher.selectHost();
    this.connection = PushServer.login(BlockType.currentDomain, DownloadTask.appId, ClientConfig.clientNumber, this);
    // The number is only saved when the server handed out a different one.
    if (this.connection.clientNumber != ClientConfig.clientNumber)
      ClientConfig.saveClientNumber(this.connection.clientNumber);
    // Must be set before the resends below, because send returns false while offline.
    ClientConfig.online = true;
    DomainSwitcher.checkNormalRecovery();
    this.b.startPing(PING_INTERVAL);
    // Resends go through send, so each item the server takes is removed from the unsent store by
    // its id.
    Iterator localIterator = UnsentDataStore.getInstance().getItems().iterator();
    while (localIterator.hasNext())
    {
      PendingMessage localPendingMessage = (PendingMessage)localIterator.next();
      send("C-" + ClientConfig.getClientId(), newMessage(localPendingMessage.getData()));
    }
    // The app gets the client id again after every login, not only the first.
    Intent localIntent = newBroadcast(10002);
    localIntent.putExtra("clientid", ClientConfig.getClientId());
    sendBroadcast(localIntent);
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
  public int c()
  {
    // Offline or never connected gives 1 without asking the connection.
    return (ClientConfig.online) && (this.connection != null) ? this.connection.status() : 1;
  }

  public SdkMainService getSender()
  {
    return this;
  }

  /**
   * Hands a packet to the server; a request the server took is removed from the unsent store.
   */
  public boolean send(String paramString, TransmitMessage paramTransmitMessage)
  {
    // Read once, so a connect replacing the field mid-call cannot change which connection is
    // checked and used.
    PushServer localPushServer = this.connection;
    if ((!ClientConfig.online) || (localPushServer == null) || (!localPushServer.send(paramString, paramTransmitMessage)))
      return false;
    // Counts characters of the content string, not the bytes on the wire.
    TrafficCounter.getInstance().outflow += paramTransmitMessage.content.length();
    try
    {
      // Content without an "id" gives 0. Content that is not JSON skips the removal, yet the send
      // still counts as done.
      long l = new JSONObject(paramTransmitMessage.content).optLong("id");
      if (UnsentDataStore.getInstance() != null)
        UnsentDataStore.getInstance().removeById(l);
    }
    catch (JSONException localJSONException)
    {
    }
    return true;
  }

  private static TransmitMessage newMessage(String paramString)
  {
    TransmitMessage localTransmitMessage = new TransmitMessage();
    localTransmitMessage.type = 128;
    localTransmitMessage.sourceId = ClientConfig.getClientId();
    localTransmitMessage.clientId = ClientConfig.getClientId();
    localTransmitMessage.content = paramString;
    return localTransmitMessage;
  }

  /**
   * Sends the app's data upstream; false while offline.
   */
  public static boolean sendMessage(String paramString, byte[] paramArrayOfByte)
  {
    SdkMainService localSdkMainService = instance;
    if (localSdkMainService == null)
      return false;
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("action", "sendmessage");
      // The current time in ms serves as the message id, so two calls within one millisecond share
      // an id.
      localJSONObject.put("id", System.currentTimeMillis());
      localJSONObject.put("appid", DownloadTask.appId);
      localJSONObject.put("taskid", paramString);
      // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
      localJSONObject.put("extraData", android.util.Base64.encodeToString(paramArrayOfByte, android.util.Base64.NO_WRAP));
      // Unlike feedback this is not queued, so false means the data is neither sent nor kept.
      return localSdkMainService.send("C-" + ClientConfig.getClientId(), newMessage(localJSONObject.toString()));
    }
    catch (JSONException localJSONException)
    {
      return false;
    }
  }

  /**
   * Reports a receipt or a popup action to the server; kept in the unsent store until the server
   * takes it.
   */
  public void sendFeedback(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    // With status reporting off, feedback is neither sent nor queued.
    if (!ClientConfig.statusEnabled)
      return;
    long l = System.currentTimeMillis();
    String str;
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("action", "feedback");
      localJSONObject.put("id", l);
      localJSONObject.put("appid", paramString1);
      localJSONObject.put("taskid", paramString2);
      localJSONObject.put("actionid", paramString3);
      localJSONObject.put("cid", paramString4);
      str = localJSONObject.toString();
    }
    catch (JSONException localJSONException)
    {
      return;
    }
    if (UnsentDataStore.getInstance() != null)
      UnsentDataStore.getInstance().enqueue(new PendingMessage(l, str, (byte)3, l));
    send("C-" + paramString4, newMessage(str));
  }

  public void addTimer(TimedTask paramTimedTask)
  {
    this.b.schedule(paramTimedTask);
  }

  /**
   * A push from the server. A message seen before (same task and message id) is dropped.
   */
  public void onPush(String paramString1, String paramString2, byte[] paramArrayOfByte, NoOpReaderCallback paramNoOpReaderCallback)
  {
    // Duplicates are dropped before any traffic count, broadcast, feedback or popup.
    if (!isNew(paramString1, paramString2, paramArrayOfByte))
      return;
    // Without a payload the app gets no broadcast, but the receipt and the popup still go ahead.
    if (paramArrayOfByte != null)
    {
      TrafficCounter.getInstance().inflow += paramArrayOfByte.length;
      Intent localIntent1 = newBroadcast(10001);
      localIntent1.putExtra("taskid", paramString1);
      localIntent1.putExtra("messageid", paramString2);
      localIntent1.putExtra("payload", paramArrayOfByte);
      sendBroadcast(localIntent1);
    }
    // Action id "0" reports the delivery itself.
    sendFeedback(DownloadTask.appId, paramString1, "0", ClientConfig.getClientId());
    // A popup needs a model, popups switched on, and no active quiet hours. With no quiet hours
    // timer, popups are never held back.
    if ((paramNoOpReaderCallback != null) && (ClientConfig.pushEnabled) && ((silentTimer == null) || (!silentTimer.silent)))
      new Thread(new PopupStarter(this, paramString1, paramString2, paramNoOpReaderCallback)).start();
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

    PopupStarter(SdkMainService paramSdkMainService, String paramString1, String paramString2, NoOpReaderCallback paramNoOpReaderCallback)
    {
      this.service = paramSdkMainService;
      this.taskId = paramString1;
      this.messageId = paramString2;
      this.model = paramNoOpReaderCallback;
    }

    public void run()
    {
      java.util.List localList = this.model.getResources();
      // Shared by every DownloadCallback of this push and starts at the resource count.
      AtomicInteger localAtomicInteger = new AtomicInteger(localList.size());
      for (int i = 0; i < localList.size(); i++)
      {
        PaperTracker localPaperTracker = (PaperTracker)localList.get(i);
        // Task "t1", second resource gives push_t1_1. A later push of the same task writes over
        // the same files.
        File localFile = new File(this.service.getFilesDir(), "push_" + this.taskId + "_" + i);
        DownloadResult localDownloadResult = DownloadResult.OK;
        try
        {
          InputStream localInputStream = new URL(localPaperTracker.getUrl()).openStream();
          FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
          byte[] arrayOfByte = new byte[4096];
          int j;
          // read returns -1 at the end of the stream. It returns 0 only for an empty buffer, which
          // this 4096-byte buffer never is.
          while ((j = localInputStream.read(arrayOfByte)) > 0)
            localFileOutputStream.write(arrayOfByte, 0, j);
          localFileOutputStream.close();
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
          // A failed download is still reported, and the activity still opens afterwards.
          localDownloadResult = DownloadResult.FAILED;
        }
        new DownloadCallback(this.service, localAtomicInteger, localPaperTracker, DownloadTask.appId, this.taskId, ClientConfig.getClientId()).onDownloaded(localDownloadResult, localFile.getPath());
      }
      Intent localIntent = new Intent(this.service, SdkActivity.class);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.putExtra("taskid", this.taskId);
      localIntent.putExtra("messageid", this.messageId);
      localIntent.putExtra("model", this.model);
      localIntent.putExtra("url", this.model.getUrl());
      localIntent.putExtra("defaultaction", this.model.getDefaultAction());
      // The image is the first resource's local url, not localFile's path. Null leaves out
      // "image", and SdkActivity then shows the plain dialog.
      String str = localList.isEmpty() ? null : ((PaperTracker)localList.get(0)).getLocalUrl();
      if (str != null)
        localIntent.putExtra("image", str.substring("file://".length()));
      this.service.startActivity(localIntent);
    }
  }

  /**
   * A message is new when neither this session nor the message table (table_message2) has its
   * key; a new one is recorded in both.
   */
  private boolean isNew(String paramString1, String paramString2, byte[] paramArrayOfByte)
  {
    // Task "t1", message "m1" gives the key "t1:m1".
    String str = paramString1 + ":" + paramString2;
    synchronized (this.received)
    {
      // A repeat within this run is caught here without a database query. A key that is added
      // stays added, even if the table then finds it.
      if (!this.received.add(new DialogCancelListener(str)))
        return false;
    }
    Cursor localCursor = this.messages.queryByArgs("table_message2", new String[] { "key" }, new String[] { str }, null);
    // A null cursor counts as not found.
    boolean bool = (localCursor != null) && (localCursor.getCount() > 0);
    if (localCursor != null)
      localCursor.close();
    if (bool)
      return false;
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("messageid", paramString2);
    localContentValues.put("taskid", paramString1);
    localContentValues.put("appid", DownloadTask.appId);
    localContentValues.put("msgextra", paramArrayOfByte);
    localContentValues.put("key", str);
    localContentValues.put("createtime", Long.valueOf(System.currentTimeMillis()));
    // Recording the key makes a later run of the service drop the same message too.
    this.messages.insert("table_message2", localContentValues);
    return true;
  }

  private Intent newBroadcast(int paramInt)
  {
    // The action is per app id and setPackage limits delivery to this app. Before initialize,
    // appId may be null, which makes the action end in "null".
    Intent localIntent = new Intent("com.igexin.sdk.action." + DownloadTask.appId);
    localIntent.setPackage(getPackageName());
    localIntent.putExtra("action", paramInt);
    localIntent.putExtra("appid", DownloadTask.appId);
    return localIntent;
  }
}
