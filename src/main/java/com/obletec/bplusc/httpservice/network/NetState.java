/*
 * Tracks the device's active network in static fields and classifies it for the rest of the app.
 * updateNetworkState reads the active NetworkInfo from ConnectivityManager and records whether it
 * is connected. It maps the network type to a NetworkType, splitting mobile links further by
 * operator type, APN extra info and the preferred APN proxy. When a handler is set, it also
 * messages that handler whenever the network is absent or not Wi-Fi. startListening registers a
 * NetStateReceiver for connectivity and Wi-Fi state broadcasts, which calls back into
 * updateNetworkState, while stopListening unregisters it and drops the singleton; the remaining
 * static helpers query ConnectivityManager directly or format the cached networkType.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

/**
 * 网络状态
 * 
 */
public final class NetState {

    /**
     * Last classification written by updateNetworkState; it stays UNKNOWN until the first update
     * and is never null.
     */
    private static NetworkType networkType = NetworkType.UNKNOWN;

    /**
     * Looked up lazily by updateNetworkState and reassigned each time startListening registers.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Snapshot from the last update; null when no network is active.
     */
    private static NetworkInfo activeNetwork;

    /**
     * Null until the first updateNetworkState call, after which it is CONNECTED or NOT_CONNECTED;
     * UNKNOWN is never assigned here.
     */
    private static ConnectionState connectionState;

    /**
     * Package-private so NetStateReceiver can store the broadcast's EXTRA_REASON string; it is
     * null when the intent carries none.
     */
    static String reason;

    /**
     * Stops startListening from registering twice, and lets NetStateReceiver drop broadcasts after
     * stopListening.
     */
    static boolean listening = false;
    /**
     * Kept so stopListening unregisters the same receiver object that was registered.
     */
    private static NetStateReceiver receiver;

    private static NetState instance;

    private NetState() {
    }

    /**
     * Created lazily; stopListening resets it to null, so the next call builds a new object
     * without a handler, while the static state carries over.
     */
    public static NetState getInstance() {
        if (instance == null) {
            instance = new NetState();
        }
        return instance;
    }

    /**
     * 
     * 功能描述:如果不等于wifi，通过此handler通知停止字体下载
     * 
     */
    private Handler handler = null;

