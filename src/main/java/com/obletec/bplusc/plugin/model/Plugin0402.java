/*
 * Describes the voice resource kept in the female folder under PluginPaths.ttsDirectory, handled
 * as a zip plugin. Any entry in that folder marks it installed, and the version is read from the
 * folder's manifest.xml. It reports USING only while the saved voice type is 1.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.AppPreferences;

public class Plugin0402 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0402";
    }

    @Override
    protected final String getPackageName() {
        return "";
    }

    @Override
    protected final String getInstallDir() {
        return PluginPaths.ttsDirectory + "female/";
    }

    @Override
    protected final String getSize() {
        return "4.22M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.tts_female_icon;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_0402_female;
    }

    @Override
    protected final PluginType getType() {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected final boolean isInUse() {
        // Plugin0401 uses voice type 0, so only one of the two resources can report USING at a
        // time.
        return AppPreferences.getVoiceType() == 1;
    }
}
