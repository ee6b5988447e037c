/*
 * Runnable that shows only the mode-select part: moreLayout goes GONE, then ttsLayout slides up
 * from selectModeHeight to 0 with showAnimation, leaving out the moreViewHeight that
 * ShowHeaderFooterTask adds.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ShowHeaderTask implements Runnable {
    final TtsControlPanel owner;

    ShowHeaderTask(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.setVisibility(View.VISIBLE);
        owner.moreLayout.setVisibility(View.GONE);
        owner.ttsLayout.clearAnimation();
        owner.ttsLayout.setVisibility(View.VISIBLE);
        int fromYDelta = owner.selectModeHeight;
        owner.showAnimation = owner.createTranslateAnimation(fromYDelta, 0.0F);

        owner.ttsLayout.startAnimation(owner.showAnimation);
    }
}
