/*
 * Builds the list of start reports on its own thread, so the file reads and device queries stay
 * off the Handler's thread. Any info retried from the actives folder comes first and a freshly
 * collected start info comes last. The list then replaces manager.pendingInfos, and message 1 asks
 * the dispatch handler to begin sending.
 */
package com.obletec.bplusc.activeapp;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.DeviceIdentifier;
import com.obletec.bplusc.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class PendingInfoCollector extends Thread
{
    final ActiveAppInfoManager manager;
    PendingInfoCollector(ActiveAppInfoManager target)
    {
        manager = target;
    }
    @Override
    public final void run()
    {
        List infos = new ArrayList();
        List cachedInfo = ActiveInfoStore.loadPendingInfos();
        // The cache flag is cleared only when a stored info was found. After that, a failed send
        // of the fresh info in this run is not saved to disk.
        if (cachedInfo != null && cachedInfo.size() > 0)
        {
            infos.addAll(cachedInfo);
            // clear the upload cache preference
            AppPreferences.clearUploadNeedCache();
            // commit the result
            AppPreferences.commit();
        }
        
        // collect current info
        ActiveAPPInfo _info = new ActiveAPPInfo();
        // A second list that stays empty. The fresh info is added to infos instead.
        ArrayList collecedInfo = new ArrayList();
        _info.setChannelCode(HttpUtils.getTerminalId());
        PhoneStateManager.getInstance();
        _info.setImei(DeviceIdentifier.getDeviceId(AppConfig.getAppContext()));
        PhoneStateManager.getInstance();
        _info.setImsi(PhoneStateManager.getImsi());
        _info.setBrand(android.os.Build.MANUFACTURER);
        _info.setModel(android.os.Build.MODEL);
        _info.setOsVersion(android.os.Build.VERSION.RELEASE);
        _info.setActiveType(ActiveAppInfoManager.activeTypeStart);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Formatted as a 14-digit local timestamp from year down to seconds. This same value is
        // later signed into the Hashcode.
        _info.setActiveTime(simpleDateFormat.format(new Date()));
        infos.add(_info);
        
        // Assigned before the message is posted, so message 1 finds the new list.
        manager.pendingInfos = infos;
        if (manager.dispatchHandler != null)
            manager.dispatchHandler.sendEmptyMessage(1);
        Logger.debug("ActiveAppInfoManager", "zxc active startPaseActiveAppInfos() infos = " + infos.size());
    }
}
