package com.obletec.bplusc.reader.fm;

import android.media.MediaPlayer;

/**
 * A programme played to its end: the next one plays if there is one, else playback stops.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final RadioFMService service;

    CompletionListener(RadioFMService service) {
        this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        service.playState = 4;
        // Radio type "7" is on-demand, which has its own next-programme rule. Any other type uses
        // the live schedule.
        boolean hasNext = "7".equals(RadioScheduleManager.getInstance().getRadioType())
                ? service.hasNextOnDemand() : service.hasNextProgram();
        if (hasNext) {
            service.playNext();
        } else {
            RadioFMService.setPlayState(service, false);
        }
    }
}
