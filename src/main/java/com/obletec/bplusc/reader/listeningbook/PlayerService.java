/*
 * Runs audiobook playback as an Android service. onCreate builds a PlayerEngineImpl and a
 * TickTimer sleep timer, hands them to the ListeningBookManager and ListeningChapterManager
 * singletons, and registers receivers for headset, audio-focus and notification-button broadcasts.
 * onStart commands and those broadcasts then play, pause and skip chapters, and they pause
 * playback for phone calls or focus loss. setPlayingChapter caches chapter metadata in fields,
 * which onTrackChanged reads to build the ongoing notification (id 60) and which the skip methods
 * read to choose the next chapter. onDestroy releases the media players, receivers and bitmaps and
 * clears the static instance.
 */
package com.obletec.bplusc.reader.listeningbook;

import java.lang.reflect.Method;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

public class PlayerService extends Service {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this object, so
	 * getInstance returns null before the first onCreate and after onDestroy.
	 */
	private static PlayerService instance = null;
	/**
	 * Refreshed from the manager controller's play info on every play, next or prev command in
	 * onStart.
	 */
	private ChapterInfo currentTrack;
	// for MediaPlayer
	PlayerEngine player;
	/**
	 * Fetched from ListeningBookManager in onCreate and again on "bind_listener". The "stop" and
	 * "stopService" commands call onPlayStart on each one that is not null.
	 */
	PlaybackListener primaryListener, secondaryListener, tertiaryListener;
	PositionListener clockCallback;
	Notification statusNotification;
	NotificationManager notificationManager;
	RemoteViews statusBarView;// 状态栏view
	BroadcastReceiver headsetReceiver, focusReceiver;
	PendingIntent playPendingIntent, prePendingIntent, nextPendingIntent,
			togglePendingIntent;
	/**
	 * Filled by setPlayingChapter. prevChapterId and nextChapterId may hold the literal text
	 * "null", which the skip methods treat the same as a missing id.
	 */
	String notificationTitle, coverUrl = null, coverPath = null, prevChapterId = null,
			nextChapterId = null, bookName = null, chapterName = null,
			artistName, contentId, pageId, blockId;
	Context context;
	ChapterInfo playingChapter;// 正在播的曲目信息
	private TickTimer sleepTimer;// 睡眠定时器
	private long clockTime;// 定时关闭时间
	/**
	 * If parsing Build.VERSION.SDK fails, sdkVersion stays 0, and onTrackChanged then takes the <=
	 * 11 branch and hides the next and play buttons.
	 */
	int pauseState = 0, sdkVersion;
	ContentProductInfo productInfo = null;
	/**
	 * setPlayingChapter updates only one of these per chapter: freeDuration for free chapters,
	 * fetchedTime for paid ones. The other keeps its earlier value.
	 */
	long fetchedTime = 0, freeDuration;
	/**
	 * The pausedBy flags record which interruption paused playback, so phone-idle and focus-gain
	 * resume only pauses they caused.
	 */
	boolean keepAlive = true, pausedByPhone = false, pausedByFocus = false;
	/**
	 * Kept in fields only so onDestroy can recycle them.
	 */
	private Bitmap albumArt = null, roundedArt = null;
	boolean isFree;
	boolean serviceRunning = false;

