/*
 * Click handler for the TTS control panel. It casts the clicked view's tag to ReaderMenuItem and
 * passes it to the panel's bookTtsHandler, and clicks are dropped while that handler is null.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ChapterClickListener implements android.view.View.OnClickListener {
    final TtsControlPanel owner;

    ChapterClickListener(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        if (null != owner.bookTtsHandler) {
            owner.bookTtsHandler.onSelected((ReaderMenuItem)v.getTag());
        }
    }

}