    /**
     * Passing null turns off the non-Wi-Fi notifications sent from updateNetworkState.
     */
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 
     * 功能描述:获取当前网络APN代理服务器
     * 
     * @return 如果获取不到则返回null
     */
    private static String getPreferredApnProxy() {
        // Stays null if the query throws or returns no cursor; exceptions are printed and
        // swallowed.
        String proxy = null;
        Uri URI_PREFERRED_APN = Uri
                .parse("content://telephony/carriers/preferapn");
        Cursor mCursor = null;
        try {
            ContentResolver contentResolver = AppConfig.getAppContext()
                    .getContentResolver();
            mCursor = contentResolver.query(URI_PREFERRED_APN, null, null,
                    null, null);
            if (null != mCursor) {
                // Reads the last row; on an empty cursor or a missing proxy column, getString
                // throws and the catch leaves proxy null.
                mCursor.moveToLast();
                proxy = mCursor.getString(mCursor
                        .getColumnIndex("proxy"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return proxy;
    }

    /**
     * Synchronized because both isConnected and the broadcast receiver call it, and it writes
     * shared static fields.
     */
    public final synchronized void updateNetworkState() {
        // Lazy lookup so updates work even if startListening was never called.
        if (null == connectivityManager) {
            connectivityManager = (ConnectivityManager) AppConfig.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Read again on every call rather than reusing the previous snapshot.
        activeNetwork = connectivityManager.getActiveNetworkInfo();

        /* 
         * 网络改变暂停字体下载
         * 
         * 当activeNetwork为null（没有可用网络）或者网络类型不为Wi-Fi时才停止下载
         */
        if (handler != null && (activeNetwork == null || ConnectivityManager.TYPE_WIFI != activeNetwork.getType())) {
            // Sent on every update that finds no Wi-Fi, so the handler can receive it repeatedly
            // while on mobile data.
            handler.sendEmptyMessage(11);
            Logger.debug("fyj", "NetState changed stop download font");
        }

        // A network that exists but is not yet connected, such as one still connecting, falls to
        // the else branch as NOT_CONNECTED.
        if (null != activeNetwork && activeNetwork.isConnected()) {
            connectionState = ConnectionState.CONNECTED;
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Operator type picks the mobile sub-classification: values 0, 2 and 3 give
                    // OTHER_NETWORKS, and any other value leaves networkType as the previous
                    // update set it.
                    int operatorType = PhoneStateManager.getInstance()
                            .getOperatorType();
                    String extraInfo = activeNetwork.getExtraInfo();
                    switch (operatorType) {
                        case 0:
                            networkType = NetworkType.OTHER_NETWORKS;
                            break;
                        case 1:
                            // For operator type 1 the APN name from extra info decides first, so
                            // "cmwap" gives MOBILE_WAP; a null or unrecognised name falls back to
                            // the preferred APN proxy.
                            if ("cmnet".equals(extraInfo)) {
                                networkType = NetworkType.MOBILE_NET;
                            } else if ("cmwap".equals(extraInfo)) {
                                networkType = NetworkType.MOBILE_WAP;
                            } else {
                                String proxy = getPreferredApnProxy();
                                // Only this exact proxy string yields MOBILE_WAP; a null proxy
                                // from a failed lookup yields MOBILE_NET.
                                if ("10.0.0.172".equals(proxy)) {
                                    networkType = NetworkType.MOBILE_WAP;
                                } else {
                                    networkType = NetworkType.MOBILE_NET;
                                }
                            }
                            break;
                        case 2:
                            networkType = NetworkType.OTHER_NETWORKS;
                            break;
                        case 3:
                            networkType = NetworkType.OTHER_NETWORKS;
                            break;
                        default:
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NetworkType.WIFI;
                    break;
                default:
                    // Connected networks of other types, such as Ethernet, are classed UNKNOWN
                    // while connectionState still says CONNECTED.
                    networkType = NetworkType.UNKNOWN;
                    break;
            }
        } else {
            connectionState = ConnectionState.NOT_CONNECTED;
            networkType = NetworkType.UNKNOWN;
        }
    }

    /**
     * Returns the cached value without refreshing, so it reflects the last updateNetworkState
     * call.
     */
    public static NetworkType getNetworkType() {
        return networkType;
    }

    public final boolean isConnected() {
        // Refreshes first, so each call queries ConnectivityManager and may also message the
        // handler.
        updateNetworkState();
        return connectionState == ConnectionState.CONNECTED;
    }

    public final synchronized void startListening() {
        Logger.info("shijing","NetState::startListening(),mListening:"
                + listening);
        // Repeat calls while listening do nothing, so at most one receiver is registered at a
        // time.
        if (!listening) {
            receiver = new NetStateReceiver(this);
            connectivityManager = (ConnectivityManager) AppConfig.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Refreshed before registering, so the cached state is current even before any
            // broadcast arrives.
            updateNetworkState();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            try {
                // Registered on ContextUtil's context, so unregistering in stopListening must use
                // that same context.
                ContextUtil.getContext().registerReceiver(receiver, filter);
            } catch (Exception e) {
                // no op here
            }
            // Set even if registration threw; the unregister in stopListening swallows the
            // resulting error.
            listening = true;
        }
    }

    public final synchronized void stopListening() {
        Logger.info("shijing", "NetState close stopListening()");
        if (listening) {
            try {
                ContextUtil.getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                // no op here
            }
            listening = false;
        }
        instance = null;
    }

    public static boolean isAirplaneModeEnabled(Context context) {
        // A null context reports airplane mode as off instead of throwing.
        if (context == null) {
            return false;
        }

        // A missing setting defaults to 0, which reads as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Returns "WIFI", a generation label, or null when there is no context, no active network, or
     * an unlisted subtype; it ignores the cached networkType.
     */
    public static String getNetworkGeneration() {
        if (HttpUtils.getContext() == null) {
            return null;
        } 
        
        NetworkInfo info = ((ConnectivityManager)HttpUtils
                .getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        
        if (info == null) {
            return null;
        } 
        
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
                
        // Groups the mobile subtype into a label; for example NETWORK_TYPE_HSPAP returns "4G"
        // while NETWORK_TYPE_HSPA returns "3G".
        switch (info.getSubtype())
        {
            case TelephonyManager.NETWORK_TYPE_CDMA: 
            case TelephonyManager.NETWORK_TYPE_EDGE: 
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS: 
            case TelephonyManager.NETWORK_TYPE_HSDPA: 
            case TelephonyManager.NETWORK_TYPE_HSPA: 
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0: 
            case TelephonyManager.NETWORK_TYPE_EVDO_A: 
            case TelephonyManager.NETWORK_TYPE_EVDO_B: 
            case TelephonyManager.NETWORK_TYPE_1xRTT:  
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD: 
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case 17:
                return "4G";
            default: 
                return null;
        }            
    }

    /* 
     * Ｗifi连接变成SSID；其他的变成NetworkType
     */
    public static String getNetworkName() {
        // Detects Wi-Fi by comparing the type name case-insensitively instead of by the TYPE_WIFI
        // constant.
        ConnectivityManager cm = (ConnectivityManager) HttpUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return null;
        } else if (!info.getTypeName().equalsIgnoreCase("WIFI")) {
            // Returns the enum name of the cached classification, such as "MOBILE_NET", which only
            // changes when updateNetworkState runs.
            return NetState.getInstance().getNetworkType().toString();
        } else {
            WifiManager wifiManager = (WifiManager) HttpUtils.getContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The SSID is returned as WifiManager reports it, which can include surrounding
            // quotes.
            String ssid = wifiInfo.getSSID();
            return ssid;
        }
    }

    /**
     * Makes the same checks as getNetworkGeneration but returns the platform's subtype name, such
     * as "LTE", for non-Wi-Fi networks.
     */
    public static String getNetworkSubtypeLabel() { 
        if (HttpUtils.getContext() == null) {
            return null;
        } 
        
        NetworkInfo info = ((ConnectivityManager)HttpUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        
        if (info == null) {
            return null;
        } 
        
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
         
        return info.getSubtypeName();
    }

    public static String getNetworkTypeName() {
        // OTHER_NETWORKS shares the "UNKNOWN" label, so callers cannot tell the two apart from
        // this result.
        String netType = "";
        switch (networkType) {
            case WIFI:
                netType = "WLAN";
                break;
            case MOBILE_NET:
                netType = "CMNET";
                break;
            case MOBILE_WAP:
                netType = "CMWAP";
                break;
            case OTHER_NETWORKS:
            case UNKNOWN:
            default:
                netType = "UNKNOWN";
                break;
        }
        return netType;
    }

}
