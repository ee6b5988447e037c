/*
 * Shows and updates one ongoing text-to-speech notification, created once through getInstance and
 * torn down by release. On API 11 and above, it builds a custom layout with cover, title, message
 * and a play/pause button. The button's broadcasts are caught by a registered
 * TtsNotificationReceiver and passed to the added TtsControlListeners. Below that level, a legacy
 * notification shows only title and message. Callers set the ticker, message and cover, then call
 * showStartButton or showPauseButton to post under one fixed ID.
 */
package com.obletec.bplusc.reader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;

import java.util.HashSet;

/**
 * 阅读器前台通知发送类
 * 
 */
public final class TtsNotification {
	/**
	 * 通知ID
	 */
	private final int notificationId = 20;

	/**
	 * 通知实例
	 */
	private Notification notification;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 通知管理类
	 */
	private NotificationManager notificationManager;
	
	/**
	 * 点击通知行为
	 */
	private PendingIntent contentIntent;
	
	/**
	 * 播放行为
	 */
	private PendingIntent playIntent;
	
	/**
	 * 暂停行为
	 */
	private PendingIntent pauseIntent;
	
	/**
	 * 通知的Builder
	 */
	private android.support.v4.app.NotificationCompat.Builder compatBuilder;
	
	/**
	 * 通知的Broadcast接收器
	 */
	private BroadcastReceiver receiver;
	
	/**
	 * 展开视图
	 */
	private RemoteViews remoteViews;
	
	/**
	 * 是否使用老通知样式(老式样无法控制播放暂停)
	 */
	private boolean useLegacy;
	
	/**
	 * 通知系统名称
	 */
	private String tickerText;
	
	/**
	 * 消息内容
	 */
	private String messageText;
	
	/**
	 * 封面图片
	 */
	private Bitmap coverBitmap;
	
	/**
	 * Shared instance, built from the context of the first getInstance call. Later calls reuse it
	 * and ignore their context until release clears the instance.
	 */
	private static TtsNotification instance;
	
	/**
	 * 通知监听器(用于控制播放暂停等)
	 */
	HashSet listeners;

