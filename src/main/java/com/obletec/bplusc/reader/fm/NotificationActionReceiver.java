/*
 * Sends the notification's two button broadcasts to the radio service: the play action goes to
 * playAction and the next action to playNext.
 */
package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The radio notification's play and next buttons.
 */
final class NotificationActionReceiver extends BroadcastReceiver {
    final RadioFMService service;

    NotificationActionReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Matching uses exact string equality on the intent action, so any other action, or a null
        // one, is ignored.
        if ("action_radio_notifaction_play_b+ccom.andreader.prein".equals(intent.getAction())) {
            service.playAction();
        } else if ("action_radio_notifaction_next_b+ccom.andreader.prein".equals(intent.getAction())) {
            service.playNext();
        }
    }
}
