/*
 * Runs the manager's reporting steps on the Handler's thread, choosing the step by msg.what.
 * Message 0 starts a worker that collects the pending start infos. Message 1 sends the head of the
 * pending list and removes it. Message 2 loads any cached usage info and schedules the single
 * usage upload on a new Timer.
 */
package com.obletec.bplusc.activeapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.drm.RegCodeService;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.UploadAppActivePresenter;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

final class MessageDispatchHandler extends Handler
{
    final ActiveAppInfoManager manager;
    MessageDispatchHandler(ActiveAppInfoManager target)
    {
        manager = target;
    }
    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            PendingInfoCollector collectTask = new PendingInfoCollector(manager);
            collectTask.start();
        }
        else if (msg.what == 1)
        {
            // An empty or null list ends the chain that onStartResult restarts after each result.
            if (manager.pendingInfos != null && manager.pendingInfos.size() > 0)
            {
                Logger.debug("ActiveAppInfoManager", "zxc active sendActiveForStart()");
                // Collect the start info
                ActiveAPPInfo _info = (ActiveAPPInfo)manager.pendingInfos.get(0);
                ArrayList list = new ArrayList();
                try
                {
                    // The bundle carries a copy of the info, while the sender holds the original.
                    // The result callback reads that original to find its log file. If the clone
                    // fails, the list is sent empty.
                    list.add((ActiveAPPInfo)_info.clone());
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("terminalInfo", list);
                RegCodeService.getInstance();
                // The signature is built from the info's activeTime, the same field the uploaded
                // copy carries.
                bundle.putString("Hashcode", RegCodeService.buildSignature(_info.getActiveTime()));
                
                if (manager.startSender == null)
                {
                    AppConfig.getAppContext();
                    manager.startSender = new UploadAppActivePresenter(manager.startHandler);
                }
                Logger.debug("ActiveAppInfoManager", "zxc active sendActiveForStart() _info = " + (_info != null ? _info.toJsonString() : " null"));
                
                manager.startSender.setActiveAppInfo(_info);
                manager.startSender.send(bundle);
                // Removed only after send is called, and by identity. The info stays reachable
                // through startSender until its result arrives.
                manager.pendingInfos.remove(_info);
            }
        }
        else if (msg.what == 2)
        {
            manager.uploadStarted = true;
            File _ofile;
            String path = "/data/data/com.taltato.prein/ActiveAppInfo/using/";
            _ofile = new File(path + "active");
            
            ActiveAPPInfo _oInfo = null;
            // With no cache file, cachedInfo is set to null and UsingSendTask builds a fresh usage
            // info.
            if (!_ofile.exists())
            {
                _oInfo = null;
            }
            else
            {
                _oInfo = ActiveInfoStore.readInfo(_ofile);
                if (_oInfo != null)
                {
                    // Attaching the file lets onUsingResult delete it after success, or after a
                    // result code other than -1.
                    _oInfo.setLogFile(_ofile);
                }
            }
            manager.cachedInfo = _oInfo;
            
            UsingSendTask usingTask = new UsingSendTask(manager);
            manager.usingTimer = new Timer();
            try
            {
                // A cached info is resent at once, with a delay of 0. Otherwise the delay comes
                // from the active-minutes preference, for example "5" × 60000 = 300000 ms. A value
                // that is not a number throws, and the exception is caught, so nothing is
                // scheduled.
                long intervalMillis = 0;
                if (manager.cachedInfo != null)
                    intervalMillis = 0;
                else
                    intervalMillis = Integer.valueOf(AppPreferences.getActiveMinutes()).intValue() * 60000;
                manager.usingTimer.schedule(usingTask, intervalMillis);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
