/*
 * Opens the font management screen on click, after setting the owner's pluginId to set_pm_font and
 * recording a tracking event for that id.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

final class OpenFontManagementListener implements View.OnClickListener {
    final PluginManagement management;

    OpenFontManagementListener(PluginManagement pm) {
        management = pm;
    }

    @Override
    public final void onClick(View v) {
        management.pluginId = "set_pm_font";
        management.startTrackOnEvent(management.pluginId, "");
        Intent intent = new Intent(management, FontManagement.class);
        management.startActivity(intent);
    }
}
