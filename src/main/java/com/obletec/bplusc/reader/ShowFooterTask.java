/*
 * Runnable that shows the panel and moreLayout, then slides ttsLayout up from moreViewHeight below
 * its place to 0, keeping the animation in hideAnimation. clearAnimation first drops any slide
 * still running.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ShowFooterTask implements Runnable {
    final TtsControlPanel owner;

    ShowFooterTask(TtsControlPanel ttscontrolpanel) {
        owner = ttscontrolpanel;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.setVisibility(View.VISIBLE);
        owner.moreLayout.setVisibility(View.VISIBLE);
        owner.ttsLayout.clearAnimation();
        owner.ttsLayout.setVisibility(View.VISIBLE);
        int fromYDelta = owner.moreViewHeight;
        owner.hideAnimation = owner.createTranslateAnimation(fromYDelta, 0.0F);
        owner.ttsLayout.startAnimation(owner.hideAnimation);
    }

}
