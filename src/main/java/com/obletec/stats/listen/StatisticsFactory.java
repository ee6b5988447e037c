package com.obletec.stats.listen;

import com.obletec.bi.event.EventCallback;
import com.obletec.bi.event.StatisticsEvent;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;

/**
 * Makes the callbacks that fill in an event's account and session before it is sent.
 */
public final class StatisticsFactory {

    public static EventCallback create() {
        return new EventCallback() {
            @Override
            public void onEvent(StatisticsEvent event) {
                // Values are read each time an event fires, not when the callback is made, so a
                // later login is picked up.
                event.setAccountName(LoginPrefs.getAccountName());
                event.setJsessionId(AppPreferences.getJsessionId());
            }
        };
    }
}
