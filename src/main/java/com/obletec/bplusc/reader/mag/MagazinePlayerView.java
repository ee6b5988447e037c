/*
 * Hosts a Vmag magazine view and feeds it page bytes, which are downloaded through ContentManager
 * online or read from a local issue file offline. Vmag asks for byte ranges through pageData or
 * the blocking pagedata2. Each range becomes an "offset-end" key queued in pendingRequests, with
 * its ReaderRegion in requestMap, and signal wakes the fetch thread in run, which serves one key
 * at a time. Results reach deliverData, which either posts them to dataHandler with their state
 * and page type or leaves them in pageBytes for pagedata2. open creates the Vmag, handlers, thread
 * and broadcast registration that the rest relies on, and close takes them down.
 */
package com.obletec.bplusc.reader.mag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.drm.Base64Util;
import com.obletec.bplusc.drm.CryptoHelper;
import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.presenter.AdapterTerminalMediaCapacityPresenter;
import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.reader.ContentCallback;
import com.obletec.bplusc.reader.ContentManager;
import com.obletec.bplusc.reader.ContentRequest;
import com.obletec.bplusc.reader.DownloadConfirmDialog;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.LoadingDialog;
import com.huawei.ireader.utils.DataObserver;
import com.solnorix.mag.Vmag;
import com.solnorix.mag.Vmag1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import viva.vmag.parser.Container.VMag;

