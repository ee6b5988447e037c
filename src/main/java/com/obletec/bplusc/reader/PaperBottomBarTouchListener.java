/*
 * Gives the bottom bar's four buttons a pressed background while a finger is down or moving, and
 * clears it on any other action. A button and its surrounding layout map to the same layout, so
 * touching either one highlights that layout. Any other action, such as up or cancel, clears all
 * four layouts at once.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.taltato.prein.R;

final class PaperBottomBarTouchListener implements View.OnTouchListener{
    final PaperBottomBar bar;
    
    PaperBottomBarTouchListener(PaperBottomBar paperBottomBar){
        super();
        this.bar = paperBottomBar;
    }
    
    public final boolean onTouch(View view , MotionEvent mtoionEvt) {
        // Down and move both set the pressed drawable, so the highlight stays while the finger
        // slides within the view.
        if(mtoionEvt.getAction() == MotionEvent.ACTION_DOWN || mtoionEvt.getAction() == MotionEvent.ACTION_MOVE){
            if (view.equals(this.bar.fontsizeButton) || view.equals(this.bar.fontsizeLayout)) {
                this.bar.fontsizeLayout.setBackgroundDrawable(this.bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }else if (view.equals(this.bar.commentButton) || view.equals(this.bar.commentLayout)) {
                this.bar.commentLayout.setBackgroundDrawable(this.bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }else if (view.equals(this.bar.shareButton) || view.equals(this.bar.shareLayout)) {
                this.bar.shareLayout.setBackgroundDrawable(this.bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }else if (view.equals(this.bar.voiceButton) || view.equals(this.bar.voiceLayout)) {
                this.bar.voiceLayout.setBackgroundDrawable(this.bar.context.getResources().getDrawable(R.drawable.paper_toolsbar_icon_bg_pressed));
            }
        } else {
            // Clears every layout rather than only the touched one, so no highlight is left
            // behind.
            if (this.bar.fontsizeLayout != null) {
                this.bar.fontsizeLayout.setBackgroundDrawable(null);
            }
            if (this.bar.commentLayout != null) {
                this.bar.commentLayout.setBackgroundDrawable(null);
            }
            if (this.bar.shareLayout != null) {
                this.bar.shareLayout.setBackgroundDrawable(null);
            }
            if (this.bar.voiceLayout != null) {
                this.bar.voiceLayout.setBackgroundDrawable(null);
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

}
