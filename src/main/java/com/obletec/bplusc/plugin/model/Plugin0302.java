/*
 * Describes a downloadable font kept in its own folder under PluginPaths.fontDirectory. A .ttf
 * file in that folder marks it installed, and the version comes from the folder's manifest.xml. It
 * reports USING only while the default font preference equals the font name returned by
 * getPackageName.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.AppPreferences;

public class Plugin0302 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0302";
    }

    @Override
    protected final String getPackageName() {
        // This font name is also the value that isInUse compares with the default font preference.
        return "汉仪楷体K Regular";
    }

    @Override
    protected final String getInstallDir() {
        return PluginPaths.fontDirectory + "kai0302/";
    }

    @Override
    protected final String getSize() {
        return "9.32M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.font_kaiti_example;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_0302_kaiti;
    }

    @Override
    protected final PluginType getType() {
        return PluginType.FONT;
    }

    @Override
    protected final boolean isInUse() {
        // equals is called on the result of getDefaultFont, so a null default font would fail
        // here.
        return AppPreferences.getDefaultFont().equals("汉仪楷体K Regular");
    }
}
