/*
 * Describes a plugin delivered as a separate APK. buildPluginInfo scans the device's installed
 * packages for the name returned here and, on a match, takes that package's versionName and
 * versionCode. It has no install directory, and an installed copy always reports USING.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0204 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0204";
    }

    @Override
    protected final String getPackageName() {
        return "com.ophone.reader.office";
    }

    @Override
    protected final String getInstallDir() {
        // The APK branch never reads the install directory, so null is expected here.
        return null;
    }

    @Override
    protected final String getSize() {
        return "7.23M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.setting_plugin_icon_office;
    }

    @Override
    protected final int getDisabledIconRes() {
        return R.drawable.setting_plugin_icon_office_d;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_office;
    }

    @Override
    protected final PluginType getType() {
        return PluginType.APK_PLUG_IN;
    }

    @Override
    protected final boolean isInUse() {
        return true;
    }
}
