/*
 * Cancel handler for the dialog PluginUnzipReceiver shows after a voice plugin is unzipped; a
 * click only dismisses that dialog.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final PluginUnzipReceiver receiver;
    private final PluginFinishReaderDialog dialog;

    DismissClickListener(PluginUnzipReceiver receiver, PluginFinishReaderDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
