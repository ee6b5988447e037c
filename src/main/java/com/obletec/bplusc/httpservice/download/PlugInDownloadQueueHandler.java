/*
 * Runs plug-in download messages for PluginDownloadQueue under the queue's lock. Three control
 * codes each clear one static flag (deleteFlag, pauseAllFlag or pauseFlag) and reset the content,
 * data, URL and type fields, then still go on to read the message's "download" payload. A
 * PlugInDownloadContent payload is loaded with its callback, suffix, size from ownerId and URL
 * from key. One loop pass then checks connectivity, airplane mode and a pending delete before
 * sending the request and writing to a file. Results reach the client through notifyCallback,
 * except on the delete paths, which clear the fields silently.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.obletec.bplusc.util.Logger;

final class PlugInDownloadQueueHandler implements Handler.Callback {
    final PluginDownloadQueue queue;

    PlugInDownloadQueueHandler(PluginDownloadQueue queue) {
        this.queue = queue;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        synchronized (queue) {
            Logger.error("handler_9", "handleMessage msg what is " + msg.what);
            switch (msg.what) {
                case 888888:
                    PluginDownloadQueue.deleteFlag = false;
                    queue.downloadData = null;
                    queue.content = null;
                    queue.url = null;
                    queue.downloadType = null;
                    break;
                case 999999:
                    PluginDownloadQueue.pauseAllFlag = false;
                    queue.downloadData = null;
                    queue.content = null;
                    queue.url = null;
                    queue.downloadType = null;
                    break;
                case 777777:
                    PluginDownloadQueue.pauseFlag = false;
                    queue.downloadData = null;
                    queue.content = null;
                    queue.url = null;
                    queue.downloadType = null;
            }

            NativeRequest dContent = (NativeRequest) msg.getData().getSerializable("download");
            if ((dContent != null) && (dContent instanceof PlugInDownloadContent)) {
                queue.content = (PlugInDownloadContent) dContent;
                queue.downloadType = queue.content.getRequestMsgType();
                queue.downloadData = queue.content.getmDownloadData();
                queue.downloadData.readState = DownloadState.DOWNLOAD_STARTING
                        .ordinal();
                // msg.obj must be an ICallBack or null, or this cast throws ClassCastException.
                queue.callback = (ICallBack) msg.obj;
                // Starting at 1 with a limit of 2, the loop ends after the first failed attempt.
                int attempt = 1;

                queue.extension = queue.content.getCustomSuffix();
                Logger.verbose("HttpDownloadPluginQueue",
                        "suffix is " + queue.extension);

                // totalSize is parsed from ownerId; a missing, empty or malformed value leaves the
                // earlier totalSize in place.
                if ((queue.downloadData.ownerId != null)
                        && (!"".equals(queue.downloadData.ownerId))) {
                    try {
                        queue.totalSize = Long
                                .parseLong(queue.downloadData.ownerId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With a null key no request is sent, and unless a delete is pending the pass
                // counts as a failure.
                queue.url = queue.downloadData.key;

                while (attempt < 2) {
                    String network = NetState.getNetworkGeneration();
                    if (!NetState.getInstance().isConnected()) {
                        queue.downloadData.readState = DownloadState.DOWNLOAD_PAUSE
                                .ordinal();
                        break;
                    }
                    if ((network != null)
                            && (!network
                                    .equals("WIFI"))
                            && (NetState.getInstance().isAirplaneModeEnabled(
                                    HttpUtils.getContext()))) {
                        // A non-WIFI network with airplane mode on turns the request into a
                        // pause-all and pauses the data.
                        queue.content
                                .setmDownloadType(DownloadAction.DOWNLOAD_ALL_PAUSE);
                        queue.downloadData.readState = DownloadState.DOWNLOAD_PAUSE
                                .ordinal();
                        break;
                    }

                    // consumeDeleteFlag is checked before the request and again after a request
                    // that was not sent, so a delete raised in either window drops the download
                    // with no notification.
                    if (PluginDownloadQueue.consumeDeleteFlag()) {
                        queue.downloadData = null;
                        queue.content = null;
                        queue.url = null;
                        queue.downloadType = null;

                        return false;
                    }

                    if ((queue.url != null)
                            && (queue.sendDownloadRequest())) {
                        // A failed file write counts one attempt and waits 4 seconds, which here
                        // also ends the loop.
                        if (!queue.downloadToFile()) {
                            attempt++;

                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // After a successful write, a delete request is dropped silently, a
                            // pause request is reported with its data before returning, and any
                            // other type breaks to the final report.
                            if (queue.downloadType == DownloadAction.DOWNLOAD_DELETE) {
                                queue.downloadData = null;
                                queue.content = null;
                                queue.url = null;
                                queue.downloadType = null;

                                return false;
                            }
                            if (queue.downloadType == DownloadAction.DOWNLOAD_PAUSE) {
                                queue.content
                                        .setmDownloadData(queue.downloadData);
                                queue
                                        .notifyCallback(queue.content);
                                queue.downloadData = null;
                                queue.content = null;
                                queue.url = null;
                                queue.downloadType = null;
                                return false;
                            }

                            break;
                        }
                    } else if (PluginDownloadQueue.consumeDeleteFlag()) {
                        queue.downloadData = null;
                        queue.content = null;
                        queue.url = null;
                        queue.downloadType = null;
                        return false;
                    } else {
                        attempt++;
                    }
                }

                // Every break and every failed attempt ends here, reporting the data with the
                // readState the loop left.
                queue.content
                        .setmDownloadData(queue.downloadData);

                queue.notifyCallback(queue.content);
            }

            // The fields are cleared for every message that reaches the end, whether a payload was
            // loaded or not.
            queue.downloadData = null;
            queue.content = null;
            queue.url = null;
            queue.downloadType = null;
        }

        return false;
    }
}
