/*
 * Describes a zip plugin unpacked into a fixed app-private pdf directory. Any entry there marks it
 * installed, with its version read from manifest.xml in the same directory. Because isInUse
 * returns true, an installed copy reports USING rather than CAN_USE.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0203 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0203";
    }

    @Override
    protected final String getPackageName() {
        // This value is not read for zip plugins.
        return null;
    }

    @Override
    protected final String getInstallDir() {
        return "/data/data/com.taltato.prein/Plugins/pdf/";
    }

    @Override
    protected final String getSize() {
        return "2.84M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.setting_plugin_icon_pdf;
    }

    @Override
    protected final int getDisabledIconRes() {
        return R.drawable.setting_plugin_icon_pdf_d;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_pdf;
    }

    @Override
    protected final PluginType getType() {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected final boolean isInUse() {
        return true;
    }
}
