/*
 * Downloads files over HTTP in ranged chunks on one background handler thread, appends each chunk
 * to a file in the Books folder under the storage root, and reports progress through an ICallBack.
 * downloadHttpContent either queues a Message whose what is the item's sortIndex, or sets volatile
 * pause, pause-all or delete flags that the running copy loop polls. sendDownloadRequest resumes
 * from the bytes already on disk. downloadToFile then streams the body and either re-queues the
 * request or finishes the item. Both read the url, totalSize, progress, content, downloadData and
 * downloadType fields, so those must be set before either call.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.cache.impl.CacheDelegate;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.httpservice.request.RequestCache;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public final class PluginDownloadQueue {
    /**
     * Set by downloadHttpContent on the caller's thread and read by the copy loop on the download
     * thread, hence volatile; consumeDeleteFlag clears it once it is seen, so one delete request
     * stops one download.
     */
    static volatile boolean deleteFlag = false;
    /**
     * Set by a pause-all request; the copy loop stops on it but leaves it set.
     */
    static volatile boolean pauseAllFlag = false;
    /**
     * Set when pausing an item that has no queued message. The copy loop clears it after stopping.
     * While it is true, a repeated DOWNLOAD_PLUGIN request for the current url is not ignored.
     */
    static volatile boolean pauseFlag = false;
    private static PluginDownloadQueue instance;
    /**
     * Field initializers run before the constructor body, so this callback exists when the Handler
     * is built.
     */
    Handler.Callback handlerCallback = new PlugInDownloadQueueHandler(this);
    private Handler handler = null;
    private Looper looper = null;
    private HandlerThread handlerThread = null;
    private RequestCache httpRequester = null;
    /**
     * Total bytes of the file being fetched, taken from a chapter record or from the Content-Range
     * header; 0 makes sendDownloadRequest ask for a full-size chunk.
     */
    long totalSize = 0;
    String extension = null;
    ICallBack callback = null;
    String url = null;
    /**
     * Bytes already saved for the current chapter in fascicle mode; findNextPendingId loads it
     * from the record's retryCount, and checkNextFascicle resets it to 0 when a chapter completes.
     */
    private long progress = 0;
    downloadContent content = null;
    ShelfBook downloadData = null;
    DownloadAction downloadType = null;
    /**
     * Keys of queued items. A key is dropped once its data starts arriving, or when it pauses,
     * finishes or fails. A non-empty list makes a new DOWNLOAD_PLUGIN request report the wait
     * state first.
     */
    private List downloadingUrls = null;

    /**
     * The thread must be started before getLooper, which waits until the thread's looper is ready.
     * Every message then runs handlerCallback on that one thread, so queued requests are handled
     * one at a time.
     */
    private PluginDownloadQueue() {
        HttpUtils.getContext();
        this.httpRequester = new CacheDelegate();
        this.handlerThread = new HandlerThread("DOWNLOAD_THREAD");
        this.handlerThread.start();
        this.looper = this.handlerThread.getLooper();
        this.handler = new Handler(this.looper, this.handlerCallback);
        this.downloadingUrls = new ArrayList();
    }

    /**
     * Returns the shared instance, creating it and its download thread on first use.
     */
    public static PluginDownloadQueue getInstance() {
        if (instance == null) {
            instance = new PluginDownloadQueue();
        }
        return instance;
    }

    /**
     * Walks the chapter records in order and returns the downloadUrl of the first one not marked
     * finished, or null when all are done. As a side effect it loads totalSize from that record's
     * errorMessage and progress from its retryCount, so the caller also gets the resume point.
     */
    private String findNextPendingId() {
        List downloadList = this.downloadData.chapters;
        String newContentId = null;
        Iterator it = downloadList.iterator();
        while (true) {
            if (it.hasNext()) {
                DownloadRecord record = (DownloadRecord) it.next();
                if (record.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                    newContentId = record.downloadUrl;
                    String downTotalSize = record.errorMessage;
                    if (downTotalSize != null) {
                        try {
                            // For example, errorMessage "5242880" sets totalSize to 5242880; a
                            // value that does not parse is printed and leaves totalSize unchanged.
                            this.totalSize = Long.valueOf(downTotalSize).longValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.progress = record.retryCount;
                    break;
                }
            } else {
                break;
            }
        }
        return newContentId;
    }

    /**
     * Looks in the Books folder for a file whose name contains the url's hash, uses its length as
     * the resume offset, and sends a GET with a Range header. Returns the fetch result, or false
     * when the saved file already matches totalSize or every attempt throws. The instance lock
     * keeps two callers from configuring the shared httpRequester at once.
     */
    final boolean sendDownloadRequest() {
        boolean result;
        long contentLength;
        synchronized (this) {
            File saveFile = null;
            String fileName = HttpUtils.hashOf(this.url);
            // Without a hash the folder is not scanned and the download starts from byte 0.
            if (fileName != null) {
                File file = new File(String.valueOf(StorageUtil.getRootPath()) + "/com.taltato.prein/Books/");
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length != 0) {
                        int length = files.length;
                        for (int i = 0; i < length; i++) {
                            File candidate = files[i];
                            if (candidate.getName().contains(fileName)) {
                                saveFile = candidate;
                                break;
                            }
                        }
                    }
                } else {
                    file.mkdirs();
                }
            }
            result = false;
            if (saveFile == null) {
                // No saved file, so 0 bytes count as done and the request starts at the beginning.
                this.downloadData.downloadCount = 0;
                contentLength = 0;
            } else {
                contentLength = saveFile.length();
                this.downloadData.downloadCount = (int) contentLength;
                // A saved file of exactly totalSize bytes is complete: its path goes into
                // imageUrl2, the state becomes finished and no request is sent. A 0-byte file or
                // an unknown totalSize falls through to a request.
                if (contentLength > 0 && contentLength == this.totalSize) {
                    this.downloadData.imageUrl2 = String.valueOf(StorageUtil.getRootPath()) + "/com.taltato.prein/Books/" + saveFile.getName();
                    setDownloadState(DownloadState.DOWNLOAD_FINISH);
                    return false;
                }
            }
            Logger.info("HttpDownloadPluginQueue", "sendDownloadRequest start with  " + contentLength);
            int retryNum = 1;
            Map rangeMap = new HashMap();
            // request the file in chunks of 819200 bytes unless the remainder is smaller
            if (this.totalSize == 0 || this.totalSize - contentLength >= 819200L) {
                // Example: with 1000000 bytes saved and totalSize 5000000, 4000000 remain, so the
                // header is "bytes=1000000-1819200". With totalSize 1500000 only 500000 remain,
                // and the header is the open-ended "bytes=1000000-".
                rangeMap.put("Range", "bytes=" + contentLength + "-" + (contentLength + 819200L));
            } else {
                rangeMap.put("Range", "bytes=" + contentLength + "-");
            }
            this.httpRequester.setCapacity(30000);
            this.httpRequester.setTimeout(30000);
            this.httpRequester.setAll(rangeMap);
            // Up to three attempts. A fetch that returns without throwing ends the loop whatever
            // its result; only a thrown timeout or IO error leads to another try.
            while (retryNum <= 3) {
                boolean networkNotUsable = false;
                try {
                    result = this.httpRequester.fetch(this.url, HttpMethod.HTTP_GET);
                } catch (SocketTimeoutException socketTimeOut) {
                    networkNotUsable = true;
                    result = false;
                    socketTimeOut.printStackTrace();
                    // Only the last failed attempt is logged, with a code that depends on the
                    // error: base plus 7003 for socket timeouts, 7004 for connect timeouts and
                    // 7005 for other IO errors.
                    if (3 == retryNum) {
                        TrackLogger logger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        logger.logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7003)), null, socketTimeOut);
                    }
                } catch (ConnectTimeoutException connectTimeOut) {
                    networkNotUsable = true;
                    result = false;
                    connectTimeOut.printStackTrace();
                    if (3 == retryNum) {
                        TrackLogger logger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        logger.logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7004)), null, connectTimeOut);
                    }
                } catch (IOException e) {
                    networkNotUsable = true;
                    result = false;
                    e.printStackTrace();
                    if (3 == retryNum) {
                        TrackLogger logger = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        logger.logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005)), null, e);
                    }
                }
                if (networkNotUsable) {
                    // After the third failure the item is marked failed, and the counter moves to
                    // 4 so the loop ends with result false.
                    if (retryNum == 3) {
                        setDownloadState(DownloadState.DOWNLOAD_FAIL);
                        retryNum++;
                    } else {
                        try {
                            // Waits 4 seconds between attempts while still holding the instance
                            // lock; an interrupt just cuts the wait short.
                            Thread.sleep(4000L);
                            retryNum++;
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                            retryNum++;
                        }
                    }
                } else {
                    break;
                }
            }
            try {
                // Any exception from this error logging is swallowed so it cannot change the
                // result.
                HttpUtils.logDownloadError(this.httpRequester.getSize(), this.url);
            } catch (Exception e3) {
            }
        }
        return result;
    }

    /**
     * Copies the body of the last response into the item's file in 8192-byte reads and reports
     * progress. Afterwards it either queues the same request again for the next range or finishes
     * the item. It returns false only when Content-Range is missing, on a FileNotFoundException,
     * or on an IOException while the type is not a pause or delete; every other path returns true.
     */
    final boolean downloadToFile() {
        String range = this.httpRequester.get("Content-Range");
        Logger.info("HttpDownloadPluginQueue", "return download range form sever  :" + range);
        // Without Content-Range the response cannot be placed in the file, so readState is set to
        // 1 and nothing is written.
        if (range == null || "".equals(range)) {
            this.downloadData.readState = 1;
            return false;
        }
        try {
            // Takes the number after the slash, so "bytes 0-819200/5000000" gives 5000000. Text
            // that is not a number is printed and leaves totalSize as it was.
            this.totalSize = Long.parseLong(range.substring(range.indexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long contentLength = 0;
        long bytesDownloaded;
        // In fascicle mode the starting count is the chapter's progress; otherwise it is the
        // downloadCount that sendDownloadRequest took from the file length.
        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
            bytesDownloaded = this.progress;
        } else {
            bytesDownloaded = this.downloadData.downloadCount;
        }
        // Already complete: the total goes into ownerId, the item is finished and the callback is
        // told, without reading the body.
        if (bytesDownloaded == this.totalSize) {
            this.downloadData.ownerId = String.valueOf(this.totalSize);
            setDownloadState(DownloadState.DOWNLOAD_FINISH);
            notifyCallback(this.content);
            return true;
        }
        InputStream socketStream = this.httpRequester.openStream();
        BufferedInputStream inputStream = new BufferedInputStream(socketStream);
        String fileName = String.valueOf(HttpUtils.hashOf(this.url)) + "." + this.extension;
        File parentFile = new File(String.valueOf(StorageUtil.getRootPath()) + "/com.taltato.prein/Books/");
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        File file = new File(String.valueOf(StorageUtil.getRootPath()) + "/com.taltato.prein/Books/" + fileName);
        FileOutputStream fileOutputStream = null;
        try {
            // Append mode makes the new range land after the bytes already on disk, matching the
            // offset sent in the Range header.
            fileOutputStream = new FileOutputStream(file, true);
        } catch (FileNotFoundException notFound) {
            notFound.printStackTrace();
        }
        try {
            // If the file could not be opened, readState is set to 1, the input streams are closed
            // and true is returned without writing.
            if (fileOutputStream == null) {
                this.downloadData.readState = 1;
                this.content.setmDownloadData(this.downloadData);
                inputStream.close();
                socketStream.close();
                return true;
            }
            byte[] updateBuffer = new byte[8192];
            int tempDownloadFeedBack;
            long startTime = System.currentTimeMillis();
            while (true) {
                tempDownloadFeedBack = inputStream.read(updateBuffer, 0, 8192);
                if (tempDownloadFeedBack == -1) {
                    break;
                }
                String str = this.url;
                // The flags are checked once per buffer, so a pause or delete takes effect within
                // one 8192-byte read.
                boolean paused = pauseFlag;
                boolean pausedAll = pauseAllFlag;
                // Runs on every read, so an item stops counting as pending for newer
                // DOWNLOAD_PLUGIN requests once its data starts arriving.
                removeDownloadingUrl(this.downloadData.key);
                // Pausing keeps the partial file for a later resume. Only pauseFlag is cleared
                // here.
                if (paused || pausedAll) {
                    this.downloadData.readState = 1;
                    this.content.setmDownloadData(this.downloadData);
                    fileOutputStream.close();
                    inputStream.close();
                    socketStream.close();
                    pauseFlag = false;
                    return true;
                }
                // consumeDeleteFlag clears the flag as it reads it. The type then switches to
                // DOWNLOAD_PLUGIN_DELETE, and imageUrl2 keeps the file's path.
                if (consumeDeleteFlag()) {
                    this.downloadData.readState = 1;
                    this.downloadData.imageUrl2 = String.valueOf(StorageUtil.getRootPath()) + "/com.taltato.prein/Books/" + fileName;
                    this.content.setmDownloadType(DownloadAction.DOWNLOAD_PLUGIN_DELETE);
                    this.downloadType = DownloadAction.DOWNLOAD_PLUGIN_DELETE;
                    this.content.setmDownloadData(this.downloadData);
                    Logger.debug("jdoe_8", "~~~~~~~~delete url and close stream ,starting...........");
                    fileOutputStream.close();
                    inputStream.close();
                    socketStream.close();
                    Logger.debug("jdoe_8", "~~~~~~~~close stream,end!");
                    return true;
                }
                fileOutputStream.write(updateBuffer, 0, tempDownloadFeedBack);
                // bytesDownloaded counts bytes in the whole file, while contentLength counts only
                // bytes since the last progress report.
                bytesDownloaded += tempDownloadFeedBack;
                this.downloadData.ownerId = String.valueOf(this.totalSize);
                this.downloadData.imageUrl2 = String.valueOf(StorageUtil.getRootPath()) + "/com.taltato.prein/Books/" + fileName;
                this.downloadData.downloadCount = (int) bytesDownloaded;
                contentLength += tempDownloadFeedBack;
                // bytes per millisecond since the last progress report
                double toScaleUnit = (double) contentLength / (System.currentTimeMillis() - startTime);
                // Example: 51200 bytes in 400 ms gives 128.0. A 0 ms interval gives Infinity,
                // which is reported as 0.0. Finite values are rounded half-up to two decimals, so
                // 3.14159 becomes 3.14.
                if (toScaleUnit > 0.0d) {
                    if (toScaleUnit != Double.NaN && !Double.isInfinite(toScaleUnit)) {
                        toScaleUnit = new BigDecimal(toScaleUnit).setScale(2, 4).doubleValue();
                    } else {
                        toScaleUnit = 0.0d;
                    }
                }
                this.downloadData.downloadSpeed = String.valueOf(toScaleUnit);
                // In fascicle mode the matching chapter record is updated on every buffer, so its
                // byte count tracks the file.
                if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                    updateItemByUrl(this.url);
                }
                setDownloadState(DownloadState.DOWNLOAD_STARTING);
                this.content.setmDownloadData(this.downloadData);
                // report progress once more than 102400 bytes arrived since the last report
                if (contentLength > 102400L) {
                    if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                        updateItemByUrl(this.url);
                    }
                    this.downloadData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                    this.content.setmDownloadData(this.downloadData);
                    if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                        ShelfBook dataCopy = null;
                        downloadContent contentCopy = null;
                        try {
                            contentCopy = (downloadContent) this.content.clone();
                            dataCopy = (ShelfBook) this.downloadData.clone();
                        } catch (CloneNotSupportedException clone) {
                            clone.printStackTrace();
                        }
                        contentCopy.setmDownloadData(dataCopy);
                        notifyCallback(contentCopy);
                    } else {
                        notifyCallback(this.content);
                    }
                    // Resetting the window makes each speed figure and each report cover only the
                    // bytes since the previous report.
                    startTime = System.currentTimeMillis();
                    contentLength = 0;
                }
            }
        } catch (FileNotFoundException e2) {
            setDownloadState(DownloadState.DOWNLOAD_FAIL);
            e2.printStackTrace();
            return false;
        } catch (IOException e6) {
            setDownloadState(DownloadState.DOWNLOAD_FAIL);
            boolean result;
            // The item is marked failed either way. The return value is true when the current type
            // is DOWNLOAD_PAUSE or DOWNLOAD_DELETE, and false for any other type.
            switch (this.downloadType) {
                case DOWNLOAD_PAUSE:
                case DOWNLOAD_DELETE:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
            TrackLogger logger = TrackLogger.getInstance();
            HttpUtils.getContext();
            logger.logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005)), null, e6);
            e6.printStackTrace();
            return result;
        } finally {
            // Runs on every exit, including the early pause and delete returns. A failure to close
            // is logged with the 7005 code.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                inputStream.close();
                if (socketStream != null) {
                    socketStream.close();
                }
            } catch (IOException e) {
                TrackLogger logger = TrackLogger.getInstance();
                HttpUtils.getContext();
                logger.logError(new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 7005)), null, e);
                e.printStackTrace();
            }
        }
        // Reached only when the body ended without error. Fewer bytes than the total means more
        // ranges remain, so the same request goes to the front of the handler queue, ahead of
        // other queued items, with the callback in obj.
        if (bytesDownloaded < this.totalSize) {
            if (this.downloadData.readState != DownloadState.DOWNLOAD_STARTING.ordinal()) {
                this.downloadData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("download", this.content);
            msg.setData(data);
            msg.obj = this.callback;
            this.handler.sendMessageAtFrontOfQueue(msg);
        } else if (bytesDownloaded == this.totalSize) {
            if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                // This reset only affects the logged count below.
                bytesDownloaded = 0;
            }
            checkNextFascicle();
        }
        Logger.info("HttpDownloadPluginQueue", String.valueOf(this.downloadData.bookId2) + "   download size is: " + bytesDownloaded + "   total size is:" + this.totalSize);
        return true;
    }

    /**
     * Copies the item's state, byte count, speed and file path into every chapter record whose
     * downloadUrl equals url; a null or empty url changes nothing.
     */
    private void updateItemByUrl(String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        List downloadList = this.downloadData.chapters;
        Iterator it = downloadList.iterator();
        while (true) {
            if (it.hasNext()) {
                DownloadRecord record = (DownloadRecord) it.next();
                if (url.equals(record.downloadUrl)) {
                    record.downloadState = this.downloadData.readState;
                    record.retryCount = this.downloadData.downloadCount;
                    record.downloadSpeed = this.downloadData.downloadSpeed;
                    record.fileSize = this.downloadData.imageUrl2;
                }
            } else {
                break;
            }
        }
        this.downloadData.chapters = downloadList;
    }

    /**
     * Marks the current item finished. In fascicle mode it records the finished chapter, finds the
     * next unfinished one and, if there is one, queues a clone of the request at the front of the
     * handler queue and returns true. Otherwise it returns false; outside fascicle mode it also
     * resets totalSize to 0 for the next item.
     */
    private boolean checkNextFascicle() {
        setDownloadState(DownloadState.DOWNLOAD_FINISH);
        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
            this.progress = 0;
            // The record must be marked finished before findNextPendingId runs, or that search
            // would return this same chapter again.
            updateItemByUrl(this.url);
            // This call also loads totalSize and progress from the next chapter's record.
            String nextUrl = findNextPendingId();
            downloadContent content2 = null;
            ShelfBook data = null;
            try {
                content2 = (downloadContent) this.content.clone();
                data = (ShelfBook) this.downloadData.clone();
            } catch (CloneNotSupportedException clone) {
                clone.printStackTrace();
            }
            content2.setmDownloadData(data);
            if (nextUrl != null) {
                data.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", content2);
                msg.setData(bundle);
                this.handler.sendMessageAtFrontOfQueue(msg);
                this.downloadData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                return true;
            }
            return false;
        }
        this.totalSize = 0;
        return false;
    }

    /**
     * Returns whether a delete was requested and clears the flag if it was, so only one check sees
     * each request.
     */
    static boolean consumeDeleteFlag() {
        boolean df = deleteFlag;
        if (df) {
            deleteFlag = false;
        }
        return df;
    }

    private void sendPollMessage() {
        this.handler.sendEmptyMessage(999999);
    }

    /**
     * Reads the action from a downloadContent request. Update, pause, pause-all and delete are
     * handled at once; DOWNLOAD_PLUGIN and actions without a case are queued for the download
     * thread.
     */
    public final boolean downloadHttpContent(NativeRequest req, ICallBack callBack) {
        boolean ret = false;
        DownloadAction downType = null;
        Message msg = null;
        downloadContent downloadRequest = null;
        if (req instanceof downloadContent) {
            downloadRequest = (downloadContent) req;
        }
        if (downloadRequest != null) {
            downType = downloadRequest.getRequestMsgType();
            String requestUrl = downloadRequest.getRequestURL();
            ShelfBook _plugin_data = downloadRequest.getmDownloadData();
            Logger.info("HttpDownloadPluginQueue", "plugin download request _downType is  " + downType);
            boolean isExist = false;
            // An item that is queued but not started has a pending message whose what is its
            // sortIndex, set when it was queued below.
            if (_plugin_data != null) {
                isExist = this.handler.hasMessages(_plugin_data.sortIndex);
            }
            switch (downType) {
                // Deletes a previously saved apk named after the key's hash, marks the item
                // starting and sends the poll message instead of queueing the request.
                case DOWNLOAD_UPDATE: {
                    String apkName = String.valueOf(HttpUtils.hashOf(_plugin_data.key)) + ".apk";
                    File apkFile = new File(String.valueOf(StorageUtil.getApkPath()) + "/" + apkName);
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    _plugin_data.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                    sendPollMessage();
                    return true;
                }
                case DOWNLOAD_PLUGIN:
                    // A request for the url already being fetched is ignored unless pauseFlag is
                    // set.
                    if (this.url != null && this.url.equalsIgnoreCase(_plugin_data.key) && !pauseFlag) {
                        return ret;
                    }
                    _plugin_data.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                    // While other items are pending, the caller is first told this one is waiting,
                    // and it is queued with that wait state.
                    if (this.downloadingUrls.size() > 0) {
                        _plugin_data.readState = DownloadState.DOWNLOAD_WAIT.ordinal();
                        downloadRequest.setmDownloadData(_plugin_data);
                        notifyCallback(downloadRequest);
                    }
                    // An item that already has a queued message is not queued twice.
                    if (isExist) {
                        return ret;
                    }
                    break;
                case DOWNLOAD_PLUGIN_PAUSE: {
                    Logger.debug("jdoe_2", "httpDownloadQueue downloadHttpContent method ,pause case");
                    Logger.debug("jdoe_2", "downloadurl is " + requestUrl);
                    Logger.debug("jdoe_2", "DownloadData URL is " + _plugin_data.key);
                    String status = NetState.getNetworkGeneration();
                    // When the network generation is known and not WIFI, and airplane mode is on,
                    // the pause is dropped and false is returned.
                    if (status != null && !status.equals("WIFI")) {
                        NetState.getInstance();
                        if (NetState.isAirplaneModeEnabled(HttpUtils.getContext())) {
                            return ret;
                        }
                    }
                    _plugin_data.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    // A queued item is paused by removing its message. Otherwise pauseFlag is set
                    // for the copy loop and message 777777 is sent. Either way the caller gets
                    // result "0" at once with the paused data.
                    if (isExist) {
                        this.handler.removeMessages(_plugin_data.sortIndex);
                    } else {
                        pauseFlag = true;
                        this.handler.sendEmptyMessage(777777);
                    }
                    downloadRequest.setmDownloadData(_plugin_data);
                    Message pauseMsg = new Message();
                    Bundle pauseData = new Bundle();
                    pauseData.putSerializable("download", downloadRequest);
                    pauseMsg.setData(pauseData);
                    if (callBack != null) {
                        callBack.notifyResult("0", pauseData);
                    }
                    return true;
                }
                case DOWNLOAD_PLUGIN_ALL_PAUSE:
                    // Queued messages are left in place; only the copy loop reacts to
                    // pauseAllFlag.
                    pauseAllFlag = true;
                    sendPollMessage();
                    return true;
                case DOWNLOAD_PLUGIN_DELETE:
                    // Same split as pause: a queued item's message is removed; otherwise
                    // deleteFlag is set for the copy loop and message 888888 is sent.
                    if (isExist) {
                        this.handler.removeMessages(_plugin_data.sortIndex);
                        Logger.debug("jdoe_9", "_plugin_data ID is " + _plugin_data.sortIndex + " isExist " + isExist);
                    } else {
                        Logger.debug("jdoe_9", "_plugin_data ID is " + _plugin_data.sortIndex + " isExist " + isExist);
                        deleteFlag = true;
                        this.handler.sendEmptyMessage(888888);
                    }
                    return true;
                default:
                    break;
            }
            downloadRequest.setmDownloadData(_plugin_data);
            String dataHashCode = _plugin_data.key;
            // Removing before adding moves the key to the end and keeps at most one copy of it.
            if (this.downloadingUrls.contains(dataHashCode)) {
                this.downloadingUrls.remove(dataHashCode);
            }
            this.downloadingUrls.add(dataHashCode);
            msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("download", downloadRequest);
            msg.setData(data);
            // Using sortIndex as what lets hasMessages and removeMessages find this item's pending
            // message later.
            msg.what = downloadRequest.getmDownloadData().sortIndex;
            msg.obj = callBack;
        }
        if (downType == DownloadAction.DOWNLOAD_UPDATE) {
            this.handler.sendMessageAtFrontOfQueue(msg);
        } else {
            this.handler.sendMessage(msg);
        }
        return ret;
    }

    /**
     * Removes one occurrence of the key if present; an absent key is ignored.
     */
    private void removeDownloadingUrl(String url2) {
        if (this.downloadingUrls.contains(url2) && this.downloadingUrls.remove(url2)) {
            Logger.debug("jdoe3", "remove downloadingUrl from downLoadList when download finished");
        }
    }

    /**
     * Stores the state's ordinal in readState and pushes downloadData into content. Finishing also
     * stamps lastReadTime and sets downloadCount to totalSize, so a 5000000-byte file reports
     * 5000000. Pause, finish and fail also drop the key from downloadingUrls, so later requests no
     * longer see the item as pending.
     */
    private void setDownloadState(DownloadState state) {
        switch (state) {
            case DOWNLOAD_STARTING:
                this.downloadData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                break;
            case DOWNLOAD_PAUSE:
                this.downloadData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                removeDownloadingUrl(this.downloadData.key);
                break;
            case DOWNLOAD_FINISH:
                this.downloadData.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
                this.downloadData.lastReadTime = System.currentTimeMillis();
                this.downloadData.downloadCount = (int) this.totalSize;
                removeDownloadingUrl(this.downloadData.key);
                break;
            case DOWNLOAD_FAIL:
                this.downloadData.readState = DownloadState.DOWNLOAD_FAIL.ordinal();
                removeDownloadingUrl(this.downloadData.key);
                break;
            default:
                break;
        }
        this.content.setmDownloadData(this.downloadData);
    }

    /**
     * Passes the request to the stored callback with result "0", in a Bundle under "download". A
     * clone is sent when cloning works; the object passed in is sent when it is null or cloning
     * fails. Nothing is sent when no callback is stored.
     */
    void notifyCallback(NativeRequest content2) {
        NativeRequest request = null;
        Message msg = new Message();
        Bundle data = new Bundle();
        if (content2 != null) {
            try {
                request = (NativeRequest) content2.clone();
            } catch (CloneNotSupportedException clone) {
                clone.printStackTrace();
            }
        }
        if (request != null) {
            data.putSerializable("download", request);
        } else {
            data.putSerializable("download", content2);
        }
        msg.setData(data);
        if (this.callback != null) {
            this.callback.notifyResult("0", data);
        }
    }
}
