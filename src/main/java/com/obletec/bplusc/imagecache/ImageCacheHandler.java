/*
 * Handles image-cache messages one at a time on its Looper thread, so the checks and updates of
 * ImageCache.pendingUrls made here cannot interleave. A request message starts a download thread
 * for a url only if it is not already pending. The completion message, which ImageDownloader posts
 * after success or failure, removes the url so it can be requested again.
 */
package com.obletec.bplusc.imagecache;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.Logger;

final class ImageCacheHandler extends Handler {
    static final int MSG_DOWNLOAD_IMAGE = 0;
    /**
     * Sent by ImageCache.requestImage.
     */
    static final int MSG_REQUEST_RL = 1;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_REQUEST_RL:
            if (msg.obj != null && msg.obj instanceof String) {
                String url = (String) msg.obj;

                boolean found = false;
                // Linear search by equals; a url that is already pending is dropped, not queued.
                for (int i = 0; i < ImageCache.pendingUrls.size(); i++) {
                    String existUrl = (String) ImageCache.pendingUrls.get(i);
                    if (existUrl != null && existUrl.equals(url)) {
                        found = true;
                        break;
                    }
                }

                if (!found && url != null) {
                    ImageCache.pendingUrls.add(url);
                    startDownloadImage(url);
                }
            }
            break;
        case MSG_DOWNLOAD_IMAGE:
            if (msg.obj != null && msg.obj instanceof String) {
                String url = (String) msg.obj;
                ImageCache.pendingUrls.remove(url);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The OpenUrlTask runs on a new thread rather than a pool; the ImageDownloader given as its
     * callback is what later posts MSG_DOWNLOAD_IMAGE.
     */
    private void startDownloadImage(String url) {
        Logger.debug("", "zxc startDownloadImage url = "
                + url);

        CMActivity activity = CMActivity.getCurrentActivity();
        DownloadCallback downloadCallback = new ImageDownloader(url);
        OpenUrlTask task = new OpenUrlTask(activity, url, downloadCallback);
        new Thread(task).start();
    }
}
