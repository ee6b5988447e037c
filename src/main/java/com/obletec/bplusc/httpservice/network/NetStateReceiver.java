/*
 * Receives the connectivity and Wi-Fi state broadcasts registered by NetState.startListening and
 * turns them into app actions. Each event refreshes NetState's cached state and records the change
 * reason. If a LoginModel handler exists, it then forwards a connected NetworkInfo to it, or, on
 * disconnection in airplane mode, asks the download presenter to pause all downloads. A Wi-Fi
 * connection while no LocalMainActivity instance exists also sends a custom broadcast.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

/**
 * 网络状态改变广播接收类
 * 
 */
final class NetStateReceiver extends BroadcastReceiver {

    /**
     * The NetState that created this receiver; every handled broadcast refreshes through it.
     */
    final NetState netState;

    NetStateReceiver(NetState netState) {
        this.netState = netState;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // 如果NetState.listening为false，什么也不做，直接返回
        if (!NetState.listening) {
            return;
        }

        if (context == null) {
            return;
        }

        // Taken from the app context rather than the broadcast's context, which is only checked
        // for null.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppConfig
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, it refreshes NetState and pauses downloads in airplane mode
        // before returning.
        if (null == networkInfo) {
            netState.updateNetworkState();
            if (NetState.isAirplaneModeEnabled(context)) {
                new DownloadContentPresenter(null, DownloadAction.DOWNLOAD_ALL_PAUSE)
                        .send((Bundle) null);
            }
            return;
        }

        netState.updateNetworkState();
        Logger.info("NetStateBroadcastReceiver", networkInfo.toString());

        // 获取连接变动的原因
        NetState.reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
        if (LoginModel.getInstance() != null) {
            Message msg = Message.obtain(LoginModel.getInstance(),
                    0);
            // Only a CONNECTED state sends this message, with the NetworkInfo as its obj; any
            // other state goes to the airplane-mode check instead.
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                msg.obj = networkInfo;
                LoginModel.getInstance().sendMessage(msg);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // The custom broadcast is sent only when that activity has no live instance.
                    if (LocalMainActivity.getInstance() == null) {
                        Intent intentWifi = new Intent(
                                "OFFLINE_DOWNLOAD_BROADCASTcom.andreader.prein");
                        context.sendBroadcast(intentWifi);
                    }
                }
            } else {
                // 设备处于飞行模式
                if (NetState.isAirplaneModeEnabled(context)) {
                    // 暂停所有下载
                    DownloadContentPresenter downloadModel = new DownloadContentPresenter(null,
                            DownloadAction.DOWNLOAD_ALL_PAUSE);
                    downloadModel.send((Bundle) null);
                }
            }
        }
    }

}
