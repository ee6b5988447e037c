/*
 * Handles the outcome of one url's download task. On success it ignores resultData, opens the url
 * again with java.net.URL and streams the image into the cache directory; on error it only logs.
 * Both paths end by posting MSG_DOWNLOAD_IMAGE so ImageCacheHandler removes the url from
 * pendingUrls.
 */
package com.obletec.bplusc.imagecache;

import android.os.Message;

import com.obletec.bplusc.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

final class ImageDownloader implements DownloadCallback {

    /** 图片的url地址 */
    private final String url;

    ImageDownloader(String url) {
        this.url = url;
    }

    @Override
    public void onSuccess(String resultData) {
        //保存文件
        File tempFile = null;
        BufferedInputStream fis = null;
        FileOutputStream fos= null;
        
        try {
            // Trimming runs before the new file is written, so the new image is only counted at
            // the next trim.
            ImageCache.trimCache();

            String root = ImageCache.getCacheDir();
            File destFile = new File(root + ImageCache.toFileName(url));
            // A file already under the final name is kept and nothing is fetched.
            if (!destFile.exists()) {
                fis = new BufferedInputStream(new URL(url).openStream(), 2048);
                // Data goes to a .temp file first so that the final .jpg name, which isCached
                // checks, only appears after the whole body has been read.
                tempFile = new File(root + ImageCache.toFileName(url) + ".temp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
                tempFile.createNewFile();
                fos = new FileOutputStream(tempFile);
                byte[] b = new byte[2048];
                
                for (int len = 0; (len = fis.read(b)) != -1;) {
                    fos.write(b, 0, len);
                }
                
                if (destFile.exists()) {
                    destFile.delete();
                }
                tempFile.renameTo(destFile);
                fis.close();
                fis = null;
                fos.flush();
                fos.close();
                Logger.debug("", "success to download image = " + url);
            }
        } catch (Exception e) {
            Logger.error("ImageUtils", "failed to download image " + url
                    + " due to error " + e);
            //failed to download image
        } finally {
            // Closes whatever the try left open when an exception cut it short; fis was set to
            // null after its normal close.
            try {
                if (fis != null)
                    fis.close();
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
            }
        }

        Logger.debug("ImageUtils", "image " + url + " is downloaded");
        // Posted after the try in every case, failure included, so the url does not stay pending.
        Message msg = new Message();
        msg.what = ImageCacheHandler.MSG_DOWNLOAD_IMAGE;
        msg.obj = url;
        ImageCache.messageHandler.sendMessage(msg);
    }

    @Override
    public void onError(int errorCode) {
        Logger.error("ImageUtils", "failed to download image " + url + ", error: "
                + errorCode);
        
        //failed to download image
        Message msg = new Message();
        msg.what = ImageCacheHandler.MSG_DOWNLOAD_IMAGE;
        msg.obj = url;
        ImageCache.messageHandler.sendMessage(msg);

    }
}