	/**
	 * 通知系统功能初始化
	 * @param context 上下文
	 */
	private TtsNotification(Context context) {
		receiver = new TtsNotificationReceiver(this);
		this.context = context;
		notificationManager = (NotificationManager) 
				this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		listeners = new HashSet();
		Intent intent = null;
		// Tapping the notification reopens the reader type that created the instance; any context
		// that is not a BookReader opens LocalBookReader.
		if (this.context instanceof BookReader) {
			intent = new Intent(this.context, BookReader.class);
		} else {
			intent = new Intent(this.context, LocalBookReader.class);
		}
		intent.putExtra("FromNotice", true);
		// FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent but replaces its extras with
		// this intent's.
		contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The play and pause broadcasts share request code 0, but their actions differ, so they
		// remain two distinct PendingIntents.
		playIntent = PendingIntent.getBroadcast(this.context, 0, 
				new Intent("action_tts_startcom.andreader.prein"), 0);
		
		pauseIntent = PendingIntent.getBroadcast(this.context, 0, 
				new Intent("action_tts_pausecom.andreader.prein"), 0);
		
		// Below API 11 the legacy path is used, and there setCoverImage and the play/pause button
		// have no effect.
		if (Build.VERSION.SDK_INT >= 11) {
			useLegacy = false;
			//创建消息过滤器
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_tts_startcom.andreader.prein");
			filter.addAction("action_tts_pausecom.andreader.prein");
			this.context.registerReceiver(receiver, filter);
			remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.tts_notification_layout);
			// Title and message widths are capped so that long text leaves room for the cover, the
			// shadow and the button.
			remoteViews.setInt(R.id.notification_msg, "setWidth", getNotificationWidth());
			remoteViews.setInt(R.id.notification_title, "setWidth", getNotificationWidth());
			compatBuilder = new android.support.v4.app.NotificationCompat.Builder(this.context);
			compatBuilder.setOngoing(true);
			compatBuilder.setContent(remoteViews);
			compatBuilder.setAutoCancel(false);
			compatBuilder.setContentIntent(contentIntent);
			compatBuilder.setWhen(System.currentTimeMillis());
			compatBuilder.setSmallIcon(R.drawable.icon);
		} else {
			useLegacy = true;
			notification = new Notification();
			notification.when = System.currentTimeMillis();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;//只能通过明确的cancel调用才能取消
			notification.flags |= Notification.FLAG_NO_CLEAR;// 让该 Notification 不能被手动取消
			notification.icon = R.drawable.cmcc_mainmenu_mobilereader;
		}
	}
	
	/**
	 * 获取通知类实例
	 * @param context 上下文
	 * @return 通知类实例
	 */
	public static TtsNotification getInstance(Context context) {
		if (instance == null) {
			instance = new TtsNotification(context);
		}
		return instance;
	}
	
	/**
	 * 设置通知系统的名称
	 * 
	 * @param str 通知系统的名称
	 */
	public final void setTickerText(String str) {
		// A null ticker is ignored. Legacy mode also keeps the text for setLatestEventInfo; the
		// custom layout shows it in the title view.
		if (str != null) {
			if (useLegacy) {
				notification.tickerText = str;
				this.tickerText = str;
			} else {
				compatBuilder.setTicker(str);
				remoteViews.setTextViewText(R.id.notification_title, str);
			}
		}

	}
	
	/**
	 * 获取通知栏上视图的最大宽度
	 * @return 最大宽度
	 */
	private int getNotificationWidth() {
		float barHeight = context.getResources().getDimension(R.dimen.tts_notification_height);
		float shadowWidth = context.getResources().getDimension(R.dimen.tts_notification_shadow_width);
		float buttonWidth = context.getResources().getDimension(R.dimen.tts_notification_button_width);
		float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Example: a 720-pixel-wide screen with a bar height of 64, a shadow of 4 and a button of
		// 48 gives 720 - 64 - 4 - 48 = 604 pixels.
		return (int)(screenWidth - barHeight - shadowWidth - buttonWidth);
	}

	/**
	 * 设置通知栏上视图的消息内容
	 * @param str 消息内容
	 */
	public final void setMessageText(String str) {
		// Legacy mode only stores the text until the next show call posts it, while the custom
		// layout takes the text at once.
		if (str != null) {
			if(useLegacy) {
				messageText = str;
			} else {
				remoteViews.setTextViewText(R.id.notification_msg, str);
			}
		}
	}
	
	/**
	 * 设置通知栏上视图的封面
	 * @param path 封面路径
	 */
	public final void setCoverImage(String path) {
		if (path != null && !useLegacy) {
			coverBitmap = loadCoverBitmap(path);
			if (coverBitmap != null) {
				remoteViews.setImageViewBitmap(R.id.cover_icon, coverBitmap);
			}
		}
	}
	
	/**
	 * 装载封面
	 * @param path 封面路径
	 * @return 封面图片
	 */
	private Bitmap loadCoverBitmap(String path) {
		// A null or empty path falls back to the app icon, decoded with argument 2 on screens
		// narrower than 480 pixels and 1 otherwise. The field is assigned as well as returned.
		if (path == null || path.equals("")) {
			if (AppConfig.getScreenWidth() < 480) {
				coverBitmap = BitmapUtil.decodeResourceCompressed(
						R.drawable.icon, 2);
			} else {
				coverBitmap = BitmapUtil.decodeResourceCompressed(
						R.drawable.icon, 1);
			}
		} else {
			String coverPath = BookCoverHelper.resolveCoverPath(path);
			DownloadUtils.getInstance();
			coverBitmap = DownloadUtils.loadBitmap(coverPath);
		}
		
		// Scales the cover to a square as high as the notification less padding on both sides. For
		// example, a height of 64 and a padding of 4 give 64 - 2*4 = 56 pixels per side. A null
		// load skips scaling and returns null.
		if (null != coverBitmap) {
			int size  = (int)(context.getResources().getDimension(
					R.dimen.tts_notification_height) -
					context.getResources().getDimension(
					R.dimen.tts_notification_cover_padding) * 2);
			coverBitmap 
				= Bitmap.createScaledBitmap(coverBitmap, size, size, true);				
		}
		
		return coverBitmap;
	}
	
	/**
	 * 添加通知的监听器
	 * @param listener 监听器
	 */
	public final void addListener(TtsControlListener listener) {
		// The HashSet drops a listener that is already present, so each listener is called at most
		// once per broadcast.
		listeners.add(listener);
	}
	
	/**
	 * 展示通知栏目的暂停按钮
	 */
	public final void showPauseButton() {
		if (useLegacy) {
			notification.setLatestEventInfo(context, tickerText, messageText, contentIntent);
		} else {
			// A missing or recycled cover, such as after a failed load, is replaced by the default
			// icon before posting.
			if (null == coverBitmap 
					|| coverBitmap.isRecycled()) {
				coverBitmap = loadCoverBitmap(null);
				remoteViews.setImageViewBitmap(R.id.cover_icon, coverBitmap);
			}
			remoteViews.setInt(
					R.id.status_button, "setImageResource", R.drawable.tts_pause_button);
			// The button shows the pause image and sends the pause broadcast; showStartButton sets
			// the opposite pair.
			remoteViews.setOnClickPendingIntent(R.id.status_button, pauseIntent);
			notification = compatBuilder.getNotification();
		}
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * 若实例存在，则展示播放按钮
	 */
	public static void refreshIfActive() {
		// Never creates an instance, so this does nothing before the first getInstance or after
		// release.
		if (null != instance) {
			instance.showStartButton();
		}
	}
	
	/**
	 * 若实例存在，则移除通知的监听器
	 * @param listener 监听器
	 */
	public static void removeListenerIfActive(TtsControlListener listener) {
		// Like refreshIfActive, this never creates an instance, so a closing reader is not kept as
		// its context.
		if (null != instance) {
			instance.listeners.remove(listener);
		}
	}
	
	/**
	 * 展示通知栏目的播放按钮
	 */
	public final void showStartButton() {
		if (useLegacy) {
			notification.setLatestEventInfo(context, tickerText, messageText, contentIntent);
		} else {
			remoteViews.setInt(
					R.id.status_button, "setImageResource", R.drawable.tts_start_button);
			remoteViews.setOnClickPendingIntent(R.id.status_button, playIntent);
			notification = compatBuilder.getNotification();
		}
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * 取消通知的显示
	 */
	public final void release() {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
		notification = null;
		notificationManager = null;
		// The receiver is registered only on the non-legacy path. A failed unregister is logged,
		// and the reference is dropped anyway.
		if (!useLegacy) {
			try {
				context.unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
				e.printStackTrace();
				receiver = null;
			}
		}
		if (listeners != null) {
			listeners.clear();
		}
		listeners = null;
		if (coverBitmap != null) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
		
		compatBuilder = null;
		// Clearing the shared instance lets the next getInstance start over with a new context and
		// a newly registered receiver.
		instance = null;
	}
}
