/*
 * Restores the toolbar that the first-read TTS prompt hid, once the dialog closes, but only if the
 * reader has a toolbar and ttsAutoStart is set.
 */
package com.obletec.bplusc.reader.paper;

import android.content.DialogInterface;

final class PaperDismissListener implements DialogInterface.OnDismissListener {
    final PaperButtonHandler owner;

    PaperDismissListener(PaperButtonHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.reader.toolsBar != null && owner.reader.ttsAutoStart) {
            owner.reader.toolsBar.setToolsShown(true);
        }
    }
}
