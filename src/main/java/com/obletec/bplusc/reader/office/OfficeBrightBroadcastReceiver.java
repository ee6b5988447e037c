/*
 * Receiver that copies brightness, first-in-reader and auto-brightness values from an
 * "office_bright_broadcast_receiver" intent into AppPreferences and commits them.
 */
package com.obletec.bplusc.reader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.preferences.AppPreferences;

public class OfficeBrightBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent is null these defaults stay in place, action remains null and nothing is
        // written.
        String action = null;
        int brightness = 0;
        boolean isFirstInReader = true;
        boolean isAutoBright = true;
        if (intent != null) {
            action = intent.getAction();
            brightness = intent.getIntExtra("BRIGHTNESS", 0);
            isFirstInReader = intent.getBooleanExtra("FIRSTINREADER", true);
            isAutoBright = intent.getBooleanExtra("ISAUTOBRIGHT", true);
        }
        if (null != action && action.equals("office_bright_broadcast_receiver")) {
            // Preferences are initialised on demand, so the setters below have a store to write to
            // even when nothing else has set it up yet.
            if (!AppPreferences.isReady()) {
                AppPreferences.init(context);
            }
            try {
                // Each setting is written only when its extra is present. For example, an intent
                // carrying just BRIGHTNESS leaves the stored auto-brightness unchanged instead of
                // resetting it to the default true.
                if (intent.hasExtra("BRIGHTNESS")) {
                    AppPreferences.setNightSetting(brightness);
                }
                if (intent.hasExtra("FIRSTINREADER")) {
                    AppPreferences.setFirstInReader(isFirstInReader);
                }
                if (intent.hasExtra("ISAUTOBRIGHT")) {
                    AppPreferences.setAutoBright(isAutoBright);
                }
                AppPreferences.commit();
            } catch (Exception e) {
            }
        }
    }
}
