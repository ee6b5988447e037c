/*
 * Handles the cancel button of the disconnect dialog built by PaperTtsListener: it refreshes the
 * reader's UI and then dismisses whatever dialog the reader's voiceSelectDialog field currently
 * holds.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final PaperTtsListener listener;

    CancelClickListener(PaperTtsListener listener) {
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.listener.reader.refreshUi();
        this.listener.reader.voiceSelectDialog.dismiss();
    }
}
