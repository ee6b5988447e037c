/*
 * Reports app activation and usage through two upload paths that share one lazily created
 * singleton. A start report is built by requestCollect: collection runs on a worker thread, the
 * pending infos are sent one at a time through startSender, and each start result triggers the
 * next send. A usage report is built by requestUpload: one delayed TimerTask sends a single info
 * through usingSender, and its result is saved as the persisted upload state. The preferences and
 * files under the app's data folder hold state across restarts, so a failed report can be retried
 * later.
 */
package com.obletec.bplusc.activeapp;

import android.os.Handler;

import com.obletec.bplusc.presenter.UploadAppActivePresenter;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * active application
 */
public final class ActiveAppInfoManager
{
    /**
     * Set once by getInstance and never cleared, so the result handlers keep dispatching to this
     * instance even after release.
     */
    static ActiveAppInfoManager instance = null;
    
    private final String logTag = "ActiveAppInfoManager";
    public final int intervalMillis = 3 * 60 * 1000;
    public final int resultSuccess = 0;
    public final int stateStarted = 1;
    public final int stateUsing = 2;
    /**
     * Written into each info's activeType, so the receiver can tell a start report from a usage
     * report.
     */
    public static String activeTypeStart = "0",  activeTypeUsing = "1";
    public Handler startHandler, usingHandler;
    Handler dispatchHandler;
    
    /**
     * Each sender holds the info it last sent, and the result callbacks read it back to decide
     * whether to delete or keep its log file. Both may be null after release and are recreated on
     * the next send.
     */
    UploadAppActivePresenter startSender, usingSender;
    
    /**
     * Replaced as a whole by PendingInfoCollector, and drained from the front by dispatch message
     * 1.
     */
    List pendingInfos = new ArrayList();
    Timer usingTimer;
    /**
     * The usage info read from the using/active file by dispatch message 2, or null, so that
     * UsingSendTask can resend it.
     */
    ActiveAPPInfo cachedInfo = null;

    /**
     * Each Handler built here with no Looper argument binds to the Looper of the calling thread,
     * so the first getInstance call must come from a thread that has one. Results and dispatch
     * messages then run on that thread.
     */
    private ActiveAppInfoManager()
    {
        uploadStarted = false;
        startHandler = new StartResultHandler(this);
        usingHandler = new UsingResultHandler(this);
        dispatchHandler = new MessageDispatchHandler(this);
        
        AppConfig.getAppContext();
        startSender = new UploadAppActivePresenter(startHandler);
        AppConfig.getAppContext();
        usingSender = new UploadAppActivePresenter(usingHandler);
        uploadStarted = false;
    }
    
    public static ActiveAppInfoManager getInstance()
    {
        if (instance == null)
        {
            instance = new ActiveAppInfoManager();
        }
        
        return instance;
    }
    
