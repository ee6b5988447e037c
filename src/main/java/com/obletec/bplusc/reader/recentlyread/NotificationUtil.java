package com.obletec.bplusc.reader.recentlyread;

import android.app.NotificationManager;
import android.content.Context;

import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;

public final class NotificationUtil {

    private static NotificationManager notificationManager;
    
    public static String defaultValue;

    public static synchronized void reset() {
    }

    public static synchronized void flush() {
    }

    /**
     * Cancels every notification this app has posted.
     */
    public static synchronized void cancelAllNotifications(Context context) {
        NotificationManager notificationmanager = (NotificationManager)
                                                     context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancelAll();
    }
    
    /**
     * Also stores the manager in the static field before cancelling the one id.
     */
    public static synchronized void cancelNotification(Context context, int id) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Returns the tag of the matching download in DownloadCache, or "" when there is no match.
     */
    public static String queryNotificationText(String transid, String keyName, String notifyType) {
        String notifyText = "";

        DownloadCache downloadCache = DownloadCache.getInstance();

        Download dLoad = downloadCache.findByKeyNameType(transid, keyName, notifyType);
        if (dLoad != null) {
            notifyText = dLoad.getTag();
        }
        return notifyText;
    }
}
