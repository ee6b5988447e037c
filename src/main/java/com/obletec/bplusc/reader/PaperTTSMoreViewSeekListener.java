/*
 * Keeps the speed seek bar position as a one-based value and logs an event when the user starts
 * dragging. Example: progress 0 is stored as 1, and progress 4 as 5.
 */
package com.obletec.bplusc.reader;

import android.widget.SeekBar;

final class PaperTTSMoreViewSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PaperTTSMoreView view;
    int progress;
    
    PaperTTSMoreViewSeekListener(PaperTTSMoreView paperTTSMoreView){
        super();
        this.view = paperTTSMoreView;
        this.progress = 0;
    }
    
    public final void onProgressChanged(SeekBar seekBar , int value , boolean fromUser) {
        if(fromUser){
            // Only user drags update the value; calls to setProgress from code are ignored.
            this.progress = (value + 1);
        }
    }
    
    public final void onStartTrackingTouch(SeekBar seekBar){
        PaperTTSMoreView.onEvent(this.view , "book_readA_flipSpeed" , "");
        // The value is set when the touch starts, so a tap without any movement still records a
        // position.
        this.progress = (seekBar.getProgress() + 1);
    }
    
    public final void onStopTrackingTouch(SeekBar seekBar){
        if(this.view.callback != null){
            PaperTTSProgressListener listener = this.view.callback;
            int position = this.progress;
        }
    }
    
}
