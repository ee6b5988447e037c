/*
 * Runs APK download messages for ApkDownloadQueue and holds the queue's lock for the whole
 * message, so the current request, data, URL and type fields change as one unit. Three control
 * codes each clear one static request flag and reset those fields, then still go on to read the
 * message's "download" payload. An ApkDownloadContent payload is loaded into the queue. A loop
 * then checks connectivity, airplane mode and a pending delete, sends the request and saves the
 * response to a file, and finally broadcasts the data's state. Each return leaves the four current
 * fields null.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.nativerequest.ApkDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;

final class ApkDownloadQueueHandler implements Handler.Callback {
    final ApkDownloadQueue queue;

    ApkDownloadQueueHandler(ApkDownloadQueue queue) {
        this.queue = queue;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        synchronized (queue) {
            Logger.error("handler_9", "handleMessage msg what is " + msg.what);
            switch (msg.what) {
            // Control codes break instead of returning, so a control message that also carries a
            // download payload goes on to start it.
            case 888888:
                ApkDownloadQueue.deleteRequested = false;
                queue.currentData = null;
                queue.currentRequest = null;
                queue.currentUrl = null;
                queue.downloadType = null;
                break;
            case 999999:
                ApkDownloadQueue.pauseAllRequested = false;
                queue.currentData = null;
                queue.currentRequest = null;
                queue.currentUrl = null;
                queue.downloadType = null;
                break;
            case 777777:
                ApkDownloadQueue.pauseRequested = false;
                queue.currentData = null;
                queue.currentRequest = null;
                queue.currentUrl = null;
                queue.downloadType = null;
            }

            // A payload of any other NativeRequest type, or no payload, skips straight to the
            // final reset.
            NativeRequest dContent = (NativeRequest) msg.getData().getSerializable("download");
            if ((dContent != null) && (dContent instanceof ApkDownloadContent)) {
                queue.currentRequest = (ApkDownloadContent) dContent;
                queue.downloadType = queue.currentRequest.getRequestMsgType();
                queue.currentData = queue.currentRequest.getmDownloadData();
                queue.currentData.readState = DownloadState.DOWNLOAD_STARTING
                        .ordinal();
                // msg.obj must be an ICallBack or null, or this cast throws ClassCastException.
                queue.callBack = (ICallBack) msg.obj;
                // attempt starts at 1 and the loop runs while it is below 2, so the first failure
                // raises it to 2 and ends the loop; only one pass is made.
                int attempt = 1;

                queue.fileExtension = queue.currentRequest.getCustomSuffix();
                Logger.verbose("HttpDownloadAPKQueue",
                        "suffix is " + queue.fileExtension);

                try {
                    // totalSize changes only for a non-empty fileSize; otherwise it keeps the
                    // value left from an earlier download.
                    if (queue.currentData.fileSize != null
                            && !"".equals(queue.currentData.fileSize)) {
                        queue.totalSize = Long.parseLong(queue.currentData.fileSize);
                    }
                    // A malformed fileSize throws before this assignment, so currentUrl is not set
                    // and no request is sent while it is null.
                    queue.currentUrl = queue.currentData.downloadUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                while (attempt < 2) {
                    String network = NetState.getNetworkGeneration();
                    if (!NetState.getInstance().isConnected()) {
                        // 网络状态不好时，应该暂停下载
                        queue.currentData.readState = DownloadState.DOWNLOAD_PAUSE
                                .ordinal();
                        break;
                    } else if (network != null
                            && !network.equals("WIFI")
                            && NetState.getInstance().isAirplaneModeEnabled(
                                    HttpUtils.getContext())) {
                        // Reached on a non-WIFI network with airplane mode on: the request is
                        // marked as a pause-all and the data is paused.
                        queue.currentRequest
                                .setmDownloadType(DownloadAction.DOWNLOAD_ALL_PAUSE);
                        queue.currentData.readState = DownloadState.DOWNLOAD_PAUSE
                                .ordinal();
                        break;
                    } else if (ApkDownloadQueue.consumeDeleteRequest()) {
                        // A delete flagged before the request is consumed here, and the download
                        // is dropped without any broadcast.
                        queue.currentData = null;
                        queue.currentRequest = null;
                        queue.currentUrl = null;
                        queue.downloadType = null;
                        return false;
                    } else if (queue.currentUrl != null
                            && queue.sendDownloadRequest()) {
                        // A saved response ends the download by request type: delete broadcasts
                        // with true, pause stores the data and broadcasts it as paused, and any
                        // other type breaks to the final broadcast.
                        if (queue.saveResponseToFile()) {
                            if (queue.downloadType == DownloadAction.DOWNLOAD_DELETE) {
                                queue.broadcastDownloadState(queue.currentData,
                                        true);
                                queue.currentData = null;
                                queue.currentRequest = null;
                                queue.currentUrl = null;
                                queue.downloadType = null;
                                return false;
                            } else if (queue.downloadType == DownloadAction.DOWNLOAD_PAUSE) {
                                queue.currentRequest
                                        .setmDownloadData(queue.currentData);
                                queue.currentData.readState = DownloadState.DOWNLOAD_PAUSE
                                        .ordinal();
                                queue.broadcastDownloadState(queue.currentData,
                                        false);
                                queue.currentData = null;
                                queue.currentRequest = null;
                                queue.currentUrl = null;
                                queue.downloadType = null;
                                return false;
                            } else {
                                break;
                            }
                        }

                        // 下载失败的不进行百分比上报。
                        attempt++;

                        try {
                            // Waits 4 seconds after a failed save before the loop condition is
                            // tested again.
                            Thread.sleep(4000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else if (ApkDownloadQueue.consumeDeleteRequest()) {
                        // 如果是在请求url阶段删除则进行删除并发除广播
                        queue.broadcastDownloadState(queue.currentData, true);

                        // The delete flag is checked a second time after a request that was not
                        // sent, so a delete raised meanwhile is broadcast with true before the
                        // fields are cleared.
                        queue.currentData = null;
                        queue.currentRequest = null;
                        queue.currentUrl = null;
                        queue.downloadType = null;
                        return false;
                    } else {
                        // A request that was not sent, or had no URL, with no pending delete
                        // counts as one failed attempt with no wait.
                        attempt++;
                    }
                }

                // 最后再处理进度
                queue.currentRequest.setmDownloadData(queue.currentData);
                // This final broadcast passes false, also for paused or offline downloads that
                // left the loop by break.
                queue.broadcastDownloadState(queue.currentData, false);
            }

            queue.currentData = null;
            queue.currentRequest = null;
            queue.currentUrl = null;
            queue.downloadType = null;
        }

        return false;
    }
}
