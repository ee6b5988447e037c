/*
 * Resolves a picture URL to a Bitmap in three steps: a soft-reference memory map, then a file in
 * the image cache directory, and otherwise an ImageSaveThread is started with an ImageLoadHandler
 * that carries the caller's view and binder. In that last case null is returned and the calling
 * block keeps its placeholder.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class DiscoveryImageLoader {

    /**
     * Maps each URL to a SoftReference holding a Bitmap; an entry whose bitmap was reclaimed reads
     * back as null.
     */
    HashMap cache = null;
    String cacheDir;

    public DiscoveryImageLoader() {
        cache = new HashMap();
        cacheDir = StorageUtil.getImageCacheDir();
    }

    public final Bitmap loadImage(
            final ImageView graphic, final String url,
            final BlockImageBinder binder) {
        Bitmap picBitmap = null;
        
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            String logEvent = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX))
            .append(AppConstants.LOG_CODE_BASE + 3).toString();
        TrackLogger.getInstance().logEventText(logEvent, "the url of picture doesn't start with 'http'");
            
        } else {
            // A URL already in the map skips the disk lookup even when its bitmap was reclaimed,
            // and falls through to a fresh download.
            if (cache.containsKey(url)) {
                SoftReference ref = (SoftReference)cache.get(url);
                picBitmap = (Bitmap)ref.get();
                if (picBitmap != null) {
                    return picBitmap;
                }
            } else {
                String name = StorageUtil.toFileName(url);
        
                File dir = new File(cacheDir);
                File[] caches = dir.listFiles();
                int found = 0;
                if (caches != null) {
                    for (int i = 0; i < caches.length; i++) {
                        if (name.equals(caches[i].getName())) {
                            found = 1;
                            break;
                        }
                    }
                }
                if (found != 0 && caches != null) {
                    // The path is joined by plain concatenation, so the cache directory string
                    // must end with a separator.
                    picBitmap = DownloadUtils.getInstance().loadBitmap(cacheDir + name);
                    if (picBitmap != null) {
                        return picBitmap;
                    }
                }
            }
            
            final ImageLoadHandler handler = new ImageLoadHandler(this, binder, graphic);
            new ImageSaveThread(this, url, handler).start();
            
            picBitmap = null;
        }
        
        return picBitmap;
    }
}