    /**
     * Only cancels the timer and drops the senders. The handlers and the singleton stay in place,
     * and a later send recreates whichever sender it needs.
     */
    public final void release()
    {
        try
        {
            if (usingTimer != null)
                usingTimer.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (startSender != null)
        {
            startSender.release();
            startSender = null;
        }
        
        if (usingSender != null)
        {
            usingSender.release();
            usingSender = null;
        }
    }
    
    /**
     * Message 0 starts PendingInfoCollector, which posts message 1 once the pending list is ready.
     */
    public final void requestCollect()
    {
        if (dispatchHandler != null)
            dispatchHandler.sendEmptyMessage(0);
    }   
    
    /**
     * Set here and by dispatch message 2, and never reset, so only one usage upload is scheduled
     * per instance.
     */
    boolean uploadStarted = false;
    public final void requestUpload()
    {
        if (uploadStarted)
            return;
        
        uploadStarted = true;
        // The state is "1" after a usage upload has succeeded and "0" after one has failed. An
        // active-minutes value of "0" turns usage reporting off.
        if (AppPreferences.getUploadActiveState().equalsIgnoreCase("0"))
        {
            if (!AppPreferences.getActiveMinutes().equalsIgnoreCase("0"))
            {// set period is 0, No need to upload the using info
                if (dispatchHandler != null)
                    dispatchHandler.sendEmptyMessage(2);
            }
        }
        else
        {
            Logger.info(logTag,"aleady upload using info, no need upload again!");
        }
    }
    
    /**
     * Called by StartResultHandler with the code from arg1. On 0 the cache flag is cleared and the
     * sent info's log file is deleted. On -1 a freshly collected info is saved to disk for the
     * next run, but only when the cache flag is set. On any other code the info's file is deleted,
     * so it is dropped.
     */
    protected final void onStartResult(int resultCode)
    {
        if (resultCode == 0)
        {
            // clear the upload cache preference
            AppPreferences.clearUploadNeedCache();
            // commit the result
            AppPreferences.commit();
            if (startSender != null)
            {
                ActiveAPPInfo _info = startSender.getActiveAppInfo();
                Logger.debug(logTag, "zxc active  ForStart resultcode = " + resultCode + " :" + (_info != null ? _info.toJsonString() : " null"));
                if (_info != null && _info.getLogFile() != null)
                {
                    File f = _info.getLogFile();
                    if (f != null && f.exists())
                        f.delete();
                }
            }
        }
        else
        {
            if (startSender != null)
            {
                ActiveAPPInfo _info = startSender.getActiveAppInfo();
                Logger.debug(logTag, "zxc active  ForStart resultcode = " + resultCode + " :" + (_info != null ? _info.toJsonString() : " null"));
                switch (resultCode)
                {
                    // A log file of null means the info came from this run's collection and not
                    // from disk, so saving it cannot duplicate an existing file.
                    case -1:
                        if (_info != null && _info.getLogFile() == null)
                        {
                            if (AppPreferences.isUploadNeedCache())
                            {// need save as file for upload again
                                ActiveInfoStore.saveInfo(_info);
                                // clear the upload cache preference
                                AppPreferences.clearUploadNeedCache();
                                // commit the result
                                AppPreferences.commit();
                            }
                        }
                        break;
                    default:
                        if (_info != null && _info.getLogFile() != null)
                        {
                            File f = _info.getLogFile();
                            if (f != null && f.exists())
                                f.delete();
                        }
                        break;
                }
            }
        }
        // Posted whatever the result, so the pending list keeps draining one info per round trip
        // until it is empty.
        if (dispatchHandler != null)
            dispatchHandler.sendEmptyMessage(1);
    }
    
    /**
     * Called by UsingResultHandler. It posts no further message: each requestUpload sends a single
     * usage report.
     */
    protected final void onUsingResult(int resultCode)
    {
        if (resultCode == 0)
        {
            if (usingSender != null)
            {
                ActiveAPPInfo _info = usingSender.getActiveAppInfo();
                Logger.debug(logTag, "zxc active  ForUsing resultcode = " + resultCode + " :" + (_info != null ? _info.toJsonString() : " null"));
                if (_info != null && _info.getLogFile() != null)
                {
                    File f = _info.getLogFile();
                    if (f != null && f.exists())
                        f.delete();
                }
            }
            //If the upload succeeds,store the state to ture.
            AppPreferences.setUploadActiveState("1");
            Logger.error("jyx", "upsuccess" + resultCode);
        }
        else
        {
            Logger.error("jyx", "upfailed" + resultCode);
            if (usingSender != null)
            {
                ActiveAPPInfo _info = usingSender.getActiveAppInfo();
                Logger.debug(logTag, "zxc active  ForUsing resultcode = " + resultCode + " :" + (_info != null ? _info.toJsonString() : " null"));
                switch (resultCode)
                {
                    case -1:
                        // Only an info with no log file, meaning one built fresh by UsingSendTask,
                        // is written to disk. A resent cached info keeps its existing file.
                        if (_info != null && _info.getLogFile() == null && _info != null)
                        {
                            try
                            {
                                File f = _info.getLogFile();
                                if (f == null || !f.exists() || f.length() <= 0)
                                {
                                    String fileContent = _info.toJsonString();
                                    // The same fixed path that dispatch message 2 reads. Writing
                                    // it there makes the next run resend this info right away
                                    // instead of waiting.
                                    String folder = "/data/data/com.taltato.prein/ActiveAppInfo/using/";
                                    File folderFile = new File(folder);
                                    if (!folderFile.exists())
                                        folderFile.mkdirs();
                                    f = new File(folder + "active");
                                    if (f.exists())
                                        f.delete();
                                    f.createNewFile();
                                    final FileWriter fileWriter = new FileWriter(f);
                                    fileWriter.write(fileContent);
                                    fileWriter.close();
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        break;
                    // For codes other than 0 and -1, the cached file is removed, so the info will
                    // not be retried.
                    default:
                        if (_info != null && _info.getLogFile() != null)
                        {
                            File f = _info.getLogFile();
                            if (f != null && f.exists())
                                f.delete();
                        }
                        break;
                }
            }
            //If upload failure it is stored asfalse.
            AppPreferences.setUploadActiveState("0");
        }
    }
}
