/*
 * Static helpers for screen brightness and the screen-off timeout. They read the system
 * SCREEN_BRIGHTNESS and SCREEN_OFF_TIMEOUT settings, store the auto-brightness choice, and set
 * brightness on one activity's window instead of system-wide. Manual levels use a 0 to 255 scale:
 * a level is raised to at least 30 and divided by 255 for the window.
 */
package com.obletec.bplusc.settings;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.Logger;

public final class ScreenUtils {
    /**
     * get current screen brightness
     */
    public static int getScreenBrightness(Activity activity) {
        // 255 is returned when the setting cannot be read.
        int brightnessValue = 255;
        try {
            brightnessValue = android.provider.Settings.System.getInt(activity
                    .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightnessValue;
    }

    /**
     * Only stores the choice, and applyBrightnessMode must be called to change the window.
     */
    public static void saveBrightnessMode(boolean autoBrightness) {
        AppPreferences.setAutoBright(autoBrightness);
        AppPreferences.commit();
    }

    public static void applyBrightnessMode(Activity activity, boolean autoBrightness) {
        if (autoBrightness) {
            int brightness = getScreenBrightness(activity);
            applyWindowBrightness(autoBrightness, activity, brightness);
        } else {
            // In manual mode the level comes from AppPreferences.getNightSetting, not from the
            // system setting.
            applyWindowBrightness(autoBrightness, activity, AppPreferences
                    .getNightSetting());
        }
    }

    private static void applyWindowBrightness(boolean autoBrightness,
            Activity activity, int brightness) {
        if (autoBrightness) {
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            // Releases the window override so the system brightness setting applies.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;// auto-mode
            activity.getWindow().setAttributes(lp);
        } else {
            brightness = Math.round(brightness);
            // A level below 30 is raised to 30, so 10 gives 30/255, about 0.118, and 255 gives
            // 1.0. Levels above 255 are not capped.
            brightness = (brightness < 30) ? 30 : brightness;
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            lp.screenBrightness = ((float) brightness) / 255;// manual-mode
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Uses the same floor and scaling as the manual branch above, for callers that set a level
     * directly.
     */
    public static void setWindowBrightness(Activity activity, int brightness) {
        brightness = Math.round(brightness);
        brightness = (brightness < 30) ? 30 : brightness;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = ((float) brightness) / 255;// manual-mode
        activity.getWindow().setAttributes(lp);
    }

    public static int getScreenOffTimeout(Context context) {
        // 0 is returned when the timeout setting cannot be read.
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(context
                    .getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenOffTime;
    }

    public static void setScreenOffTimeout(Context context, int timeout) {
        try {
            // Writes only when the value differs, and logs each write. Any exception from the read
            // or the write is printed and ignored.
            int oldTime = Settings.System.getInt(context
                    .getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            if (oldTime != timeout) {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, timeout);
                Logger.error("sample_dev", "setScreenOffTime:"+timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
