/*
 * Owns the one ongoing notification for FM playback. showNotification builds it with an intent
 * back to RadioFMActivity and a custom RadioNotificationView, and promotes a Service context to
 * the foreground. Later calls re-post or cancel it under the same id, 61. Listeners that change
 * the custom view call updateNotification so the change reaches the status bar.
 */
package com.obletec.bplusc.reader.fm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.taltato.prein.R;
import com.obletec.bplusc.daoframework.Radio;

/**
 * 状态栏通知的数据管理类
 */
public final class RadioNotificationManager {
    private Context context;
    private Notification notification;
    private NotificationManager notificationManager;
    private static RadioNotificationManager instance;
    private RadioNotificationView notificationView;
    
    /**
     * 构造方法
     * @param context	-上下文对象
     */
    private RadioNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 获取静态单例
     */
    public static RadioNotificationManager getInstance(Context context) {
        // The first caller's context is kept for the life of the singleton; contexts passed later
        // are ignored.
        if (instance == null)
            instance = new RadioNotificationManager(context);
        return instance;
    }
    
    /**
     * 显示状态栏通知
     * @param playback	-节目对象
     */
    public final void showNotification(Radio playback) {
        int icon = R.drawable.icon;
        String title = playback.getTitle();
        long when = System.currentTimeMillis();
        Intent intent = new Intent(context, RadioFMActivity.class);
        intent.putExtra("CONTENT_ID_TAG", playback.getRadioId());
        intent.putExtra("BOOKNAME_TAG", playback.getTitle());
        intent.putExtra("BIG_LOGO_TAG", playback.getSubtitle());
        intent.putExtra("FromMini", true); 
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a tap
        // opens the most recently shown program.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification(R.drawable.cmcc_mainmenu_mobilereader, title, when);
        notification.setLatestEventInfo(context, title, title, pendingIntent);
        // This replaces the icon passed to the constructor above.
        notification.icon = icon;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = pendingIntent;

        // A Service context goes to the foreground with the same id and notification, so the
        // notify below updates that single entry.
        if (context instanceof Service)
            ((Service) context).startForeground(61, notification);
        // The previous view is unregistered before it is replaced, so only the new view stays
        // registered.
        if (notificationView != null)
        	notificationView.unregister();
        // 自定义通知界面的显示
        notificationView = new RadioNotificationView(context);
        notificationView.updateNotification(playback);
        // The custom view replaces the layout set through setLatestEventInfo.
        notification.contentView = notificationView;
        notificationManager.notify(61, notification);
    }

    /**
     * 取消状态栏通知
     */
    public final void cancelNotification() {
    	  if (notificationView != null)
        	  notificationView.unregister();
        // Cancels the same id that show and update use.
        notificationManager.cancel(61);
    }

    /**
     * 更新状态栏通知
     */
    public final void updateNotification() {
        // Re-posts the object built in showNotification, which must have run first; edits made in
        // place to its view become visible here.
        notificationManager.notify(61, notification);
    }
}
