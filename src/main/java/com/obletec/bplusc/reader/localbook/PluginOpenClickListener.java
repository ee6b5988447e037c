/*
 * OK button handler for the plugin dialog. A click dismisses the dialog and then asks the
 * receiver's LocalBookReader to open the plugin whose id it was built with.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;

/**
 * 插件开启监听器
 *
 */
final class PluginOpenClickListener implements View.OnClickListener {
    final ReaderBroadcastReceiver receiver;
    private final PluginFinishReaderDialog dialog;
    private final String pluginId;

    PluginOpenClickListener(
            ReaderBroadcastReceiver readerBroadcastReceiver,
            PluginFinishReaderDialog delDialog, String pluginId) {
        super();

        this.receiver = readerBroadcastReceiver;
        this.dialog = delDialog;
        this.pluginId = pluginId;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // The dialog is dismissed first, so it closes even when the static current context is null
        // or not a LocalBookReader, in which case no plugin is opened.
        if (LocalBookReader.currentContext == null
                || !(LocalBookReader.currentContext instanceof LocalBookReader))
            return;

        this.receiver.reader.openPlugin(this.pluginId);
    }
}
