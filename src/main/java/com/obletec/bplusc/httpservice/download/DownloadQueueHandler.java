/*
 * Runs download messages for HttpDownloadQueue without taking a lock, using the queue's current
 * request, data, URL and type fields and its shared static counters and flags. Each of three
 * control codes returns at once after its reset. The pause-all code also builds a paused copy of
 * pendingData for the notification, zeroes queuedCount, clears both pause flags and echoes the
 * same code to replyHandler. A downloadContent payload is loaded and its total size and URL are
 * resolved. A retry loop then handles connectivity, airplane mode and deletes before calling
 * startDownload and saveResponseBody, with results sent back through notifyClient and the last
 * data kept in pendingData.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.Logger;

final class DownloadQueueHandler implements Handler.Callback {
    final HttpDownloadQueue queue;

    DownloadQueueHandler(HttpDownloadQueue queue) {
        this.queue = queue;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean flag = false;
        Logger.info("handler_9", "handleMessage msg what is " + msg.what);
        switch (msg.what) {
        case 888888:
            HttpDownloadQueue.deleteRequested = false;
            queue.currentData = null;
            queue.currentRequest = null;
            queue.currentUrl = null;
            queue.requestType = null;

            return flag;
        case 999999:
            // The paused copy is built only when downloads are still queued, a pending book exists
            // and no update was requested.
            if ((HttpDownloadQueue.queuedCount > 0)
                    && (queue.pendingData != null) && (!queue.updateRequested)) {
                // Starts as a blank ShelfBook, so a failed clone leaves a blank copy with the
                // settings below applied to it.
                ShelfBook pendingShlefBook = new ShelfBook();
                try {
                    pendingShlefBook = (ShelfBook) queue.pendingData.clone();
                } catch (CloneNotSupportedException e2) {
                    e2.printStackTrace();
                }

                if (pendingShlefBook != null) {
                    // The queued count is written into imageUrl as text, so 3 becomes "3", and the
                    // copy is flagged hidden and not visible.
                    if (HttpDownloadQueue.queuedCount > 0) {
                        pendingShlefBook.isHidden = true;
                        pendingShlefBook.imageUrl = String
                                .valueOf(HttpDownloadQueue.queuedCount);
                        pendingShlefBook.isVisible = false;
                    }
                    pendingShlefBook.readState = DownloadState.DOWNLOAD_PAUSE
                            .ordinal();

                    if (pendingShlefBook.contentKey == null) {
                        pendingShlefBook.contentKey = "0";
                    }
                    // Update downloads do not refresh the notification.
                    if (pendingShlefBook.downloadInfo != DownloadAction.DOWNLOAD_UPDATE) {
                        Context context = HttpDownloadQueue.appContext;
                        int state = pendingShlefBook.readState;
                        NotificationType type = NotificationType.NOTIFICATION_DOWNLOAD;
                        NotificationUtil.updateNotification();
                    }
                }
            }
            // These resets run whether or not a copy was built, and replyHandler receives the same
            // 999999 code.
            HttpDownloadQueue.queuedCount = 0;
            HttpDownloadQueue.pauseRequested = false;
            HttpDownloadQueue.allPaused = false;
            queue.replyHandler.sendEmptyMessage(999999);
            queue.pendingData = null;

            queue.currentData = null;
            queue.currentRequest = null;
            queue.currentUrl = null;
            queue.requestType = null;

            return flag;
        case 777777:
            HttpDownloadQueue.pauseRequested = false;
            queue.currentData = null;
            queue.currentRequest = null;
            queue.currentUrl = null;
            queue.requestType = null;
            return flag;
        }

        NativeRequest dContent = (NativeRequest) msg.getData()
                .getSerializable("download");
        // Any other payload type falls through to the end and returns false.
        if ((dContent != null) && (dContent instanceof downloadContent)) {
            queue.currentRequest = (downloadContent) dContent;
            queue.requestType = queue.currentRequest.getRequestMsgType();
            queue.currentData = queue.currentRequest.getmDownloadData();
            // The size source depends on the type. Update reads UPDATE_FILE_TOTAL_SIZE from config
            // and uses 0 when it is empty. Fascicle ignores the size. Other types parse the size,
            // which the download data keeps in ownerId.
            if (queue.requestType != DownloadAction.DOWNLOAD_UPDATE) {
                if ((queue.currentData.ownerId != null)
                        && (!"".equals(queue.currentData.ownerId))
                        && queue.requestType != DownloadAction.DOWNLOAD_START_FASCICLE) {
                    try {
                        queue.totalSize = Long
                                .parseLong(queue.currentData.ownerId);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                Logger.verbose("sizeinfo", "content name is :"
                        + queue.currentData.contentName + "  file total is:"
                        + queue.totalSize);
            } else {
                String totalStr = queue.getConfigValue(UpdateFileSizeKey.UPDATE_FILE_TOTAL_SIZE.toString());
                if ((totalStr != null) && (!"".equals(totalStr))) {
                    try {
                        queue.totalSize = Long.parseLong(totalStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A missing or empty config value resets totalSize to 0, unlike the other
                    // types, which keep the old value.
                    queue.totalSize = 0L;
                }
            }

            Logger.info("handler", "downloadqueue contentid "
                    + queue.currentData.contentId);
            // Fascicle requests fetch their URL and write it back into key on currentData, where
            // the download data keeps its address.
            if (queue.requestType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                queue.currentUrl = queue
                        .fetchFascicleUrl(queue.currentData);
                queue.currentData.key = queue.currentUrl;
            } else {
                queue.currentUrl = queue.currentData.key;
            }
            if (queue.currentData.readState != DownloadState.DOWNLOAD_STARTING
                    .ordinal()) {
                queue.currentData.readState = DownloadState.DOWNLOAD_STARTING
                        .ordinal();
            }
            // With all downloads paused, the request's URL is removed from the queue and the
            // request is marked paused and reported to the client without any network work. This
            // is the one path that returns true, and it leaves the current fields set.
            if (HttpDownloadQueue.allPaused) {
                // String.valueOf turns a null URL into the text "null" instead of throwing.
                queue.removeFromQueue(String.valueOf(queue.currentUrl));
                queue.currentRequest
                        .setmDownloadType(DownloadAction.DOWNLOAD_PAUSE);
                queue.currentData.readState = 1;
                queue.currentData.downloading = false;
                queue.currentRequest
                        .setmDownloadData(queue.currentData);
                queue.currentData.pausedAll = true;
                queue.notifyClient(queue.currentRequest);
                return true;
            }

            // Only exceptions cause a retry: attempt starts at 0, so two thrown attempts, each
            // followed by an 8 second wait, end the loop. Every other outcome leaves by break or
            // return.
            int attempt = 0;

            while (attempt < 2) {
                String network = NetState.getNetworkGeneration();
                // When offline, update requests are marked failed and all others paused, and the
                // loop ends.
                if (!NetState.getInstance().isConnected()) {
                    if (queue.requestType != DownloadAction.DOWNLOAD_UPDATE) {
                        queue.updateStatus(DownloadState.DOWNLOAD_PAUSE);
                    } else {
                        queue.updateStatus(DownloadState.DOWNLOAD_FAIL);
                    }

                    break;
                }
                if ((network != null)
                        && (!network
                                .equals("WIFI"))
                        && (NetState.getInstance().isAirplaneModeEnabled(
                                HttpUtils.getContext()))) {
                    // On a non-WIFI network with airplane mode on, the request becomes a pause-all
                    // and the data is paused, or marked failed for an update download.
                    queue.currentRequest
                            .setmDownloadType(DownloadAction.DOWNLOAD_ALL_PAUSE);
                    queue.currentData.readState = DownloadState.DOWNLOAD_PAUSE
                            .ordinal();
                    if (queue.requestType != DownloadAction.DOWNLOAD_UPDATE) {
                        break;
                    }
                    queue.currentData.readState = DownloadState.DOWNLOAD_FAIL
                            .ordinal();

                    break;
                }
                // 如果删除flag在此更改，将中断下载
                if (queue.isDeleteRequested()) {
                    // The data is kept in pendingData before the fields are cleared, and the
                    // client is not notified.
                    queue.pendingData = queue.currentData;
                    queue.currentData = null;
                    queue.currentRequest = null;
                    queue.currentUrl = null;
                    queue.requestType = null;
                    return false;
                }
                try {
                    // The starting status is posted at the top of each attempt, including a retry
                    // after a failure.
                    queue.updateStatus(DownloadState.DOWNLOAD_STARTING);

                    // startDownload is called only for a non-null URL, and saveResponseBody only
                    // after startDownload returns true. A save that returns false reports the data
                    // at once and returns. A successful save, a null URL or a false startDownload
                    // breaks out to the final report.
                    if ((queue.currentUrl != null)
                            && (queue.startDownload())
                            && (!queue.saveResponseBody())) {
                        queue.pendingData = queue.currentData;
                        queue.currentRequest
                                .setmDownloadData(queue.currentData);
                        Logger.debug("temp.d",
                                "[HttpDownloadQuene] tempData= "
                                        + queue.pendingData.progress);
                        queue.notifyClient(queue.currentRequest);
                        queue.currentData = null;
                        queue.currentRequest = null;
                        queue.currentUrl = null;
                        queue.requestType = null;
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A delete or pause request that throws returns false at once, with no failed
                    // status, retry or client notification, and with the current fields still set.
                    if (queue.requestType == DownloadAction.DOWNLOAD_DELETE) {
                        return false;
                    }
                    if (queue.requestType == DownloadAction.DOWNLOAD_PAUSE) {
                        return false;
                    }
                    // All other types are marked failed before waiting and retrying.
                    queue.updateStatus(DownloadState.DOWNLOAD_FAIL);

                    attempt++;

                    try {
                        Thread.sleep(8000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                break;
            }

            // Every exit from the loop by break ends here: the client gets the data with whatever
            // status the loop left, and pendingData keeps it afterwards.
            queue.currentRequest.setmDownloadData(queue.currentData);
            queue.notifyClient(queue.currentRequest);
            queue.pendingData = queue.currentData;

            queue.currentData = null;
            queue.currentRequest = null;
            queue.currentUrl = null;
            queue.requestType = null;
        }
        return flag;
    }
}
