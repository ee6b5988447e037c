/*
 * Describes the voice resource kept in the male folder under PluginPaths.ttsDirectory, handled as
 * a zip plugin. Any entry in that folder marks it installed, and the version is taken from the
 * folder's manifest.xml. It reports USING only while the saved voice type is 0.
 */
package com.obletec.bplusc.plugin.model;

import com.taltato.prein.R;
import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.preferences.AppPreferences;

public class Plugin0401 extends AbsPluginBuilder {
    @Override
    protected final String getPluginId() {
        return "0401";
    }

    @Override
    protected final String getPackageName() {
        return "";
    }

    @Override
    protected final String getInstallDir() {
        return PluginPaths.ttsDirectory + "male/";
    }

    @Override
    protected final String getSize() {
        return "3.36M";
    }

    @Override
    protected final int getIconRes() {
        return R.drawable.tts_male_icon;
    }

    @Override
    protected final int getNameRes() {
        return R.string.plug_in_name_0401_male;
    }

    @Override
    protected final PluginType getType() {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected final boolean isInUse() {
        // Plugin0402 uses voice type 1, so at most one of the two resources reports USING.
        return AppPreferences.getVoiceType() == 0;
    }
}
