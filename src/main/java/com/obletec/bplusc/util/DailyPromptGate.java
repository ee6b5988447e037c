/*
 * Limits a prompt to at most two showings per calendar day using values in the app's default
 * SharedPreferences, and sends in-app broadcasts. shouldShowToday reads the last show time and the
 * day's count. It resets the count on a new day or when no time was ever stored, and when showing
 * is allowed it also stores the is.need.show flag. With a null context every read returns 0 and
 * every write is skipped.
 */
package com.obletec.bplusc.util;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class DailyPromptGate {

    private LocalBroadcastManager broadcastManager;
    private Context context;

    public DailyPromptGate(Context context) {
        this.context = context;
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void sendAction(String action) {
        Intent i = new Intent();
        i.setAction(action);
        // Sent through LocalBroadcastManager, so only receivers registered inside this app process
        // get it.
        broadcastManager.sendBroadcast(i);
    }

    public boolean shouldShowToday() {
        long showTime = getShowTime();
        // A stored time of 0 means no show time has been saved yet.
        boolean canShowOmp = showTime == 0;
        if (canShowOmp) {
            setShowCount(0);
        } else {
            Calendar oldTime = new GregorianCalendar();
            oldTime.setTimeInMillis(showTime);
            Calendar now = Calendar.getInstance();
            // Year, month and day are compared in the default time zone, so 23:59 and 00:01 the
            // next day count as different days.
            boolean isSameDay = (now.get(Calendar.YEAR) == oldTime
                    .get(Calendar.YEAR))
                    && (now.get(Calendar.MONTH) == oldTime.get(Calendar.MONTH))
                    && (now.get(Calendar.DAY_OF_MONTH) == oldTime
                            .get(Calendar.DAY_OF_MONTH));
            if (!isSameDay) {
                setShowCount(0);
                canShowOmp = true;
            } else {
                // On the same day, a count of 1 still allows a showing and a count of 2 blocks it.
                canShowOmp = getShowCount() < 2;
            }
        }

        if (canShowOmp) {
            setIsNeedShow(true);
        }

        return canShowOmp;
    }

    private void setIsNeedShow(boolean isNeedShow) {
        if (context != null) {
            // commit writes synchronously before returning.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("is.need.show", isNeedShow).commit();
        }
    }

    private long getShowTime() {
        long showTime = 0;
        if (context != null) {
            showTime = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong("last.show.time", 0);
        }
        return showTime;
    }

    private int getShowCount() {
        int showCount = 0;
        if (context != null) {
            showCount = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("today.show.count", 0);
        }
        return showCount;
    }

    private void setShowCount(int count) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt("today.show.count", count).commit();
        }
    }
}
