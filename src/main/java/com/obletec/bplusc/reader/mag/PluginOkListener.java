/*
 * OK button of the plugin-finished video dialog. It dismisses the dialog, then has the reader's
 * player load the rates for its stored videoUrl.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishVideoDialog;

final class PluginOkListener implements View.OnClickListener {

    final PluginUnzipReceiver owner;
    private final PluginFinishVideoDialog dialog;

    PluginOkListener(PluginUnzipReceiver receiver, PluginFinishVideoDialog dialog) {
        owner = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // When the player's context is not a MagazineReader, the click only closes the dialog.
        if ((owner).owner.context instanceof MagazineReader) {
            String videoUrl = ((MagazineReader)(owner).owner.context).playerView.videoUrl;
            ((MagazineReader)(owner).owner.context).playerView.loadVideoRates(videoUrl);
        }
    }
}
