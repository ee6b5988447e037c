/*
 * Runnable that applies the view's current voiceType again through setVoiceType, so the call can
 * be posted to run later.
 */
package com.obletec.bplusc.reader;

final class PaperTTSMoreViewUpdater implements Runnable{
    final PaperTTSMoreView view;
    
    PaperTTSMoreViewUpdater(PaperTTSMoreView paperTTSMoreView){
        super();
        this.view = paperTTSMoreView;
    }
    
    public final void run() {
        this.view.setVoiceType(this.view.voiceType);
    }

}