public final class MagazinePlayerView extends LinearLayout implements
	ContentCallback, DataObserver, Runnable {
    /**
     * Log message prefix.
     */
    private final String logPrefix = "MagzinePlayerView.";
    /**
     * Log header definition.
     */
    String logTag = "MagazineReader";
    /**
     * Wake-up flag shared by awaitSignal and signal under this object's monitor: true once the
     * fetch thread has consumed a signal, false after a new one. Because it starts false, the
     * first awaitSignal returns at once, and a signal sent before the thread waits is not lost.
     */
    private boolean waiting;

    /**
     * Internal vmag reference definition.
     */
    Vmag vmag = null;

    /**
     * Context reference
     */
    Context context;

    /**
     * States defnitions.
     */
    private final int stateTwo = 2;
    /**
     * Sent to stateHandler when a request times out, or when more than three attempts in a row
     * fail to start.
     */
    private final int stateThree = 3;
    private final int stateFour = 4;
    /**
     * Sent to stateHandler on a Vmag parse state of 1, an offline read failure, or a missing or
     * empty cached page.
     */
    private final int stateFive = 5;
    /**
     * Sent to stateHandler when Vmag reports parse state 3. Plus 91 it gives 97, the state
     * recorded by isContentOrdered and GetPageContent.
     */
    private final int stateSix = 6;
    private final int invalidState = -1;
    /**
     * Last state reported through vmagParseMessage.
     */
    public int parseState = 0;
    /**
     * Latched true by the first successful jump reported in isJump; nothing in this class sets it
     * back.
     */
    public boolean jumpedOnce = false;

    /**
     * Create Content Request object.
     */
    private ContentManager contentRequester = null;

    /**
     * Request cache.
     */
    Vector pendingRequests = new Vector();
    /**
     * Keys are "offset-end" strings, e.g. offset 2048 and size 512 give "2048-2560".
     * pendingRequests keeps their order and run always serves the first, while requestMap maps
     * each key to its ReaderRegion. Vector and Hashtable synchronize single calls only, so a
     * contains check followed by an add is not atomic.
     */
    Hashtable requestMap = new Hashtable();
    /**
     * Key now in flight, or null when the fetch thread may start the next one. Online it stays set
     * until onContentReceived, removeTimeOut or a failed start clears it.
     */
    String currentRequest = null;
    /**
     * Local issue file read by readOfflineBytes; open sets it only when opening offline.
     */
    public String offlineFilePath = null;
    /**
     * Temporary file named in deliverCachedPage; readAndDeleteCacheFile reads it once and then
     * deletes it.
     */
    public String cacheFilePath = null;
    public String path;
    public File cacheFile;
    /**
     * Decides in run between ContentManager downloads and reads from offlineFilePath.
     */
    private boolean online;

    /**
     * Read thread definition.
     */
    private Thread fetchThread = null;

    /**
     * Handler definition.
     */
    private DataSinkHandler dataHandler;
    /**
     * Receives numeric codes only (0, 1, 3, 5 and 6 in this class). It is null after close, hence
     * the null check before each send.
     */
    MagazineMessageHandler stateHandler;

    /**
     * Ends the run loop once true; stopFetching sets it and open clears it.
     */
    public boolean dataFetchStopped;

    /**
     * Wait time definition.
     */
    private int waitTime = 0;
    /**
     * Counts consecutive failed starts. The fourth failure makes the thread report stateThree and
     * wait.
     */
    private int retryCount;

    /**
     * State flag of current operation.
     */
    private int currentState = 99; // Initialized the state to a impossible
    // value;

    /**
     * Indicator flag for wether awaiting content order.
     */
    private boolean awaitingOrder = false;

    /**
     * Definition of request timeout time, in millisecond.
     */
    private int requestTimeout = 1000 * 24; // 24 seconds.

    /**
     * Result slot for the blocking pagedata2. deliverData writes here when the request carried
     * noStateMarker as its state.
     */
    private byte[] pageBytes;

    /**
     * State given to requests made by pagedata2, whose bytes go to pageBytes instead of
     * dataHandler.
     */
    private final int noStateMarker = Integer.MIN_VALUE;

    private final int noPageTypeMarker = Integer.MIN_VALUE;

    /**
     * Single loading dialog: showLoading replaces a visible one, and hideLoading dismisses it and
     * drops the reference.
     */
    protected LoadingDialog loadingView = null;

    /**
     * Registered in open for the plugin unzip broadcast and unregistered in close.
     */
    private BroadcastReceiver unzipReceiver = new PluginUnzipReceiver(this);

    /*
     * Video path/url
     */
    public String videoUrl = null;

    /**
     * For holding objects after to local video player.
     */
    String savedKey = null;
    /**
     * Set together with savedKey when playVideo has to offer the plugin download; releaseData
     * clears both.
     */
    String savedTitle = null;
    boolean needsReload = false;

    /*
     * Save parse json string
     */
    String parsedVideoJson = null;

    /**
     * Message handler for video rate.
     */
    private Handler rateHandler = new PresenterDataHandler(this);

    /**
     * Reader constructor
     *
     * @param context
     */
    public MagazinePlayerView(Context context) {
	// Only stores the context; Vmag, handlers and thread are created in open. The context is later
	// cast to Activity, MagazineReader and CMActivity, so open, decryption and playVideo need it
	// to be each of these.
	super(context);
	this.context = context;
    }

    /**
     * Open specified magazine title or URL.
     *
     * @param path
     * @param currentPage
     */
    public final void open(String path, boolean isOnline, int currentPage) {
	this.path = path;
	this.online = isOnline;
	// Offline, the path itself is the local file that readOfflineBytes reads. Online, it is passed
	// to each ContentRequest instead.
	if (!isOnline) {
	    offlineFilePath = path;
	}

	waitTime = 0;
	retryCount = 0;
	dataFetchStopped = false;
	awaitingOrder = false;
	// 创建ContentManager
	if (contentRequester == null) {
	    // Created once and kept across later opens; close drops it.
	    contentRequester = new ContentManager(this.context);
	}

	// 创建handler
	if (dataHandler == null) {
	    // Must exist before any delivery, since deliverData and deliverCachedPage send to it
	    // without a null check.
	    dataHandler = new DataSinkHandler(this, (byte) 0);
	}

	if (stateHandler == null) {
	    stateHandler = new MagazineMessageHandler(this);
	}

	// Clear all wait lists.
	currentRequest = null;
	// Dropping keys left from an earlier issue keeps run from fetching their ranges against the
	// new path.
	pendingRequests.clear();
	requestMap.clear();
	waitTime = 0;
	retryCount = 0;

	// 创建线程
	if (fetchThread == null || !fetchThread.isAlive()) {
	    // A new thread starts when none exists or the previous one has left its loop. Otherwise
	    // the live thread is signalled so it picks up the new path.
	    fetchThread = new Thread(this, "MagazineThread");
	    fetchThread.start();
	} else if (dataFetchStopped) {
	    // stopFetching() or exception case happened
	    dataFetchStopped = false;
	    fetchThread.start();
	} else {
	    signal();
	}

	// 构造杂志播放器
	if (vmag == null) {
	    // The cast needs an Activity context. The status set next is 1 when a path is known and 0
	    // otherwise, the same answer isContentOrdered gives.
	    vmag = new Vmag((Activity) context, this, currentPage, online,
		    "/data/data/com.taltato.prein/cache/");
	    vmag.setContentOrderedStatus(path == null ? 0 : 1);
	    applyCatalogStyle();
	    this.addView(vmag);
	} else {
	    // On reopen the existing view is reused: its old data is cleared, then it restarts at the
	    // requested page.
	    vmag.cleanData();
	    vmag.setContentOrderedStatus(path == null ? 0 : 1);
	    applyCatalogStyle();
	    vmag.reStart(currentPage, online);
	}

	// Registered on every open. close unregisters it, and Android's unregisterReceiver throws
	// IllegalArgumentException for a receiver that is not registered, so close must follow an
	// open.
	IntentFilter filter = new IntentFilter();
	filter.addAction("PLUGIN_UNZIP_COMPLETEDcom.andreader.prein");
	this.context.registerReceiver(unzipReceiver, filter);
    }

    /**
     * Copies catalog sizes, colors, drawables and titles from resources into vmag, then asks the
     * reader to refresh. Dimensions are truncated to whole pixels.
     */
    private void applyCatalogStyle() {
	if (vmag != null) {
	    int catalogHeight = (int) context.getResources().getDimension(
		    R.dimen.magazine_reader_catalog_title_height);
	    int catalogHeight2 = (int) context.getResources().getDimension(
		    R.dimen.magazine_reader_catalog_second_title_height);
	    int itemHeight = (int) context.getResources().getDimension(
		    R.dimen.magazine_reader_catalog_chapter_height);
	    int iconHeight = (int) context.getResources().getDimension(
		    R.dimen.mag_list_one_icon_height);
	    // The free icon is 1.8 times as wide as it is tall; e.g. 40 px high gives 72 px wide.
	    int iconWidth = (int) (iconHeight * 1.8);
	    int margin = (int) context.getResources().getDimension(
		    R.dimen.magazine_reader_catalog_content_margin);

	    String catalogTitle = context.getResources().getString(R.string.magzine_content);
	    vmag.setCatalogTitleText(17,
		    getResources().getColor(R.color.text_color));
	    vmag.setCatalogSecondTitleText(15, getResources().getColor(
		    R.color.booknote_quote_text_color));
	    vmag.setCatalogItemText(15,
		    getResources().getColor(R.color.booklist_title_color));
	    vmag.setCatalogBgImg(R.drawable.cm_flip_tab_selected);
	    vmag.setCatalogTitleImg(R.drawable.top_title_bg);
	    vmag.setCatalogTitleImg2(R.drawable.magazine_catalog_title_bg_2);
	    vmag.setCatalogItemHeight(itemHeight);
	    vmag.setCatalogItemBgResId(R.drawable.magazine_catalog_list_item_bg);
	    vmag.setDotImage(R.drawable.vmag2_dot1, R.drawable.vmag2_dot2);
	    vmag.setTitleMargin(margin);
	    vmag.setTitleMargin2(margin);
	    vmag.setCatalogItemMargin(margin);
	    vmag.setTitleLocation(Vmag1.TITLE_CENTER);
	    vmag.setTitleLocation2(Vmag1.TITLE_LEFT);
	    vmag.setCatalogTitleHeight(catalogHeight);
	    vmag.setCatalogTitleHeight2(catalogHeight2);
	    vmag.setCatalogItemHeight(itemHeight);
	    vmag.setCatalogSummaryText(15, 0xFFFFFF00);
	    vmag.setCatalogFreeImage(R.drawable.cmcc_reader_icon_free, iconWidth, iconHeight);
	    vmag.setCatalogItemLine(1, getResources().getColor(
		    R.color.magazine_catalog_item_background_selected));
	    vmag.setTitleText(MagazineReader.getInstance().magazineTitle);
	    vmag.setTitleText2(catalogTitle);
	    if(MagazineReader.getInstance() != null) {
		MagazineReader.getInstance().refresh();
	    }
	    
	}
    }

    /**
     * Undoes open and drops its references so that a later open starts fresh. Afterwards vmag and
     * both handlers are null, which is why other methods check them before use.
     */
    public final void close() {
	// Release notification registry.
	this.context.unregisterReceiver(unzipReceiver);

	pendingRequests.clear();
	requestMap.clear();
	// Removes vmag from the layout before it is released below.
	removeAllViews();

	if (vmag != null) {
	    vmag.release();
	}
	vmag = null;
	contentRequester = null;
	path = null;
	dataHandler = null;
	stateHandler = null;
	cacheFile = null;

	if (pendingRequests != null) {
	    pendingRequests.clear();
	}
	// Dropping the reference does not end run; only stopFetching sets the flag that ends its loop.
	// With path now null, the thread idles in awaitSignal.
	fetchThread = null;

	pageBytes = null;

	if (loadingView != null) {
	    if (loadingView.isShowing()) {
		loadingView.dismiss();
	    }
	    loadingView = null;
	}
    }

    /**
     * Thread routine for loading magazine data.
     */
    @Override
    public final void run() {
	// Each pass takes one of four branches: idle when there is no path, poll the in-flight key for
	// a timeout, idle when the queue is empty, or start the first queued key. Every idle branch
	// blocks in awaitSignal until something such as pageData, setPath, deliverData, open or
	// stopFetching signals.
	while (!dataFetchStopped) {
	    if (path == null) {
		// no magazine opened, idle
		awaitSignal();
	    } else if (currentRequest != null) {
		// Last request is processing, check timeout.
		if (waitTime > requestTimeout) {
		    // 可能下载数据失败，收到服务器错误码
		    String errorId = String.valueOf(AppConstants.CODE_PREFIX)
			    + String.valueOf(AppConstants.READER_ERROR_BASE + 12);
		    // waitTime grows by 50 per poll, so with the 24 000 ms limit this fires after 481
		    // polls (24 050 ms). currentRequest stays set, so after the wait the thread polls the
		    // same key again until removeTimeOut or a delivery clears it.
		    TrackLogger.getInstance().logText(errorId, "request data failed in Magazine Reader");
		    waitTime = 0;
		    if (stateHandler != null) {
			stateHandler.sendEmptyMessage(stateThree);
		    }
		    awaitSignal();
		} else {
		    try {
			// Online, a started request leaves currentRequest set, so the thread polls here every
			// 50 ms until the reply arrives or the timeout fires.
			Thread.sleep(50);
		    } catch (InterruptedException e) {
			e.printStackTrace();
		    }
		    waitTime += 50;
		}
	    } else if (pendingRequests.isEmpty()) {
		awaitSignal();
	    } else {

		// Make request now.
		currentRequest = (String) pendingRequests.get(0);
		waitTime = 0;

		if (currentRequest != null && currentRequest.length() > 0) {
		    int rtnRequestContent = ContentManager.RESULT_OK;
		    String req = currentRequest;
		    // Any route that does not reach a successful start keeps RESULT_BUSY and counts as a
		    // failed attempt: disconnected, network switch not allowed, or no ReaderRegion for the
		    // key.
		    rtnRequestContent = ContentManager.RESULT_BUSY;
		    if (online) {
			// 如果在线状态，判断网络状态正确才下载
			if (NetState.getInstance()
				.isConnected()) {
			    // 如果网络切换没有得到用户允许，退出。
			    if (!PhoneStateManager.isNetworkSwitchAllowed()) {
				// Without permission to switch networks the request is not sent. The reader
				// broadcast goes out only when ErrorDialogManager.dismissDialogs returns false.
				if (!ErrorDialogManager
					.dismissDialogs(this.context)) {
				    Intent errIntent = new Intent(
					    "com.taltato.prein.MagazineReader");
				    this.context.sendBroadcast(errIntent);
				}
			    } else {
				// ReaderRegion是一个描述请求数据的类
				ReaderRegion pageRequest = (ReaderRegion) requestMap
					.get(req);
				if (pageRequest != null) {
				    // 生成一个ContentRequest请求
				    ContentRequest request = new ContentRequest(
					    this.path, pageRequest.offset,
					    pageRequest.size);

				    Logger.info(logTag,
					    logPrefix
						    + ("requestingData(req="
							    + req + "), request data from remote server using contentManager.getContent()"));

				    // 调用ContentManager请求接口下载数据
				    if (contentRequester != null) {
					// getContent only starts the download. RESULT_OK keeps currentRequest set, and
					// the bytes arrive later in onContentReceived.
					rtnRequestContent = contentRequester
						.getContent(this, request, "3");
				    }
				}
			    }
			}
		    } else {
			Logger.info(logTag, logPrefix
				+ ("offline_requestingData(req=" + req + "), fetch data from local"));
			// 如果是本地状态，直接读取数据
			ReaderRegion pageRequest = (ReaderRegion) requestMap
				.get(req);
			if (pageRequest != null) {
			    // 读取本地缓存文件拿到数据
			    byte[] data = readOfflineBytes(pageRequest.offset,
				    pageRequest.size);
			    if (data != null && data.length > 0) {
				// 发送数据到处理handler处理
				deliverData(pageRequest, data);
				rtnRequestContent = ContentManager.RESULT_OK;
			    }
			}
		    }

		    // A failed start clears currentRequest, so the same first key is tried again after a
		    // 500 ms pause. Four failures in a row bring retryCount to 4, which exceeds 3 and
		    // triggers the report and the wait.
		    if (ContentManager.RESULT_OK != rtnRequestContent) {
			currentRequest = null;
			try {
			    retryCount++;
			    Thread.sleep(500);
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}
			if (retryCount > 3) {
			    String errorId = String.valueOf(AppConstants.CODE_PREFIX)
				    + String.valueOf(AppConstants.READER_ERROR_BASE + 12);
			    TrackLogger.getInstance().logText(
				    errorId,
				    "request data failed in Magazine Reader");
			    retryCount = 0;
			    if (stateHandler != null) {
				stateHandler.sendEmptyMessage(stateThree);
			    }
			    awaitSignal();
			}
		    } else {
			retryCount = 0;
		    }

		} else {
		    // An empty key cannot be served, so the whole queue is dropped.
		    currentRequest = null;
		    pendingRequests.clear();
		    awaitSignal();
		}
	    }
	}
    }

    /**
     * Stop read thread.
     */
    public final void stopFetching() {
	// Clearing the queue also releases a caller blocked in pagedata2, because its key is no longer
	// pending. The signal lets a waiting thread see the flag and leave run.
	dataFetchStopped = true;
	requestMap.clear();
	pendingRequests.clear();
	signal();
    }

    /**
     * Drops the request that timed out, so run() goes on with the next one.
     */
    final void removeTimeOut() {
	currentRequest = null;
	waitTime = 0;
    }

    /**
     * Forgets the magazine kept for the video plug-in, so its dialog is raised only once.
     */
    final void releaseData() {
	savedKey = null;
	savedTitle = null;
    }

    public final void toggleFullScreen() {
	if (vmag != null) {
	    // Asks vmag for the opposite of the reader's current full-screen flag.
	    vmag.changeFullScreen(!MagazineReader.getInstance().fullScreen);
	}
    }

    /**
     * implementation of interface method of callback for receiving data.
     */
    @Override
    public final void onContentReceived(int state, ContentRequest request,
	    byte[] data) {
	// Rebuilds the "offset-end" key from the reply, e.g. offset 2048 and length 512 give
	// "2048-2560", and compares it with the key in flight. Replies for any other key are only
	// logged.
	String req = request.offset + "-" + (request.offset + request.length);
	Logger.info(logTag, logPrefix + ("dataReceived(), req=" + req + ", state="
		+ state + "data.length=" + (data == null ? 0 : data.length)));
	if (currentRequest != null && req.equalsIgnoreCase(currentRequest)) {
	    // A reply is accepted when its length equals the requested length or is one byte longer.
	    // For 512 requested bytes, 512 or 513 pass.
	    if (state == ContentManager.RESULT_BUSY || data == null
		    || (data.length != request.length + 1 && data.length != request.length)) {
		Logger.error(logTag, logPrefix + ("dataReceived(), failed to recieve data."));
		Toast.makeText(this.context,
			this.context.getString(R.string.network_error_hint),
			Toast.LENGTH_LONG).show();
		// On failure the whole queue is dropped, not just this key, and the thread is woken so it
		// goes idle. A blocked pagedata2 then returns null.
		currentRequest = null;
		if (requestMap != null) {
		    requestMap.clear();
		}
		if (pendingRequests != null) {
		    pendingRequests.clear();
		}
		signal();
	    } else {
		ReaderRegion pageRequest = (ReaderRegion) requestMap
			.get(currentRequest);
		if (pageRequest != null) {
		    deliverData(pageRequest, data);
		}
	    }
	} else {
	    Logger.error(logTag, logPrefix + ("dataReceived(), req not in waiting request list"));
	}
    }

    /**
     * 前端处理完请求
     */
    private void deliverData(ReaderRegion pageRequest, byte[] data) {

	// Requests from pagedata2, and any empty result, go to pageBytes. All others are posted to
	// dataHandler with the bytes, state and page type in a Bundle.
	if (pageRequest.state == noStateMarker || data == null
		|| data.length <= 0) {
	    // Return data directly to caller since no state specified.
	    pageBytes = data;
	} else {
	    // Notify caller data ready, and deliver data.
	    Message mag = new Message();
	    Bundle bundle = new Bundle();
	    bundle.putByteArray("data", data);
	    bundle.putInt("state", pageRequest.state);
	    bundle.putInt("pageType", pageRequest.pageType);
	    mag.setData(bundle);
	    dataHandler.sendMessage(mag);
	}

	// Clear current request state.
	requestMap.remove(currentRequest);
	pendingRequests.remove(currentRequest);
	currentRequest = null;
	waitTime = 0;

	// Wakes the fetch thread so it can start the next queued key.
	signal();
    }

    /**
     * Blocks the calling thread until signal() is called; returns at once if signal() was called
     * since the last wait.
     */
    private synchronized void awaitSignal() {
	while (waiting) {
	    try {
		wait();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	// Consumes the signal, so the next call blocks until a new one arrives.
	waiting = true;
    }

    /**
     * Wakes up the thread blocked in awaitSignal().
     */
    private synchronized void signal() {
	waiting = false;
	notifyAll();
    }

    public final void jumpToPage(int toPage) {
	if (vmag != null) {
	    // Ignores a request for the current page and for any page number below 1.
	    if ((toPage != vmag.getCurPageNum()) && (toPage > 0)) {
		vmag.jumpPage(toPage);
	    }
	}
    }

    @Override
    public final void EndOfMag(boolean isEnd) {
	// Forwards only a true end flag, and only while vmag exists.
	if (MagazineReader.getInstance() != null && isEnd) {
	    if (vmag != null) {
		MagazineReader.getInstance().onMagazineEnd();
	    }
	}
    }

    /**
     * Decrypts one content block and hands the gunzipped plaintext to vmag.notifyRes with the
     * caller's offset and size. Without a ticket, or when decryption or gunzip throws, nothing is
     * sent back.
     */
    @Override
    public final void decrypteContent(byte[] content_data,
	    String strCertId, int offset, int nSize) {
	Logger.info(logTag, logPrefix + ("decrypteContent(strCerId=" + strCertId + ", pageType=" + nSize + ") entered"));
	// The context must be a MagazineReader for this cast. A null ticket ends the call.
	String cekey = DrmCertManager.getInstance().getTicket(strCertId,
		(MagazineReader) this.context, false, false);
	if (cekey == null) {
	    Logger.info(logTag, logPrefix + ("decrypteContent(strCerId=" + strCertId + ", pageType=" + nSize + ") return by cekey==null"));
	    return;
	}
	byte[] key = CryptoHelper.getInstance().decodeString(cekey);
	// The first 16 bytes are the AES IV and the rest is ciphertext. For example, 1040 bytes give a
	// 16-byte IV and 1024 bytes to decrypt, so the input needs at least 16 bytes.
	byte[] iv = new byte[16];
	System.arraycopy(content_data, 0, iv, 0, iv.length);
	byte[] srcData = new byte[content_data.length - iv.length];
	System.arraycopy(content_data,
		16, srcData, 0, srcData.length);
	try {
	    byte[] outData = CryptoHelper.getInstance().aesDecrypt(iv, key, srcData);
	    byte[] dataEFD = CryptoHelper.getInstance().gunzip(outData);
	    if (vmag != null) {
		Logger.info(logTag, logPrefix + ("decrypteContent(strCerId=" + strCertId + ", pageType=" + nSize + ") return by calling vmag.notifyRes"));
		vmag.notifyRes(dataEFD, offset, nSize);
	    }
	} catch (Exception e1) {
	    Logger.info(logTag, logPrefix + ("decrypteContent(strCerId=" + strCertId + ", pageType=" + nSize + ") return by exception"));
	    e1.printStackTrace();
	}

    }

    /**
     * Same layout and steps as the other overload, but the plaintext is returned. The result is
     * null without a ticket or when decryption or gunzip throws.
     */
    @Override
    public final byte[] decrypteContent(byte[] data, String strCertId) {
	Logger.info(this.logTag, logPrefix + ("decrypteContent(strCerId=" + strCertId + ") entered"));

	String cekey = DrmCertManager.getInstance().getTicket(strCertId,
		(MagazineReader) this.context, false, false);
	if (cekey == null) {
	    Logger.info(this.logTag, logPrefix + ("decrypteContent(strCerId=" + strCertId + ") return null by cekey == null"));
	    return null;
	} else {
	    byte[] outData = null;
	    byte[] key = CryptoHelper.getInstance().decodeString(cekey);
	    byte[] iv = new byte[16];
	    System.arraycopy(data, 0, iv, 0, iv.length);
	    byte[] srcData = new byte[data.length - iv.length];
	    System.arraycopy(data, 16, srcData, 0,
		    srcData.length);
	    try {
		outData = CryptoHelper.getInstance().aesDecrypt(iv, key, srcData);
		outData = CryptoHelper.getInstance().gunzip(outData);
	    } catch (Exception e1) {
		outData = null;
		e1.printStackTrace();
	    }
	    Logger.debug(this.logTag, logPrefix + ("decrypteContent(strCerId=" + strCertId + ") return decrypted data length=" + (outData == null ? null
		    : outData.length)));
	    return outData;
	}
    }

    /**
     * Vmag callbacks isFileRight and isInit need no action here.
     */
    @Override
    public final void isFileRight(boolean flag) {
    }

    @Override
    public final void isInit(boolean flag) {
    }

    /**
     * After a successful jump that lands on the catalog, the reader switches to full screen if it
     * is not already in it. The page indicator is refreshed after every successful jump.
     */
    @Override
    public final void isJump(boolean stateFlag) {
	Logger.debug(logTag, logPrefix + ("isJump(" + stateFlag + ") entered, vmag notifying client jumping page result..."));

	if (stateFlag && MagazineReader.getInstance() != null) {
	    if (vmag.isHasCatalog() && vmag.isCatalog()
		    && !MagazineReader.getInstance().fullScreen) {
		MagazineReader.getInstance().setFullScreen(true);
	    }
	    MagazineReader.getInstance().updatePageIndicator();
	}

	if (stateFlag && !jumpedOnce) {
	    jumpedOnce = true;
	}
    }

    /**
     * Marks that the user has flung, and refreshes the page indicator only near either end. With
     * 20 pages, that means page numbers below 3 or above 18.
     */
    @Override
    public final void onFling_Vmag(boolean stateFlag) {
	Logger.verbose(logTag, logPrefix + ("onFling_Vmag(" + stateFlag + ") entered, vmag notifying client fling screen..."));

	if (MagazineReader.getInstance() != null) {
	    MagazineReader.getInstance().hasFlung = true;
	}

	if (MagazineReader.getInstance() != null
		&& getCurPage() < 3 || getCurPage() > getPageCount() - 2) {
	    MagazineReader.getInstance().updatePageIndicator();
	}

    }

    /**
     * Touches are forwarded only once the reader reports isReady.
     */
    @Override
    public final void onTouchEvent_Vmag(boolean flag) {
	if (MagazineReader.getInstance() != null && MagazineReader.getInstance().isReady) {
	    MagazineReader.getInstance().onVmagTouch(flag, vmag);
	}
    }

    /**
     * Returns 1 when a path is known and 0 otherwise. With no path, it records the page, sets
     * state 97 and awaitingOrder, and asks the reader to order content; a later deliverCachedPage
     * then delivers that page with state 97.
     */
    @Override
    public final int isContentOrdered(int offset) {
	Logger.info(logTag, logPrefix + ("isContentOrdered(page =" + offset + ") entered, mPath=" + path));

	if (path == null && MagazineReader.getInstance() != null) {
	    awaitingOrder = true;
	    currentState = stateSix + 91;
	    MagazineReader.getInstance().pendingOrderPage = offset;
	    MagazineReader.getInstance().requestContentOrder();
	}
	return path == null ? 0 : 1;
    }

    /**
     * pageType has the form "type,flag". The first number is the page type (0 when missing or
     * unparsable), and a nonzero second number sets the reader's pageFlag. For example, "3,1"
     * gives type 3 and pageFlag true. Nothing happens without a MagazineReader instance.
     */
    @Override
    public final void pageData(int state, String pageType, int offset, int size) {
	Logger.info(logTag, logPrefix + ("pageData(state=" + state + ", pageType =" + pageType + ", offset=" + offset + ", size=" + size + ") entered," + "thread mDataFetchStoped=" + this.dataFetchStopped));

	if (MagazineReader.getInstance() != null) {
	    StringTokenizer st = new StringTokenizer(pageType, ",");
	    int iPageType = 0;
	    if (st.hasMoreTokens()) {
		try {
		    iPageType = Integer.parseInt(st.nextToken());
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    if (st.hasMoreTokens()) {
		try {
		    MagazineReader.getInstance().pageFlag = Integer.parseInt(st.nextToken()) != 0
			    ;
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    // Offset -1 is not a byte range. The state is kept and the reader is asked to order
	    // content, whose page later comes through deliverCachedPage.
	    if (offset == -1) {
		currentState = state;
		awaitingOrder = true;
		MagazineReader.getInstance().requestContentOrder();
	    } else if (path != null) {
		// 把请求写入list等待下载，下达正式请求由下载线程执行
		currentState = state;
		// A duplicate key is logged and neither queued again nor replaced in requestMap, but the
		// thread is still signalled.
		String req = offset + "-" + (offset + size);
		if (!pendingRequests.contains(req)) {
		    requestMap.put(
			    req,
			    new ReaderRegion(this, state, iPageType, offset,
				    size));
		    pendingRequests.add(req);
		} else {
		    Logger.error(logTag, logPrefix
			    + ("pageData(state=" + state + ", pageType =" + pageType + ", offset=" + offset + ", size=" + size + "),request is already in the waiting queue."));
		}
		signal();
	    } else {
		// Do nothing in case no file opened.
		boolean stateFlag = MagazineReader.getInstance().isReady;
	    }
	}
    }

    /**
     * A 2012 issue's metadata: the issue (online the part received, offline its file) is unpacked
     * beside it, its page list with its pages.
     */
    @Override
    public final boolean GetContentMateData(String metaPath) {
	// Offline, the whole issue file is read from offset 0, with its length cast to int. Online,
	// the static Vmag.getPartContentData is used as it stands.
	byte[] issue = online ? Vmag.getPartContentData
		: readOfflineBytes(0, (int) new File(offlineFilePath).length());
	// The file check runs only when parsing succeeded.
	return VMag.parseGetPartContent(issue) && new File(metaPath).exists();
    }

    /** The part of an online 2012 issue that holds the article comes as a page not yet had (state 97). */
    @Override
    public final void GetPageContent(int articleNum, int pageNum) {
	// articleNum and pageNum travel in the pageType string. pageData therefore reads articleNum as
	// the page type, a nonzero pageNum sets pageFlag, and offset -1 makes it a content-order
	// request.
	pageData(stateSix + 91, articleNum + "," + pageNum, -1, 0);
    }

    /**
     * Blocking variant: queues the range with noStateMarker, polls every 50 ms until its key
     * leaves pendingRequests, then returns pageBytes. It has no timeout of its own.
     */
    @Override
    public final byte[] pagedata2(int offset, int size) {
	Logger.info(logTag, logPrefix + ("pageData2(offset=" + offset + ", size=" + size + ") entered"));

	long startTime = SystemClock.elapsedRealtime();

	// Reset first so that bytes from an earlier call are never returned for this one.
	pageBytes = null;
	// The pageType string becomes "-2147483648,0". The page type therefore parses to
	// Integer.MIN_VALUE, the same value as noPageTypeMarker, and pageFlag becomes false.
	pageData(noStateMarker, new StringBuffer().append(
		String.valueOf(noStateMarker)).append(",0").toString(), offset,
		size);
	while (true) {
	    try {
		Thread.sleep(50);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	    // Without a path nothing was queued, so the first poll finds no key and the method returns
	    // null.
	    if (isRequestDone(offset, size)) {
		break;
	    }
	}

	Logger.info(logTag, logPrefix + ("pageData2(offset=" + offset + ", size=" + size + ") exited, returned data length=" + (pageBytes == null ? 0
		: pageBytes.length)));

	long finishTime = SystemClock.elapsedRealtime();
	// Elapsed time is logged in seconds; 1250 ms prints 1.25.
	Logger.info(logTag,
		"\n\n\nperformance: req data uses time: "
			+ ((float) (finishTime - startTime) / 1000f)
			+ "\n\n\n");

	return pageBytes;
    }

    /**
     * A key counts as done once it is gone from pendingRequests, whether it was delivered, dropped
     * after a failed reply, or cleared by open or stopFetching. Locks the same monitor as
     * awaitSignal and signal.
     */
    private synchronized boolean isRequestDone(int offset, int size) {
	String req = offset + "-" + (offset + size);
	if (!pendingRequests.contains(req)) {
	    return true;
	}
	return false;
    }

    @Override
    public final void vmagParseMessage(int state) {
	// State 3 sends stateSix and state 1 sends stateFive to stateHandler. Any other state is only
	// recorded in parseState.
	Logger.verbose(logTag, logPrefix + ("vmagParseMessage(state =" + state + ") entered, -1  parsing data, 0 parsing completed, 1 data error."));
	this.parseState = state;

	switch (state) {
	case 3:
	    if (this.stateHandler != null) {
		this.stateHandler.sendEmptyMessage(this.stateSix);
	    }
	    break;
	case 1:
	    if (this.stateHandler != null) {
		this.stateHandler.sendEmptyMessage(this.stateFive);
	    }
	    break;
	}
    }

    /**
     * Get temp file data after fetching from obletec.
     *
     * @return data
     */
    private byte[] readAndDeleteCacheFile() {

	// Reads all of cacheFilePath into memory and deletes the file, so each cached page is read at
	// most once. Returns null when no path is set or the file is missing or cannot be opened; the
	// length is cast to int.
	byte[] data = null;

	if (cacheFilePath != null) {

	    try{
		cacheFile = new File(cacheFilePath);

		if (!cacheFile.exists()) {
		    return null;
		}

		FileInputStream in = new FileInputStream(cacheFile);
		DataInputStream din = new DataInputStream(in);

		int length = (int) (cacheFile.length());
		try {
		    data = new byte[length];
		    din.readFully(data);

		} catch (Exception ex) {
		    ex.printStackTrace();
		} finally {
		    in.close();
		    din.close();
		}

		cacheFile.delete();
		return data;
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	return null;
    }

    /**
     * 得到数据
     * @param offset
     * @param size
     * @return
     */
    private byte[] readOfflineBytes(int offset, int size) {
	// Returns size bytes starting offset bytes into offlineFilePath; readFully needs all of them
	// to be present. Any failure posts stateFive to stateHandler.
	byte[] data = null;
	// 打开文件
	FileInputStream in = null;
	DataInputStream din = null;
	try {
	    in = new FileInputStream(offlineFilePath);
	    din = new DataInputStream(in);

	    // 跳过数据直接到读取位置
	    if (offset > 0) {
		din.skip(offset);
	    }

	    data = new byte[size];

	    din.readFully(data);

	} catch (Exception ex) {
	    ex.printStackTrace();
	    if (stateHandler != null) {
		stateHandler.sendEmptyMessage(stateFive);
	    }
	}

	// Each stream is closed on its own, and a failure to close is only logged.
	if (in != null) {
	    try {
		in.close();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}

	if (din != null) {
	    try {
		din.close();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}

	return data;

    }

    /**
     * Sets the magazine content path and wakes up the fetch thread.
     */
    public final void setPath(String filePath) {
	path = filePath;
	if (vmag != null) {
	    vmag.setContentOrderedStatus(path == null ? 0 : 1);
	}
	signal();
    }

    /**
     * Acts only while a content order is pending, and clears awaitingOrder first, so one order
     * delivers at most once. The file's bytes go to dataHandler with the state recorded when the
     * order began; a missing or empty file posts stateFive instead.
     */
    public final void deliverCachedPage(String fileName, int pageType) {
	if (fileName != null) {
	    if (awaitingOrder) {
		awaitingOrder = false;
		cacheFilePath = fileName;
		byte[] data = readAndDeleteCacheFile();

		if (data != null && data.length > 0) {
		    // Notify caller data ready, and deliver data.
		    Message mag = new Message();
		    Bundle bundle = new Bundle();
		    bundle.putByteArray("data", data);
		    bundle.putInt("state", currentState);
		    bundle.putInt("pageType", pageType);
		    mag.setData(bundle);
		    dataHandler.sendMessage(mag);
		} else {
		    if (stateHandler != null) {
			stateHandler.sendEmptyMessage(stateFive);
		    }
		}
	    }
	}
    }

    public final void setTextStyle(int textType, int textSize, int colorId) {
	// Like the other vmag setters here, this does nothing while vmag is null, that is before open
	// or after close.
	if (vmag != null) {
	    vmag.setTextView(textSize, colorId, textType, 1.5f, false);
	}
    }

    public final void setTextMargin(int textType, int margin) {
	if (vmag != null) {
	    vmag.setTextViewMargin(textType, textType, margin, 0);
	}
    }

    /**
     * Returns 0 when no vmag exists, as getPageCount does.
     */
    public final int getCurPage() {
	if (vmag != null) {
	    return vmag.getCurPageNum();
	} else {
	    return 0;
	}
    }

    public final int getPageCount() {
	if (vmag != null) {
	    return vmag.getPageCount();
	} else {
	    return 0;
	}
    }

    @Override
    public final void isloaded(boolean stateFlag) {
	// Only a true flag is forwarded to the reader, as a finished page load.
	Logger.debug(logTag, logPrefix + ("isloaded(isloaded=" + stateFlag + "), calling back by vmag"));

	if (stateFlag) {
	    if (MagazineReader.getInstance() != null) {
		MagazineReader.getInstance().onPageLoaded();
	    }
	}
    }

    @Override
    public final void isloading(boolean stateFlag) {
	Logger.debug(logTag, logPrefix + ("isloading(stateFlag=" + stateFlag + ") entered, calling back by vmag..."));
	if (MagazineReader.getInstance() != null) {
	    // stateHandler gets 1 when loading starts on a ready reader and 0 in every other case.
	    if (stateFlag && MagazineReader.getInstance().isReady) {
		if (stateHandler != null) {
		    stateHandler.sendEmptyMessage(1);
		}
	    } else {
		if (stateHandler != null) {
		    stateHandler.sendEmptyMessage(0);
		}
	    }
	}

	// When loading ends, the reader is also told through onLoadingFinished.
	if (!stateFlag) {
	    // 请求数据处理完成.
	    if (MagazineReader.getInstance() != null) {
		MagazineReader.getInstance().onLoadingFinished();
	    }
	}

    }

    /**
     * Toggles title image hiding/showing.
     */
    public final void setTitleCollapsed(boolean collapsed) {
	if (vmag != null && MagazineReader.getInstance() != null) {
	    // Collapsing sets both heights to 0. Expanding restores them from the title and scrollbar
	    // dimensions.
	    if (collapsed) {
		vmag.setTitileHeight(0, 0);
	    } else {
		int topMargin = (int) context.getResources().getDimension(
			R.dimen.magzine_title_height);
		int height = (int) context.getResources().getDimension(
			R.dimen.reader_scrollbar_height);
		vmag.setTitileHeight(topMargin, height);
	    }
	}
    }

    /**
     * Static, so it works without a view instance. It does nothing when no reader instance exists.
     */
    public static void refreshReader() {
	if (MagazineReader.getInstance() != null) {
	    MagazineReader.getInstance().refresh();
	}
    }

    /**
     * Forks to load video rates for specified video path.
     *
     * @param videoPath
     */
    public final void loadVideoRates(String videoPath) {

	// videoPath is gzipped text in Base64, decoded by inflateString. Undecodable input just hides
	// the dialog again; otherwise the JSON goes to showVideoRates, which hands the rates to the
	// presenter.
	showLoading();

	String result = inflateString(videoPath);
	if (result == null) {
	    hideLoading();
	} else {
	    // 播放或者解析
	    showVideoRates(result);
	}
    }

    /**
     * From ICE_CREAM_SANDWICH on, the video plugin must be installed. If it is not, a download
     * dialog for plugin id "0202" is shown, the current content id and title are saved for
     * releaseData to clear, and playback stops there. Earlier versions skip the check. The dialog
     * needs a CMActivity context.
     */
    @Override
    public final void playVideo(String currentUrl) {

	videoUrl = currentUrl;

	String logText = "playVideo enter";
	Logger.debug(logTag, logText);

	boolean installed = false;

	// Checking plugin installation.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

	    logText = "Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH";
	    Logger.debug(logTag, logText);

	    if (!PluginManager.isVideoPluginInstalled()) {

		logText = "!PluginManager.isVideoPluginSetuped()";
		Logger.debug(logTag, logText);

		DownloadConfirmDialog newFragment = new DownloadConfirmDialog();
		Bundle data = new Bundle();
		data.putString("plugid", "0202");
		newFragment.setArguments(data);
		newFragment.show(((CMActivity) context).getSupportFragmentManager(),
			"dialog");

		if (MagazineReader.getInstance() != null) {
		    savedKey = MagazineReader.getInstance().contentId;
		    savedTitle = MagazineReader.getInstance().magazineTitle;
		}
	    } else {
		installed = true;
	    }
	} else {
	    installed = true;
	}

	if (installed) {
	    // 插件已经安装
	    showLoading();

	    // The decoded JSON is kept in parsedVideoJson as well as passed on.
	    parsedVideoJson = inflateString(videoUrl);
	    if (parsedVideoJson == null) {
		hideLoading();
	    } else {
		// 播放
		showVideoRates(parsedVideoJson);
	    }
	}
    }

    /**
     * Expects {"videoRates":[...]} and builds two lists for the presenter, whose reply goes to
     * rateHandler. Each entry's strings are stored through setters whose names differ from the
     * keys (videoRate into setVideoCodec, videoCodeMode into setAudioCodec, and so on), so code
     * reading these objects must follow this mapping.
     */
    final void showVideoRates(String result) {
	List mAdapterTerminalMediaCapacity = new ArrayList();
	List mDefaultRate = new ArrayList();

	// 播放或者解析

	if (result == null) {
	    hideLoading();
	} else {
	    try {
		JSONObject jsonInfo = (JSONObject) new JSONTokener(result)
			.nextValue();
		JSONArray mediaRates = jsonInfo.getJSONArray("videoRates");

		for (int i = 0; i < mediaRates.length(); i++) {
		    TerminalMediaCapacity p = new TerminalMediaCapacity();
		    p.setVideoCodec((String) mediaRates.getJSONObject(i).get(
			    "videoRate"));
		    p.setAudioCodec((String) mediaRates.getJSONObject(i).get(
			    "videoCodeMode"));
		    p.setMaxBitrate((String) mediaRates.getJSONObject(i).get(
			    "audioCodeMode"));
		    p.setMaxWidth((String) mediaRates.getJSONObject(i).get(
			    "videoImageResolution"));
		    p.setMaxHeight((String) mediaRates.getJSONObject(i).get(
			    "videoFrameRate"));
		    p.setFormat((String) mediaRates.getJSONObject(i).get(
			    "mediaContainFormat"));
		    p.setProfile((String) mediaRates.getJSONObject(i).get(
			    "demandUrl"));
		    mAdapterTerminalMediaCapacity.add(p);
		}

		// The second pass keeps only entries whose defaultType is h, m or l, as levels "3", "2"
		// and "1", with demandUrl as the capacity. For example, entries typed h, x and l give two
		// defaults, at levels 3 and 1.
		for (int i = 0; i < mediaRates.length(); i++) {
		    TerminalMediaCapacity tempMediaCapacity = new TerminalMediaCapacity();
		    if ("h".equals(mediaRates.getJSONObject(i).get("defaultType"))) {
			tempMediaCapacity.setLevel("3");
			tempMediaCapacity.setCapacity((String) mediaRates
				.getJSONObject(i).get("demandUrl"));
			mDefaultRate.add(tempMediaCapacity);
		    } else if ("m".equals(mediaRates.getJSONObject(i).get(
			    "defaultType"))) {
			tempMediaCapacity.setLevel("2");
			tempMediaCapacity.setCapacity((String) mediaRates
				.getJSONObject(i).get("demandUrl"));
			mDefaultRate.add(tempMediaCapacity);
		    } else if ("l".equals(mediaRates.getJSONObject(i).get(
			    "defaultType"))) {
			tempMediaCapacity.setLevel("1");
			tempMediaCapacity.setCapacity((String) mediaRates
				.getJSONObject(i).get("demandUrl"));
			mDefaultRate.add(tempMediaCapacity);
		    }
		}
	    } catch (JSONException e) {
		// A JSONException stops parsing, but the lists built so far are still sent below.
		e.printStackTrace();
	    }

	    AdapterTerminalMediaCapacityPresenter presenter = new AdapterTerminalMediaCapacityPresenter(
		    rateHandler);
	    Bundle params = new Bundle();
	    params.putSerializable("adapterTerminalMediaCapacity",
		    (Serializable) mAdapterTerminalMediaCapacity);
	    params.putSerializable("defaultRate", (Serializable) mDefaultRate);
	    presenter.send(params);
	}
    }

    /**
     * A dialog that is already showing is dismissed and replaced by a new one; a hidden one is
     * reused. Repeated calls therefore keep a single dialog.
     */
    protected final void showLoading() {
	if (loadingView != null && loadingView.isShowing()) {
	    loadingView.dismiss();
	    loadingView = null;
	}

	if (loadingView == null) {
	    loadingView = new LoadingDialog(context, true);
	}

	loadingView.show();
    }

    protected final void hideLoading() {
	// Drops the reference once dismissed, so the next showLoading builds a new dialog.
	if (loadingView != null && loadingView.isShowing()) {
	    loadingView.dismiss();
	    loadingView = null;
	}
    }

    /**
     * base64解码 gzip解压
     *
     * @param string
     */
    static String inflateString(String string) {
	// Base64-decodes the string and gunzips it in 1024-byte chunks. Returns null for null input or
	// on an IOException such as a bad gzip header; the streams are closed in the finally block in
	// both cases.
	String result = null;
	if (string == null) {
	    return result;
	}

	ByteArrayOutputStream os = new ByteArrayOutputStream();
	GZIPInputStream gzip = null;
	ByteArrayInputStream is = null;
	try {
	    byte[] buffer = Base64Util.decode(string);

	    is = new ByteArrayInputStream(buffer);
	    gzip = new GZIPInputStream(is);

	    byte[] data = new byte[1024];
	    while (true) {
		int c = gzip.read(data);
		if (c == -1) {
		    break;
		}
		os.write(data, 0, c);
	    }
	    // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
	    result = os.toString();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (gzip != null) {
		    gzip.close();
		}
		if (is != null) {
		    is.close();
		}
		os.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return result;
    }
}
