/*
 * Button handler for a PlayManagerActivity dialog: it dismisses the dialog, opens the PluginInfo
 * screen with PLUGIN_ID_TAG "0202", then finishes PlayManagerActivity so that it leaves the back
 * stack.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginInfo;

final class PluginInfoClickListener implements View.OnClickListener {

    final PlayManagerActivity activity;

    private final CustomAlertDialog dialog;

    PluginInfoClickListener(PlayManagerActivity activity, CustomAlertDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, PluginInfo.class);
        intent.putExtra("PLUGIN_ID_TAG", "0202");
        activity.startActivity(intent);
        activity.finish();
    }
}
