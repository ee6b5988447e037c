/*
 * Maps each broadcast action to a player or service step. The notification's play button toggles
 * between play and pause, next or a finished chapter moves on, and previous goes back. Dismiss or
 * finish actions remove the notification, a begin-play broadcast refreshes the playing chapter,
 * and connectivity changes reach the streaming player.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obletec.bplusc.util.Logger;

/**
 * The notification's buttons and the players' broadcasts, as PlayerService registers them.
 */
final class PlayerActionReceiver extends BroadcastReceiver
{
    final PlayerService service;

    PlayerActionReceiver(PlayerService service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        PlayerEngine player = PlayerService.getPlayer();
        Logger.debug("PlayerService", "action " + action);
        if ("action_notifaction_play_b+ccom.andreader.prein".equals(action)) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
        } else if ("action_notifaction_next_b+ccom.andreader.prein".equals(action)
                || "com.taltato.prein.listeningbook.servicepalyedcomplete".equals(action)) {
            // Without a listening screen the service goes on to the next chapter itself.
            PlayerService.playNextChapter(service);
        } else if ("action_notifaction_pre_b+ccom.andreader.prein".equals(action)) {
            PlayerService.playPreviousChapter(service);
        } else if ("action_notifaction_b+ccom.andreader.prein".equals(action)
                || "com.taltato.prein.linsteningbook.finishliteningself".equals(action)) {
            service.dismissNotification();
        } else if ("com.taltato.prein.listeningbook.beginplay".equals(action)) {
            // The chapter is synced first, so onTrackChanged reports the chapter the service now
            // holds.
            PlayerService.syncPlayingChapter(service);
            PlayerService.onTrackChanged(service, service.playingChapter);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (player.getOnlinePlayer() != null) {
                // EXTRA_NO_CONNECTIVITY true means the network is gone, so its negation is passed.
                // A missing extra reads as false and counts as connected.
                player.getOnlinePlayer().setNetworkState(
                        !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            }
        }
    }
}
