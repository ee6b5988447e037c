package com.obletec.bplusc.reader;

import android.view.View;

final class ClickAndCloseListener implements android.view.View.OnClickListener {
    final TtsControlPanel owner;

    ClickAndCloseListener(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The view tag must be a ReaderMenuItem or the cast throws.
        if (null != owner.toolbarListener) {
            owner.toolbarListener.onTtsTypeChanged((ReaderMenuItem)v.getTag());
        }
        // Runs after the click is forwarded, even when no toolbarListener is set.
        owner.restoreReaderState();
    }

}
