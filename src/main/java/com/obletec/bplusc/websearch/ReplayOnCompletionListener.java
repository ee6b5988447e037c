/*
 * Rewinds the MediaPlayer to position zero each time it reports that playback has completed; the
 * capture activity reference is only stored.
 */
package com.obletec.bplusc.websearch;

import android.media.MediaPlayer;

/**
 * 播放结束后回到开头
 */
final class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {

    final MipcaActivityCapture capture;

    ReplayOnCompletionListener(MipcaActivityCapture capture){
        this.capture = capture;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer)
    {
        mediaPlayer.seekTo(0);
    }
}
