/*
 * Runnable that scrolls the panel's voiceScrollView horizontally by widthX minus currentX, both
 * fixed at construction, then logs them; for example, widthX 300 and currentX 120 scroll 180 to
 * the right.
 */
package com.obletec.bplusc.reader;

import com.neusoft.track.g.TrackLog;

final class VoiceScrollTask implements Runnable {

    final TtsControlPanel owner;
    private final int widthX;
    private final int currentX;

    VoiceScrollTask(TtsControlPanel ttscontrolpanel, int widthX, int currentX) {
        owner = ttscontrolpanel;
        this.widthX = widthX;
        this.currentX = currentX;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        owner.voiceScrollView.smoothScrollBy(widthX - currentX, 0);
        TrackLog.log("", "zxc mVoiceTypeScroll widthX = " + widthX + " nowX = " + currentX);
    }

}
