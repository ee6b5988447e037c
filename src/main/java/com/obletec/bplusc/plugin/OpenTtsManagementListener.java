/*
 * Opens the TTS management screen on click, after setting the owner's pluginId to set_pm_TTS and
 * recording a tracking event for that id.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

final class OpenTtsManagementListener implements View.OnClickListener {
    final PluginManagement management;

    OpenTtsManagementListener(PluginManagement pm) {
        management = pm;
    }

    @Override
    public final void onClick(View v) {
        management.pluginId = "set_pm_TTS";
        management.startTrackOnEvent(management.pluginId, "");
        Intent intent = new Intent(management, TTSManagement.class);
        management.startActivity(intent);
    }
}
