/*
 * Reads the device identity and the external storage location.
 */
package com.obletec.bi.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DeviceUtils
 */
public final class DeviceUtils {
    private static String[][] defaultIds = {{"0", "0"},
            {"0", "0"}};
    
    static List list = new ArrayList();
    
    /**
     * Computed once at class load, ending in a slash, whether or not storage is mounted.
     */
    public static final String externalDir = Environment
            .getExternalStorageDirectory() + "/";
    
    public static String getImei(Context context) {
        String imei = "";
        
        if (context == null) {
            return imei;
        }
        
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // A null id becomes an empty string on return, just as a null context does above.
        imei = tMgr.getDeviceId();
        if (Logger.isEnabled()) {
            Logger.debug("TrackLog", "imei is " + imei);
        }
        
        return imei == null ? "" : imei;
    }
    
    @SuppressWarnings("deprecation")
    public static String getExternalStoragePath() {
        // The storage root path is returned only when the state is MEDIA_MOUNTED; any other state,
        // including a read-only mount, yields null.
        String path = null;
        boolean available = Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        
        if (!available) {
            Logger.debug("TrackLog", "isExternalStorageMounted is false");
        }
        
        if (available) {
            Logger.debug("TrackLog", "isExternalStorageMounted true");
            path = Environment.getExternalStorageDirectory().getPath();
        }
        
        return path;
    }
}
