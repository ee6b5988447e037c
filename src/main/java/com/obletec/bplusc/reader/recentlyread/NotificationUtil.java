/*
 * Keeps one ongoing status-bar notice for downloads, rebuilt from DownloadCache on each call
 * rather than from stored progress. updateNotification shows the first unfinished download with
 * its percentage, and updateGroupNotate shows how many downloads remain. When none remain, both
 * end by cancelling the notice, and currentContentId records which book the notice belongs to.
 * Both posting paths use the NOTIFICATION_DOWNLOAD ordinal as the id, so each call replaces the
 * earlier notice, while reset cancels a separate plug-in id. The methods that post or cancel are
 * synchronized on the class, so updates from different threads do not interleave.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.util.AppConfig;

import java.util.List;

public final class NotificationUtil {

    /**
     * Fetched again from the context in show and cancelNotification, and used only right after
     * being fetched.
     */
    private static NotificationManager notificationManager;
    
    public static String defaultValue;

    /** Book id of the download the status bar shows; null when none shows. */
    public static String currentContentId;

    /**
     * Channel id registered on Android 8 and later. Creating a channel that already exists does
     * not add a second one, so show registers it on every call.
     */
    private static final String CHANNEL_ID = "download";

    /**
     * Eager singleton with no instance state; all the working members are static.
     */
    private static final NotificationUtil instance = new NotificationUtil();

    private NotificationUtil() {
    }

    public static NotificationUtil getInstance() {
        return instance;
    }

    /**
     * A plug-in download started or ended: its notice is taken down.
     */
    public static synchronized void reset() {
        Context context = AppConfig.getAppContext();
        if (context != null) {
            cancelNotification(context, NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN.ordinal());
        }
    }

    /**
     * Shows the download notice again from the records, whatever was shown before.
     */
    public static synchronized void flush() {
        // Cleared first, so no stale book id survives when the context is null and
        // updateNotification returns early.
        currentContentId = null;
        updateNotification();
    }

    /**
     * Shows the first unfinished download of DownloadCache with its percentage, or takes the notice
     * down when every download is finished.
     */
    public static synchronized void updateNotification() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return;
        }
        // Keeps DownloadCache's order, so the notice follows whichever unfinished download the
        // cache lists first.
        List downloads = unfinishedDownloads();
        if (downloads.isEmpty()) {
            currentContentId = null;
            cancelNotification(context, NotificationType.NOTIFICATION_DOWNLOAD.ordinal());
            return;
        }
        Download download = (Download) downloads.get(0);
        currentContentId = download.getBookId();
        // Null sizes count as 0. For example, 3,000,000 of 12,000,000 bytes gives 25%, and an
        // unknown total shows 0%. done * 100 is computed in long, so large files do not overflow
        // int.
        long size = download.getSize() == null ? 0 : download.getSize().longValue();
        long done = download.getDownloadedSize() == null ? 0 : download.getDownloadedSize().longValue();
        int percent = size > 0 ? (int) (done * 100 / size) : 0;
        // The fascicle id is passed as the content type, so it alone decides which extra the tap
        // intent carries.
        show(context, download.getFilePath(),
                context.getString(R.string.download_manage_tab_downloading) + " " + percent + "%", download.getFascicleId());
    }

    /**
     * A group of books was queued: the notice counts the unfinished downloads.
     */
    public static synchronized void updateGroupNotate() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return;
        }
        List downloads = unfinishedDownloads();
        // With nothing unfinished, this hands over to updateNotification, which cancels the notice
        // and clears currentContentId.
        if (downloads.isEmpty()) {
            updateNotification();
            return;
        }
        currentContentId = ((Download) downloads.get(0)).getBookId();
        // Uses the same notification id as updateNotification, so a later per-book update
        // overwrites this count. The null content type gives the jump_loading extra.
        show(context, context.getString(R.string.download_manage_title),
                context.getString(R.string.download_manage_tab_downloading) + " " + downloads.size(), null);
    }

    /**
     * A download counts as unfinished when either size is unknown or fewer bytes are done than the
     * total. For example, 500 of 500 is finished and 499 of 500 is not.
     */
    private static List unfinishedDownloads() {
        List result = new java.util.ArrayList();
        for (Object item : DownloadCache.getInstance().listDownloads()) {
            Download download = (Download) item;
            Long size = download.getSize();
            Long done = download.getDownloadedSize();
            if (size == null || done == null || done.longValue() < size.longValue()) {
                result.add(download);
            }
        }
        return result;
    }

    /** A tap on the notice opens it through SMS_wakeup: a newspaper's in the download manager, others on the shelf. */
    private static void show(Context context, String title, String text, String contentType) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Before Android 8 there are no channels, so the one-argument builder is used. Low
        // importance keeps repeated progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_manage_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Ongoing notices cannot be swiped away, so only a cancel call removes this one. A content
        // type of exactly "7" picks jump_newspaper and anything else, null included, picks
        // jump_loading. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // replaces its extras, so a tap follows the latest call.
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title)
                .setContentText(text).setOngoing(true).setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, SMS_wakeup.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("7".equals(contentType) ? "jump_newspaper" : "jump_loading", true),
                PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(NotificationType.NOTIFICATION_DOWNLOAD.ordinal(), builder.build());
    }

    /**
     * Removes every notice this app posted, including the download and plug-in ones.
     */
    public static synchronized void cancelAllNotifications(Context context) {
        NotificationManager notificationmanager = (NotificationManager)
                                                     context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancelAll();
    }
    
    public static synchronized void cancelNotification(Context context, int id) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Returns the tag of the download record matching all three keys, or the empty string when
     * there is no match.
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
