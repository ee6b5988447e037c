/*
 * Runnable that makes timerView visible and slides it up from timerLayoutHeight below its place,
 * keeping the animation in fadeOutAnimation; it reverses the downward slide of HidePanelTask.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ShowPanelTask implements Runnable {
    final TtsControlPanel owner;

    ShowPanelTask(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.timerView.clearAnimation();
        owner.timerView.setVisibility(View.VISIBLE);
        owner.timerView.clearAnimation();
        int fromYDelta = owner.timerLayoutHeight;
        owner.fadeOutAnimation = owner.createTranslateAnimation(fromYDelta, 0.0F);
        owner.timerView.startAnimation(owner.fadeOutAnimation);
    }

}
