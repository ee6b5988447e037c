/*
 * Runnable that makes the panel's timerView visible, then slides it down from its place by
 * timerLayoutHeight, storing the animation in the owner's fadeInAnimation field.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class HidePanelTask implements Runnable {
    final TtsControlPanel owner;

    HidePanelTask(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.timerView.setVisibility(View.VISIBLE);
        owner.timerView.clearAnimation();
        int toYDelta = owner.timerLayoutHeight;
        owner.fadeInAnimation = owner.createTranslateAnimation(0.0F, toYDelta);
        owner.timerView.startAnimation(owner.fadeInAnimation);
    }

}
