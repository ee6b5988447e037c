package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.daoframework.Radio;

/**
 * Clock ticks: when the live programme's time slot is over, the schedule moves to the next
 * programme and the screen follows.
 */
final class LiveStateReceiver extends BroadcastReceiver {
    final RadioFMService service;

    LiveStateReceiver(RadioFMService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Radio current = service.currentProgram;
        // Only live radio (type "6") follows the clock. The slot is checked from the programme's
        // play URL and category.
        if (current != null && "6".equals(RadioScheduleManager.getInstance().getRadioType())
                && !RadioScheduleManager.isInTimeSlot(current.getPlayUrl(), current.getCategory())) {
            RadioFMService.moveToNextProgram(service);
            // Reference comparison: the screen refreshes only when a different programme took its
            // place.
            if (service.currentProgram != current) {
                service.refreshTitle();
                service.refreshNavigation();
            }
        }
    }
}
