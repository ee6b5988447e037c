/*
 * Forwards a clicked view's tag, cast to ReaderMenuItem, to the panel's
 * toolbarListener.onTtsTypeChanged; unlike ClickAndCloseListener, it leaves the reader state as it
 * is afterwards.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ToolClickListener implements android.view.View.OnClickListener {
    final TtsControlPanel owner;

    ToolClickListener(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        if (null != owner.toolbarListener) {
            owner.toolbarListener.onTtsTypeChanged((ReaderMenuItem)v.getTag());
        }
    }

}
