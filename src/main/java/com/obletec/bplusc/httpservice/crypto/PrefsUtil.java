/*
 * Offers two static helpers. One opens the shared preferences of a fixed package through a package
 * context built from HttpUtils' context. The other throttles callers to one accepted call per 500
 * ms. lastCallTime is the only shared state, guarded by the class lock through synchronized.
 */
package com.obletec.bplusc.httpservice.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obletec.bplusc.httpservice.download.HttpUtils;

public final class PrefsUtil {

    /** 最后一次调用的时间 */
    private static long lastCallTime = 0;
    /** 调用的间隔：毫秒 */
    private final static long INTERVAL_TIME = 500;

    /**
     * Desc: 获取共享参数，使用{@link android.content.Context#MODE_WORLD_READABLE}
     * @return SharedPreferences，找不到应用包时返回null
     */
    public static SharedPreferences getPreferences() {
        SharedPreferences prefs = null;
        try {
            // CONTEXT_IGNORE_SECURITY lets the package context be created without a signature
            // check. If the package is not installed, the exception is swallowed and null is
            // returned.
            final Context other = HttpUtils.getContext().createPackageContext("com.obletec.bplusc",
                    Context.CONTEXT_IGNORE_SECURITY);//create another app's context
            prefs = other.getSharedPreferences("CMReader", Context.MODE_WORLD_READABLE);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return prefs;
    }

    /**
     * 是不是上一次的调用时间和这次的距离太小了
     * @return true -是
     */
    public synchronized static boolean isCalledTooSoon() {

        final long nowTime = System.currentTimeMillis();
        // Only accepted calls update lastCallTime, so rejected calls never extend the wait. Calls
        // at 0, 300 and 600 ms are accepted, rejected and accepted. The first call always passes
        // because lastCallTime starts at 0 against the epoch time.
        final long offset = nowTime - lastCallTime;
        if (offset < INTERVAL_TIME) {
            return true;
        } else {
            lastCallTime = nowTime;
        }
        return false;
    }
}
