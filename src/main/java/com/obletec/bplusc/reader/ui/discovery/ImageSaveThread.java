/*
 * Downloads and decodes one image off the UI thread. It stores the image in the loader's in-memory
 * map under a soft reference, posts it to a result handler, then writes it as a PNG into the
 * loader's cache directory. The result is posted before the disk write, so the receiver gets the
 * bitmap without waiting for the file.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 图像载入缓存线程
 */
final class ImageSaveThread extends Thread {

    private final String imageUrl;

    final DiscoveryImageLoader cache;

    private final Handler resultHandler;

    ImageSaveThread(final DiscoveryImageLoader cache, final String url, final Handler resultHandler) {
        super();
        this.cache = cache;
        imageUrl = url;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        // Screens narrower than 480 px pass 2 to the decoder instead of 1.
        if (AppConfig.getScreenWidth() < 480) {
            bitmap = BitmapUtil.decodeUrlCompressed(imageUrl, 2);
        } else {
            bitmap = BitmapUtil.decodeUrlCompressed(imageUrl, 1);
        }
        // The soft reference is stored and posted even when decoding returned null; only the file
        // write is skipped in that case.
        cache.cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));

        Message msg = resultHandler.obtainMessage(0, bitmap);
        resultHandler.sendMessage(msg);

        // 保存到缓存目录中
        if (bitmap != null) {
            final File cacheDirFile = new File(cache.cacheDir);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();
            }

            // The file name is appended directly to cacheDir with no separator added, so cacheDir
            // must already end with one.
            final File imgFile = new File(cache.cacheDir + StorageUtil.toFileName(imageUrl));
            if (!imgFile.exists()) {
                // 文件不存在，则创建
                try {
                    imgFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                final FileOutputStream fos = new FileOutputStream(imgFile);
                // PNG is lossless, so the quality value 100 has no effect, and any existing file
                // is overwritten.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
