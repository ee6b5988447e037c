/*
 * Cancel button of the plugin-finished video dialog built in PluginUnzipReceiver. It only
 * dismisses the dialog and, unlike PluginOkListener, loads no video rates.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishVideoDialog;

final class PluginCancelListener implements View.OnClickListener {

    final PluginUnzipReceiver owner;
    private final PluginFinishVideoDialog dialog;

    PluginCancelListener(PluginUnzipReceiver receiver, PluginFinishVideoDialog dialog) {
        owner = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
