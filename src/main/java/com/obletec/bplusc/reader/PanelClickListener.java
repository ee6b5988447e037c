package com.obletec.bplusc.reader;

import android.view.View;

final class PanelClickListener implements android.view.View.OnClickListener {
    final TtsControlPanel owner;

    PanelClickListener(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Forwards the view itself, not its tag; nothing happens while toolbarListener is null.
        if (null != owner.toolbarListener) {
            owner.toolbarListener.handleViewClick(v);
        }
    }
}
