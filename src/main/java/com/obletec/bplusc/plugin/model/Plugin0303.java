/*
 * Describes a downloadable font whose files live in a folder under PluginPaths.fontDirectory.
 * Installation is detected by a .ttf file in that folder, and the version is read from its
 * manifest.xml. The font reports USING only while the default font preference equals the name
 * returned by getPackageName.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.AppPreferences;

public class Plugin0303 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0303";
    }

    @Override
    protected final String getPackageName() {
        // The font name stands in the package-name slot and must match the text that isInUse
        // compares.
        return "羲创优圆K Regular";
    }

    @Override
    protected final String getInstallDir() {
        return PluginPaths.fontDirectory + "yuan0303/";
    }

    @Override
    protected final String getSize() {
        return "4.00M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.font_yuanti_example;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_0303_yuanti;
    }

    @Override
    protected final PluginType getType() {
        return PluginType.FONT;
    }

    @Override
    protected final boolean isInUse() {
        // equals is called on the result of getDefaultFont, so this comparison needs a non-null
        // default font.
        return AppPreferences.getDefaultFont().equals("羲创优圆K Regular");
    }
}
