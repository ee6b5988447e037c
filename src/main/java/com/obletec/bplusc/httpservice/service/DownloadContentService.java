/*
 * Runs content downloads as a started Android service and reports their outcome back to the
 * server. Each start intent that carries a "download" extra is wrapped in a message and posted to
 * a background-priority handler thread. A second handler thread serves mainCallback, and a
 * receiver listens for the offline-download action and three acknowledgment actions. The record in
 * currentDownload drives handleDownloadState, which picks the acknowledgment fields, sends them
 * through sendDownloadAck and returns a result code. Content and chapter info requests are built
 * with resultHandler, and the two parse methods write descriptions into stored download records;
 * stopIfIdle stops the service once the stopping flag and both done flags are set.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.file.listener.MebEventListener;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.DownloadContentAckPresenter;
import com.obletec.bplusc.presenter.GetChapterInfoPresenter;
import com.obletec.bplusc.presenter.GetContentInfoPresenter;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.parser.GetChapterInfoParser;
import com.obletec.bplusc.presenter.parser.ContentInfoParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.reader.ui.bookinfo.BookInfo;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.TrackLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadContentService extends Service {

    /**
     * Static flag readable from other classes: set true in onCreate and false in onDestroy.
     */
    public static boolean downloadRunning = false;

    /**
     * When true at onDestroy, the app is exited through AppConfig.exitApp after teardown; onCreate
     * resets it, so a new instance starts without that request.
     */
    public static boolean shouldReleaseWakeLock = false;

    /** 离线下载提醒后置为true */
    public static boolean isOfflineDownload = false;

    /**
     * Looper of serviceThread; mainHandler runs on it, and onDestroy quits it.
     */
    private Looper serviceLooper;

    private HandlerThread serviceThread;

    private final String logTag = "DownloadContentService";

    /**
     * Last chapter info parsed by handleChapterInfo; a parse that throws leaves the previous value
     * in place.
     */
    protected ChapterInfoRsp chapterInfo = null;

    /**
     * Last content info parsed by handleContentInfo; a parse that throws leaves the previous value
     * in place.
     */
    private BookInfo contentInfo = null;

    /**
     * 下载任务执行的线程
     */
    Handler downloadHandler;

    /**
     * Runs mainCallback on serviceThread, a different thread from downloadHandler.
     */
    Handler mainHandler;

    /**
     * Shared BookCacheManager instance used to list, look up by key and update download records.
     */
    BookCacheManager downloadDao;

    /**
     * Serializable from the latest start intent's "download" extra; null when that extra is
     * absent.
     */
    Serializable downloadRequest;

    /**
     * Created on the first acknowledgment and reused for every later one.
     */
    DownloadContentAckPresenter ackRequest;

    /**
     * Wall-clock millis of the last sendDownloadBroadcast call, set even when no broadcast goes
     * out.
     */
    long lastStartTime = 0;

    /**
     * Handles the messages that onStartCommand posts to downloadHandler.
     */
    Handler.Callback downloadCallback = new DownloadRequestHandler(this);

    /**
     * Record read by the acknowledgment and chapter-info code; while it is null,
     * handleDownloadState sends nothing and returns -1.
     */
    ShelfBook currentDownload = null;

    ArrayList pendingDownloads = new ArrayList();

    Handler.Callback mainCallback = new ServiceCallbackHandler(this);

    /**
     * stopIfIdle needs this flag, chapterDone and contentDone all true; onCreate clears all three.
     */
    boolean isServiceStopping = false;

    boolean chapterDone = false;

    boolean contentDone = false;

    /**
     * Passed to the content and chapter info presenters built by requestDownload and
     * requestChapterInfo.
     */
    Handler resultHandler = new DownloadResponseHandler(this);

    /**
     * Registered in onCreate for the offline-download action and the three ack actions, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new OfflineDownloadReceiver(this);

    MebEventListener downloadListener = new EmptyResultCallback(this);

    /**
     * Returns null, so clients cannot bind; the service works only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds two handler threads: serviceThread for mainHandler, and a background-priority thread
     * for downloadHandler. The receiver is registered between them, and a registration exception
     * is swallowed so creation still finishes.
     */
    @Override
    public void onCreate() {
        serviceThread = new HandlerThread("DownloadService");
        serviceThread.start();
        serviceLooper = serviceThread.getLooper();
        mainHandler = new Handler(serviceLooper, mainCallback);
        downloadDao = BookCacheManager.getInstance();

        IntentFilter intentFilter = new IntentFilter(
                "OFFLINE_DOWNLOAD_BROADCASTcom.andreader.prein");
        intentFilter.addAction("DOWNLOADCONTENT_ACK_ACTION");
        intentFilter.addAction("DOWNLOADCHAPTER_ACK_ACTION");
        intentFilter.addAction("DOWNLOADFASCICLE_ACK_ACTION");
        // Set before registration, so it is true even if registerReceiver throws.
        downloadRunning = true;
        try {
            this.registerReceiver(downloadReceiver, intentFilter);
        } catch (Exception e) {
        }
        // Kept only in a local variable; onDestroy reaches its looper through
        // downloadHandler.getLooper().
        HandlerThread mUpdateThread = new HandlerThread("DOWNLOAD_SERVICE_THREAD",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mUpdateThread.start();
        // 重置不能销毁service标志
        shouldReleaseWakeLock = false;
        // 重置finish标志
        contentDone = false;
        chapterDone = false;
        isServiceStopping = false;
        downloadHandler = new Handler(mUpdateThread.getLooper(), downloadCallback);
        super.onCreate();
    }

    /**
     * Quits both handler thread loopers so their threads end; Looper.quit drops messages that are
     * still queued.
     */
    @Override
    public void onDestroy() {
        downloadRunning = false;
        try {
            // Wrapped in try because Android throws IllegalArgumentException when a receiver that
            // is not registered is unregistered.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }
        stopSelf();
        if (downloadHandler != null) {
            downloadHandler.getLooper().quit();
        }
        if (serviceLooper != null) {
            serviceLooper.quit();
        }
        super.onDestroy();
        // Runs after super.onDestroy, so the app exits only once service teardown has finished.
        if(shouldReleaseWakeLock){
        	AppConfig.exitApp();
        }
    }

    /**
     * Forwards the "download" extra of each intent to the download thread, stored in the message
     * bundle under "download_req". A null intent, which Android passes when it restarts a service,
     * or a missing extra posts nothing. Every path returns the superclass result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            downloadRequest = intent.getSerializableExtra("download");
        }
        if (downloadRequest == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            Bundle bandle = new Bundle();
            bandle.putSerializable("download_req", downloadRequest);
            // Message.obtain reuses a pooled message, and its what field is left at 0.
            Message message = Message.obtain();
            message.setData(bandle);
            downloadHandler.sendMessage(message);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 取第一个下载记录的文件路径，没有记录时返回null
     */
    static String getFirstFilePath(ShelfBook book) {
        // The first element is cast to DownloadRecord, so chapters must hold only that type.
        List records = book.chapters;
        return records != null && records.size() > 0 ? ((DownloadRecord) records.get(0)).filePath : null;
    }

    /**
     * 下载记录变化后刷新通知栏中的下载提示
     */
    static void notifyDownloadChanged() {
        NotificationUtil.updateNotification();
    }

    /**
     * 分册容器记录的下载键：下载地址的散列，与下载文件的命名一致
     */
    static String buildKey(ShelfBook book) {
        return HttpUtils.hashOf(book.downloadUrl);
    }

    /**
     * Maps contentType to one statistics event, with presult as its value: "1" book, "2" cartoon,
     * "3" magazine, "5" listen. A null context falls back to HttpUtils.getContext(). A null, empty
     * or other type, such as "4", records nothing.
     */
    public static void recordSuccessRate(Context context, String contentType, String presult) {
        if (context == null) {
            context = HttpUtils.getContext();
        }

        if (contentType == null || contentType.equals("")) {
            return;
        }
        if (contentType.equals("1")) {
            StatisticsHelper.onEventWithValue(context, "successRate_bookDownload", presult);
        } else if (contentType.equals("2")) {
            StatisticsHelper.onEventWithValue(context, "successRate_cartoonDownload", presult);
        } else if (contentType.equals("3")) {
            StatisticsHelper.onEventWithValue(context, "successRate_magazineDownload", presult);
        } else if (contentType.equals("5")) {
            StatisticsHelper.onEventWithValue(context, "successRate_listenDownload", presult);
        }
    }

    /**
     * Short form for acks without timing data: isNormal is null, and size and time are 0.
     */
    void sendDownloadAck(String isSuccessful, String errorCode, String transactionId,
                         String contentId, String chapterId, String fascicleId) {
        sendDownloadAck(isSuccessful, null, 0L, errorCode, 0L, transactionId, contentId,
                chapterId, fascicleId);
    }

    /**
     * Packs the fields into a Bundle and sends it through the shared ackRequest presenter. The
     * chapterId sent depends on currentDownload's content type, so callers should set
     * currentDownload first.
     */
    final void sendDownloadAck(String isSuccessful, String isNormal, long size,
                               String errorCode, long time,
                               String transactionId, String contentId,
                               String chapterId, String fascicleId) {
    	// For any content type that does not start with "2", chapterId becomes "-1"; for example,
    	// type "1" with chapter "c7" sends "-1". With no currentDownload or a null type, the
    	// caller's value is kept.
    	if (currentDownload != null && currentDownload.contentKey != null && !currentDownload.contentKey.startsWith("2")) {
            chapterId = "-1";
        }

        Bundle bundle = new Bundle();
        bundle.putString("isSuccessful", isSuccessful);
        bundle.putString("isNormal", isNormal);
        // These casts keep only the low 32 bits: a size of 4294967396 (2^32 + 100) is sent as 100.
        bundle.putInt("size", (int)size);
        bundle.putString("errorCode", errorCode);
        bundle.putInt("time", (int)time);
        bundle.putString("transactionId", transactionId);
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("fascicleId", fascicleId);
        Logger.debug("DownloadContentAck", "isSuccessful = " + isSuccessful + " isNormal = " +
                isNormal + " size = " + size + " errorCode = " + errorCode + " time = " + time +
                " transactionId = " + transactionId + " contentId = " + contentId + " chapterId = " +
                chapterId + " fascicleId =" + fascicleId);
        // Built lazily with a LoginRetryHandler that receives this service twice.
        if (ackRequest == null) {
            ackRequest = new DownloadContentAckPresenter(new LoginRetryHandler(this,this));
        }

        ackRequest.send(bundle);

    }

    /**
     * 根据下载动作和状态发送下载回执，返回处理结果码
     */
    final int handleDownloadState(
            DownloadContentService service,
            DownloadAction action,
            DownloadState completed) {
        // Result codes: -1 no current download, 99 update, 5 no space, 4 delete, 1 finished, 2
        // failed, 3 any other state. The no-space test on isUpdated runs before the delete and
        // state tests, so it wins over them. The service argument is used only as a Context and
        // may be null.
        int retValue = -1;

        if (currentDownload == null) {
        } else if (action == DownloadAction.DOWNLOAD_UPDATE) {
            if (action == DownloadAction.DOWNLOAD_DELETE || action == DownloadAction.DOWNLOAD_DELETE) {
                String fascicleId = currentDownload.chapters != null && currentDownload.chapters.size() > 0 &&
                        ((DownloadRecord)currentDownload.chapters.get(0)).fileName != null
                        ? ((DownloadRecord)currentDownload.chapters.get(0)).fileName : null;
                sendDownloadAck("1", "1", currentDownload.downloadCount, "99",
                        currentDownload.pageCount,
                        ((DownloadRecord)currentDownload.chapters.get(0)).taskTag, currentDownload.bookId,
                        currentDownload.author, fascicleId);
                retValue = 4;
            } else {
                // An update action returns 99 here without sending an acknowledgment.
                retValue = 99;
            }
        } else if (currentDownload.isUpdated) {
            // 空间不足
            recordSuccessRate(service, currentDownload.contentKey, "no_space");

            // The fascicle form uses the first record's taskTag as the transaction id and its
            // fileName as the fascicle id. It is chosen only for a fascicle start whose first
            // record has a fileName; otherwise shelfId is sent with no fascicle id.
            if (action == DownloadAction.DOWNLOAD_START_FASCICLE &&
                    currentDownload.chapters != null && currentDownload.chapters.size() > 0 &&
                    ((DownloadRecord)currentDownload.chapters.get(0)).fileName != null) {
                sendDownloadAck("0", "2", currentDownload.downloadCount, null,
                        currentDownload.pageCount, ((DownloadRecord)currentDownload.chapters.get(0)).taskTag,
                        currentDownload.bookId,
                        currentDownload.author, ((DownloadRecord)currentDownload.chapters.get(0)).fileName);
            } else {
                sendDownloadAck("0", "2", currentDownload.downloadCount, null,
                        currentDownload.pageCount, currentDownload.shelfId,
                        currentDownload.bookId, currentDownload.author, null);
            }
            Logger.info("DownloadContentAck", "send nospace ack!");
            // Cleared so the next call for this record does not send a second no-space ack.
            currentDownload.isUpdated = false;
            retValue = 5;
        } else if (action == DownloadAction.DOWNLOAD_DELETE) {//删除任务
            // 发送删除订单
            recordSuccessRate(service, currentDownload.contentKey, "task_delete");
            // The delete branch skips the action test, so the first record's fileName alone picks
            // the fascicle form.
            if (currentDownload.chapters != null && currentDownload.chapters.size() > 0 &&
                    ((DownloadRecord)currentDownload.chapters.get(0)).fileName != null) {
                sendDownloadAck("0", "1", currentDownload.downloadCount, null,
                        currentDownload.pageCount,
                        ((DownloadRecord)currentDownload.chapters.get(0)).taskTag, currentDownload.bookId,
                        currentDownload.author, ((DownloadRecord)currentDownload.chapters.get(0)).fileName);
            } else {
                sendDownloadAck("0", "1", currentDownload.downloadCount, null,
                        currentDownload.pageCount, currentDownload.shelfId, currentDownload.bookId,
                        currentDownload.author, null);
            }
            Logger.info("DownloadContentAck", "send delete ack!");
            retValue = 4;
        } else if (completed == DownloadState.DOWNLOAD_FINISH) {//下载完成

            // 发送下载完成订单
            recordSuccessRate(service, currentDownload.contentKey, "true");
            // contentKey is the content type also passed to recordSuccessRate; bookName is the
            // value of the timed speed event.
            String contentKey = currentDownload.contentKey;
            String contentKeyValue = currentDownload.bookName;
            Context context = service;
            // With a null service argument, the timed event uses HttpUtils.getContext() instead.
            if (service == null) {
                context = HttpUtils.getContext();
            }

            if (contentKey != null && !contentKey.equals("")) {
                if (contentKey.equals("1")) {
                    StatisticsHelper.onTimedEventWithNetwork(context, "downloadSpeed_book",
                            contentKeyValue);
                } else if (contentKey.equals("2")) {
                    StatisticsHelper.onTimedEventWithNetwork(context, "downloadSpeed_cartoon",
                            contentKeyValue);
                } else if (contentKey.equals("3")) {
                    StatisticsHelper.onTimedEventWithNetwork(context, "downloadSpeed_magazine",
                            contentKeyValue);
                } else if (contentKey.equals("5")) {
                    StatisticsHelper.onTimedEventWithNetwork(context, "downloadSpeed_listen",
                            contentKeyValue);
                }
            }
            // 周刊下载完成
            boolean isFascicle = false;
            if (action == DownloadAction.DOWNLOAD_START_FASCICLE &&
                    currentDownload.chapters != null && currentDownload.chapters.size() > 0 &&
                    ((DownloadRecord)currentDownload.chapters.get(0)).fileName != null) {
                isFascicle = true;
                // isTop sends isNormal "3", logged as a finish after a pause, instead of "0". Only
                // this paused fascicle ack sends taskTag; the normal fascicle ack sends shelfId.
                if (currentDownload.isTop) {
                    sendDownloadAck("0", "3", currentDownload.downloadCount, null,
                            currentDownload.pageCount,
                            ((DownloadRecord)currentDownload.chapters.get(0)).taskTag, currentDownload.bookId,
                            currentDownload.author, ((DownloadRecord)currentDownload.chapters.get(0)).fileName);
                    Logger.info("DownloadContentAck", "send download finish ack " +
                            "which has occured pause!");
                } else {
                    sendDownloadAck("0", "0", currentDownload.downloadCount, null,
                            currentDownload.pageCount,
                            currentDownload.shelfId, currentDownload.bookId,
                            currentDownload.author, ((DownloadRecord)currentDownload.chapters.get(0)).fileName);
                    Logger.info("DownloadContentAck", "send download finish ack !");
                }
            }
            // 其他下载完成
            else {
                if (currentDownload.isTop) {
                    sendDownloadAck("0", "3", currentDownload.downloadCount, null,
                            currentDownload.pageCount, currentDownload.shelfId, currentDownload.bookId,
                            currentDownload.author, null);
                    Logger.info("DownloadContentAck", "send download finish ack " +
                            "which has occured pause!");
                } else {
                    sendDownloadAck("0", "0", currentDownload.downloadCount, null,
                            currentDownload.pageCount, currentDownload.shelfId, currentDownload.bookId,
                            currentDownload.author, null);
                    Logger.info("DownloadContentAck", "send download finish ack !");
                }
            }
            // The track code is CODE_PREFIX followed by the decimal text of ERROR_CODE_BASE +
            // 6001.
            int errorInt = AppConstants.ERROR_CODE_BASE + 6001;
            String errorCode = new StringBuilder().append(AppConstants.CODE_PREFIX).append(errorInt).toString();
            String errorMessage = "download Success, "
                    + "isFascicle : " + isFascicle + "; "
                    + "ContentName : " + currentDownload.bookId2 + "; "
                    + "ContentId : " + currentDownload.bookId + "; "
                    + "chargeMode : " + currentDownload.bookType;
            TrackLogger trackLogger = TrackLogger.getInstance();
            AppConfig.getInstance();
            trackLogger.logInfo(new ErrorInfo("Service", errorCode), errorMessage);
            retValue = 1;
        } else if (completed == DownloadState.DOWNLOAD_FAIL) {

            // 发送下载失败订单
            // 周刊下载失败
            if (action == DownloadAction.DOWNLOAD_START_FASCICLE &&
                    currentDownload.chapters != null && currentDownload.chapters.size() > 0 &&
                    ((DownloadRecord)currentDownload.chapters.get(0)).fileName != null) {
                // Failure acks carry isSuccessful "1" and error code "2", and leave isNormal null.
                // The two forms differ only in transaction and fascicle ids.
                sendDownloadAck("1", null, currentDownload.downloadCount, "2",
                        currentDownload.pageCount,
                        ((DownloadRecord)currentDownload.chapters.get(0)).taskTag, currentDownload.bookId,
                        currentDownload.author, ((DownloadRecord)currentDownload.chapters.get(0)).fileName);
            }
            // 其他下载失败
            else {
                sendDownloadAck("1", null, currentDownload.downloadCount, "2",
                        currentDownload.pageCount, currentDownload.shelfId, currentDownload.bookId,
                        currentDownload.author, null);
            }
            Logger.info("DownloadContentAck", "send download fail ack net error!");
            retValue = 2;
        } else {
            // A state that is neither finish nor fail sends nothing and returns 3.
            Logger.debug("devtrace", "DownloadContentAck Others...");
            retValue = 3;
        }
        return retValue;
    }

    @Override
    public boolean onUnbind(Intent i) {
        return super.onUnbind(i);
    }

    /**
     * 下载是否可以销毁service
     */
    final void stopIfIdle() {
        // Stops the service and exits the app only when the stopping flag and both done flags are
        // set. Otherwise it does nothing; each mode 1 parse that sets a flag calls it again.
        if (isServiceStopping && chapterDone && contentDone) {
            stopSelf();
            AppConfig.exitApp();
        }
    }

    /**
     * 解析内容信息，并把描述写入该内容的下载记录
     */
    final boolean handleContentInfo(Object result, int mode) {
        // Returns true after a parse exception, a null parse, or a record update. It returns false
        // only when listBooks returns null, and in that case mode 1 sets no flag.
        boolean handled = false;
        try {
            ContentInfoParser.getInstance();
            contentInfo = ContentInfoParser.parseContentInfo((XmlDocument) result);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        if (contentInfo == null) {
            Logger.info(logTag, "mContentInfo response is null");
            handled = true;
        } else {
            String description = contentInfo.getDescription();
            // Selects whole-content records: the same contentId and a null chapterId, so chapter
            // records of that content keep their own descriptions.
            List books = downloadDao.listBooks(DownloadDao.Properties.contentId.columnName + " = ? AND "
                    + DownloadDao.Properties.chapterId.columnName + " is null",
                    new String[]{contentInfo.bookId}, null);
            if (books != null) {
                for (int i = 0; i < books.size(); i++) {
                    ShelfBook book = (ShelfBook) books.get(i);
                    book.description = description;
                    downloadDao.updateBook(book);
                }
                // Mode 1 sets chapterDone, even when the list is empty, and then lets stopIfIdle
                // decide.
                if (mode == 1) {
                    chapterDone = true;
                    stopIfIdle();
                }
                return true;
            }
        }
        return handled;
    }

    /**
     * 解析章节信息，并把章节描述写入对应的下载记录
     */
    final boolean handleChapterInfo(Object result, int mode) {
        // Returns true after a parse exception, a null parse, or a record update. It returns false
        // when currentDownload is null or no record matches the content and chapter keys.
        boolean handled = false;
        try {
            GetChapterInfoParser.getInstance();
            chapterInfo = GetChapterInfoParser.parseChapterInfo((XmlDocument) result);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        if (chapterInfo == null) {
            Logger.info(logTag, "chapter response is null");
            handled = true;
        } else {
            String prevChapterId = chapterInfo.getPreviousChapterId();
            String nextChapterId = chapterInfo.getNextChapterId();
            String firstChapterId = chapterInfo.getFirstChapterId();
            String lastChapterId = chapterInfo.getLastChapterId();
            String chapterName = chapterInfo.chapterName;
            String pageUrl = chapterInfo.getPageUrl();
            // 从链接参数中取contentId
            String urlContentId = null;
            // For example, "a=1&contentId=42&b=2" splits into three parts, and the second contains
            // the name at index 0. The substring starts at 9 + 0 + 1 = 10, skipping the '=' sign,
            // which gives "42". The loop stops at the first part containing the name.
            if (pageUrl != null) {
                String[] params = pageUrl.split("&");
                for (int i = 0; i < params.length; i++) {
                    if (params[i].contains("contentId")) {
                        int index = params[i].indexOf("contentId");
                        if (index != -1) {
                            urlContentId = params[i].substring("contentId".length() + index + 1);
                        }
                        break;
                    }
                }
            }
            if (currentDownload != null) {
                // Falls back to the current download's bookId when the URL gives no contentId.
                String contentId = urlContentId == null ? currentDownload.bookId : urlContentId;
                ShelfBook book = downloadDao.getBookByKeys(contentId, chapterInfo.chapterId);
                if (book != null) {
                    // Type "5" appends the chapter name and neighbour ids after "|||", so an old
                    // "D" becomes "D|||Ch1||p,n,f,l"; a null old description becomes the text
                    // null. Type "2" replaces the description with "p,n,f,l". Other types save the
                    // record unchanged.
                    if (currentDownload.contentKey != null && currentDownload.contentKey.equalsIgnoreCase("5")) {
                        String fullDes = chapterName + "||" + prevChapterId + "," + nextChapterId + ","
                                + firstChapterId + "," + lastChapterId;
                        Logger.info(logTag, "fullDes: " + fullDes);
                        String oldDes = book.description;
                        book.description = oldDes + "|||" + fullDes;
                    } else if (currentDownload.contentKey != null && currentDownload.contentKey.equalsIgnoreCase("2")) {
                        String fullDes = prevChapterId + "," + nextChapterId + ","
                                + firstChapterId + "," + lastChapterId;
                        Logger.info(logTag, "fullDes: " + fullDes);
                        book.description = fullDes;
                    }
                    downloadDao.updateBook(book);
                    // Mode 1 sets contentDone and lets stopIfIdle decide; this happens only when a
                    // matching record was found.
                    if (mode == 1) {
                        contentDone = true;
                        stopIfIdle();
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Returns early when a record already exists for the bookId and author keys, so the same item
     * is not requested twice. author is sent as catalogId and the book itself as downloadData. The
     * presenter is marked download-only and built with resultHandler.
     */
    public final void requestDownload(ShelfBook book) {
        Bundle req = new Bundle();

        ShelfBook bookCheck = downloadDao.getBookByKeys(book.bookId, book.author);
        if (bookCheck != null) {
            return;
        }

        req.putString("catalogId", book.author);
        req.putString("contentId", book.bookId);
        req.putSerializable("downloadData", book);
        GetContentInfoPresenter contentInfoPresenter = new GetContentInfoPresenter(resultHandler);
        contentInfoPresenter.downloadOnly = true;
        contentInfoPresenter.send(req);
    }

    /**
     * Sends the same keys as requestDownload, but author goes out as chapterId and prefetch is on.
     * Unlike requestDownload, it does not check for an existing record first.
     */
    void requestChapterInfo(ShelfBook book) {
        Bundle req = new Bundle();
        req.putString("contentId", book.bookId);
        req.putString("chapterId", book.author);
        req.putSerializable("downloadData", book);
        GetChapterInfoPresenter chapterInfoPresenter = new GetChapterInfoPresenter(resultHandler);
        chapterInfoPresenter.prefetchEnabled = true;
        chapterInfoPresenter.send(req);
    }

    /**
     * 按下载动作发送对应的广播
     */
    void sendDownloadBroadcast(Bundle bundle, DownloadAction action) {
        // Stamped before the bundle check, so it changes even when nothing is broadcast.
        lastStartTime = System.currentTimeMillis();
        Intent intent;
        // Fascicle starts share one action string with every action not listed. The four plugin
        // actions share another.
        switch (action) {
            case DOWNLOAD_UPDATE:
                intent = new Intent("CLIENT_UPDATE_BROADCASTcom.andreader.prein");
                break;
            case DOWNLOAD_START_FASCICLE:
                intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein");
                break;
            case DOWNLOAD_START_NEWSPAPER:
                intent = new Intent("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.andreader.prein");
                break;
            case DOWNLOAD_PLUGIN:
            case DOWNLOAD_PLUGIN_PAUSE:
            case DOWNLOAD_PLUGIN_ALL_PAUSE:
            case DOWNLOAD_PLUGIN_DELETE:
                intent = new Intent("CLIENT_DOWNLOAD_PLUGINcom.andreader.prein");
                break;
            default:
                intent = new Intent("CLIENT_DOWNLOAD_BROADCASTcom.andreader.prein");
                break;
        }
        // A null bundle sends no broadcast.
        if (bundle != null) {
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    }
}
