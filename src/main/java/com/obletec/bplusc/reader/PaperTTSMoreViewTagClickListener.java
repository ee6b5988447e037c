/*
 * Reports the ReaderMenuItem stored in the clicked view's tag to the TTS view's ttsListener
 * through onItemClicked, if a listener is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class PaperTTSMoreViewTagClickListener implements View.OnClickListener{
    final PaperTTSMoreView view;
    
    PaperTTSMoreViewTagClickListener(PaperTTSMoreView paperTTSMoreView){
        super();
        this.view = paperTTSMoreView;
    }
    
    public final void onClick(View clickedView) {
        if (this.view.ttsListener != null) {
            this.view.ttsListener.onItemClicked((ReaderMenuItem) clickedView.getTag());
        }
    }

}
