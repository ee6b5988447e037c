/*
 * Main-thread dispatcher for the radio service's background replies, chosen by message code. It
 * updates the favourite control and the play button, fills or extends service.programList, and
 * pushes the list to the screen through notifyProgramListStatic. Code 7 moves the on-demand flow
 * on by requesting the page once the token is ready. Unknown codes go to the base Handler.
 */
package com.obletec.bplusc.reader.fm;

import android.os.Handler;
import android.os.Message;

import com.taltato.prein.R;

import java.util.List;

/**
 * The radio service's main-thread messages: 1 the live programme list, 2 the channel's favourite
 * state, 3 and 4 adding and removing the favourite, 5 the service closing, 6 the player's state,
 * 7 the token for an on-demand page, 8 an on-demand page, 9 a stream that could not be set up.
 */
final class RadioMessageHandler extends Handler {
    final RadioFMService service;

    RadioMessageHandler(RadioFMService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                onLivePrograms(msg);
                break;
            case 2:
                // A result code of "0" shows the channel as a favourite. Any other code, or a
                // reply that cannot be read, shows it as not a favourite.
                showFavorite("0".equals(RadioProgramLoader.parseResultCode(msg)));
                break;
            case 3:
            case 4:
                // On success the control shows the requested state: 3 means added, 4 means
                // removed. On failure it goes back to the state before the request and shows the
                // network hint.
                if ("0".equals(RadioProgramLoader.parseResultCode(msg))) {
                    showFavorite(msg.what == 3);
                } else {
                    showFavorite(msg.what != 3);
                    RadioFMService.displayError(service.getString(R.string.network_error_hint));
                }
                break;
            case 5:
                RadioNotificationManager.getInstance(service).cancelNotification();
                break;
            case 6:
                RadioFMService.stopLoading();
                // Shown as playing only when the state is 2 and the player itself reports playing.
                // A null player is shown as paused.
                RadioFMService.setPlayState(service, service.playState == 2
                        && service.mediaPlayer != null && service.mediaPlayer.isPlaying());
                break;
            case 7:
                RadioFMService.loadProgramPage(service);
                break;
            case 8:
                onOnDemandPage(msg);
                break;
            case 9:
                RadioFMService.stopLoading();
                RadioFMService.setPlayState(service, false);
                RadioFMService.displayError(service.getString(R.string.service_mediaplayer_error));
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * The day's live schedule: the programme on air now becomes current and plays.
     */
    private void onLivePrograms(Message msg) {
        // Loading is stopped first, so the spinner ends even when one of the early returns below
        // is taken.
        RadioFMService.stopLoading();
        if (service.radioApi == null || service.programList == null) {
            return;
        }
        List list = service.radioApi.parseLiveProgramList(msg);
        // A schedule that parses to null or to an empty list goes to handleEmptyList, and the
        // existing programme list is kept unchanged.
        if (list == null || list.isEmpty()) {
            service.handleEmptyList();
            return;
        }
        service.programList.clear();
        service.programList.addAll(list);
        RadioScheduleManager.getInstance().setProgramList(list);
        // The current programme is chosen from the new list and may be null. In that case nothing
        // starts playing.
        service.currentProgram = RadioScheduleManager.findCurrentProgram(list);
        RadioFMService.notifyProgramListStatic(service, list.size(), null);
        service.refreshTitle();
        service.refreshNavigation();
        if (service.currentProgram != null && !service.playing) {
            // The current programme's stream address is taken from its description field. It is
            // stored in playAddr before resume is called.
            service.playAddr = service.currentProgram.getDescription();
            service.resume();
        }
    }

    /**
     * A page of on-demand programmes; the first page replaces the list.
     */
    private void onOnDemandPage(Message msg) {
        RadioFMService.stopLoading();
        // An obj equal to "request failure" is treated as a failed request and only shows the
        // network hint. The list is left unchanged.
        if ("request failure".equals(msg.obj) || service.radioApi == null || service.programList == null) {
            RadioFMService.displayError(service.getString(R.string.network_error_hint));
            return;
        }
        List list = service.radioApi.parseProgramList(msg, service.bookName);
        // Pages 0 and 1 both count as the first page and clear the list first. Higher pages are
        // appended to what is already there.
        if (service.page <= 1) {
            service.programList.clear();
        }
        service.programList.addAll(list);
        // Passes the parser's total count and the service's pendingProgram to the screen together
        // with the updated list.
        RadioFMService.notifyProgramListStatic(service, service.radioApi.getTotalCount(), service.pendingProgram);
    }

    private static void showFavorite(boolean favorite) {
        if (RadioFMService.getRadioView() != null) {
            RadioFMService.getRadioView().setControlState(RadioControl.favor, favorite);
        }
    }
}
