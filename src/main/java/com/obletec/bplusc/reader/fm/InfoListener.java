/*
 * Reacts to the MediaPlayer's buffering info. At buffering start it enables the radio view's next
 * control, and at buffering end it ends the loading state.
 */
package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

/**
 * Buffering of the stream: the screen shows loading until the data comes again.
 */
final class InfoListener implements MediaPlayer.OnInfoListener {
    final RadioFMService service;

    InfoListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (RadioFMService.getRadioView() != null) {
                RadioFMService.getRadioView().setNextEnabled(true);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            RadioFMService.stopLoading();
        }
        // Returning false reports the info as not consumed. Info codes other than the two above
        // are ignored.
        return false;
    }
}