	/**
	 * These field initialisers run before onCreate, which then registers each helper with the
	 * focus manager, engine, timer or receiver list.
	 */
	private FocusObserver focusObserver = new ServicePauseListener(this);
	private PlayerEventListener serviceCallback = new ServiceEventHandler(this);
	private PositionListener timerCallback = new PlaybackProgressListener(this);
	private PlaybackListener prefetchCallback = new PlayerCallbackDispatcher(this);
	private BroadcastReceiver controlReceiver = new PlayerActionReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients drive the service through start intents and
		// broadcasts.
		return null;
	}

	public static PlayerService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		Logger.info("PlayerService", "Player Service onCreate");
		// Assigned first because the static helpers read service.context.
		this.context = this;
		PlayerService.instance = this;
		try {
			// Build.VERSION.SDK is a string, so it is parsed; the exception is only printed.
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// The null check keeps one headset receiver registered per service instance.
		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetReceiver(this);
			registerReceiver(headsetReceiver, filter);
		}
		// Both manager singletons get their context and listener before the engine is created and
		// handed to them below.
		ListeningBookManager.getInstance().setContext(AppConfig.getAppContext());
		ListeningChapterManager.getInstance().init(ContextUtil.getContext());
		ListeningChapterManager.getInstance().setListener(serviceCallback);
		player = new PlayerEngineImpl();
		sleepTimer = new TickTimer();

		// 音频焦点的广播
		IntentFilter intefilter = new IntentFilter();
		// handleFocusIntent branches on the losefocus, getfocus and "action_audiofucusnamager_get"
		// actions registered here.
		intefilter.addAction("com.taltato.prein.linsteningbook.audiofocusManager.losefocus_bplusc");
		intefilter.addAction("com.taltato.prein.linsteningbook.audiofocusManager.getfocus_bplusc");
		intefilter.addAction("action_audiofucusmanager_lostcom.andreader.prein");
		intefilter.addAction("action_audiofucusnamager_getcom.andreader.prein");
		focusReceiver = new ServiceIntentReceiver(this);
		registerReceiver(focusReceiver, intefilter);
		registerListener(focusObserver);
		player.addPlayerListener(prefetchCallback);
		sleepTimer.setListener(timerCallback);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ListeningBookManager.getInstance().setDialog(sleepTimer);
		// Publishing the engine lets the manager reach it; onStart's play branch republishes it if
		// the reference was cleared.
		ListeningBookManager.getInstance().playerController = player;
		primaryListener = ListeningBookManager.getInstance().getPrimaryListener();
		secondaryListener = ListeningBookManager.getInstance().getSecondaryListener();
		tertiaryListener = ListeningBookManager.getInstance().getTertiaryListener();
		clockCallback = ListeningBookManager.getInstance().getPlaybackCallback();
		tertiaryListener = ListeningBookManager.getInstance()
				.getTertiaryListener();
		registerListener(focusObserver);
		IntentFilter filterr = new IntentFilter();
		// Every action in this filter goes to controlReceiver: notification buttons, completion,
		// errors, play start, seek stop, web refresh and connectivity changes.
		filterr.addAction("action_notifaction_play_b+ccom.andreader.prein");// 播放
		filterr.addAction("action_notifaction_next_b+ccom.andreader.prein");// 下一曲
		filterr.addAction("action_notifaction_pre_b+ccom.andreader.prein");// 上一曲
		filterr.addAction("com.taltato.prein.listeningbook.servicepalyedcomplete");
		filterr.addAction("action_notifaction_b+ccom.andreader.prein");// notification
		filterr.addAction("com.taltato.prein.linsteningbook.finishliteningself");
		filterr.addAction("com.taltato.prein.listeningbook.EXCEPTION");// exception
		filterr.addAction("com.taltato.prein.listeningbook.palyedcomplete");
		filterr.addAction("com.taltato.prein.listeningbook.beginplay");
		filterr.addAction("com.taltato.prein.listeningbook.playerstopseek");
		filterr.addAction("com.taltato.prein.listeningbook.palyedcomplete");
		filterr.addAction("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
		filterr.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(controlReceiver, filterr);
	}

	static boolean requestAudioFocus(boolean flag) {
		return AudioFocusManager.getInstance(AppConfig.getAppContext()).setPauseOnFocusLoss(flag);
	}

	/** 音频焦点观察者 **/
	private static void registerListener(FocusObserver focusObserver) {
		AudioFocusManager.getInstance(AppConfig.getAppContext()).setFocusGainObserver(focusObserver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug("PlayerService", "PlayerService onStart");
		super.onStart(intent, startId);
		// A null intent is ignored.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		Logger.info("PlayerService", "Player Service onStart - " + action);
		if (action.equals("changeclock")) {// 调节定时
			Logger.debug("PlayerService", "ACTION_CHANGE_TIMER");
			// The "changeclock" intent must carry extras; the long "time_clock" value becomes
			// clockTime and starts the sleep timer.
			clockTime = intent.getExtras().getLong("time_clock");
			sleepTimer.start(clockTime);
		} else if (action.equals("start")) {
			ListeningChapterManager.getInstance().setListener(serviceCallback);
			// Reattaches serviceCallback and feeds state 1 to prefetchCallback as if the engine
			// had reported it.
			prefetchCallback.onPlayerStateChanged(1);
		} else if (action.equals("startclock")) {// 当前播放时长
			Logger.debug("PlayerService", "ACTION_START_CLOCK");
			clockCallback = ListeningBookManager.getInstance()
					.getPlaybackCallback();
			sleepTimer.setListener(timerCallback);
		} else if (action.equals("stop")) {
			Logger.debug("PlayerService", "ACTION_STOP");
			// Each listener that is not null is notified before stopSelfResult, which stops the
			// service only if startId is the most recent start request.
			if (primaryListener != null) {
				primaryListener.onPlayStart();
			}
			if (secondaryListener != null) {
				secondaryListener.onPlayStart();
			}
			if (tertiaryListener != null) {
				tertiaryListener.onPlayStart();
			}
			stopSelfResult(startId);
			return;
		} else if (action.equals("bind_listener")) {// 当activity活着时需要重新bind listeners 如:切换界面等
			Logger.debug("PlayerService", "ACTION_BIND_LISTENER");
			primaryListener = ListeningBookManager.getInstance()
					.getPrimaryListener();
			secondaryListener = ListeningBookManager.getInstance()
					.getSecondaryListener();
			tertiaryListener = ListeningBookManager.getInstance()
					.getTertiaryListener();
		} else if (action.equals("stopService")) {
			if (this.primaryListener != null) {
				this.primaryListener.onPlayStart();
			}
			if (this.secondaryListener != null) {
				this.secondaryListener.onPlayStart();
			}
			if (this.tertiaryListener != null) {
				this.tertiaryListener.onPlayStart();
			}
			// Unlike stopSelfResult, stopSelf stops the service whatever start requests are still
			// pending.
			stopSelf();
			return;
		} else {
			// For play, next, prev or any other action, the engine's local and online players are
			// first matched by reference to the manager controller's, so both objects drive the
			// same media players.
			if (player.getLocalPlayer() != ListeningBookManager.getInstance()
					.getController().getLocalPlayer()) {
				player.setLocalPlayer(ListeningBookManager.getInstance()
						.getController().getLocalPlayer());
			}

			if (player.getOnlinePlayer() != ListeningBookManager.getInstance()
					.getController().getOnlinePlayer()) {
				player.setOnlinePlayer(ListeningBookManager.getInstance()
						.getController().getOnlinePlayer());
			}

			currentTrack = ListeningBookManager.getInstance().getController()
					.getPlayInfo();
			if (action.equals("play")) {// 播放
				if (ListeningBookManager.getInstance().playerController == null) {
					ListeningBookManager.getInstance().playerController = player;
				}
				Logger.debug("PlayerService", "li.ming --- ACTION_PLAY");
				// Clearing both flags after an explicit play stops a later phone-idle or
				// focus-gain event from resuming on account of an older interruption.
				pausedByPhone = false;
				pausedByFocus = false;
				player.play();
			} else if (action.equals("next")) {// 下一曲
				Logger.debug("PlayerService", "ACTION_NEXT");
				// Next goes through playNextChapter, which collapses the shade and applies the
				// chapter rules; prev calls the engine directly.
				playNextChapter(this);
			} else if (action.equals("prev")) {// 上一曲
				Logger.debug("PlayerService", "ACTION_PREV");
				player.playPrevious();
			}
		}
	}

	/**
	 * 订购成功后继续播放
	 */
	static boolean onSubscribeSuccess(PlayerService service, ChapterInfo chapter) {
		// Refreshes listeners of that broadcast, confirms with a toast, then replays the same
		// chapter by its own id. Always returns true.
		service.sendBroadcast(new Intent("com.taltato.prein.BOUTIQUEMONTHDETAIL_NEW"));
		Toast.makeText(service.context,
				service.getString(com.taltato.prein.R.string.boutique_reserve_success),
				Toast.LENGTH_SHORT).show();
		ListeningChapterManager.getInstance().playChapter(chapter, chapter.getChapterId());
		return true;
	}

	/**
	 * 打开订购页面
	 */
	static void startChargeActivity(PlayerService service, ChapterInfo chapter, String chapterId) {
		// The subscribe-pending flag is set only when something was playing; playing is then
		// forced to false either way.
		if (ListeningChapterManager.getInstance().isPlaying()) {
			ListeningChapterManager.getInstance().setSubscribePending(true);
		}
		Intent intent = new Intent(service.context, ChapterProductRichInfo.class);
		ListeningChapterManager.getInstance().setPlaying(false);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CONTENT_ID_TAG", chapter.getContentId());
		intent.putExtra("CHAPTER_ID_TAG", chapterId);
		intent.putExtra("CONTENT_TYPE_TAG", "5");
		intent.putExtra("REQUEST_TAG", 14);
		intent.putExtra("BOOKNAME_TAG", chapter.getContentName());
		intent.putExtra("CHAPTER_FETCHREMAINING_TAG", 0);
		intent.putExtra("PAGE_ID_TAG", chapter.getPageId());
		intent.putExtra("BLOCK_ID_TAG", chapter.getBlockId());
		intent.putExtra("CATALOG_ID_TAG", "5");
		intent.putExtra("CONTENT_PRODUCT_INFO", service.productInfo);
		service.context.startActivity(intent);
	}

	/**
	 * 保存正在播的曲目信息
	 */
	static void setPlayingChapter(PlayerService service, ChapterInfo chapter) {
		// Caches everything onTrackChanged and the skip methods read later, so it must run before
		// them for the new chapter.
		service.playingChapter = chapter;
		service.contentId = chapter.getContentId();
		service.bookName = chapter.getContentName();
		service.coverUrl = chapter.getBigLogoUrl();
		service.pageId = chapter.getPageId();
		service.blockId = chapter.getBlockId();
		service.nextChapterId = chapter.getNextChapterId();
		service.prevChapterId = chapter.getPrevChapterId();
		service.chapterName = chapter.getChapterName();
		service.artistName = chapter.getSpeakerName();
		service.isFree = chapter.isFree();
		// Example: for a free chapter only freeDuration changes and fetchedTime keeps the previous
		// chapter's value.
		if (service.isFree) {
			service.freeDuration = chapter.getFreeDuration();
		} else {
			service.fetchedTime = chapter.getFetchedTime();
		}
	}

	@Override
	public void onDestroy() {
		Logger.info("PlayerService", "Player Service onDestroy");
		// Cleared first so the manager stops handing out this engine while teardown runs.
		ListeningBookManager.getInstance().playerController = null;
		this.unregisterFocusReceiver();
		if (headsetReceiver != null) {
			unregisterReceiver(headsetReceiver);
			headsetReceiver = null;
		}
		// getPlayer() returns the manager's controller, not the player field.
		if (getPlayer() != null) {
			getPlayer().setPlayInfo(null);
		}
		registerListener(null);
		// The online player is reset then released and the local player stopped then released;
		// setting each to null keeps later calls from touching released objects.
		if (getPlayer().getOnlinePlayer() != null) {
			getPlayer().getOnlinePlayer().reset();
			getPlayer().getOnlinePlayer().release();
			getPlayer().setOnlinePlayer(null);
		}
		if (getPlayer().getLocalPlayer() != null) {
			getPlayer().getLocalPlayer().stop();
			getPlayer().getLocalPlayer().release();
			getPlayer().setLocalPlayer(null);
		}
		// PlayerEngineImpl also holds a progress task that must be removed.
		if (player != null && player instanceof PlayerEngineImpl) {
			((PlayerEngineImpl) player).removeProgressTask();
		}
		player = null;
		// Resets the chapter manager's flags so the next session starts with auto-play on and
		// nothing pending.
		ListeningChapterManager.getInstance().setAutoPlay(true);
		ListeningChapterManager.getInstance().setSubscribePending(false);
		ListeningChapterManager.getInstance().setPlaying(false);
		ListeningBookManager.getInstance().ready = false;
		ListeningBookManager.getInstance().setDialog(null);
		if (notificationManager != null) {
			// 60 is the same id used by startForeground and updateNotification.
			notificationManager.cancel(60);
		}
		// Cleared only if no newer instance has replaced this one.
		if (PlayerService.instance == this) {
			PlayerService.instance = null;
		}
		statusBarView = null;
		pausedByPhone = false;
		pausedByFocus = false;
		player = null;
		primaryListener = null;
		secondaryListener = null;
		clockCallback = null;
		statusNotification = null;
		notificationManager = null;
		serviceCallback = null;
		if (statusBarView != null) {
			statusBarView
					.removeAllViews(com.taltato.prein.R.layout.status_bar);
			statusBarView = null;
		}
		// Recycled only if not already recycled, since recycling frees the pixel memory at once.
		if (albumArt != null && !albumArt.isRecycled()) {
			albumArt.recycle();
			albumArt = null;
		}
		if (roundedArt != null && !roundedArt.isRecycled()) {
			roundedArt.recycle();
			roundedArt = null;
		}
		focusObserver = null;
		timerCallback = null;
		prefetchCallback = null;
		playPendingIntent = null;
		prePendingIntent = null;
		nextPendingIntent = null;
		togglePendingIntent = null;
		notificationTitle = null;
		coverUrl = null;
		coverPath = null;
		context = null;
		// The timer is cancelled before it is released.
		if (sleepTimer != null) {
			sleepTimer.cancel();
			sleepTimer.release();
			sleepTimer = null;
		}
		playingChapter = null;
		prevChapterId = null;
		nextChapterId = null;
		bookName = null;
		chapterName = null;
		artistName = null;
		contentId = null;
		pageId = null;
		blockId = null;
		productInfo = null;
		// The receiver is registered once in onCreate and unregistered only here; unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(controlReceiver);
		controlReceiver = null;

		// The chapter manager is released only while it reports itself active.
		if (ListeningChapterManager.isActive()) {
			ListeningChapterManager.getInstance().release();
		}
		if (focusReceiver != null) {
			unregisterFocusReceiver();
		}
		ListeningBookConfig.currentContentId = null;
		StatisticsHelper.stopTimer(context, "time_listeningbook");
		super.onDestroy();
	}

	/**
	 * 切换曲目时更新通知栏
	 */
	static void onTrackChanged(PlayerService service, ChapterInfo chapter) {
		Logger.debug("PlayerService", "PlayerService onTrackChangeNotifcation");
		// A null chapter leaves the notification unchanged.
		if (chapter != null) {
			// Example: bookName "Book" and chapterName "Ch3" give the title "Book-Ch3".
			service.notificationTitle = service.bookName + "-" + service.chapterName;
			Logger.debug("PlayerService", "PlayerService initNotification");
			Intent intent = new Intent(service, ListeningBookActivity.class);
			// Extras that reopen the player screen are added only when the controller has play
			// info.
			if (getPlayer().getPlayInfo() != null) {
				intent.putExtra("CONTENT_ID_TAG", getPlayer().getPlayInfo().getContentId());
				intent.putExtra("CHAPTER_ID_TAG", getPlayer().getPlayInfo().getChapterId());
				intent.putExtra("CHAPTER_NAME_TAG", getPlayer().getPlayInfo().getChapterName());
				intent.putExtra("CHAPTER_NUM_TAG", 0);
				intent.putExtra("BOOKNAME_TAG", getPlayer().getPlayInfo().getContentName());
				intent.putExtra("BIG_LOGO_TAG", getPlayer().getPlayInfo().getBigLogoUrl());
				intent.putExtra("RECENTLYREAD_FLAG", true);
				intent.putExtra("PAGE_ID_TAG", getPlayer().getPlayInfo().getPageId());
				intent.putExtra("BLOCK_ID_TAG", getPlayer().getPlayInfo().getBlockId());
				intent.putExtra("LISTENI_NOTIFACATION", true);
			}
			// The request code is the app_name resource id; FLAG_UPDATE_CURRENT replaces the
			// extras of an existing matching PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(service,
					com.taltato.prein.R.string.app_name, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			service.notificationManager = (NotificationManager) service
					.getSystemService(NOTIFICATION_SERVICE);
			// A new Notification is built on every call, while an existing statusBarView is
			// reused.
			service.statusNotification = new Notification(
					com.taltato.prein.R.drawable.cmcc_mainmenu_mobilereader,
					service.notificationTitle, System.currentTimeMillis());
			if (service.statusBarView != null) {
				service.statusNotification.contentView = service.statusBarView;
			}
			service.statusNotification.setLatestEventInfo(service,
					service.notificationTitle, service.notificationTitle,
					contentIntent);
			service.statusNotification.icon = com.taltato.prein.R.drawable.icon;
			service.statusNotification.flags = Notification.FLAG_ONGOING_EVENT;
			service.statusNotification.contentIntent = contentIntent;
			// startForeground posts id 60 before the custom view is complete; updateNotification
			// at the end reposts the finished view under the same id.
			service.startForeground(60, service.statusNotification);
			// All four broadcast PendingIntents use request code 0 but differ by action, so the
			// system keeps them as separate intents.
			service.playPendingIntent = PendingIntent.getBroadcast(service, 0,
					new Intent("action_notifaction_play_b+ccom.andreader.prein"), 0);
			service.togglePendingIntent = PendingIntent.getBroadcast(service, 0,
					new Intent("action_notifaction_b+ccom.andreader.prein"), 0);
			service.nextPendingIntent = PendingIntent.getBroadcast(service, 0,
					new Intent("action_notifaction_next_b+ccom.andreader.prein"), 0);
			service.prePendingIntent = PendingIntent.getBroadcast(service, 0,
					new Intent("action_notifaction_pre_b+ccom.andreader.prein"), 0);
			// The RemoteViews layout is built only on the first call and reused after that.
			if (service.statusBarView == null) {
				Logger.debug("PlayerService", "PLayerService contentView");
				service.statusBarView = new RemoteViews(
						service.context.getPackageName(),
						com.taltato.prein.R.layout.status_bar);
				service.setAlbumArtResource(com.taltato.prein.R.drawable.cmcc_mainmenu_mobilereader);
				service.statusBarView.setTextViewText(
						com.taltato.prein.R.id.status_bar_track_name,
						service.notificationTitle);
				service.statusBarView.setTextViewText(
						com.taltato.prein.R.id.status_bar_artist_name, "");
				service.statusBarView.setImageViewResource(
						com.taltato.prein.R.id.status_bar_next,
						com.taltato.prein.R.drawable.listenbook_next_notification);
				service.statusBarView.setImageViewResource(
						com.taltato.prein.R.id.status_bar_play,
						com.taltato.prein.R.drawable.listenbook_pause_notification);
				// At SDK 11 or lower, and when sdkVersion could not be parsed, the next and play
				// buttons are hidden.
				if (service.sdkVersion <= 11) {
					service.statusBarView.setViewVisibility(
							com.taltato.prein.R.id.status_bar_next, View.GONE);
					service.statusBarView.setViewVisibility(
							com.taltato.prein.R.id.status_bar_play, View.GONE);
				}
				service.statusNotification.contentView = service.statusBarView;
			}
			// The play button shows the pause image while playing and the play image otherwise.
			service.statusBarView.setImageViewResource(
					com.taltato.prein.R.id.status_bar_play,
					getPlayer().isPlaying() ? com.taltato.prein.R.drawable.listenbook_pause_notification
							: com.taltato.prein.R.drawable.listenbook_play_notification);
			service.statusBarView.setOnClickPendingIntent(
					com.taltato.prein.R.id.status_bar_play,
					service.playPendingIntent);
			service.statusBarView.setTextViewText(
					com.taltato.prein.R.id.status_bar_artist_name,
					service.artistName);
			service.statusBarView.setTextViewText(
					com.taltato.prein.R.id.status_bar_track_name,
					service.bookName + "-" + service.chapterName);
			service.statusBarView.setOnClickPendingIntent(
					com.taltato.prein.R.id.status_bar_next,
					service.nextPendingIntent);
			service.statusBarView.setImageViewResource(
					com.taltato.prein.R.id.status_bar_next,
					com.taltato.prein.R.drawable.listenbook_next_notification);
			// coverPath must not be null, because it is compared below; the literal "false"
			// selects the default icon.
			service.coverPath = ListeningChapterManager.getInstance().getImagePath(service.coverUrl);
			// Example: nextChapterId "null" with isFree false shows the disabled next image; with
			// isFree true the normal one stays.
			if (service.nextChapterId == null
					|| service.nextChapterId.equalsIgnoreCase("null")) {
				if (service.isFree) {
					service.statusBarView.setImageViewResource(
							com.taltato.prein.R.id.status_bar_next,
							com.taltato.prein.R.drawable.listenbook_next_notification);
				} else {
					service.statusBarView.setImageViewResource(
							com.taltato.prein.R.id.status_bar_next,
							com.taltato.prein.R.drawable.listening_notifacation_next_disabled);
				}
			}
			// For paid chapters the pause image is forced, whatever isPlaying set above.
			if (!service.isFree) {
				service.statusBarView.setImageViewResource(
						com.taltato.prein.R.id.status_bar_play,
						com.taltato.prein.R.drawable.listenbook_pause_notification);
			}
			if (!service.coverPath.equalsIgnoreCase("false")) {
				service.setAlbumArt(service.coverPath);
			} else {
				service.setAlbumArtResource(com.taltato.prein.R.drawable.icon);
			}
			service.statusNotification.contentView = service.statusBarView;
			service.updateNotification();
		}
	}

	/**
	 * 处理电话呼入事件
	 */
	public final void onPhoneRing() {
		Logger.debug("PlayerService", "PLayerService onPhoneRing");
		// Pauses only when an engine, play info and active playback all exist, and records that
		// the pause came from the phone.
		if (player == null || getPlayer().getPlayInfo() == null || !player.isPlaying()) {
			return;
		}
		player.pause();
		pausedByPhone = true;
	}

	/**
	 * 处理电话呼出、挂断事件
	 */
	public final void onPhoneIdle() {
		Logger.debug("PlayerService", "PLayerService onPhoneIdle");
		// Resumes only pauses made by onPhoneRing, and only while a media player still exists and
		// playback is stopped.
		if (player != null && getPlayer().getPlayInfo() != null
				&& (getPlayer().getOnlinePlayer() != null || getPlayer().getLocalPlayer() != null)
				&& pausedByPhone && !player.isPlaying()) {
			player.play();
			pausedByPhone = false;
		}
	}

	/**
	 * 播放上一章
	 */
	static void playPreviousChapter(PlayerService service) {
		// The shade is collapsed so the user sees the player after tapping a notification button.
		collapseStatusBar(service.context);
		ListeningChapterManager.getInstance().setAutoPlay(true);
		// The skip happens only when the manager reports a playable state and a real previous id
		// exists; otherwise only the collapse and auto-play flag take effect.
		if (ListeningChapterManager.getInstance().isPlayable()
				&& service.prevChapterId != null
				&& !service.prevChapterId.equalsIgnoreCase("null")) {
			ListeningBookManager.getInstance().enabled = false;
			// The position is reset on the chapter object passed to playChapter, so the target
			// chapter starts from zero.
			service.playingChapter.setPosition(0);
			ListeningChapterManager.getInstance().playChapter(service.playingChapter, service.prevChapterId);
		}
	}

	/**
	 * 播放下一章
	 */
	static void playNextChapter(PlayerService service) {
		collapseStatusBar(service.context);
		ListeningChapterManager.getInstance().setAutoPlay(true);
		// Proceeds if a next id exists or the chapter is free. Example: nextChapterId "null",
		// isFree true and hasNextChapter true fetches the next chapter by contentId.
		if (ListeningChapterManager.getInstance().isPlayable()
				&& (service.nextChapterId != null && !service.nextChapterId.equalsIgnoreCase("null") || service.isFree)) {
			if (service.nextChapterId != null && !service.nextChapterId.equalsIgnoreCase("null")) {
				ListeningBookManager.getInstance().enabled = false;
				service.playingChapter.setPosition(0);
				ListeningChapterManager.getInstance().playChapter(service.playingChapter, service.nextChapterId);
			} else if (ListeningChapterManager.getInstance().hasNextChapter()) {
				ListeningChapterManager.getInstance().fetchNextChapter(service.contentId);
			}
		}
	}

	/**
	 * 预取下一章
	 */
	public final void prefetchNextChapter() {
		Logger.info("ListeningBook", "[PreFtech]>>开始预取下一章");
		// Prefetch runs only when a real next id is known.
		if (ListeningChapterManager.getInstance() != null) {
			if (nextChapterId != null && !nextChapterId.equalsIgnoreCase("null")) {
				ListeningChapterManager.getInstance().prefetchChapter(playingChapter, nextChapterId);
			}
		}
	}

	/**
	 * 同步正在播的曲目信息
	 */
	static void syncPlayingChapter(PlayerService service) {
		// The compare is by reference, so the cache is replaced only when the controller holds a
		// different object.
		if (ListeningBookManager.getInstance().getController().getPlayInfo() != service.playingChapter) {
			service.playingChapter = ListeningBookManager.getInstance().getController().getPlayInfo();
		}
	}

	/**
	 * 更新通知栏
	 */
	public final void updateNotification() {
		// Any failure is printed and swallowed, including the one raised after onDestroy has set
		// notificationManager to null.
		try {
			notificationManager.notify(60, statusNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收起通知栏
	 */
	static void collapseStatusBar(Context context) {
		try {
			// The status bar service is reached by reflection: "collapse" up to JELLY_BEAN (API
			// 16) and "collapsePanels" after that. Failures are printed and ignored.
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				// for jellybean
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass().getMethod(
						"collapsePanels");
			}
			collapse.invoke(statusBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Crops the centre square of the bitmap and masks it with a rounded rectangle whose corner
	 * radius is half the side, which gives a circle. Example: 200x100 gives x = y = 50, source
	 * rect (50,0,150,100) and a 100x100 result. An odd difference such as 201x100 gives source
	 * (50,0,151,100), squeezed into 100 pixels. Returns null on any exception.
	 */
	private static Bitmap roundCorners(Bitmap bitmap) {// 四个圆角设置
		Bitmap rounded = null;
		try {
			int width = bitmap.getWidth(), height = bitmap.getHeight();
			float sl = 0, sr = 0, sh = 0, dw = 0, dh = 0, x = 0, y = 0;
			if (width <= height) {
				x = width / 2;
				y = width / 2;
				sr = width;
				sh = width;
				dw = dh = width;
				height = width;
			} else {
				x = height / 2;
				y = height / 2;
				sl = (width - height) / 2;
				sr = width - (width - height) / 2;
				sh = height;
				dw = dh = height;
				width = height;
			}
			rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(rounded);
			Paint paint = new Paint();
			Rect src = new Rect((int) sl, 0, (int) sr, (int) sh);
			Rect dst = new Rect(0, 0, (int) dw, (int) dh);
			RectF rectF = new RectF(dst);
			paint.setAntiAlias(true);
			// The canvas is cleared to transparent so the area outside the mask stays see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, x, y, paint);
			// SRC_IN keeps the bitmap only where the grey mask was drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
		} catch (Exception e) {
			e.printStackTrace();
			rounded = null;
		}
		return rounded;
	}

	/**
	 * 设置专辑图
	 */
	private void setAlbumArt(String path) {
		// Does nothing until statusBarView exists. A file that fails to decode falls back to the
		// icon resource, using style 2 below 480 px screen width and 1 otherwise.
		if (statusBarView != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				int dsstyle;
				if(AppConfig.getScreenWidth() < 480){
					dsstyle = 2;
				}else{
					dsstyle = 1;
				}
				bitmap = BitmapUtil.decodeResourceCompressed(
						com.taltato.prein.R.drawable.icon, dsstyle);
			}
			Bitmap round = PlayerService.roundCorners(bitmap);
			if (round == null) {
				statusBarView.setImageViewBitmap(
						com.taltato.prein.R.id.status_bar_album_art, bitmap);
			}
			statusBarView.setImageViewBitmap(
					com.taltato.prein.R.id.status_bar_album_art, round);
		}
	}

	/**
	 * 设置专辑图
	 */
	private void setAlbumArtResource(int resourceId) {
		int dsstyle;
		if(AppConfig.getScreenWidth() < 480){
			dsstyle = 2;
		}else{
			dsstyle = 1;
		}
		// The decoded and rounded bitmaps are kept in fields so onDestroy can recycle them;
		// decoding runs even when statusBarView is still null.
		albumArt = BitmapUtil.decodeResourceCompressed(resourceId, dsstyle);
		roundedArt = PlayerService.roundCorners(albumArt);
		if (statusBarView != null) {
			if (roundedArt == null) {
				statusBarView.setImageViewResource(
						com.taltato.prein.R.id.status_bar_album_art,
						com.taltato.prein.R.drawable.icon);
			}
			statusBarView.setImageViewBitmap(
					com.taltato.prein.R.id.status_bar_album_art, roundedArt);
		}
	}

	/**
	 * 处理音频焦点广播
	 */
	static void handleFocusIntent(PlayerService service, Intent intent) {
		String action = intent.getAction();
		// The losefocus and getfocus branches pair through pausedByFocus, so regaining focus
		// resumes only a pause caused by losing it.
		if (action.equals("com.taltato.prein.linsteningbook.audiofocusManager.losefocus_bplusc")) {
			if (getPlayer() != null && getPlayer().isPlaying()) {
				Logger.info("PlayerService", "loss focus, pause");
				getPlayer().pause();
				service.pausedByFocus = true;
			}
		} else if (action.equals("com.taltato.prein.linsteningbook.audiofocusManager.getfocus_bplusc")) {
			Logger.info("PlayerService", "regain focus, resume");
			if (getPlayer() != null && !getPlayer().isPlaying() && service.pausedByFocus) {
				getPlayer().play();
				service.pausedByFocus = false;
			}
		} else if (action.equals("action_audiofucusnamager_getcom.andreader.prein")) {
			// This action always pauses, stops the sleep timer, resets its texts and clears the
			// manager's ready flag, then shows the play image in the notification.
			if (getPlayer() != null) {
				getPlayer().pause();
			}
			if (ListeningBookManager.getInstance().getDialog() != null) {
				ListeningBookManager.getInstance().getDialog().stop();
				if (ListeningBookManager.getInstance().getTimer() != null) {
					ListeningBookManager.getInstance().getTimer().resetTexts();
				}
				ListeningBookManager.getInstance().ready = false;
			}
			if (service.statusBarView != null) {
				service.statusNotification.contentView = service.statusBarView;
				service.statusBarView.setImageViewResource(
						com.taltato.prein.R.id.status_bar_play,
						com.taltato.prein.R.drawable.listenbook_play_notification);
				service.updateNotification();
			}
		}
	}

	/**
	 * 注销音频焦点广播接收
	 */
	private void unregisterFocusReceiver() {
		// Setting the field to null makes a second call do nothing.
		if (focusReceiver != null) {
			unregisterReceiver(focusReceiver);
			focusReceiver = null;
		}
	}

	public final void dismissNotification() {
		// Pauses the manager's controller, removes notification 60, stops the service and ends the
		// listening-time statistics timer.
		if (getPlayer() != null) {
			getPlayer().pause();
		}
		notificationManager.cancel(60);
		stopSelf();
		StatisticsHelper.stopTimer(context, "time_listeningbook");
	}

	/**
	 * 停止其它阅读器朗读(电子书、电子杂志)
	 */
	public static void stopReaders() {
		// Stops speech in the other readers; each is skipped if its singleton is null.
		if (MnPaperReader.getInstance() != null) {
			MnPaperReader.getInstance().stopTtsOnFocusLoss();
		}
		if (BookReader.getInstance() != null) {
			BookReader.getInstance().pauseSpeech();
			BookReader.getInstance().stopSleepTimer();
		}
	}

	static PlayerEngine getPlayer() {
		// Returns null only when the manager singleton is null; otherwise it returns the manager's
		// controller, which may itself be null.
		if (ListeningBookManager.getInstance() != null) {
			return ListeningBookManager.getInstance().getController();
		} else {
			return null;
		}
	}
}
