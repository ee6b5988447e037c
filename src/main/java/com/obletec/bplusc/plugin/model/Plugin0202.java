/*
 * Describes a zip plugin whose files unpack into a fixed app-private video directory.
 * buildPluginInfo counts it installed as soon as that directory holds any entry and reads its
 * version from the manifest there. Because isInUse always returns true, an installed copy always
 * reports USING.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0202 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0202";
    }

    @Override
    protected final String getPackageName() {
        // Zip plugins never look up a package, so this null is never read.
        return null;
    }

    @Override
    protected final String getInstallDir() {
        return "/data/data/com.taltato.prein/Plugins/video/";
    }

    @Override
    protected final String getSize() {
        return "5.35M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.setting_plugin_icon_video;
    }

    @Override
    protected final int getDisabledIconRes() {
        return R.drawable.setting_plugin_icon_video_d;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_video;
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
