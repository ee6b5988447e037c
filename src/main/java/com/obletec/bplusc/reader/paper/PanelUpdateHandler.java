/*
 * Handler that, on any message regardless of content, dismisses the reader's popup panel and tip
 * popup, skipping each one that is null or not showing.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class PanelUpdateHandler extends Handler {
    PanelUpdateHandler(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message message) {
        if (reader.popupPanel != null && reader.popupPanel.isShowing()) {
            reader.popupPanel.dismiss();
        }
        if (reader.tipPopup != null && reader.tipPopup.isShowing()) {
            reader.tipPopup.dismiss();
        }
    }

    final MnPaperReader reader;
}
