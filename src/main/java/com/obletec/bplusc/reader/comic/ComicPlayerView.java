/*
 * Hosts a comic page player in a FrameLayout and feeds it bytes. openComic picks ComicP2fAdapter
 * for ".p2f" content or ComicRenderer otherwise, and the player pulls data through fetchData,
 * which reads a local file, a part data file named by setDataFilePath, or asks ContentManager for
 * a byte range. Online ranges are answered asynchronously in onContentReceived, which caches them,
 * or hands them straight to a waiting P2F player, until the next fetchData for that range. Three
 * Handlers repeat ScreenUpdater, FrameTicker and WaitChecker every 50 ms for auto-play, short
 * repaint bursts and a load timeout. openComic must run before paging, fetchData or suspend,
 * because it creates the player, the loader and the progress handler these use.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.file.listener.MebProgressListener;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.reader.ContentCallback;
import com.obletec.bplusc.reader.ContentManager;
import com.obletec.bplusc.reader.ContentRequest;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.TrackLogger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This view is passed as the listener to DrmCertManager.getTicket and as the callback to
 * ContentManager.getContent, which is why it implements both interfaces.
 */
public final class ComicPlayerView extends FrameLayout implements MebProgressListener,
		ContentCallback {
	/**
	 * ！！！这个布尔值如果设为false，会屏蔽掉从网络获取数据的操作！！！
	 */
	public static boolean fetchEnabled = true;

	private final String logTag = "ComicReader";

	/**
	 * Must be an Activity, because openComic casts it to Activity for the player constructors; it
	 * also supplies strings, toasts and the broadcast.
	 */
	Context context;
	/**
	 * Null until openComic and again after release; nearly every method checks it before
	 * forwarding.
	 */
	public ComicPageView player;
	/**
	 * Created once by the first openComic and kept across comics; it receives the MSG_ codes
	 * below. suspend, resume and notifyException use it without a null check.
	 */
	private ComicPlayerProgressHandler handler;
	/**
	 * The constructor creates all three handlers. mainHandler runs secondTicker, frameHandler runs
	 * frameTask and waitHandler runs waitTask; releaseHandlers nulls them, which stops
	 * FrameTicker, TickStarter, SecondTicker, WaitChecker and WaitStarter from rescheduling.
	 */
	Handler mainHandler;
	Handler frameHandler;
	Handler waitHandler;

	private String path; // 本地或在线漫画地址
	public File datafile;
	public File localFile;
	/**
	 * Counts code-401 retries in onProgress, so a fourth 401 falls through to the other branches;
	 * enableDrawing resets it.
	 */
	public int drmRetryCount;
	/**
	 * Set by getKey and reused when onProgress asks for a new ticket.
	 */
	private int comicId;
	/**
	 * Set when jumpToPage stopped auto-play; resume restarts playback from it and requestData
	 * turns playing back on.
	 */
	private boolean resumeOnReturn = false;
	public boolean isPlaying = false;
	public boolean isPaused = false;
	/**
	 * These start at the full display size and setViewSize can change them, but the player only
	 * receives them in openComic.
	 */
	protected int viewWidth;
	protected int viewHeight;
	private boolean online;
	private ContentManager loader;
	public boolean drawEnabled;
	/**
	 * Chooses the player type and allows data to be pushed directly in onContentReceived and
	 * setDataFilePath; P2F players get no frame ticks from startTicker.
	 */
	boolean isP2f;
	/**
	 * True from a fetchData call until data is handed back, and it stays true when fetchData
	 * returns null; while it is true, a P2F player gets new data pushed to it instead of cached.
	 */
	private boolean fetching;
	public int pageCount;

	// resume
	int lastPosition;

	/**
	 * Auto-play flag set by startPlayback and cleared by stopPlayback; jumpToPage and suspend test
	 * it.
	 */
	boolean playing;

	/**
	 * Milliseconds the current load has waited, advanced 50 at a time by WaitStarter and
	 * WaitChecker. Once it passes maxWaitTime while waiting is true, the reader is finished; 48000
	 * is about 960 ticks. waiting starts true, so the first timer counts.
	 */
	int waitTime;
	int maxWaitTime = 48000;
	boolean waiting = true;

	int requestedOffset = -1;
	/**
	 * Set by jumpToPage and cleared by openComic.
	 */
	boolean seeked;

	// 保存分块文件数据
	private String dataFilePath;// 文件路径
	/**
	 * Holds the last local read so fetchData can test it and return it.
	 */
	private byte[] partData = null;// 分块数据
	private FileInputStream partStream;// 读取分块数据的文件输入流
	/**
	 * Keeps an empty part file from posting MSG_PAGE_PREV more than once per path; setDataFilePath
	 * clears it.
	 */
	private boolean partEmptyWarned;// 文件分块为空提示

	// Touch event support
	private boolean touchEnabled = true;

	/**
	 * Both hold keys of the form "offset-end", e.g. offset 1000 and length 500 give "1000-1500". A
	 * range is pending until its reply arrives, then it is cached until fetchData takes it once.
	 */
	private Vector pendingRequests = new Vector();
	private Hashtable cache = new Hashtable();
	/**
	 * A scratch slot for the value taken from cache; the first online fetch replaces the initial
	 * array with null or with the cached bytes.
	 */
	private byte[] prefetchedData = new byte[20000];

	/**
	 * Message codes sent to ComicPlayerProgressHandler. MSG_TIMEOUT is always removed before it is
	 * sent, so at most one is queued.
	 */
	private final int MSG_RESET = 0;
	private final int MSG_PAGE_READY = 1;
	private final int MSG_PAGE_LOAD = 2;
	private final int MSG_PAGE_SEEK = 3;
	private final int MSG_PAGE_NEXT = 4;
	private final int MSG_PAGE_PREV = 5;
	private final int MSG_PAGE_END = 6;
	private final int MSG_NETWORK_ERROR = 7;
	private final int MSG_DATA_ERROR = 8;
	private final int MSG_RETRY = 9;
	/**
	 * As a fetchData offset, this selects the part data file online and the whole file offline,
	 * because readLocalData treats any negative offset that way.
	 */
	private final int NO_VALUE = -1;
	private final int MSG_TIMEOUT = 10;

	/**
	 * Constructor of ComicPlayerView
	 * 
	 * @param context
	 *		The context which the view located in< br >
	 * 
	 */
	public ComicPlayerView(Context context) {
		super(context);
		this.context = context;
		// Application display metrics give the full screen size in pixels, which is used until
		// setViewSize is called.
		DisplayMetrics displayMetrics = getContext().getApplicationContext()
				.getResources().getDisplayMetrics();
		viewWidth = displayMetrics.widthPixels;
		viewHeight = displayMetrics.heightPixels;

		partEmptyWarned = false;
		// A Handler built with no argument binds to the constructing thread's Looper, so the view
		// must be built on a thread that has one, and all three loops run on that thread.
		mainHandler = new Handler();
		frameHandler = new Handler();
		waitHandler = new Handler();
	}

	/**
	 * startTicker sets it to 0 and TickStarter adds 1; FrameTicker adds 1 per frame and stops at
	 * 20, so one burst is 19 frames of 50 ms, roughly 0.95 s.
	 */
	int tickCount = 0;
	/**
	 * These are single instances, so removeCallbacks with the same object can cancel a loop before
	 * it is posted again.
	 */
	Runnable secondTicker = new ScreenUpdater(this);

	Runnable frameTask = new FrameTicker(this);

	Runnable waitTask = new WaitChecker(this);

	/**
	 * Resets per-comic state and swaps in a new player, then starts the load timeout and a repaint
	 * burst. type selects the player, and hotSpotType only reaches the P2F adapter.
	 */
	public final void openComic(String path, boolean isOnline, int page,
			String type, boolean hotSpotType) {
		Logger.debug(logTag, "ComicPlayerView.start(path=" + path + ", isOnline=" + isOnline + ", page=" + page + ") entered"
				+ ", not find file Path =" + this.path);
		this.path = path;
		this.online = isOnline;

		// The comparison includes the dot and ignores case, so ".P2F" also picks the P2F adapter.
		if (".p2f".equalsIgnoreCase(type)) {
			this.isP2f = true;
		} else {
			this.isP2f = false;
		}

		// Drawing stays off until enableDrawing, so the new player is not painted before
		// ComicReader is told its data is ready.
		this.playing = false;
		this.drawEnabled = false;

		this.requestedOffset = NO_VALUE;
		this.seeked = false;
		// Releasing the earlier player also drops loader, so the check below builds a new
		// ContentManager.
		if (player != null) {
			release();
			player = null;
		}

		Logger.info(logTag, "mIsP2fComic = " + isP2f);
		if (isP2f) {
			player = new ComicP2fAdapter(this.viewWidth, this.viewHeight, (Activity) context, this, isOnline,
					hotSpotType);
		} else {
			player = new ComicRenderer(this.viewWidth, this.viewHeight, (Activity) context, this, isOnline);
		}

		if (loader == null) {
			loader = new ContentManager(context);
		}

		if (handler == null) {
			handler = new ComicPlayerProgressHandler(this);
		}

		if (!online) {
			try {
				// The File constructor throws only when path is null, so this catch handles a null
				// local path; it logs, shows a toast and finishes the reader, and execution still
				// continues below.
				localFile = new File(this.path);
			} catch (Exception e) {
				String errorCode = AppConstants.CODE_PREFIX
						+ (AppConstants.errorCodeBase + 2);
				TrackLogger.getInstance().logError(new ErrorInfo("Service", errorCode),
						null, e);
				Logger.error(logTag, "ComicPlayerView.start()"
						+ ", not find file Path =" + this.path);
				e.printStackTrace();
				showToast(context.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG);
				if (ComicReader.getInstance() != null) {
					ComicReader.getInstance().finish();
				}
			}
		}

		lastPosition = 0;
		try {
			if (player != null) {
				// Cache keys hold only offsets, so ranges from the previous comic must be cleared
				// before the new player starts fetching.
				if (cache != null) {
					cache.clear();
				}
				if (pendingRequests != null) {
					pendingRequests.clear();
				}
				player.onPageSelected(page);
			}
		} catch (Exception e) {
			Logger.error(logTag, "ComicPlayerView.start(), local file start exception, Path =" + this.path);
			e.printStackTrace();
			showToast(context.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG);
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
		}

		// The wait timer starts with waiting at whatever value it last had; requestData and
		// restartLoading set it to true.
		startWaitTimer();
		startTicker();
	}

	public final void release() {
		// Calls onAttach on the outgoing player, drops player and loader, and empties the cache;
		// fetching is cleared even when there is no player.
		if (player != null) {
			player.onAttach();
			player = null;
			loader = null;
			if (cache != null) {
				cache.clear();
			}
		}
		if (fetching) {
			fetching = false;
		}
	}

	public final void releaseHandlers() {
		// Cancels each loop and nulls its handler; nothing here recreates them, so the view cannot
		// tick again afterwards.
		if (mainHandler != null) {
			mainHandler.removeCallbacks(secondTicker);
		}
		mainHandler = null;
		if (frameHandler != null) {
			frameHandler.removeCallbacks(frameTask);
		}
		frameHandler = null;
		if (waitHandler != null) {
			waitHandler.removeCallbacks(waitTask);
		}
		waitHandler = null;
	}

	public final byte[] fetchData(int offset, int length) {
		// Returns the bytes for a range, or null when they are not available yet. Offline it reads
		// the local file directly. Online it returns a cached reply once, returns null while the
		// same range is pending, or sends a new request and returns null so the player asks again
		// after onContentReceived caches the reply; an online offset of NO_VALUE reads the part
		// data file.
		if (path == null) {
			String errorCode = AppConstants.CODE_PREFIX + (AppConstants.errorCodeBase + 6);
			TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorCode), null,
					"ComicReader.fetchData() entered: mPath == null");
			return null;
		}

		try {
			fetching = true;
			if (!online) {
				partData = readLocalData(offset, length);
				if (partData != null) {
					fetching = false;
				}
				return partData;
			} else {
				// Without a connection an online fetch stops here: before KitKat the progress
				// handler gets one MSG_TIMEOUT, otherwise the reader is finished at once.
				if (!NetState.getInstance().isConnected()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						handler.removeMessages(MSG_TIMEOUT);
						handler.sendEmptyMessage(MSG_TIMEOUT);
					} else {
						if (ComicReader.getInstance() != null) {
							if (ComicReader.getInstance().isOnlineReading) {
								StatisticsHelper.onEventWithValue(context, "successRate_comic_online",
										"bad_network");
							}
							ComicReader.getInstance().finish();
						}
					}
					return null;
				}
			}
			// With fetchEnabled false, online fetches fall through and return null without any
			// request.
			if (fetchEnabled) {
				if (offset != NO_VALUE) {
					boolean requested = false;
					String request = offset + "-" + (offset + length);
					prefetchedData = null;
					if (cache != null) {
						prefetchedData = (byte[]) cache.get(request);
					}
					if (prefetchedData != null) {
						// Removing the entry means each reply is handed out once; a second fetch
						// of the same range sends a new request.
						cache.remove(request);
						fetching = false;
						return prefetchedData;
					} else {
						// fetchData adds a key only after this check fails, so each range appears
						// at most once.
						for (int i = 0; i < pendingRequests.size(); i++) {
							if (((String) pendingRequests.elementAt(i)).equals(request)) {
								requested = true;
								break;
							}
						}
						if (!requested) {
							ContentRequest req;
							PhoneStateManager.getInstance();
							if (PhoneStateManager.isNetworkSwitchAllowed()) {
								pendingRequests.add(request);
								req = new ContentRequest(path, offset, length);
								// The reply arrives in onContentReceived; until then this call
								// falls through to postInvalidate and returns null.
								loader.getContent(this, req, "2");
							} else {
								// No request is sent, and the range is not recorded as pending.
								// waiting=false lets WaitChecker stop.
								waiting = false;
								if (!ErrorDialogManager.dismissDialogs(context)) {
									Logger.info(logTag,
											"ComicPlayerView fetchData() netWoek un connected before send broadcast");
									context.sendBroadcast(new Intent("com.taltato.prein.COMICREADER"));
								}
							}
						} else {
							Logger.debug(logTag, "ComicPlayerView.fetchData(offset="
									+ offset + ", length=" + length + ") returned null"
									+ ", data request is in handling queue");
							return null;
						}
					}
				} else if (dataFilePath != null) {
					// readPartData deletes the file after reading it, so a second call returns
					// null until a file exists at that path again.
					byte[] buffer = readPartData();
					if (buffer != null) {
						fetching = false;
					}
					return buffer;
				}
			}
		} catch (Exception e) {
			Logger.error(logTag, "ComicPlayerView.fetchData() Exception");
			showToast(context.getString(R.string.file_input_faild), Toast.LENGTH_LONG);
			e.printStackTrace();
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
		}
		// Reached after sending a request, when fetchEnabled is off, when network switching is
		// refused, or when an online NO_VALUE fetch has no part file path; the view repaints and
		// the caller gets null.
		postInvalidate();
		return null;
	}

	/**
	 *  读取本地分块数据
	 *
	 * @param offset
	 * @param length
	 * @return byte[]
	 */
	private byte[] readLocalData(int offset, int length) {
		// Opens the file anew on each call and reads exactly length bytes with readFully. A range
		// past the end of the file ends in EOFException, and the array allocated before it is
		// still returned, partly filled; failures other than EOF post MSG_PAGE_PREV.
		FileInputStream fis = null;
		DataInputStream dis = null;
		byte[] buffer = null;
		try {
			fis = new FileInputStream(path);
			dis = new DataInputStream(fis);
			if (offset < 0) {
				// NO_VALUE asks for the whole file
				offset = 0;
				// The cast keeps only the low 32 bits of the file size when it is read as an int.
				length = (int) new File(path).length();
			}
			if (offset > 0) {
				dis.skip(offset);
			}
			buffer = new byte[length];
			dis.readFully(buffer);
		} catch (EOFException e) { // 异常处理
			e.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
			handler.sendEmptyMessage(MSG_PAGE_PREV);
		}

		// fis and dis close the same underlying stream, and each close is guarded on its own.
		if (null != fis) { // 关闭文件输入流
			try {
				fis.close();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}

		if (null != dis) { // 关闭文件输入流
			try {
				dis.close();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
		return buffer;
	}

	/**
	 * Read data from the part data file, then delete the file.
	 */
	private synchronized byte[] readPartData() {
		// The method is synchronized on the view, so setDataFilePath and fetchData cannot read and
		// delete the same part file at once. It returns null when no file exists at dataFilePath.
		Logger.debug(logTag, "ComicPlayerView.fetchPartContentData() entered");
		byte[] buffer = null;
		try {
			datafile = new File(dataFilePath);
			if (datafile.exists()) {
				partStream = new FileInputStream(datafile);
				DataInputStream dis = new DataInputStream(partStream);
				int size = (int) datafile.length();
				// An empty file posts MSG_PAGE_PREV once per path and still returns a zero-length
				// array, which callers treat as data and so clear fetching.
				if (size == 0 && !partEmptyWarned) {
					handler.sendEmptyMessage(MSG_PAGE_PREV);
					partEmptyWarned = true;
				}
				buffer = new byte[size];
				dis.readFully(buffer);
				try {
					partStream.close();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
				// Deleting the file marks the part as consumed.
				datafile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Data receipt notification。
	 * <p>
	 * @param state
	 * @param request
	 * @param data
	 */
	@Override
	public final void onContentReceived(int state, final ContentRequest request,
			byte[] data) {
		// Built the same way as the key in fetchData so that pending and cache entries match.
		String request_str = request.offset + "-"
				+ (request.offset + request.length);
		Logger.debug(logTag, "ComicPlayerView.dataReceived(state=" + state
				+ ",rd.req=" + request_str + ", data length="
				+ (data == null ? 0 : data.length) + ") entered");
		// Replies that arrive before openComic or after release are dropped.
		if (handler == null || player == null) {
			return;
		}

		String reqUrl = request.url;
		// When ComicReader has a current chapterId, replies for any other chapter are ignored, so
		// a late answer for an earlier chapter never lands in the cache.
		String chapterId = getQueryParam(reqUrl, "chapterId");
		ComicReader reader = ComicReader.getInstance();
		if (reader != null && reader.chapterId != null && !reader.chapterId.equals(chapterId)) {
			return;
		}

		if (state == ContentManager.RESULT_BUSY) {
			// A busy reply clears the pending range and re-enables fetching.
			pendingRequests.removeElement(request_str);
			handler.sendEmptyMessage(MSG_PAGE_END);
			fetchEnabled = true;
		} else {
			// On an online comic with no connection, the reply is dropped before its pending entry
			// is removed, so later fetchData calls for that range return null.
			if (!NetState.getInstance().isConnected() && online) {
				handler.removeMessages(MSG_TIMEOUT);
				handler.sendEmptyMessage(MSG_TIMEOUT);
				return;
			}

			// fetchData adds each key at most once, so removing inside this loop affects at most
			// one entry.
			for (int i = 0; i < pendingRequests.size(); i++) {
				String received = (String) pendingRequests.elementAt(i);
				if (received.equals(request_str)) {
					pendingRequests.removeElement(received);
				}
			}

			try {
				if (data != null && player != null) {
					// A P2F player that is waiting gets the data directly. Otherwise it is cached
					// for the next fetchData of that range. Null data is not cached, so a later
					// fetch sends the request again.
					if (isP2f && fetching) {
						player.onData(data);
						fetching = false;
					} else if (cache != null) {
						cache.put(request_str, data);
					}
				}
			} catch (Exception e) {
				Logger.error(logTag, "ComicPlayerView.dataReceived() Exception");
				e.printStackTrace();
			}
		}
	}

	public final void startPlayback() {
		// Calls pause on the player and records its getPageCount. A new thread then runs
		// SecondTicker, which schedules ScreenUpdater on mainHandler one second later, and
		// ScreenUpdater repeats every 50 ms until stopPlayback.
		if (player != null) {
			player.pause();
			lastPosition = player.getPageCount();
		}
		playing = true;
		new Thread(new SecondTicker(this)).start();
	}

	public final void stopPlayback() {
		// Calls resume on the player and removes secondTicker from mainHandler, which ends the
		// ScreenUpdater loop.
		if (player != null) {
			player.resume();
		}
		playing = false;
		lastPosition = 0;
		if (mainHandler != null) {
			mainHandler.removeCallbacks(secondTicker);
		}
	}

	public final void setPosition(int time) {
		if (player != null) {
			player.setDelay(time);
		}
	}

	public final int getPosition() {
		// getPosition reports player.getPageCount and getPageCount reports player.getCurrentPage;
		// both give 0 without a player.
		return player != null ? player.getPageCount() : 0;
	}

	public final int getPageCount() {
		return player != null ? player.getCurrentPage() : 0;
	}

	public final void previousPage() {
		// Paging an online comic while disconnected only queues MSG_TIMEOUT. Otherwise
		// lastPosition records the count before player.onLoad and a new repaint burst starts;
		// nextPage does the same with onRelease.
		if (!NetState.getInstance().isConnected() && online) {
			handler.removeMessages(MSG_TIMEOUT);
			handler.sendEmptyMessage(MSG_TIMEOUT);
		} else {
			if (player != null) {
				lastPosition = player.getPageCount();
				player.onLoad();
				startTicker();
			}
		}
	}

	public final void nextPage() {
		if (!NetState.getInstance().isConnected() && online) {
			handler.removeMessages(MSG_TIMEOUT);
			handler.sendEmptyMessage(MSG_TIMEOUT);
		} else {
			if (player != null) {
				lastPosition = player.getPageCount();
				player.onRelease();
				startTicker();
			}
		}
	}

	/**
	 * 启动刷新线程
	 */
	private void startTicker() {
		// P2F players get no repaint burst. For other players tickCount restarts at 0 and
		// TickStarter schedules frameTask from a new thread.
		if (!isP2f) {
			tickCount = 0;
			Thread ticker = new Thread(new TickStarter(this));
			ticker.start();
		}
	}

	private void startWaitTimer() {
		// waitTime restarts at 0 and WaitStarter then adds 50 and schedules waitTask, so each call
		// starts a fresh 48000 ms budget.
		waitTime = 0;
		Thread timer = new Thread(new WaitStarter(this));
		timer.start();
	}

	public final void jumpToPage(int page) {
		if (!NetState.getInstance().isConnected() && online) {
			handler.removeMessages(MSG_TIMEOUT);
			handler.sendEmptyMessage(MSG_TIMEOUT);
		} else {
			if (player != null) {
				// Auto-play is stopped during the jump and resumeOnReturn records that, so resume
				// or requestData can restart it.
				if (playing) {
					stopPlayback();
					resumeOnReturn = true;
				} else {
					resumeOnReturn = false;
				}
				player.mapPosition(page);
				startTicker();
				seeked = true;
			}
		}
	}

	/**
	 * 绘制View。若条件满足，则绘制动画View< br >
	 * @param canvas
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		// Nothing is painted until enableDrawing, and openComic turns drawing off again for each
		// comic.
		if (player != null && drawEnabled) {
			player.draw(canvas);
		}
	}

	public final void suspend() {
		// Needs the progress handler from openComic. It stops auto-play without setting
		// resumeOnReturn, then posts MSG_PAGE_NEXT.
		if (playing) {
			stopPlayback();
		}
		handler.sendEmptyMessage(MSG_PAGE_NEXT);
	}

	public final void resume() {
		// Clearing waiting makes WaitChecker cancel itself on its next tick; playback restarts
		// only if jumpToPage had stopped it.
		waitTime = 0;
		waiting = false;
		handler.sendEmptyMessage(MSG_RESET);
		if (resumeOnReturn) {
			startPlayback();
			resumeOnReturn = false;
		}
	}

	/**
	 * 请求数据.
	 */
	public final void requestData() {
		// Arms the load timeout again; MSG_PAGE_READY goes out only for online comics, and only
		// when a ComicReader exists that is not reloading.
		Logger.debug(logTag, "ComicPlayerView.requestingData() entered");
		if (resumeOnReturn) {
			playing = true;
		}
		waiting = true;
		startWaitTimer();

		if (ComicReader.getInstance() != null && !ComicReader.getInstance().isReloading() && online && handler != null) {
			handler.sendEmptyMessage(MSG_PAGE_READY);
		}
	}

	public final void enableDrawing() {
		// Resetting drmRetryCount gives each successful load three fresh 401 retries.
		drawEnabled = true;
		if (ComicReader.getInstance() != null) {
			ComicReader.getInstance().onDataReady();
		}
		drmRetryCount = 0;
	}

	/**
	 * Set display mode<br>
	 * 
	 */
	public final void setDisplayMode(boolean mode) {
		// These setters forward to the player when there is one and otherwise do nothing.
		if (player != null) {
			player.setReady(mode);
		}
	}

	/**
	 * Zoom ratio of screen.<br>
	 */
	public final void setZoom(int zoom) {
		if (player != null) {
			player.onSizeChanged(zoom);
		}
	}

	/**
	 * 全屏漫画使用该方法。
	 * 全屏: false
	 * 非全屏: ture
	 */
	public final void setFullScreen(boolean hide) {
		if (player != null) {
			player.setVisible(hide);
		}
	}

	/**
	 * DRM license error processing.
	 *
	 * @param errorCode
	 *		Error codes.
	 */
	@Override
	public final void onProgress(int errorCode) {
		// Code 0 is ignored. A 401 with fewer than three retries asks DrmCertManager for the
		// ticket again, and the count rises even without a ComicReader, so with the count at 3 a
		// fourth 401 takes the later branches. The login branch is skipped while the static
		// ComicReader.drmMissing stays true; other codes, or having no connection, queue one
		// MSG_TIMEOUT.
		Logger.debug(logTag, "ComicPlayerView.handleError(errorCode=" + errorCode + ") entered");
		if (errorCode == 0) {
			return;
		} else if (errorCode == 401 && drmRetryCount < 3) {
			drmRetryCount++;

			if (ComicReader.getInstance() != null) {
				DrmCertManager.getInstance().getTicket(String.valueOf(comicId), this, false, false);
			}
		} else if (ComicReader.getInstance() != null && !ComicReader.drmMissing
				&& NetState.getInstance().isConnected()) {
			String errorId = AppConstants.CODE_PREFIX
					+ (AppConstants.errorCodeBase + 7);
			TrackLogger.getInstance().logEvent(new ErrorInfo("Service", errorId),
					null,
					"ComicReader.handleError() entered: drm == null and isNetWorkConnected == true");

			ComicReader.drmMissing = true;
			release();
			ComicReader.getInstance().showLoginDialog();
		} else {
			String error_id = AppConstants.CODE_PREFIX + (AppConstants.errorCodeBase + 8);
			String error_info = "ComicReader.handleError() entered: errorCode = "
					+ errorCode + " and DRM_RETRYNUM = "
					+ drmRetryCount;
			TrackLogger.getInstance().logEvent(new ErrorInfo("Service", error_id),
					null, error_info);
			handler.removeMessages(MSG_TIMEOUT);
			handler.sendEmptyMessage(MSG_TIMEOUT);
		}
	}

	/**
	 * Get the key of drm
	 *
	 * @param contentId
	 * @return coverKey
	 */
	public final String getKey(long contentId) {
		// contentId is truncated to int and kept in comicId for later retries; without a
		// ComicReader instance the key is null.
		this.comicId = (int) contentId;
		String key = null;
		if (ComicReader.getInstance() != null) {
			key = DrmCertManager.getInstance().getTicket(String.valueOf(comicId), this, false, false);
		}
		Logger.info(logTag, "key = " + key);
		return key;

	}

	/**
	 * 开始重新加载数据
	 */
	public final void restartLoading() {
		// Restarts the timer the same way requestData does, but does not send MSG_PAGE_READY.
		waiting = true;
		startWaitTimer();
	}

	public static void placeholder() {

	}

	/**
	 * 设置分块数据文件路径，若P2F漫画正在等待数据则读取并交给播放器
	 */
	public final void setDataFilePath(String path) {
		Logger.debug(logTag, "ComicPlayerView.setDatafilePath(datafilePath=" + path + ") entered");
		// Each new path is allowed to warn about an empty part file again.
		partEmptyWarned = false;
		dataFilePath = path;
		// If a P2F player is already waiting, the file is consumed now. Otherwise it waits for
		// fetchData with an offset of NO_VALUE.
		if (isP2f && fetching) {
			byte[] buff = readPartData();
			if (buff != null && player != null) {
				fetching = false;
				player.onData(buff);
			}
		}
	}

	/**
	 * Change data access
	 */
	public final void setPath(String path) {
		// Changes where the next fetchData reads or requests from. The cache and pending keys are
		// not cleared, so ranges cached under the old path can still be returned.
		this.path = path;
	}

	public final void setOffline() {
		// Later fetches read path as a local file through readLocalData; only openComic sets
		// online again.
		online = false;
		Logger.error(logTag, "ComicPlayerView.setOnline(mIsOnLine=" + online + ")");
	}

	public static void updateProgress(int progress, int size) {
		if (ComicReader.getInstance() != null) {
			// Static, so it reaches the current ComicReader instance; without one the progress is
			// dropped.
			ComicReader.getInstance().updateProgress(progress, size);
		}
	}

	/**
	 * 文件加载出错时的处理
	 */
	public final void notifyException(int errorCode) {
		Logger.debug(logTag, "ComicPlayerView.notifyException(), errorCode=" + errorCode);
		// Requires the handler from openComic; codes other than -1, -2 and -3 are ignored.
		switch (errorCode) {
		case -3:
			handler.sendEmptyMessage(MSG_RETRY);
			break;
		case -2:
			handler.sendEmptyMessage(MSG_NETWORK_ERROR);
			break;
		case -1:
			handler.sendEmptyMessage(MSG_DATA_ERROR);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent motion) {
		// When touch is disabled, children receive a copy of each event changed to ACTION_CANCEL,
		// which ends any gesture they were tracking. An exception during dispatch is swallowed and
		// the method reports false.
		boolean result = false;
		try {
			if (touchEnabled) {
				result = super.dispatchTouchEvent(motion);
			} else {
				MotionEvent cancel = MotionEvent.obtain(motion);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				result = super.dispatchTouchEvent(cancel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 触屏使能控制
	 */
	public final void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/**
	 * 取消缓冲数据回调
	 */
	public final void cancelPlayback() {
		if (player != null) {
			player.onPause();
		}
	}

	public final void setMode(int mode) {
		if (player != null) {
			player.onProgress(mode);
		}
	}

	protected final void showToast(String str, int duration) {
		// A single Toast is reused, so a new message replaces the text of the one showing instead
		// of queueing another.
		try {
			if (context != null) {
				if (toast == null) {
					toast = Toast.makeText(context, str, duration);
				} else {
					toast.setText(str);
					toast.setDuration(duration);
				}
				toast.show();
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	private Toast toast = null;

	public final void setViewSize(int width, int height) {
		// The player receives these values only at the next openComic.
		this.viewWidth = width;
		this.viewHeight = height;
	};

	private static String getQueryParam(String url,String param) { 
	    // Splits the URL on '&' and takes the first segment that contains param anywhere,
	    // returning what follows param plus one character. For "x?chapterId=42&p=1", the segment
	    // "x?chapterId=42" yields "42"; a segment such as "subchapterId=5" would also match.
	    if (url == null) { 
	        return null; 
	    } 
	    String[] queryArr = url.split("&");
	    
	    
	    for (int i=0;i<queryArr.length;i++) {   
	        if (queryArr[i].contains(param)) { 
	            int tempIndex = queryArr[i].indexOf(param); 
	            if (tempIndex != -1) { 
	                return queryArr[i].substring(tempIndex + param.length() + 1); 
	            } 
	            
	            break; 
	        } 
	    } 
	    return null;
	}; 

}
