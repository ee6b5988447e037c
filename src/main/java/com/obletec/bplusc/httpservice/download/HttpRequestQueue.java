/*
 * Routes each native request to a handler thread, a dedicated download queue or a service,
 * according to its action type. A single shared instance starts two worker threads; general HTTP
 * requests are posted to them as Messages that carry the caller's callback in obj and the request
 * under "reqInfo". APK, plugin, image/part-content and listen-book requests go to their own
 * singleton queues with the request and callback passed directly. Content download commands are
 * handed to DownloadContentService through an Intent. Dispatch is synchronized on the instance.
 */
package com.obletec.bplusc.httpservice.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltato.prein.httpservice.aidl.ICallBack;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.uploadAppActive;
import com.obletec.bplusc.util.Logger;

public final class HttpRequestQueue extends ThreadedHandlerBase
{
    /**
     * Each worker thread gets its own callback instance.
     */
    private Handler.Callback httpCallback = new HttpQueueCallback();

    private Handler.Callback uploadCallback = new HttpQueueCallback();

    private HttpRequestQueue()
    {    
        startPrimaryThread("HTTP_QUEUE", httpCallback);
        // The secondary thread is used only for app activation uploads; see dispatchRequest.
        startSecondaryThread("HTTP_QUEUE_UPLOADACTIVE", uploadCallback);
    }

    /**
     * Set on the first getInstance call, so both worker threads start the first time the queue is
     * needed.
     */
    public static HttpRequestQueue instance = null;

    public static HttpRequestQueue getInstance()
    {
        if (instance == null)
        {
            instance = new HttpRequestQueue();
        }
        
        return instance;
    }

    /**
     * Returns whether the target accepted the request. The value is sendMessage's result for the
     * handler threads and the target queue's result for APK, plugin, image and listen-book
     * requests. It is false for a null request and for unlisted action types. It is also false for
     * the service-started download commands, even though startService was called.
     */
    public final boolean dispatchRequest(NativeRequest request, ICallBack callback)
    {
        synchronized (this)
        {
            boolean returnval = false;
            if (request != null)
            {

                DownloadAction actionType = request.getRequestMsgType();

                // The Message is built for every request, but only the GENERALIZATION_HTTP branch
                // posts it.
                Message message = Message.obtain();
                message.obj = callback;

                Bundle bundle = new Bundle();
                bundle.putSerializable("reqInfo", request);
                message.setData(bundle);

                Logger.error("tangmu", "request type is " + actionType.toString());

                switch (actionType)
                {
                    case GENERALIZATION_HTTP:
                        // app activation uploads run on their own thread when it is available
                        if (request instanceof uploadAppActive)
                        {
                            if (secondaryHandler != null)
                            {
                                Logger.error("zxc", "zxc uploadAPPActive");
                                // If the secondary handler is null, the upload falls back to the
                                // primary thread.
                                returnval = this.secondaryHandler.sendMessage(message);
                            }
                            else
                                returnval = this.primaryHandler.sendMessage(message);
                        }
                        else
                            returnval = this.primaryHandler.sendMessage(message);

                        break;

                    case DOWNLOAD_APK:
                    case DOWNLOAD_APK_PAUSE:
                    case DOWNLOAD_APK_ALL_PAUSE:
                    case DOWNLOAD_APK_DELETE:
                    {

                        returnval = ApkDownloadQueue.getInstance().submitRequest(request, callback);
                        break;
                    }

                    case DOWNLOAD_PLUGIN:
                    case DOWNLOAD_PLUGIN_PAUSE:
                    case DOWNLOAD_PLUGIN_ALL_PAUSE:
                    case DOWNLOAD_PLUGIN_DELETE:
                    {
                        returnval = PluginDownloadQueue.getInstance().downloadHttpContent(request, callback);
                        break;
                    }
                    case DOWNLOAD_START:
                    case DOWNLOAD_PAUSE:
                    case DOWNLOAD_ALL_PAUSE:
                    case DOWNLOAD_DELETE:
                    case DOWNLOAD_UPDATE:
                    case DOWNLOAD_START_FASCICLE:
                    {
                        // The whole request travels to the service as the Intent extra "download".
                        Intent tmpIntent = new Intent(HttpUtils.getContext(), DownloadContentService.class);

                        tmpIntent.putExtra("download", request);
                        HttpUtils.getContext().startService(tmpIntent);
                        break;
                    }
                    case DOWNLOAD_IMAGE_HTTP:
                    case DOWNLOAD_PART_CONTENT:
                    {
                        Logger.error("tangmu", "HttpMsg Queue case image");

                        // Returns the image queue's result directly instead of going through
                        // returnval.
                        return ImageDownloadQueue.getInstance().addRequest(request, callback);
                    }

                    case DOWNLOAD_PART_LISTENBOOK:
                    {
                        Logger.error("tangmu", "HttpMsg Queue case partContent");

                        return PartContentQueue.getInstance().enqueue(request, callback);
                    }

                    default:
                        break;
                }
            }

            return returnval;
        }
    }
}
