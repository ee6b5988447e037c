/*
 * Selects the tapped bottom-bar item, taken from the view's tag, and reports it through the bar
 * listener's onVoiceSelected. Each tag must be a ReaderMenuItem, or the cast fails.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class PaperBottomBarClickListener implements View.OnClickListener{
    final PaperBottomBar bar;
    
    PaperBottomBarClickListener(PaperBottomBar paperBottomBar){
        super();
        this.bar = paperBottomBar;
    }
    
    public final void onClick(View view) {
        this.bar.selectItem((ReaderMenuItem) view.getTag());
        if (this.bar.listener != null) {
            (this.bar.listener).onVoiceSelected((ReaderMenuItem) view.getTag());
        }
    }

}
