/*
 * Maps each image in a parsed chapter, inline and background, to a file in the image cache
 * directory and records that path on the element. For portal content, a missing file is requested
 * through the hosting BookReader. Otherwise the bytes are copied out of the MEB archive into the
 * cache. Inline images without a width or height get them from the decoded bounds of the cached
 * file. The constructor makes sure a placeholder image file exists and publishes its path to the
 * HTML viewer.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taltato.prein.R;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.support.attributes.BackgroundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public final class ChapterImageLoader {
    private String cacheDir;
    private Context context;
    public String defaultImagePath;

    public ChapterImageLoader(Context context) {
        this.cacheDir = "";
        this.defaultImagePath = "";
        this.context = context;
        this.cacheDir = StorageUtil.getImageCacheDir();
        // The cache directory string is used as a plain prefix, so it must end in a path separator
        // for the placeholder to land inside it.
        this.defaultImagePath = new StringBuilder(String.valueOf(this.cacheDir)).append("default.jpg").toString();
        if (!new File(this.defaultImagePath).exists()) {
            Bitmap bitmap;
            // Screens narrower than 480 px decode the placeholder with argument 2 instead of 1.
            // The file is only written when it is absent, so later constructions reuse it.
            if (AppConfig.getScreenWidth() < 480) {
                bitmap = BitmapUtil.decodeResourceCompressed(R.drawable.compose_default_image, 2);
            } else {
                bitmap = BitmapUtil.decodeResourceCompressed(R.drawable.compose_default_image, 1);
            }
            saveBitmap(bitmap, this.defaultImagePath);
        }
        // This is a static field, so the viewer uses the placeholder path of the most recently
        // constructed loader.
        HtmlViewer.DefaultImagePath = this.defaultImagePath;
    }

    /**
     * The context must be a BookReader, because both the portal fetch and the archive copy cast
     * it. fromPortal chooses both the file-naming scheme and whether images are fetched remotely
     * or read from meb.
     */
    public final void processImages(String chapterId, String contentID, HtmlDocumentRsp htmlDocumentRsp, boolean fromPortal, MebParser meb) {
        String imagePath;
        boolean isFound;
        List<HtmlImg> imageList = htmlDocumentRsp.mImageList;
        if (imageList != null) {
            for (HtmlImg img : imageList) {
                String src = img.attr("src");
                imagePath = "";
                if (src != null) {
                    // The local path is set before any file exists, so the element points at the
                    // cache location that the later fetch or copy fills.
                    imagePath = buildImagePath(cacheDir, chapterId, src, fromPortal);
                    img.setLocalPath(imagePath);
                }
                if (fromPortal) {
                    File file = new File(imagePath);
                    isFound = file.exists();
                    // The reader is asked to fetch the image only when the cache file is absent.
                    // The log line runs only when requestUrl returns true.
                    if (!isFound && ((BookReader) this.context).requestUrl(src)) {
                        Logger.info("", "zxc fetchImageFromPortal() chapterId = + " + chapterId + " imageURL =" + src);
                    }
                } else {
                    String width = img.attr("width");
                    String height = img.attr("height");
                    if (src != null) {
                        // downloadImage rebuilds the same path with buildImagePath, so the copied
                        // bytes land exactly where setLocalPath points.
                        downloadImage(cacheDir, chapterId, contentID, src, fromPortal, meb);
                    }
                    // Bounds are decoded only when a dimension is missing. With inJustDecodeBounds
                    // set, no pixels are allocated and only outWidth and outHeight are filled.
                    // Only the missing attribute is written, so an existing width or height is
                    // kept.
                    if (!(width != null && height != null)) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, opts);
                        if (width == null) {
                            img.attr("width", "" + opts.outWidth);
                        }
                        if (height == null) {
                            img.attr("height", "" + opts.outHeight);
                        }
                    }
                }
            }
        }
        // Background images use the same path and fetch rules, but they never get size attributes.
        List<BackgroundImage> backgroundImages = htmlDocumentRsp.mBackgoundImageList;
        if (backgroundImages != null) {
            for (BackgroundImage image : backgroundImages) {
                String src = image.getUrl();
                imagePath = "";
                if (src != null) {
                    imagePath = buildImagePath(cacheDir, chapterId, src, fromPortal);
                    image.setLocalPath(imagePath);
                }
                if (fromPortal) {
                    File file = new File(imagePath);
                    isFound = file.exists();
                    if (!isFound && ((BookReader) this.context).requestUrl(src)) {
                        Logger.info("", "zxc fetchImageFromPortal() chapterId = + " + chapterId + " imageURL =" + src);
                    }
                } else if (src != null) {
                    downloadImage(cacheDir, chapterId, contentID, src, fromPortal, meb);
                }
            }
        }
    }

    private static boolean saveBitmap(Bitmap bitmap, String imagePath) {
        boolean result;
        try {
            OutputStream os = new FileOutputStream(imagePath);
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The extension runs from the last '.' in src to its end, or is ".jpg" when src has no dot.
     * Portal files are named by src.hashCode() alone, so one URL shares one file across chapters;
     * other files are prefixed with chapterId. Example: cacheDir "/c/", chapterId "7", src
     * "a/b.png" gives "/c/7" + hash + ".png". A negative hash adds a '-' to the name.
     */
    private static String buildImagePath(String cacheDir, String chapterId, String src, boolean portal) {
        String postfix = null;
        int url_ext_index = src.lastIndexOf(".");
        if (url_ext_index >= 0) {
            postfix = src.substring(url_ext_index);
        }
        if (postfix == null) {
            postfix = ".jpg";
        }
        return portal
                ? new StringBuilder(String.valueOf(cacheDir)).append(src.hashCode()).append(postfix).toString()
                : new StringBuilder(String.valueOf(cacheDir)).append(chapterId).append(src.hashCode()).append(postfix).toString();
    }
    
    /**
     * An existing file is never overwritten, so a cached copy takes precedence over the archive.
     * trimCacheIfLow runs only before a new write is attempted.
     */
    private void downloadImage(String cacheDir, String chapterId, String contentId, String src, boolean portal, MebParser meb) {
        String path = buildImagePath(cacheDir, chapterId, src, portal);
        File file = new File(path);
        if(file.exists()) return;
        ((BookReader) this.context).trimCacheIfLow();
        FileOutputStream fos = null;
        try {
            byte[] data = null;
            // The archive entry name is contentId joined directly to src. Without meb, or when the
            // read returns null, no stream is opened and no file is created. Exceptions are only
            // printed, and the stream is closed in finally.
            if(meb!=null) data = meb.readFileContent(contentId + src);
            if(data!=null){
                fos = new FileOutputStream(file,false);
                fos.write(data);
                fos.flush();
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
