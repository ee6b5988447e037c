/*
 * Cancel button handler for the plugin dialog that ReaderBroadcastReceiver shows. A click only
 * dismisses the dialog and leaves the reader as it is.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;

/**
 * 取消点击监听器
 *
 */
final class PluginDialogCancelListener implements View.OnClickListener {
    final ReaderBroadcastReceiver receiver;
    private final PluginFinishReaderDialog dialog;

    PluginDialogCancelListener(
            ReaderBroadcastReceiver readerBroadcastReceiver,
            PluginFinishReaderDialog delDialog) {
        super();

        this.receiver = readerBroadcastReceiver;
        this.dialog = delDialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
