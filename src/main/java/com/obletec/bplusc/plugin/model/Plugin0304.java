/*
 * Describes a downloadable font stored in a folder under PluginPaths.fontDirectory. It counts as
 * installed once a .ttf file is present there, with the version taken from that folder's
 * manifest.xml. It reports USING only while the default font preference is this exact font name.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.AppPreferences;

public class Plugin0304 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0304";
    }

    @Override
    protected final String getPackageName() {
        return "汉仪旗黑-40K UltraLight";
    }

    @Override
    protected final String getInstallDir() {
        // The trailing slash is needed because readManifestVersion appends manifest.xml directly
        // to this path.
        return PluginPaths.fontDirectory + "hei0304/";
    }

    @Override
    protected final String getSize() {
        return "6.25M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.font_hei_example;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_0304_hei;
    }

    @Override
    protected final PluginType getType() {
        return PluginType.FONT;
    }

    /**
     * Calling equals on the constant means a null default font gives false instead of failing.
     */
    @Override
    protected final boolean isInUse() {
        // The full font name is compared, so only this exact font counts.
        return "汉仪旗黑-40K UltraLight".equals(AppPreferences.getDefaultFont());
    }
}
