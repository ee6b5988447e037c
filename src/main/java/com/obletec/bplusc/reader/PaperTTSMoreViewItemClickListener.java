/*
 * Passes the clicked view's ReaderMenuItem tag to ttsListener.onItemClicked, and does nothing
 * while no ttsListener is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class PaperTTSMoreViewItemClickListener implements View.OnClickListener{
    final PaperTTSMoreView view;
    
    PaperTTSMoreViewItemClickListener(PaperTTSMoreView paperTTSMoreView){
        super();
        this.view = paperTTSMoreView;
    }
    
    
    public final void onClick(View v){
        if (this.view.ttsListener != null) {
            this.view.ttsListener.onItemClicked((ReaderMenuItem) v.getTag());
        }
    }

}
