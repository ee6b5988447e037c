/*
 * Static entry point for event statistics. init stores user, version, device and channel
 * identifiers in StatisticsEvent. initOnce then starts a clock sync on the thread pool, prepares
 * the event log file, starts two worker threads and initializes the request manager, and the
 * initialized flag keeps this to the first call. onEvent posts delayed log events to the event
 * thread, onTimedEvent runs upload events on the shared pool, and flushEvents posts a flush to the
 * send thread; each only logs while SwitchConfig.enabled is false. getServerTime corrects the
 * local clock by the offset that TimeSyncTask measures.
 */
package com.obletec.bi;

import android.content.Context;

import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.dispatch.ThreadPools;
import com.obletec.bi.event.EventCallback;
import com.obletec.bi.event.LogEvent;
import com.obletec.bi.event.StatisticsEvent;
import com.obletec.bi.event.UploadEvent;
import com.obletec.bi.task.DelayEventTask;
import com.obletec.bi.task.EventTask;
import com.obletec.bi.task.FlushTask;
import com.obletec.bi.task.WorkerThread;
import com.obletec.bi.util.DateUtil;
import com.obletec.bi.util.DeviceUtils;
import com.obletec.bi.util.EventLogFile;
import com.obletec.bi.util.Logger;

import java.util.Date;
import java.util.Map;

public final class BIMonitor {

    /**
     * Receives the DelayEventTask posts from onEvent; initOnce creates and starts it.
     */
    private static WorkerThread eventThread = null;

    /**
     * Receives FlushTask posts; flushEvents posts nothing while this is still null, which is the
     * case before any initialization.
     */
    private static WorkerThread sendThread = null;

    /**
     * Set only after every setup step has run, so later calls from init, onEvent and onTimedEvent
     * skip the whole block.
     */
    private static boolean initialized = false;

    /**
     * 初始化统计所需信息
     * 
     * @param context 应用程序的上下文
     */
    public static void init(Context context, String loginName, String versionName,
    		String clientTypeId) {
		StatisticsEvent.setUa(loginName);
		StatisticsEvent.setVersion(versionName);
		// initOnce sets the terminal id again from its own context, but only on the first call.
		StatisticsEvent.setTerminalId(DeviceUtils.getImei(context));
		StatisticsEvent.setChannelId(clientTypeId);
        // The application context is used so the log file and request manager are not tied to the
        // calling component's lifetime.
        initOnce(context.getApplicationContext());
    }

    private static void initOnce(Context context) {
        if (!initialized) {
        	// The sync runs asynchronously, so getServerTime returns uncorrected local time until
        	// the task has finished.
        	ThreadPools.execute(new TimeSyncTask());
            StatisticsEvent.setTerminalId(DeviceUtils.getImei(context));           
            EventLogFile.init(context);
            if (eventThread == null) {
                eventThread = new WorkerThread("CommonEventThread");
            }
            eventThread.start();
            if (sendThread == null) {
                sendThread = new WorkerThread("sendThread");
            }
            sendThread.start();
            RequestManager.init(context);            
            initialized = true;
        }
    }
    
    public static void setMsisdn(String msisdn) {
    	if (msisdn == null) {
    		Logger.debug("BIMonitor", "initMsisdn msisdn is null");
    		// A null number is stored as an empty string.
    		msisdn = "";
    	}
        StatisticsEvent.setMsisdn(msisdn);    
    }  

    /**
     * 开始记录日志
     */
    public static void enableLogging() {
        Logger.enable();
    }

    /**
     * 记录事件, 交给事件线程处理.
     * 
     * @param context Context应用程序
     * @param eventId 动作发生的点
     * @param param 对上面事件的说明.
     * @param callback 回调事件
     */
    public static void onEvent(Context context, long eventId, Map param, EventCallback callback) {    	
        // On the first event this initializes with the caller's context as given, not its
        // application context.
        initOnce(context);
        if (SwitchConfig.enabled) {
            LogEvent logEvent = new LogEvent(eventId, param, callback);
            eventThread.post(new DelayEventTask(logEvent));
        } else {
            Logger.debug("BIMonitor", "the BISwitch is closed");
        }
    }
    

    /**
     * 记录事件, 交给线程池处理.
     * 
     * @param context Context应用程序
     * @param eventId 动作发生的点
     * @param param 对上面事件的说明.
     * @param callback 回调事件
     */
    public static void onTimedEvent(Context context, long eventId,
    		Map param, EventCallback callback) {
    	initOnce(context);
        if (SwitchConfig.enabled) {
            UploadEvent uploadEvent = new UploadEvent(eventId, param, callback);
            // Unlike onEvent, each upload runs as its own task on the shared pool rather than on
            // the event thread.
            ThreadPools.execute(new EventTask(uploadEvent));
        } else {
            Logger.debug("BIMonitor", "the BISwitch is closed");
        }
    }

    /**
     * 将刷新任务提交到发送线程
     */
    public static void flushEvents() {
        if (SwitchConfig.enabled) {
        	if (sendThread != null) {
        		sendThread.post(new FlushTask());
        	}
        	
        } else {
            Logger.debug("BIMonitor", "the BISwitch is closed");
        }
    }
    
    /**
     * Milliseconds added to the local clock: server time minus local time, or zero when the gap
     * was under one second or no sync has succeeded.
     */
    static  long timeOffset = 0;
    static boolean timeSynced = false; //标记是否时间同步
    public static String getServerTime() {
    	// For example, with the server 5000 ms ahead, the result is local time plus 5000 ms,
    	// formatted by DateUtil.
    	Date currentTime = new Date(System.currentTimeMillis() - 0 + timeOffset); 
    	String dateString = DateUtil.format(currentTime);    	
    	return dateString;
    } 
    
 }
