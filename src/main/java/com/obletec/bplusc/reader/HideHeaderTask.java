/*
 * Runnable for the TTS panel that slides ttsLayout down by selectModeHeight plus moreViewHeight
 * and keeps the animation in slideDownAnimation; it changes no visibility itself.
 */
package com.obletec.bplusc.reader;

final class HideHeaderTask implements Runnable {
    final TtsControlPanel owner;

    HideHeaderTask(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.ttsLayout.clearAnimation();
        int toYDelta = owner.selectModeHeight + owner.moreViewHeight;
        owner.slideDownAnimation = owner.createTranslateAnimation(0.0F, toYDelta);
        owner.ttsLayout.startAnimation(owner.slideDownAnimation);
    }

}
