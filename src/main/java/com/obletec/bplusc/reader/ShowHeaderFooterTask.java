/*
 * Runnable that opens the full TTS panel. It marks the mode as selected, shows moreLayout, and
 * slides ttsLayout up from selectModeHeight plus moreViewHeight to 0, storing the animation in
 * slideUpAnimation.
 */
package com.obletec.bplusc.reader;

import android.view.View;

/**
 * 显示TTS播放条
 */
final class ShowHeaderFooterTask implements Runnable {
    final TtsControlPanel owner;

    ShowHeaderFooterTask(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.setVisibility(View.VISIBLE);
        // The saved voice type is reapplied only when dismissEnabled is set.
        if (owner.dismissEnabled) {
            owner.selectVoice(owner.voiceType);
        }
        owner.setModeSelected(true);
        owner.moreLayout.setVisibility(View.VISIBLE);
        owner.ttsLayout.clearAnimation();
        owner.ttsLayout.setVisibility(View.VISIBLE);
        int fromYDelta = owner.selectModeHeight + owner.moreViewHeight;
        owner.slideUpAnimation = owner.createTranslateAnimation(fromYDelta, 0.0F);
        owner.ttsLayout.startAnimation(owner.slideUpAnimation);

        // Called right after the slide starts, not when it ends.
        owner.onFullPanelShown();
    }

}
