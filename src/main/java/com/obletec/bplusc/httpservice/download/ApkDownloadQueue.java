/*
 * Runs resumable HTTP downloads of APK files on one background HandlerThread, saving each as a
 * file named after a hash of its URL under the storage root's APK folder. submitRequest either
 * turns a request into a handler message or, for pause, pause-all, delete and update actions, acts
 * at once through static flags and extra messages. sendDownloadRequest opens a ranged GET starting
 * at the current file length, and saveResponseToFile reads that response from the same requester,
 * appends the body, reports progress by config file and broadcast, and re-posts the request until
 * the byte count reaches the total from Content-Range. Per-download state lives in instance fields
 * (currentRequest, currentData, currentUrl, downloadType, fileExtension, callBack, totalSize) that
 * must be set before those two methods run. The volatile static flags let another thread stop the
 * streaming loop between buffer reads.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public final class ApkDownloadQueue
{
    private Looper looper;
    
    /**
     * Runs on the worker looper. Queued downloads carry a what equal to their key's hash, so
     * submitRequest can find them with hasMessages or drop them with removeMessages before they
     * start.
     */
    private Handler handler;
    
    /**
     * Shared by every download. sendDownloadRequest configures it and fetches, then
     * saveResponseToFile reads headers and the body stream from it, so the two must run in that
     * order with no other fetch between them.
     */
    private RequestCache httpRequester;
    
    private static ApkDownloadQueue instance = null;
    
    /* package */static volatile boolean pauseRequested = false;
    
    /**
     * Set by the pause-all action and read on every buffer read in saveResponseToFile, where it
     * stops the running download just as pauseRequested does.
     */
    static volatile boolean pauseAllRequested = false;
    
    /* package */static volatile boolean deleteRequested = false;
    
    /* package */long totalSize = 0;
    
    /**
     * Bytes already saved for the current chapter in fascicle mode. findUnfinishedUrl takes it
     * from the record's retryCount, and it is reset to zero when a chapter completes.
     */
    private long savedSize;
    
    private HandlerThread workerThread;
    
    /* package */downloadContent currentRequest;
    
    /* package */ShelfBook currentData;
    
    /* package */String fileExtension;
    
    /**
     * Compared case-insensitively with a new request's key in submitRequest, to refuse restarting
     * the download that is already streaming.
     */
    String currentUrl;
    
    /**
     * Chooses where saveResponseToFile takes the resume offset from and whether chapter records
     * are updated. It is switched to DOWNLOAD_APK_DELETE when a delete stops the stream.
     */
    DownloadAction downloadType;
    /* package */ICallBack callBack;
    
    // 排队等待下载的url列表
    private List pendingUrls;
    
    /**
     * Field initializers run before this body, so messageCallback is already built when the
     * Handler is created. start() must come before getLooper(), which waits until the thread's
     * looper exists.
     */
    private ApkDownloadQueue()
    {
        // 初始化网络请求
        HttpUtils.getContext();
        httpRequester = new CacheDelegate();
        
        // 创建下载线程
        
        workerThread = new HandlerThread("DOWNLOAD_THREAD");
        workerThread.start();
        looper = workerThread.getLooper();
        handler = new Handler(looper, messageCallback);
        // The synchronized wrapper makes each single add, remove or contains call atomic.
        // Check-then-act pairs such as contains followed by remove are not atomic as a whole.
        pendingUrls = Collections.synchronizedList(new ArrayList());
    }
    
    /**
     * Lazily creates the one instance on the first call, and with it the worker thread.
     */
    public static ApkDownloadQueue getInstance()
    {
        if (instance == null)
        {
            instance = new ApkDownloadQueue();
        }
        return instance;
    }
    
    /**
     * Walks currentData.chapters in order and returns the URL of the first record whose state is
     * not DOWNLOAD_FINISH, or null when all records are finished or the list is empty. For that
     * record it also restores totalSize from its errorMessage text and savedSize from its
     * retryCount.
     */
    private String findUnfinishedUrl()
    {
        String chapterUrl = null;
        List<DownloadRecord> fasciclesList = currentData.chapters;
        Iterator chapter = fasciclesList.iterator();
        while (chapter.hasNext())
        {
            DownloadRecord r = (DownloadRecord) chapter.next();
            if (r.downloadState != DownloadState.DOWNLOAD_FINISH.ordinal())
            {
                chapterUrl = r.downloadUrl;
                if(r.errorMessage != null){
                    try
                    {
                        // A non-numeric errorMessage leaves totalSize unchanged; the exception is
                        // only printed.
                        totalSize = Long.valueOf(r.errorMessage);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
               
                savedSize = r.retryCount;
                break;
            }
        }
        return chapterUrl;
    }
    
    /*
     * 发送下载请求
     */

    final boolean sendDownloadRequest()
    {

        // STEP 1: 初始化

        File file = null;
        // Finds an earlier partial file for currentUrl, takes the resume offset from its length,
        // and sends one ranged GET, retrying on timeouts and IO errors. Returns false without any
        // request when the file already holds totalSize bytes. Otherwise it returns what the last
        // fetch returned and leaves the response in httpRequester for saveResponseToFile.
        boolean downloadStatus = false;
        long size = 0;
        int retries = 3;
        // The whole request runs under the instance lock, so two callers cannot interleave their
        // header and fetch steps on the shared requester.
        synchronized(ApkDownloadQueue.this){
            // 计算hash值
            String url = HttpUtils.hashOf(currentUrl);

            // A null hash skips the file search, so the download is treated as starting from zero.
            if (url != null)
            {
                // Files are matched by a name that contains the hash, which fits the
                // hash-plus-extension names that saveResponseToFile writes.
                File fileDir = new File(StorageUtil.getRootPath() + "/com.taltato.prein/APK/");
                // 判断要存下载内容的路径下是否存在文件
                if(fileDir.exists())
                {
                    File[] files = fileDir.listFiles();
                    if(files != null && files.length != 0)
                    {
                        for (File f : files)
                        {
                            if (f.getName().contains(url))
                            {
                                file = f;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Creates the folder on first use. No file can exist there yet, so the offset
                    // stays zero.
                    fileDir.mkdirs();
                }
            }

            if (file == null)
            {
                // downloadCount carries the resume offset into saveResponseToFile for downloads
                // that are not in fascicle mode.
                currentData.downloadCount = 0;
            }
            else
            {
                size = file.length();
                currentData.downloadCount = (int) size;
                // Only a known, nonzero total equal to the file length counts as complete. While
                // totalSize is still 0, an existing file is always resumed.
                if(size > 0 && size == totalSize)
                {
                    currentData.imageUrl2 = StorageUtil.getRootPath() + "/com.taltato.prein/APK/"
                            + file.getName();
                    applyStatus(DownloadState.DOWNLOAD_FINISH);
                    // Returns false with no new response placed in httpRequester.
                    return downloadStatus;
                }
            }

            Logger.info("HttpDownloadAPKQueue", "sendDownloadRequest start with  " + size);
            Map<String, String> headerMap = new HashMap<String, String>();

            // Asks for a bounded slice while the total is unknown or at least 819200 bytes remain,
            // and for the rest of the file otherwise. Example: offset 0 with the total unknown
            // sends bytes=0-819200. Offset 1000000 of 1500000 leaves 500000, so bytes=1000000- is
            // sent.
            if (totalSize == 0 || (totalSize - size >= 819200L))
            {
                headerMap.put("Range", "bytes=" + size + "-" + (size + 819200L));
            }
            else
            {
                headerMap.put("Range", "bytes=" + size + "-");
            }
            boolean needRetry = false;
            // Both limits and the Range header map are applied to the requester before the
            // attempts begin.
            httpRequester.setCapacity(30000);
            httpRequester.setTimeout(30000);
            httpRequester.setAll(headerMap);
            // Up to three attempts. Only the caught exceptions set needRetry, so a fetch that
            // returns false without throwing ends the loop at once.
            for (int count = 1; count <= retries; count++)
            {
                try
                {
                    needRetry = false;
                    downloadStatus = httpRequester.fetch(currentUrl, HttpMethod.HTTP_GET);
                }
                catch (SocketTimeoutException sockException)
                {
                    sockException.printStackTrace();
                    needRetry = true;
                    // Only the last failed attempt is reported to the tracker, and each exception
                    // type has its own code.
                    if (retries == count)
                    {
                        String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                                + (AppConstants.SERVICE_ERROR_BASE + 7003);
                        TrackLogger tracker = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        tracker.logError(new ErrorInfo("Service", errorCode), null, sockException);
                    }
                }
                catch (ConnectTimeoutException connException)
                {
                    connException.printStackTrace();
                    needRetry = true;
                    if (retries == count)
                    {
                        String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                                + (AppConstants.SERVICE_ERROR_BASE + 7004);
                        TrackLogger tracker = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        tracker.logError(new ErrorInfo("Service", errorCode), null, connException);
                    }
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                    needRetry = true;
                    if (retries == count)
                    {
                        String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                                + (AppConstants.SERVICE_ERROR_BASE + 7005);
                        TrackLogger tracker = TrackLogger.getInstance();
                        HttpUtils.getContext();
                        tracker.logError(new ErrorInfo("Service", errorCode), null, ex);
                    }
                }

                if (needRetry == false)
                {
                    break;
                }

                // After the third failure the download is marked DOWNLOAD_FAIL, which also removes
                // its key from pendingUrls. Earlier failures wait four seconds before the next
                // try.
                if (count == retries)
                {
                    applyStatus(DownloadState.DOWNLOAD_FAIL);
                }
                else
                {
                    try
                    {
                        Thread.sleep(4000L);
                    }
                    catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
            try
            {
                // Any exception from this logging call is swallowed, so it cannot change the
                // returned status.
                HttpUtils.logDownloadError(httpRequester.getSize(), currentUrl);
            }
            catch (Exception exp)
            {

            }
            return downloadStatus;
        }


    }
    
    /*
     * 保存下载内容
     */
    final boolean saveResponseToFile()
    {
        // STEP 1: 判断是否是否已经下载完成
        String content = httpRequester.get("Content-Range");
        // Reads the response left in httpRequester, appends its body to the local file and reports
        // progress. Returns false when Content-Range is absent, or on an IO error for most
        // actions. Returns true when the file is done, paused, deleted or cannot be opened, or
        // after a further chunk has been queued. While bytes remain, it re-posts currentRequest at
        // the front of the worker queue.
        Logger.info("HttpDownloadAPKQueue", "return download range form sever  :" + content);
        // Without Content-Range there is no total to size the download by, so only the request
        // state changes and nothing is written.
        if (content == null || "".equals(content))
        {
            currentData.readState = 1;
            return false;
        }
        // 计算下载大小
        try
        {
            // Takes the text after the slash as the full size; for example, bytes 0-819200/1500000
            // gives 1500000. A missing or non-numeric total leaves totalSize as it was.
            totalSize = Long.parseLong(content.substring(content.indexOf("/") + 1));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        long readCount = 0;
        long updateRate = 0;
        // 判断是否已经下载完成
        if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
        {
            // Fascicle chapters resume from savedSize. Other downloads resume from the file length
            // that sendDownloadRequest stored in downloadCount.
            readCount = savedSize;
        }
        else
        {
            readCount = currentData.downloadCount;
        }

        // A file already at full size is marked finished and broadcast without reading the body.
        if (readCount == totalSize)
        {
            currentData.ownerId = String.valueOf(totalSize);
            applyStatus(DownloadState.DOWNLOAD_FINISH);
            ApkDownloadQueue.this.broadcastDownloadState(currentData, false);
            return true;
        }

        // STEP 2: 初始化输入输出流
        InputStream input = httpRequester.openStream();
        BufferedInputStream reader = new BufferedInputStream(input);
        
        // Now start saving into the file.

        FileOutputStream writer = null;
        // 本地文件和路径
        String value = HttpUtils.hashOf(currentUrl);
        // This is the same hash-based name that sendDownloadRequest searches for, so later calls
        // find this file and resume from its length.
        String fileName = String.valueOf(value) + "." + fileExtension;
        File pathFile = new File(StorageUtil.getRootPath() + "/com.taltato.prein/APK/");
        if (!pathFile.exists())
            pathFile.mkdirs();
        File outputFile = new File(StorageUtil.getRootPath() + "/com.taltato.prein/APK/" + fileName);

        try
        {
            // Append mode places each ranged body after the bytes saved by earlier calls.
            writer = new FileOutputStream(outputFile, true);
        }
        catch (FileNotFoundException e1)
        {
            e1.printStackTrace();
        }
        try
        {

            // If the file could not be opened, the request state is updated and true is returned
            // without reading the body.
            if (writer == null)
            {
                currentData.readState = 1;
                currentRequest.setmDownloadData(currentData);
                reader.close();
                input.close();
                return true;
            }

            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            long updateCount = 0;
            updateRate = System.currentTimeMillis();
            // Reads 8192 bytes at a time. The pause and delete flags are checked before each
            // buffer is written, so a stop discards only the buffer just read.
            while ((bytesRead = reader.read(buffer, 0, 8192)) != -1)
            {
                // pauseRequested stops only this download and is cleared when it is used;
                // pauseAllRequested stops it as well.
                boolean needPause = pauseRequested;
                // STEP 3: 判断是否需要暂停
                if (pauseAllRequested)
                {
                    needPause = true;
                }
                // Once bytes are flowing, the key leaves the waiting list, so it no longer makes
                // new submissions show as DOWNLOAD_WAIT.
                ApkDownloadQueue.this.removePendingUrl(currentData.key);
                if (needPause)
                {
                    currentData.readState = 1;
                    currentRequest.setmDownloadData(currentData);
                    writer.close();
                    reader.close();
                    input.close();
                    ApkDownloadQueue.pauseRequested = false;
                    return true;
                }

                // STEP 4: 判断是否需要删除
                if (ApkDownloadQueue.consumeDeleteRequest())
                {
                    // consumeDeleteRequest clears the flag as it reads it, so one delete request
                    // stops one stream. The request is switched to DOWNLOAD_APK_DELETE, with
                    // imageUrl2 pointing at the partial file.
                    currentData.readState = 1;
                    currentData.imageUrl2 = StorageUtil.getRootPath() + "/com.taltato.prein/APK/" + fileName;
                    currentRequest.setmDownloadType(DownloadAction.DOWNLOAD_APK_DELETE);
                    downloadType = DownloadAction.DOWNLOAD_APK_DELETE;
                    currentRequest.setmDownloadData(currentData);
                    Logger.error("sunyu_8", "~~~~~~~~delete url and close stream ,starting...........");
                    writer.close();
                    reader.close();
                    input.close();
                    Logger.error("sunyu_8", "~~~~~~~~close stream,end!");
                    return true;
                }

                writer.write(buffer, 0, bytesRead);
                readCount += bytesRead;
                updateCount += bytesRead;
                // Speed is the number of bytes per millisecond since the last report. When no time
                // has passed, the division gives infinity, which is reset to 0. Example: 51200
                // bytes in 100 ms gives 512.0.
                double speed = (double) updateCount / (System.currentTimeMillis() - updateRate);
                if (speed > 0.0)
                {
                    BigDecimal b;
                    if (speed == Double.NaN || Double.isInfinite(speed))
                    {
                        speed = 0.0;
                    }
                    else
                    {
                        b = new BigDecimal(speed);
                        // Rounded half up to two decimals; for example, 123.456 becomes 123.46.
                        speed = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                }
                String speedStr = String.valueOf(speed);
                currentData.speed = speedStr;
                currentData.ownerId = String.valueOf(totalSize);
                currentData.imageUrl2 = StorageUtil.getRootPath() + "/com.taltato.prein/APK/" + fileName;
                currentData.downloadCount = (int) readCount;
                // In fascicle mode, every buffer also copies progress into the matching chapter
                // record.
                if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
                {
                    ApkDownloadQueue.this.updateQueueItem(currentUrl);
                }

                applyStatus(DownloadState.DOWNLOAD_STARTING);
                currentRequest.setmDownloadData(currentData);
                // Broadcasts and resets the counters only after more than 102400 bytes since the
                // last report. Twelve full 8192-byte reads make 98304 and do not trigger it; the
                // thirteenth makes 106496 and does.
                if (updateCount > 102400L)
                {
                    if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
                    {
                        ApkDownloadQueue.this.updateQueueItem(currentUrl);
                    }
                    currentData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                    currentRequest.setmDownloadData(currentData);
                    if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
                    {
                        downloadContent requestCopy = null;
                        ShelfBook dataCopy = null;
                        try
                        {
                            requestCopy = (downloadContent) currentRequest.clone();
                            dataCopy = (ShelfBook) currentData.clone();
                        }
                        catch (CloneNotSupportedException e)
                        {
                            e.printStackTrace();
                        }
                        requestCopy.setmDownloadData(dataCopy);
                    }
                    ApkDownloadQueue.this.broadcastDownloadState(currentData, false);
                    updateRate = System.currentTimeMillis();
                    updateCount = 0;
                }
            }

        }
        catch (FileNotFoundException e)
        {
            applyStatus(DownloadState.DOWNLOAD_FAIL);
            e.printStackTrace();
            return false;
        }
        catch (IOException ioexp)
        {
            applyStatus(DownloadState.DOWNLOAD_FAIL);
            
            boolean hasReadLocalFile = true;
            // In the lookup table, cases 3 and 5 are DOWNLOAD_PAUSE and DOWNLOAD_DELETE. After a
            // read or write error only those actions return true; every other action returns
            // false.
            switch (getRequestTypeOrdinals()[downloadType.ordinal()]) {
                case 3:
                case 5:
                    hasReadLocalFile = true;
                    break;
                default:
                    hasReadLocalFile = false;
                    break;
                
            }
            
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                    + (AppConstants.SERVICE_ERROR_BASE + 7005);
            TrackLogger tracker = TrackLogger.getInstance();
            HttpUtils.getContext();
            tracker.logError(new ErrorInfo("Service", errorCode), null, ioexp);
            ioexp.printStackTrace();
            return hasReadLocalFile;
        }
        finally
        {
            // This also runs after each return inside the try, so streams already closed on the
            // pause and delete paths are closed again here.
            try
            {
                if (writer != null)
                {
                    writer.close();
                }
                reader.close();
                if (input != null)
                {
                    input.close();
                }
            }
            catch (IOException ioexp)
            {
                String errorCode = String.valueOf(AppConstants.CODE_PREFIX)
                        + (AppConstants.SERVICE_ERROR_BASE + 7005);
                TrackLogger tracker = TrackLogger.getInstance();
                HttpUtils.getContext();
                tracker.logError(new ErrorInfo("Service", errorCode), null, ioexp);
                ioexp.printStackTrace();
            }
        }

        // Bytes remain, so the request goes back to the front of the queue with the callback,
        // ahead of other waiting downloads. That message has what 0, so hasMessages by key hash
        // does not see it.
        if (readCount < totalSize)
        {
            if (currentData.readState != DownloadState.DOWNLOAD_STARTING.ordinal())
                currentData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
            Message msg = new Message();
            Bundle bundle = new Bundle();

            bundle.putSerializable("download", currentRequest);
            msg.setData(bundle);
            msg.obj = callBack;
            handler.sendMessageAtFrontOfQueue(msg);
        }
        else if (readCount == totalSize)
        {
            // Complete: startNextInQueue marks the download finished and, in fascicle mode, queues
            // the next unfinished chapter. If readCount has gone past totalSize, neither branch
            // runs.
            if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
            {
                readCount = 0;
            }
            ApkDownloadQueue.this.startNextInQueue();
        }
        Logger.info("HttpDownloadAPKQueue", currentData.bookId2 + "   download size is: " + readCount + "   total size is:"
                + totalSize);
        return true;
    }
    
    /**
     * Copies the current state, byte count, speed and file path into every chapter record whose
     * downloadUrl equals url. A null or empty url changes nothing. Records are changed in place,
     * and the same list is assigned back.
     */
    private void updateQueueItem(String url)
    {

        if (url == null || "".equals(url))
        {
            return;
        }
        List<DownloadRecord> fasciclesList = currentData.chapters;
        for (DownloadRecord r : fasciclesList)
        {
            if (url.equals(r.downloadUrl))
            {
                r.downloadState = currentData.readState;
                r.retryCount = currentData.downloadCount;
                r.speed = currentData.speed;
                r.fileSize = currentData.imageUrl2;
            }
        }
        currentData.chapters = fasciclesList;
    }
    
    /**
     * Marks the current download finished. In fascicle mode it saves that chapter's record and
     * posts a clone of the request for the next unfinished chapter at the front of the queue.
     * Returns true only when such a chapter was queued. Outside fascicle mode it clears totalSize,
     * so the next download starts with an unknown size and a bounded range.
     */
    private boolean startNextInQueue()
    {
        applyStatus(DownloadState.DOWNLOAD_FINISH);
        boolean next = false;
        if (downloadType == DownloadAction.DOWNLOAD_START_FASCICLE)
        {
            // Cleared before findUnfinishedUrl runs, which sets it again from the next record.
            savedSize = 0;
            updateQueueItem(currentUrl);
            String chapterUrl = findUnfinishedUrl();
            downloadContent chapterRequest = null;
            ShelfBook chapterData = null;
            try
            {
                // The queued message carries clones rather than currentRequest and currentData
                // themselves.
                chapterRequest = (downloadContent) currentRequest.clone();
                chapterData = (ShelfBook) currentData.clone();
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            chapterRequest.setmDownloadData(chapterData);
            if (chapterUrl != null)
            {
                chapterData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", chapterRequest);
                message.setData(bundle);

                // Queue a download request targeting this URL
                handler.sendMessageAtFrontOfQueue(message);
                currentData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                next = true;
            }

        }
        else
        {
            totalSize = 0;
        }

        return next;
    }
    
    /* package */static boolean consumeDeleteRequest()
    {
        // Read-and-clear: returns true once per delete request, then false until the flag is set
        // again.
        if (ApkDownloadQueue.deleteRequested)
        {
            ApkDownloadQueue.deleteRequested = false;
            return true;
        }
        return false;
    }
    
    /**
     * Posts an empty message with a fixed code, so the worker's callback runs even when no
     * download message is queued.
     */
    private void sendWakeupMessage()
    {
        handler.sendEmptyMessage(999999);
    }
    
    /**
     * Queues start requests for a downloadContent on the worker and returns false. Pause,
     * pause-all, delete and update act at once and return true. Two cases return false instead: a
     * pause on a mobile network with airplane mode on, and a start refused because the download is
     * already running or queued.
     */
    public final boolean submitRequest(NativeRequest req, ICallBack callBack)
    {
        boolean isExist = false;

        downloadContent downloadRequest = null;
        DownloadAction downloadAction = null;
        ShelfBook apkData = null;
        String url = null;
        Message msg = null;
        if (req instanceof downloadContent)
        {
            downloadRequest = (downloadContent) req;
        }
        if (downloadRequest != null)
        {
            downloadAction = downloadRequest.getRequestMsgType();
            url = downloadRequest.getRequestURL();
            apkData = downloadRequest.getmDownloadData();
            Logger.info("HttpDownloadAPKQueue", "APK download request _downType is  " + downloadAction);

            if (apkData != null && apkData.key != null)
            {
                // Queued downloads use the key's hash as what, so this tells whether one for the
                // same key is still waiting.
                isExist = handler.hasMessages(apkData.key.hashCode());
            }
            // The lookup table turns the action into a case number: 17 is DOWNLOAD_APK, 18
            // DOWNLOAD_APK_PAUSE, 19 DOWNLOAD_APK_ALL_PAUSE, 20 DOWNLOAD_APK_DELETE and 8
            // DOWNLOAD_UPDATE. Other actions are queued by the code after the switch.
            switch (getRequestTypeOrdinals()[downloadAction.ordinal()])
            {
            case 17: {
                // Refuses to restart the URL that is streaming now, unless a pause is pending for
                // it.
                if (currentUrl != null && currentUrl.equalsIgnoreCase(apkData.key) && !ApkDownloadQueue.pauseRequested)
                {
                    return false;
                }

                apkData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                // If other keys are waiting, the new download is reported as DOWNLOAD_WAIT right
                // away rather than as starting.
                if(pendingUrls.size() > 0)
                {
                    apkData.readState = DownloadState.DOWNLOAD_WAIT.ordinal();
                    downloadRequest.setmDownloadData(apkData);
                    broadcastDownloadState(apkData, false);
                }

                // An existing message for the key means the download is already queued, so no
                // second message is added.
                if (isExist)
                {
                    return false;
                }
                break;
            }
            case 19: {
                // 全部暂停
                ApkDownloadQueue.pauseAllRequested = true;
                // The flag stops the running stream at its next buffer read.
                sendWakeupMessage();
                return true;
            }
            case 20: {
                // A waiting download is removed from the queue, and its file and config are
                // deleted by the delete broadcast. A running download is signalled through
                // deleteRequested, which the streaming loop consumes.
                if (isExist)
                {
                    handler.removeMessages(apkData.key.hashCode());
                    Logger.error("sunyu_9", "_APK_data ID is " + apkData.key.hashCode() + " isExist " + isExist);
                    broadcastDownloadState(apkData, true);
                }
                else
                {
                    Logger.error("sunyu_9", "_APK_data ID is " + apkData.key.hashCode() + " isExist " + isExist);
                    ApkDownloadQueue.deleteRequested = true;
                    handler.sendEmptyMessage(888888);
                }
                return true;
            }
            case 18: {
                Logger.error("sunyu_2", "httpDownloadQueue downloadHttpContent method ,pause case");
                Logger.error("sunyu_2", "downloadurl is " + url);
                Logger.error("sunyu_2", "DownloadData URL is " + apkData.key);
                // On a connection other than Wi-Fi with airplane mode on, the pause is refused and
                // false is returned. A null network type is treated like Wi-Fi.
                String connType = NetState.getNetworkGeneration();
                if (connType == null || connType.equals("WIFI"))
                {

                }
                else
                {
                    if (NetState.getInstance().isAirplaneModeEnabled(HttpUtils.getContext()))
                    {
                        return false;
                    }
                }
                apkData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                // A queued download is dropped before it starts. A running download is stopped by
                // pauseRequested at its next buffer read.
                if(isExist){
                handler.removeMessages(apkData.key.hashCode());
                }else{
                      ApkDownloadQueue.pauseRequested = true;
                      handler.sendEmptyMessage(777777);
                }
                downloadRequest.setmDownloadData(apkData);
                msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", downloadRequest);
                msg.setData(bundle);
                // The callback receives result 0 and the request bundle right away, before a
                // running stream has actually stopped.
                if (callBack != null)
                {
                    callBack.notifyResult("0", bundle);
                }
                return true;
            }
            case 8: {
                // Deletes any file named by the key's hash plus .apk under
                // StorageUtil.getApkPath(), then wakes the worker.
                String name = String.valueOf(HttpUtils.hashOf(apkData.key)) + ".apk";
                File zipFile = new File(StorageUtil.getApkPath() + "/" + name);
                if (zipFile.exists())
                {
                    zipFile.delete();
                }
                apkData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                sendWakeupMessage();
                return true;
            }

            default:
                break;
            }
            downloadRequest.setmDownloadData(apkData);
            String key = apkData.key;

            // A duplicate key is moved to the end of the list instead of appearing twice.
            if (pendingUrls.contains(key))
            {
                pendingUrls.remove(key);
            }
            pendingUrls.add(key);

            msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("download", downloadRequest);
            msg.setData(bundle);
            // what is set to the key's hash so later pause and delete calls can find or remove
            // this message; obj carries the callback.
            msg.what = downloadRequest.getmDownloadData().key.hashCode();
            msg.obj = callBack;
        }
        if (downloadAction == DownloadAction.DOWNLOAD_UPDATE)
        {
            handler.sendMessageAtFrontOfQueue(msg);
        }
        else
        {
            handler.sendMessage(msg);
        }
        return false;
    }
    
    /* package */Handler.Callback messageCallback = new ApkDownloadQueueHandler(this);
    
    /**
     * Removes the key from the waiting list when it is present; an absent key changes nothing.
     */
    private void removePendingUrl(String url)
    {
        if (pendingUrls.contains(url))
        {
            if (pendingUrls.remove(url))
            {

                Logger.error("sunyu3", "remove downloadingUrl from downLoadList when download finished");

            }

        }

    }
    
    /**
     * Maps the state through the lookup table. PAUSE, FINISH and FAIL set readState and take the
     * key off the waiting list, and STARTING only sets readState. WAIT and the two storage-full
     * states fall to default. Every call pushes currentData into currentRequest.
     */
    private void applyStatus(DownloadState status)
    {
        switch (getStatusOrdinals()[status.ordinal()]) {
            case 2:
                currentData.readState = DownloadState.DOWNLOAD_PAUSE.ordinal();
                removePendingUrl(currentData.key);
                break;
            case 4:
                currentData.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
                // FINISH also records the finish time and sets downloadCount to totalSize cast to
                // int.
                currentData.lastReadTime = System.currentTimeMillis();
                currentData.downloadCount = (int) totalSize;
                removePendingUrl(currentData.key);
                break;
            case 5:
                currentData.readState = DownloadState.DOWNLOAD_FAIL.ordinal();
                removePendingUrl(currentData.key);
                break;
            case 1:
                currentData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                break;
            default:
                break;
        }
        currentRequest.setmDownloadData(currentData);
    }
    
    /**
     * Works on a clone of the given ShelfBook and returns silently if cloning fails. For a delete,
     * it removes the file at the config's localPath and the config itself, then shows a toast on
     * the UI thread; the delete intent is broadcast only on success. Otherwise it writes the
     * progress fields to the config keyed by bookId2 and broadcasts the update.
     */
    void broadcastDownloadState(ShelfBook state, boolean isDelete)
    {
        ShelfBook apkData = null;
        Map<String, String> map = new HashMap<String, String>();
        try
        {
            apkData = (ShelfBook) state.clone();
        }
        catch (CloneNotSupportedException e)
        {

            return;
        }
        if (isDelete)
        {
            String path = HttpUtils.getApkConfig(apkData.bookId2, "localPath");
            boolean success = HttpUtils.deleteFile(path);
            HttpUtils.removeConfigFile(apkData.bookId2);
            if (success)
            {
                LocalMainActivity.getInstance().runOnUiThread(new DeleteSuccessToast(this));// 通知删除成功
                Bundle bundle = new Bundle();
                bundle.putSerializable("apk_download_data", apkData);
                Intent intent = new Intent("APK_DOWNLOAD_DELETE_BROADCASTcom.andreader.prein");
                intent.putExtras(bundle);
                if (HttpUtils.getContext() != null)
                {
                    HttpUtils.getContext().sendBroadcast(intent);
                }

            }
            else
            {
                LocalMainActivity.getInstance().runOnUiThread(new DeleteFailToast(this));
            }

        }
        else
        {
            // 写入配置文件
            map.put("productId", apkData.bookId);
            // A missing total is stored as the text 0.
            map.put("totalSize", apkData.ownerId != null ? apkData.ownerId : "0");
            map.put("localPath", apkData.imageUrl2);
            map.put("status", String.valueOf(apkData.readState));
            map.put("url", apkData.key);
            map.put("downloadSize", String.valueOf(apkData.downloadCount));
            HttpUtils.saveApkConfig(apkData.bookId2, map);
            Bundle bundle = new Bundle();
            bundle.putSerializable("apk_download_data", apkData);
            Intent intent = new Intent("APK_DOWNLOAD_BROADCASTcom.andreader.prein");
            intent.putExtras(bundle);
            // The broadcast is skipped when no context is available, but the config has already
            // been written.
            if (HttpUtils.getContext() != null)
            {
                HttpUtils.getContext().sendBroadcast(intent);
            }

        }

    }

    /**
     * Lazily built caches that map enum ordinals to the case numbers used by the switches. Entries
     * that are not set stay 0 and fall to default.
     */
    private static int[] statusCases;

    private static int[] requestTypeCases;

    /**
     * Builds the table once. Each assignment sits in its own try, so a constant missing at run
     * time leaves only its own slot at 0.
     */
    private static int[] getStatusOrdinals() {
        if (ApkDownloadQueue.statusCases != null) {
            return ApkDownloadQueue.statusCases;
        }
        int[] cases = new int[DownloadState.values().length];
        try {
            cases[DownloadState.DOWNLOAD_ERROR_PHONTSTORAGE_FULL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadState.DOWNLOAD_ERROR_SDCARD_FULL.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadState.DOWNLOAD_FAIL.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadState.DOWNLOAD_FINISH.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadState.DOWNLOAD_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadState.DOWNLOAD_STARTING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadState.DOWNLOAD_WAIT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        ApkDownloadQueue
                .statusCases = cases;
        return cases;
    }
    
    /**
     * Uses the same scheme for DownloadAction. submitRequest and the IO error path in
     * saveResponseToFile switch on these case numbers.
     */
    private static int[] getRequestTypeOrdinals() {
        if (ApkDownloadQueue.requestTypeCases != null) {
            return ApkDownloadQueue.requestTypeCases;
        }
        int[] cases = new int[DownloadAction.values().length];
        try {
            cases[DownloadAction.DOWNLOAD_ALL_DELETE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_ALL_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_APK.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_APK_ALL_PAUSE.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_APK_DELETE.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_APK_PAUSE.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_DELETE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_IMAGE_HTTP.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_PART_CONTENT.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_PART_LISTENBOOK.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_PLUGIN.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_PLUGIN_ALL_PAUSE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_PLUGIN_DELETE.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_PLUGIN_PAUSE.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_START.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_START_FASCICLE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_START_NEWSPAPER.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.DOWNLOAD_UPDATE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[DownloadAction.GENERALIZATION_HTTP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        // Stored after filling, so later calls return the cached array.
        ApkDownloadQueue.requestTypeCases = cases;
        return cases;
    }

    
}
