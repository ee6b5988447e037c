/*
 * Builds a display string from the installed package's version name and version code, such as "2.1
 * (35)", or returns an empty string when the package lookup throws.
 */
package com.obletec.bplusc.error;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppVersionHelper {
    private final Context context;

    public AppVersionHelper(Context context) {
        this.context = context;
    }

    public final String getVersionName() {
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            return new StringBuilder(String.valueOf(packageInfo.versionName)).append(" (").append(packageInfo.versionCode).append(")").toString();
        } catch (Exception e) {
            return "";
        }
    }
}
