/*
 * Runs once on the manager's Timer thread to send a single usage report through usingSender. It
 * resends the info cached from the using/active file if there is one, and otherwise builds a fresh
 * usage info from the device values. Like a start report, the bundle holds a one-item list with a
 * copy of the info, plus a Hashcode signed from its activeTime. The outcome reaches onUsingResult
 * through usingHandler.
 */
package com.obletec.bplusc.activeapp;

import android.os.Bundle;

import com.obletec.bplusc.drm.RegCodeService;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.presenter.UploadAppActivePresenter;
import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.DeviceIdentifier;
import com.obletec.bplusc.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

final class UsingSendTask extends TimerTask
{
    final ActiveAppInfoManager manager;
    UsingSendTask(ActiveAppInfoManager target)
    { 
        manager = target;
    }
    @Override
    public final void run()
    {
        Logger.debug("ActiveAppInfoManager", "zxc active sendActiveForUsing()");
        
        // The cached info keeps its log file and its original activeTime, so a resend carries the
        // time of the first attempt. A successful resend also deletes that file.
        ActiveAPPInfo _info = manager.cachedInfo;
        ArrayList list = new ArrayList();
        if (_info == null)
        {
            // Collect the using info
            _info = new ActiveAPPInfo();
            _info.setChannelCode(HttpUtils.getTerminalId());
            PhoneStateManager.getInstance();
            _info.setImei(DeviceIdentifier.getDeviceId(AppConfig.getAppContext()));
            PhoneStateManager.getInstance();
            _info.setImsi(PhoneStateManager.getImsi());
            _info.setBrand(android.os.Build.MANUFACTURER);
            _info.setModel(android.os.Build.MODEL);
            _info.setOsVersion(android.os.Build.VERSION.RELEASE);
            // Marks the info as a usage report, which sets it apart from the start infos built by
            // PendingInfoCollector.
            _info.setActiveType(ActiveAppInfoManager.activeTypeUsing);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            _info.setActiveTime(simpleDateFormat.format(new Date()));
        }
        
        try
        {
            // As with start reports, the sender keeps the original info and the bundle carries a
            // copy. If the clone fails, the list is sent empty.
            list.add((ActiveAPPInfo)_info.clone());
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("terminalInfo", list);
        RegCodeService.getInstance();
        bundle.putString("Hashcode", RegCodeService.buildSignature(_info.getActiveTime()));
        
        // The sender is recreated when release has nulled it. The new one reports to the same
        // usingHandler.
        if (manager.usingSender == null)
        {
            AppConfig.getAppContext();
            manager.usingSender = new UploadAppActivePresenter(manager.usingHandler);
        }
        Logger.debug("ActiveAppInfoManager", "zxc active sendActiveForUsing() _info = " + (_info != null ? _info.toJsonString() : " null"));
        manager.usingSender.setActiveAppInfo(_info);
        manager.usingSender.send(bundle);
    }
}
